package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.psi.*;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Processor;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Questions about Go PSI that need names resolved or the tree around an element: statement
 * owners, calls, conversions, comments, visibility across packages.
 */
public final class GoPsiUtil {
  private GoPsiUtil() {
  }

  // ---------------------------------------------------------------- types and declarations

  /**
   * The type spec an alias finally names: type A = B; type B = C; type C int gives C for A. A
   * spec that is no alias gives itself; an alias chain that comes back to the spec gives the spec
   * (type A = A); null when a name on the way does not resolve to a type spec.
   */
  @Nullable
  @Contract("null -> null")
  public static GoTypeSpec findBaseAliasedTypeSpec(@Nullable GoTypeSpec o) {
    if (o == null) return null;
    Set<GoTypeSpec> seen = new HashSet<>();
    GoTypeSpec spec = o;
    while (spec.isTypeAlias()) {
      if (!seen.add(spec)) return null;
      GoType type = GoPsiImplUtil.unwrapPar(spec.getSpecType().getType());
      GoTypeReferenceExpression reference = type != null && type.getNode() != null && type.getNode().getElementType() == GoTypes.TYPE
                                                ? type.getTypeReferenceExpression() : null;
      PsiElement target = reference != null ? reference.resolve() : null;
      if (!(target instanceof GoTypeSpec)) return null;
      spec = (GoTypeSpec)target;
      if (spec == o) return o;
    }
    return spec;
  }

  /**
   * A declaration of the package level: a function or method, a type, var or const declaration
   * (or one of its specs or names) written directly in the file.
   */
  @Contract("null -> false")
  public static boolean isTopLevelDeclaration(@Nullable PsiElement declaration) {
    PsiElement element = declaration;
    if (element instanceof GoVarOrConstDefinition || element instanceof GoTypeSpec) element = element.getParent();
    if (element instanceof GoVarOrConstSpec && !(element instanceof GoShortVarDeclaration)) element = element.getParent();
    return element instanceof GoTopLevelDeclaration && element.getParent() instanceof GoFile;
  }

  /**
   * Gives the processor every name a var or const declaration defines, spec by spec.
   */
  public static boolean processDefinitions(@NotNull GoVarOrConstDeclaration declaration,
                                           @NotNull Processor<? super GoVarOrConstDefinition> processor) {
    for (GoVarOrConstSpec<?> spec : declaration.getSpecList()) {
      for (GoVarOrConstDefinition definition : spec.getDefinitionList()) {
        if (!processor.process(definition)) return false;
      }
    }
    return true;
  }

  /**
   * The element on the left at the position of the right one: the name a value is assigned to in
   * a, b := x, y. Null when the lists differ in length (a, b := f()) or the element is not found.
   */
  @Nullable
  public static <T> T getCorrespondingLeftExpr(@Nullable PsiElement right,
                                               @NotNull List<? extends PsiElement> rights,
                                               @NotNull List<T> lefts) {
    if (right == null || rights.size() != lefts.size()) return null;
    int index = indexOfContaining(rights, right);
    return index >= 0 ? lefts.get(index) : null;
  }

  /**
   * The value on the right at the position of the left expression; null when the lists differ in
   * length.
   */
  @Nullable
  public static <L, R extends GoExpression> R getCorrespondingRightExpr(@Nullable L left,
                                                                       @NotNull List<? extends L> lefts,
                                                                       @NotNull List<R> rights) {
    if (left == null || lefts.size() != rights.size()) return null;
    int index = indexOfContaining(lefts, left);
    return index >= 0 ? rights.get(index) : null;
  }

  private static int indexOfContaining(@NotNull List<?> list, @NotNull Object element) {
    int index = list.indexOf(element);
    if (index >= 0 || !(element instanceof PsiElement)) return index;
    for (int i = 0; i < list.size(); i++) {
      Object item = list.get(i);
      if (item instanceof PsiElement && PsiTreeUtil.isAncestor((PsiElement)item, (PsiElement)element, false)) return i;
    }
    return -1;
  }

  // ---------------------------------------------------------------- statements

