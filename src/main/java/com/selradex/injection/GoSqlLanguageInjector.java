/*
 * Marks Go string literals as SQL when they reach the query argument of a known method on a
 * database receiver. getLanguagesToInject filters hosts and skips files that import none of the
 * listed packages, using a per-file cached check. inject either follows the uses of the variable
 * or constant a literal initializes, or takes the literal itself. tryToInject then tests argument
 * positions 0, 1 and 2 against their own name tables. The injector built for each table resolves
 * the call, and registers SQL only when both the declaring package and the receiver type text
 * match.
 */
package com.selradex.injection;

import com.selradex.psi.GoBlock;
import com.selradex.psi.GoCallExpr;
import com.selradex.psi.GoFile;
import com.selradex.psi.GoMethodDeclaration;
import com.selradex.psi.GoPointerType;
import com.selradex.psi.GoReferenceExpression;
import com.selradex.psi.GoSignatureOwner;
import com.selradex.psi.GoStringLiteral;
import com.selradex.psi.GoType;
import com.selradex.psi.GoVarOrConstDefinition;
import com.selradex.psi.GoVarOrConstSpec;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.selradex.psi.impl.GoPsiUtil;
import com.intellij.lang.Language;
import com.intellij.lang.injection.MultiHostInjector;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.PairConsumer;
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoSqlLanguageInjector implements MultiHostInjector {
  private static final String DATABASE_SQL = "database/sql";
  private static final String GITHUB_COM_JMOIRON_SQLX = "github.com/jmoiron/sqlx";
  private static final String GITHUB_COM_MARKBATES_POP = "github.com/markbates/pop";
  /**
   * Used only by the per-file gate; a file importing none of these paths gets no injection at all.
   */
  private static final String[] SQL_IMPORTS = {DATABASE_SQL, GITHUB_COM_JMOIRON_SQLX, GITHUB_COM_MARKBATES_POP};
  /**
   * Each value maps the import path of the package declaring a method to the receiver type texts
   * accepted there, written as in the receiver with the pointer star included.
   */
  private static final Map<String, Set<String>> sqlDbTx = new HashMap<String, Set<String>>() {{ put(DATABASE_SQL, ContainerUtil.newHashSet("*DB", "*Tx")); }};
  private static final Map<String, Set<String>> xDbTx = new HashMap<String, Set<String>>() {{ put(GITHUB_COM_JMOIRON_SQLX, ContainerUtil.newHashSet("*DB", "*Tx")); }};
  private static final Map<String, Set<String>> xRows = new HashMap<String, Set<String>>() {{ put(GITHUB_COM_JMOIRON_SQLX, ContainerUtil.newHashSet("*Rows")); }};
  private static final Map<String, Set<String>> sqlConnDbTx = new HashMap<String, Set<String>>() {{ put(DATABASE_SQL, ContainerUtil.newHashSet("*Conn", "*DB", "*Tx")); }};
  
  /**
   * Method names whose query is argument 0, as in db.Query("...") where Query resolves to a method
   * on *DB declared in database/sql.
   */
  private static final HashMap<String, Map<String, Set<String>>> SQL_FUNCTION_NAMES_0 = new HashMap<String, Map<String, Set<String>>>() {{
    put("Exec", sqlDbTx);
    put("Prepare", sqlDbTx);
    put("Query", sqlDbTx);
    put("QueryRow", sqlDbTx);

    put("Preparex", xDbTx);
    put("Queryx", xDbTx);
    put("MustExec", xDbTx);
    put("NamedExec", xDbTx);
    put("NamedQuery", xDbTx);

    put("RawQuery", new HashMap<String, Set<String>>(){{ put(GITHUB_COM_MARKBATES_POP, ContainerUtil.newHashSet("*Connection", "*Query")); }});
  }};

  /**
   * Same shape for a query at argument 1, as in ExecContext(ctx, "..."). A name may appear in
   * several tables with different receivers: Preparex counts at index 0 on *DB or *Tx, but at
   * index 1 on *Stmt.
   */
  private static final Map<String, Map<String, Set<String>>> SQL_FUNCTION_NAMES_1 = new HashMap<String, Map<String, Set<String>>>() {{
    put("ExecContext", sqlConnDbTx);
    put("QueryContext", sqlConnDbTx);
    put("QueryRowContext", sqlConnDbTx);

    put("Get", xDbTx);
    put("Select", xDbTx);
    put("Preparex", new HashMap<String, Set<String>>(){{ put(GITHUB_COM_JMOIRON_SQLX, ContainerUtil.newHashSet("*Stmt")); }});
    put("QueryxContext", xDbTx);
    put("MustExecContext", xDbTx);
    put("NamedExecContext", xDbTx);
    put("NamedQuery", xRows);
    put("NamedQueryContext", new HashMap<String, Set<String>>(){{ put(GITHUB_COM_JMOIRON_SQLX, ContainerUtil.newHashSet("*DB")); }});
  }};

  /**
   * Query at argument 2, as in GetContext(ctx, x, "...").
   */
  private static final HashMap<String, Map<String, Set<String>>> SQL_FUNCTION_NAMES_2 = new HashMap<String, Map<String, Set<String>>>() {{
    put("GetContext", xDbTx);
    put("SelectContext", xDbTx);
    put("NamedQueryContext", xRows);
  }};

  @Override
  public void getLanguagesToInject(@NotNull MultiHostRegistrar registrar, @NotNull PsiElement host) {
    // Zero-length or invalidated elements are skipped.
    if (!(host instanceof GoStringLiteral) || !host.isValid() || host.getTextRange().isEmpty()) {
      return;
    }
    // Null when no SQL language is registered, in which case nothing is injected.
    Language sql = Language.findLanguageByID("SQL");
    if (sql == null) return;
    PsiFile file = host.getContainingFile();
    if (!(file instanceof GoFile)) return;
    // The import check runs for every string literal, so it is cached on the file and recomputed
    // when the file changes.
    boolean withoutSql = CachedValuesManager.getCachedValue(file, () -> CachedValueProvider.Result.create(withoutSql((GoFile)file), file));
    if (withoutSql) return;
    inject(registrar, (GoStringLiteral)host, sql);
  }

  private static boolean withoutSql(@NotNull GoFile file) {
    // Gathers the import path of each spec in the file's import map.
    Set<String> imports = ContainerUtil.map2Set(file.getImportMap().values(), (importSpec) -> importSpec.getPath());
    return Arrays.stream(SQL_IMPORTS).noneMatch(imports::contains);
  }

  private static boolean tryToInject(@NotNull MultiHostRegistrar registrar,
                                     @NotNull GoStringLiteral host,
                                     @NotNull Language sql,
                                     @NotNull PsiElement target) {
    // Each position uses its own table. The || chain stops at the first position where target is
    // confirmed as that argument of a call, even if nothing was registered, and target can sit at
    // only one index.
    return GoInjectionUtil.injectIntoArgument(0, target, getInjector(registrar, host, sql, SQL_FUNCTION_NAMES_0)) ||
           GoInjectionUtil.injectIntoArgument(1, target, getInjector(registrar, host, sql, SQL_FUNCTION_NAMES_1)) ||
           GoInjectionUtil.injectIntoArgument(2, target, getInjector(registrar, host, sql, SQL_FUNCTION_NAMES_2));
  }

  private static boolean inject(@NotNull MultiHostRegistrar registrar, @NotNull GoStringLiteral host, @NotNull Language sql) {
    // A literal that directly initializes a var or const is replaced by the uses of the name it is
    // assigned to.
    PsiElement varSpec = host.getParent();
    if (varSpec instanceof GoVarOrConstSpec) {
      GoVarOrConstSpec<?> spec = (GoVarOrConstSpec<?>)varSpec;
      GoVarOrConstDefinition definition = GoPsiUtil.getCorrespondingLeftExpr(host, spec.getRightExpressionsList(), spec.getDefinitionList());
      // Without a matching definition nothing is injected.
      if (definition == null) return false;
      PsiElement topBlock = PsiTreeUtil.getParentOfType(host, GoBlock.class);
      // The search is limited to the nearest enclosing block, or to the whole file for
      // package-level declarations.
      LocalSearchScope searchScope = new LocalSearchScope(new PsiElement[]{topBlock != null ? topBlock : host.getContainingFile()}, "", true);
      // forEach stops and returns false as soon as the processor returns false. That happens at
      // the first reference confirmed as a call argument at one of the three positions, so the
      // negation reports that such a use was found; null elements are passed over.
      return !ReferencesSearch.search(definition, searchScope).forEach(reference -> {
        PsiElement element = reference.getElement();
        return element == null || !tryToInject(registrar, host, sql, element);
      });
    }

    // Otherwise the literal itself must be the argument, possibly wrapped in parentheses.
    return tryToInject(registrar, host, sql, host);
  }

  @NotNull
  private static PairConsumer<GoReferenceExpression, GoCallExpr> getInjector(@NotNull MultiHostRegistrar registrar,
                                                                             @NotNull GoStringLiteral context,
                                                                             @NotNull Language sql,
                                                                             @NotNull Map<String, Map<String, Set<String>>> functionNames) {
    // Runs only after injectIntoArgument confirmed the position. The SQL range is registered on
    // the original literal even when the call argument is a variable referring to it.
    return (referenceExpression, callExpression) -> {
      String functionName = referenceExpression.getIdentifier().getText();
      // The name check comes first, so calls to unrelated functions are never resolved.
      if (!functionNames.containsKey(functionName)) return;
      GoSignatureOwner resolvedCall = GoPsiImplUtil.resolveCall(callExpression);
      // Plain functions are ignored, because only methods have a receiver to check.
      if (!(resolvedCall instanceof GoMethodDeclaration)) {
        return;
      }
      Map<String, Set<String>> functionInfo = functionNames.get(functionName);
      PsiFile file = resolvedCall.getContainingFile();
      if (!(file instanceof GoFile)) return;
      // The declaring file's import path must be a key of this method's entry, e.g. Query declared
      // in database/sql.
      String sqlPackage = findSqlPackage((GoFile)file, functionInfo.keySet());
      if (sqlPackage == null) return;

      GoType type = ((GoMethodDeclaration)resolvedCall).getReceiverType();
      if (type instanceof GoPointerType && isDbReceiver(functionInfo.get(sqlPackage), (GoPointerType)type)) {
        // No prefix or suffix is added; the range covers only the literal's value inside its
        // quotes.
        registrar.startInjecting(sql).addPlace(null, null, context, ElementManipulators.getValueTextRange(context)).doneInjecting();
      }
    };
  }

  @Nullable
  private static String findSqlPackage(@NotNull GoFile file, @NotNull Set<String> ownerPackage) {
    String importPath = file.getImportPath(false);
    // Null when the declaring package is not one listed for this method name.
    return ownerPackage.contains(importPath) ? importPath : null;
  }

  private static boolean isDbReceiver(Set<String> methods, @NotNull GoPointerType type) {
    // Compares the receiver's source text, so *DB matches but a differently spelled type would
    // not.
    return methods.contains(type.getText());
  }

  @NotNull
  @Override
  public List<Class<? extends PsiElement>> elementsToInjectIn() {
    // Only Go string literals are offered as hosts.
    return ContainerUtil.newSmartList(GoStringLiteral.class);
  }
}