  /**
   * The statement a break leaves: the labeled statement's for, switch or select, else the
   * innermost for, switch or select around it in the same function; null when there is none.
   */
  @Nullable
  public static GoStatement getBreakStatementOwner(@NotNull GoBreakStatement o) {
    return getOwner(o, o.getLabelRef(), false);
  }

  /**
   * The for statement a continue goes on with (the labeled one, else the innermost); null when
   * there is none.
   */
  @Nullable
  public static GoStatement getContinueStatementOwner(@NotNull GoContinueStatement o) {
    return getOwner(o, o.getLabelRef(), true);
  }

  @Nullable
  private static GoStatement getOwner(@NotNull GoStatement o, @Nullable GoLabelRef label, boolean onlyLoops) {
    if (label != null) {
      PsiElement definition = label.resolve();
      PsiElement labeled = definition != null ? definition.getParent() : null;
      GoStatement statement = labeled instanceof GoLabeledStatement ? ((GoLabeledStatement)labeled).getStatement() : null;
      if (statement == null || !PsiTreeUtil.isAncestor(statement, o, true)) return null;
      return isOwner(statement, onlyLoops) ? statement : null;
    }
    for (PsiElement parent = o.getParent(); parent != null; parent = parent.getParent()) {
      if (parent instanceof GoFunctionLit || parent instanceof GoFunctionOrMethodDeclaration || parent instanceof PsiFile) return null;
      if (parent instanceof GoStatement && isOwner((GoStatement)parent, onlyLoops)) return (GoStatement)parent;
    }
    return null;
  }

  private static boolean isOwner(@NotNull GoStatement statement, boolean onlyLoops) {
    if (statement instanceof GoForStatement) return true;
    return !onlyLoops && (statement instanceof GoSwitchStatement || statement instanceof GoSelectStatement);
  }

  /**
   * The init statement of an if statement (if x := f(); x > 0 {...}).
   */
  @Nullable
  public static GoStatement getSimpleStatement(@NotNull GoIfStatement ifStatement) {
    return GoPsiImplUtil.getInitStatement(ifStatement);
  }

  /**
   * The tag expression a switch compares with; null for a switch without one (a switch on true).
   */
  @Nullable
  public static GoExpression getExprSwitchStatementExpression(@NotNull GoExprSwitchStatement switchStatement) {
    return switchStatement.getExpression();
  }

  /**
   * Whether a line break follows the statement before the next token.
   */
  public static boolean hasNewLineAfter(@Nullable PsiElement statement) {
    if (statement == null) return false;
    for (PsiElement next = statement.getNextSibling(); next != null; next = next.getNextSibling()) {
      if (next instanceof PsiWhiteSpace) {
        if (next.textContains('\n')) return true;
        continue;
      }
      if (next instanceof PsiComment) {
        if (next.getText().startsWith("//")) return true;
        continue;
      }
      return false;
    }
    PsiElement parent = statement.getParent();
    return parent != null && !(parent instanceof PsiFile) && hasNewLineAfter(parent);
  }

  // ---------------------------------------------------------------- calls and conversions

  /**
   * The name a call calls: f of f(x) and pkg.F of pkg.F(x) (parentheses looked through); null
   * for calls of other expressions.
   */
  @Nullable
  public static GoReferenceExpression getCallReference(@Nullable PsiElement callExpr) {
    if (!(callExpr instanceof GoCallExpr)) return null;
    GoExpression callee = GoPsiImplUtil.unwrapParentheses(((GoCallExpr)callExpr).getExpression());
    if (callee instanceof GoIndexOrSliceExpr) callee = GoPsiImplUtil.unwrapParentheses(((GoIndexOrSliceExpr)callee).getExpression());
    return callee instanceof GoReferenceExpression ? (GoReferenceExpression)callee : null;
  }

  /**
   * A call of one of the builtin functions of those names (not shadowed by a declaration of the
   * same name).
   */
  public static boolean isBuiltinFunctionCall(@Nullable PsiElement o, @NotNull String... names) {
    GoReferenceExpression reference = o instanceof GoBuiltinCallExpr ? ((GoBuiltinCallExpr)o).getReferenceExpression() : getCallReference(o);
    if (reference == null || reference.getQualifier() != null) return false;
    String name = reference.getIdentifier().getText();
    boolean matches = false;
    for (String candidate : names) {
      if (candidate.equals(name)) {
        matches = true;
        break;
      }
    }
    if (!matches) return false;
    PsiElement target = reference.resolve();
    return target instanceof GoFunctionDeclaration && GoPsiImplUtil.builtin(target);
  }

  /**
   * An index expression that instantiates a generic function or type which is then called or
   * converted to: the f[int] of f[int](x).
   */
  public static boolean isCallOrConversionWithTypeInstantiation(@NotNull GoIndexOrSliceExpr o) {
    PsiElement parent = o.getParent();
    if (!(parent instanceof GoCallExpr) || ((GoCallExpr)parent).getExpression() != o) return false;
    GoExpression operand = GoPsiImplUtil.unwrapParentheses(o.getExpression());
    if (!(operand instanceof GoReferenceExpression)) return false;
    PsiElement target = ((GoReferenceExpression)operand).resolve();
    // An unresolved name is given the benefit of the doubt.
    return target == null || target instanceof GoFunctionDeclaration || target instanceof GoTypeSpec;
  }

  /**
   * A conversion: T(x) where T names a type (also pkg.T, a type parameter, a builtin type, a
   * parenthesized type such as (*T)(x)), or a conversion node of a type literal ([]byte(x)).
   */
  public static boolean isConversionExpression(@Nullable PsiElement o) {
    if (o instanceof GoConversionExpr) return true;
    if (!(o instanceof GoCallExpr)) return false;
    GoExpression callee = GoPsiImplUtil.unwrapParentheses(((GoCallExpr)o).getExpression());
    if (callee instanceof GoIndexOrSliceExpr) callee = GoPsiImplUtil.unwrapParentheses(((GoIndexOrSliceExpr)callee).getExpression());
    while (callee instanceof GoUnaryExpr && ((GoUnaryExpr)callee).getMul() != null) {
      callee = GoPsiImplUtil.unwrapParentheses(((GoUnaryExpr)callee).getExpression());
    }
    if (!(callee instanceof GoReferenceExpression)) return false;
    PsiElement target = ((GoReferenceExpression)callee).resolve();
    return target instanceof GoTypeSpec || target instanceof GoTypeParamDefinition || target instanceof GoTypeReferenceExpression;
  }

  /**
   * The qualifier of a method expression: a type name (T.Method) or a pointer to one
   * ((*T).Method).
   */
  public static boolean isMethodExprReceiver(@Nullable PsiElement qualifier) {
    PsiElement element = qualifier instanceof GoExpression ? GoPsiImplUtil.unwrapParentheses((GoExpression)qualifier) : qualifier;
    while (element instanceof GoUnaryExpr && ((GoUnaryExpr)element).getMul() != null) {
      element = GoPsiImplUtil.unwrapParentheses(((GoUnaryExpr)element).getExpression());
    }
    if (element instanceof GoParType || element instanceof GoPointerType) return true;
    if (!(element instanceof GoReferenceExpressionBase)) return false;
    PsiElement target = ((GoReferenceExpressionBase)element).resolve();
    return target instanceof GoTypeSpec || target instanceof GoTypeParamDefinition;
  }

  /**
   * The main function of a main package: func main() without parameters or results.
   */
  public static boolean isMainFunction(@Nullable GoFunctionDeclaration o) {
    if (o == null || !"main".equals(o.getName())) return false;
    PsiFile file = o.getContainingFile();
    if (!(file instanceof GoFile) || !"main".equals(((GoFile)file).getPackageName())) return false;
    GoSignature signature = o.getSignature();
    return signature == null || signature.getParameters().getParameterDeclarationList().isEmpty() && signature.getResult() == null;
  }

  // ---------------------------------------------------------------- names

  @Contract("null -> false")
  public static boolean notQualified(@Nullable GoReferenceExpression o) {
    return o != null && o.getQualifier() == null;
  }

  /**
   * The outermost expression the element is the content of through parentheses: (((x))) for x.
   */
  @Nullable
  @Contract("null -> null; !null -> !null")
  public static PsiElement skipParens(@Nullable PsiElement o) {
    PsiElement result = o;
    while (result != null && result.getParent() instanceof GoParenthesesExpr) result = result.getParent();
    return result;
  }

  /**
   * A package name: an import spec, a package (GoPackage's PSI element) or a package directory.
   */
  @Contract("null -> false")
  public static boolean isImportSpecOrPackage(@Nullable PsiElement element) {
    return element instanceof GoImportSpec || element instanceof GoPackage.GoPomTargetPsiElement || element instanceof PsiDirectory;
  }

  /**
   * A name that is not exported (lower case) and is declared in another package than the place
   * it is used at. Builtin names, members of cgo's C, labels and package names do not count.
   */
  public static boolean isUnexportedAndFromOtherPackage(@Nullable PsiElement resolve, @NotNull PsiElement o) {
    if (!(resolve instanceof GoNamedElement) || resolve instanceof GoImportSpec || resolve instanceof GoLabelDefinition) return false;
    GoNamedElement named = (GoNamedElement)resolve;
    String name = named.getName();
    if (name == null || named.isPublic() || "_".equals(name)) return false;
    if (GoPsiImplUtil.builtin(resolve)) return false;
    PsiFile declarationFile = resolve.getContainingFile();
    PsiFile useFile = o.getContainingFile();
    if (!(declarationFile instanceof GoFile) || !(useFile instanceof GoFile)) return false;
    useFile = useFile.getOriginalFile();
    PsiDirectory declarationDirectory = declarationFile.getContainingDirectory();
    PsiDirectory useDirectory = useFile.getContainingDirectory();
    if (declarationDirectory == null || useDirectory == null) return false;
    if (!declarationDirectory.equals(useDirectory)) return true;
    String declarationPackage = ((GoFile)declarationFile).getCanonicalPackageName();
    String usePackage = ((GoFile)useFile).getCanonicalPackageName();
    return declarationPackage != null && usePackage != null && !declarationPackage.equals(usePackage);
  }

  // ---------------------------------------------------------------- comments and files

  /**
   * A "+build linux" build tag line without its comment marker ("go:build" lines are directives).
   */
  public static boolean isBuildTagComment(@Nullable String text) {
    return text != null && text.trim().startsWith("+build");
  }

  /**
   * A line comment that is a directive of that flag: //go:generate cmd for "go:generate".
   */
  public static boolean isFlaggedComment(@Nullable PsiElement element, @NotNull String flag) {
    if (!(element instanceof PsiComment)) return false;
    String text = element.getText();
    return text.startsWith("//") && isFlaggedComment(text.substring(2), flag);
  }

  /**
   * A comment text (its marker removed) that starts with the flag followed by a space or its end.
   */
  public static boolean isFlaggedComment(@Nullable String text, @NotNull String flag) {
    if (text == null || !text.startsWith(flag)) return false;
    return text.length() == flag.length() || Character.isWhitespace(text.charAt(flag.length()));
  }

  /**
   * Whether the element lies in a generated file ("// Code generated ... DO NOT EDIT.").
   */
  @Contract("null -> false")
  public static boolean fromGeneratedFile(@Nullable PsiElement element) {
    PsiFile file = element != null ? element.getContainingFile() : null;
    return file instanceof GoFile && ((GoFile)file).isGenerated();
  }

  /**
   * The directory of a URL (file:///path) or a plain path.
   */
  @Nullable
  public static PsiDirectory findPsiDirectoryByUrl(@NotNull Project project, @Nullable String url) {
    if (StringUtil.isEmpty(url)) return null;
    VirtualFile file = url.contains("://") ? VirtualFileManager.getInstance().findFileByUrl(url)
                                           : com.intellij.openapi.vfs.LocalFileSystem.getInstance().findFileByPath(url);
    return file != null && file.isDirectory() ? PsiManager.getInstance(project).findDirectory(file) : null;
  }
}
