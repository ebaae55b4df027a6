/*
 * Names in Go code are resolved and completed by walking candidate declarations through a
 * PairProcessor that stops the walk when it returns false. multiResolve caches resolveInner
 * through ResolveCache; resolveElement picks a walk by reference kind (label, struct literal key,
 * qualified or unqualified name), and NameFinder keeps the first declaration with the wanted name.
 * Because scopes are walked innermost first and embedded members shallowest first, that first
 * match is the one that shadows the others. A qualified name needs its qualifier's type, which
 * typeOf infers from declarations, and typeOf in turn resolves names. Two per-thread in-progress
 * sets cut the recursion this causes.
 */
package com.selradex.psi.impl;

import com.selradex.GoTypes;
import com.selradex.completion.GoParameterNameDecorator;
import com.selradex.execution.testing.GoTestFinder;
import com.selradex.psi.*;
import com.selradex.util.GoUtil;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiPolyVariantReferenceBase;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.ResolveState;
import com.intellij.psi.impl.source.resolve.ResolveCache;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.PairProcessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The reference of a name in Go code (GoReferenceExpression, GoTypeReferenceExpression,
 * GoFieldName, GoLabelRef). An unqualified name is looked up through the enclosing scopes (blocks,
 * statement headers, case clauses, function parameters, results, receiver and type parameters),
 * then the package (the files of the same directory with the same package name), the file's
 * imports and the SDK's builtin package. A qualified name is looked up in the imported package the
 * qualifier names, else among the fields and methods of the qualifier's type (embedded fields
 * included, shallowest first). Labels are looked up in the enclosing function.
 */
public class GoReference extends PsiPolyVariantReferenceBase<GoReferenceExpressionBase> {
  /**
   * ResolveCache calls this resolver on a cache miss and keeps its result until the PSI changes.
   */
  private static final ResolveCache.PolyVariantResolver<GoReference> RESOLVER = (ref, incompleteCode) -> ref.resolveInner();
  /**
   * The references being resolved on this thread. resolveElement returns null when it is
   * re-entered for one of them, which happens when typing a qualifier leads back to resolving the
   * same name.
   */
  private static final ThreadLocal<Set<PsiElement>> IN_PROGRESS = ThreadLocal.withInitial(HashSet::new);
  /**
   * The expressions whose type is being computed on this thread; typeOf returns null when it is
   * re-entered for one of them.
   */
  private static final ThreadLocal<Set<PsiElement>> TYPE_IN_PROGRESS = ThreadLocal.withInitial(HashSet::new);
  /**
   * The number of embedding levels that processTypeMembers walks; members promoted from deeper
   * levels are not offered.
   */
  private static final int MAX_EMBEDDING_DEPTH = 10;

  public GoReference(@NotNull GoReferenceExpressionBase o) {
    // The range covers only the identifier inside the element: for fmt.Println it starts at offset
    // 4 with length 7, so renaming and highlighting leave the qualifier alone.
    super(o, TextRange.from(o.getIdentifier().getStartOffsetInParent(), o.getIdentifier().getTextLength()));
  }

  @NotNull
  @Override
  public ResolveResult[] multiResolve(boolean incompleteCode) {
    // An invalid element resolves to nothing, and the cache is not touched.
    if (!myElement.isValid()) return ResolveResult.EMPTY_ARRAY;
    // The third argument asks ResolveCache to guard against recursive resolution of this same
    // reference.
    return ResolveCache.getInstance(myElement.getProject()).resolveWithCaching(this, RESOLVER, true, incompleteCode);
  }

  @NotNull
  private ResolveResult[] resolveInner() {
    PsiElement result = resolveElement(myElement);
    // At most one target, even though the API is poly-variant.
    return result != null ? new ResolveResult[]{new PsiElementResolveResult(result)} : ResolveResult.EMPTY_ARRAY;
  }

  @Override
  public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
    PsiElement identifier = myElement.getIdentifier();
    // Only the identifier leaf is replaced, so the qualifier and the element itself stay in place.
    identifier.replace(GoElementFactory.createIdentifierFromText(myElement.getProject(), newElementName));
    return myElement;
  }

  /**
   * A package name is also a reference to the import that brings it in.
   */
  @Override
  public boolean isReferenceTo(@NotNull PsiElement element) {
    PsiElement target = resolve();
    if (element.equals(target)) return true;
    // For example, the fmt of fmt.Println resolves to the package, and it also counts as a
    // reference to the import spec that findImportSpec finds for it.
    return element instanceof GoImportSpec && target instanceof GoPackage.GoPomTargetPsiElement && element.equals(findImportSpec(myElement));
  }

  @NotNull
  @Override
  public Object[] getVariants() {
    List<Object> result = new ArrayList<>();
    // A type completed in a parameter declaration without a name gets a suggested name: "ctx context.Context".
    boolean parameterType = GoParameterNameDecorator.shouldSuggestNamesInParameters(myElement);
    // Names that are already taken by parameters of the enclosing parameter list, so a suggested
    // parameter name does not clash with them.
    Set<String> usedNames = new HashSet<>();
    for (GoParamDefinition definition : PsiTreeUtil.findChildrenOfType(PsiTreeUtil.getParentOfType(myElement, GoParameters.class), GoParamDefinition.class)) {
      usedNames.add(definition.getName());
    }
    // Computed once, outside the processor, since it is the same for every variant.
    boolean qualified = getQualifier(myElement) != null;
    processVariants(myElement, (name, element) -> {
      // another package's unexported names cannot be used here
      if (qualified && !GoPsiImplUtil.isPublic(name) && !GoUtil.inSamePackage(element.getContainingFile(), myElement.getContainingFile())) return true;
      // Only a type spec offered while completing a parameter type gets a suggested name; every
      // other variant is added as the PSI element itself.
      result.add(parameterType && element instanceof GoTypeSpec
                 ? GoParameterNameDecorator.withParameterNameIfNeeded(LookupElementBuilder.createWithSmartPointer(name, element),
                                                                      StringUtil.notNullize(((GoTypeSpec)element).getQualifiedName()), usedNames)
                 : element);
      // Returning true keeps the walk going, so every visible name is collected.
      return true;
    });
    return result.toArray();
  }

  // ---------------------------------------------------------------- entry points

  /**
   * What the name resolves to, or null.
   */
  @Nullable
  public static PsiElement resolveElement(@NotNull GoReferenceExpressionBase o) {
    Set<PsiElement> inProgress = IN_PROGRESS.get();
    // A re-entrant resolve of the same element gives null, so a cycle resolves to nothing instead
    // of overflowing the stack.
    if (!inProgress.add(o)) return null;
    try {
      String name = o.getIdentifier().getText();
      NameFinder finder = new NameFinder(name);
      // Labels live in their own namespace, so only label definitions are looked at.
      if (o instanceof GoLabelRef) {
        processLabels(o, finder);
        return finder.result;
      }
      if (o instanceof GoFieldName) {
        // The nearest enclosing literal value decides whether the key is a field name; nested
        // values with an elided type are handled by structOfLiteral.
        GoStructType struct = structOfLiteral(PsiTreeUtil.getParentOfType(o, GoLiteralValue.class));
        if (struct != null) {
          // the keys of a struct literal are its field names (promoted fields are not allowed)
          processStructFields(struct, finder);
          return finder.result;
        }
        // a map or slice literal whose key is a name: a constant or variable
        processUnqualified(o, null, finder);
        return finder.result;
      }
      PsiElement qualifier = getQualifier(o);
      if (qualifier != null) {
        // A qualified name is looked up only among the qualifier's members, never in the enclosing
        // scopes.
        processQualified(qualifier, finder);
        return finder.result;
      }
      // The T in func (l *List[T]) is a declaration, so it resolves to itself before the scopes
      // are searched.
      PsiElement receiverTypeArgument = receiverTypeArgument(o);
      if (receiverTypeArgument != null) return receiverTypeArgument;
      processUnqualified(o, null, finder);
      return finder.result;
    }
    finally {
      // The element is removed in finally, so a later resolve of it works again even after an
      // exception.
      inProgress.remove(o);
    }
  }

  /**
   * Gives the processor every name visible at the context, innermost scopes first (a name may
   * come more than once when an inner declaration shadows an outer one). With a bound, only the
   * scopes up to and including the bound element are walked.
   */
  public static boolean processResolvableVariants(@NotNull PsiElement context,
                                                  @Nullable PsiElement bound,
                                                  @NotNull PairProcessor<String, PsiElement> processor) {
    return processUnqualified(context, bound, processor);
  }

  public static boolean processResolvableVariants(@NotNull PsiElement context, @NotNull PairProcessor<String, PsiElement> processor) {
    return processResolvableVariants(context, null, processor);
  }

  /**
   * The names the reference could resolve to at its place: members of the qualifier, else all
   * visible names.
   */
  public static boolean processVariants(@NotNull GoReferenceExpressionBase o, @NotNull PairProcessor<String, PsiElement> processor) {
    // The same dispatch as resolveElement, except that struct literal keys take the general
    // unqualified walk.
    if (o instanceof GoLabelRef) return processLabels(o, processor);
    PsiElement qualifier = getQualifier(o);
    if (qualifier != null) return processQualified(qualifier, processor);
    return processUnqualified(o, null, processor);
  }

  @Nullable
  private static PsiElement getQualifier(@NotNull GoReferenceExpressionBase o) {
    // Only these two expression kinds can carry a qualifier; field names and labels never do.
    if (o instanceof GoReferenceExpression) return ((GoReferenceExpression)o).getQualifier();
    if (o instanceof GoTypeReferenceExpression) return ((GoTypeReferenceExpression)o).getQualifier();
    return null;
  }

  /**
   * It keeps the first element whose name matches and stops the walk. With a local x in a block
   * and a package-level x, the block scope is walked first, so the local one wins.
   */
  private static final class NameFinder implements PairProcessor<String, PsiElement> {
    private final String myName;
    private PsiElement result;

    private NameFinder(@NotNull String name) {
      myName = name;
    }

    @Override
    public boolean process(String name, PsiElement element) {
      // Entries that have a name but no element are skipped, and the walk goes on.
      if (myName.equals(name) && element != null) {
        result = element;
        return false;
      }
      return true;
    }
  }

  // ---------------------------------------------------------------- labels

  private static boolean processLabels(@NotNull PsiElement o, @NotNull PairProcessor<String, PsiElement> processor) {
    // Labels are looked up in the nearest function literal or function declaration, so a label
    // never crosses a function boundary. Without one, the block is null and nothing is found.
    PsiElement function = PsiTreeUtil.getParentOfType(o, GoFunctionLit.class, GoFunctionOrMethodDeclaration.class);
    GoBlock block = PsiTreeUtil.getChildOfType(function, GoBlock.class);
    return block == null || processLabelsIn(block, processor);
  }

  private static boolean processLabelsIn(@NotNull PsiElement element, @NotNull PairProcessor<String, PsiElement> processor) {
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      // A function literal has its own label scope, so its labels are not visible outside it.
      if (child instanceof GoFunctionLit) continue;
      if (child instanceof GoLabelDefinition && !processor.process(((GoLabelDefinition)child).getName(), child)) return false;
      // The walk descends into every composite child, so labels inside nested blocks and
      // statements are found.
      if (child.getFirstChild() != null && !processLabelsIn(child, processor)) return false;
    }
    return true;
  }

  // ---------------------------------------------------------------- scopes

  private static boolean processUnqualified(@NotNull PsiElement context,
                                            @Nullable PsiElement bound,
                                            @NotNull PairProcessor<String, PsiElement> processor) {
    PsiElement child = context;
    // child is the element the walk came up from, so each scope can tell which of its parts the
    // name is in.
    for (PsiElement scope = context.getParent(); scope != null && !(scope instanceof PsiFile); child = scope, scope = scope.getParent()) {
      if (!processScope(scope, child, processor)) return false;
      // The bound scope itself is processed before the walk stops.
      if (scope == bound) return true;
    }
    PsiFile file = context.getContainingFile();
    if (file == null) return true;
    // a code fragment (an expression typed in the debugger) sees what its context element sees
    PsiElement fileContext = file.getContext();
    // The walk continues from the context element, but only when that context lies in a different
    // file than the fragment, so a file does not recurse into itself.
    if (fileContext != null && !(fileContext instanceof PsiDirectory) && fileContext.getContainingFile() != null &&
        fileContext.getContainingFile() != file) {
      return processUnqualified(fileContext, bound, processor);
    }
    // A non-Go file gets no package, import or builtin names.
    if (!(file instanceof GoFile)) return true;
    GoFile goFile = (GoFile)file;
    // The order is package, then imports, then builtin, so a package-level declaration named len
    // hides the builtin one. The file is also passed as the context file, so it decides whether
    // test files are visible.
    if (!processPackageDeclarations(goFile, goFile, processor)) return false;
    if (!processImports(goFile, processor)) return false;
    return processBuiltin(goFile, processor);
  }

  /**
   * The declarations the scope makes visible to its child on the way up.
   */
  private static boolean processScope(@NotNull PsiElement scope, @NotNull PsiElement child, @NotNull PairProcessor<String, PsiElement> processor) {
    if (scope instanceof GoStatementsHolder) {
      if (scope instanceof GoCommClause) {
        GoCommCase commCase = ((GoCommClause)scope).getCommCase();
        // Variables received in the comm case (case v := <-ch:) are visible in the clause's
        // statements but not inside the comm case itself.
        GoRecvStatement recv = commCase != null && child != commCase ? commCase.getRecvStatement() : null;
        if (recv != null && !processNamed(recv.getVarDefinitionList(), processor)) return false;
      }
      List<PsiElement> before = new ArrayList<>();
      // Only statements before the child are collected, so a declaration that comes later in the
      // block is not visible.
      for (PsiElement statement = scope.getFirstChild(); statement != null && statement != child; statement = statement.getNextSibling()) {
        if (statement instanceof GoStatement) before.add(statement);
      }
      // The child's own statement contributes only its type declarations: type T struct{ next *T }
      // sees T, but in x := x the right-hand x does not see the new x.
      if (child instanceof GoStatement && !processStatement((GoStatement)child, true, processor)) return false;
      // The nearest preceding statement comes first, keeping the innermost-first order that
      // NameFinder relies on.
      for (int i = before.size() - 1; i >= 0; i--) {
        if (!processStatement((GoStatement)before.get(i), false, processor)) return false;
      }
      return true;
    }
    if (scope instanceof GoIfStatement || scope instanceof GoSwitchStatement || scope instanceof GoForClause) {
      // the init statement: visible in the condition, the blocks, the else branches and the cases
      for (PsiElement c = scope.getFirstChild(); c != null; c = c.getNextSibling()) {
        // The walk stops at the child, so an init statement does not see its own declarations,
        // while the condition, blocks, else branches and cases after it do.
        if (c == child) break;
        if (c instanceof GoSimpleStatement && !processStatement((GoSimpleStatement)c, false, processor)) return false;
      }
      // The v of switch v := x.(type) is visible only in the case clauses, not in the guard.
      if (scope instanceof GoTypeSwitchStatement && child instanceof GoCaseClause) {
        GoTypeSwitchGuard guard = ((GoTypeSwitchStatement)scope).getTypeSwitchGuard();
        GoVarDefinition definition = guard != null ? guard.getVarDefinition() : null;
        if (definition != null && !processor.process(definition.getName(), definition)) return false;
      }
      return true;
    }
    // Range variables and for-clause declarations are visible only to the loop body; the for
    // clause's own parts are covered by the GoForClause branch above.
    if (scope instanceof GoForStatement && child instanceof GoBlock) {
      GoRangeClause range = ((GoForStatement)scope).getRangeClause();
      if (range != null && !processNamed(range.getVarDefinitionList(), processor)) return false;
      GoForClause clause = ((GoForStatement)scope).getForClause();
      if (clause != null) {
        for (GoStatement statement : clause.getStatementList()) {
          if (statement instanceof GoSimpleStatement && !processStatement(statement, false, processor)) return false;
        }
      }
      return true;
    }
    if (scope instanceof GoSignatureOwner) {
      return processSignatureOwner((GoSignatureOwner)scope, child, processor);
    }
    if (scope instanceof GoSpecType) {
      // A generic type's parameters are visible in its own definition, for example the T in type
      // List[T any] struct{ next *List[T] }.
      GoTypeParameters parameters = GoPsiTreeUtil.getChildOfType(scope, GoTypeParameters.class);
      return parameters == null || processNamed(parameters.getTypeParamDefinitionList(), processor);
    }
    return true;
  }

  private static boolean processSignatureOwner(@NotNull GoSignatureOwner owner,
                                               @NotNull PsiElement child,
                                               @NotNull PairProcessor<String, PsiElement> processor) {
    GoSignature signature = owner.getSignature();
    // Parameters and named results are visible only inside the body, not elsewhere in the
    // signature.
    if (signature != null && child instanceof GoBlock) {
      if (!processParameters(signature.getParameters(), processor)) return false;
      GoResult result = signature.getResult();
      if (result != null && !processParameters(result.getParameters(), processor)) return false;
    }
    if (owner instanceof GoMethodDeclaration) {
      GoReceiver receiver = ((GoMethodDeclaration)owner).getReceiver();
      if (receiver != null) {
        // The receiver's name is visible only in the body, and an unnamed receiver adds nothing.
        // Its type arguments are visible in every part of the method.
        if (child instanceof GoBlock && receiver.getIdentifier() != null && !processor.process(receiver.getName(), receiver)) return false;
        for (GoTypeReferenceExpression argument : receiverTypeArguments(receiver)) {
          if (!processor.process(argument.getIdentifier().getText(), argument)) return false;
        }
      }
    }
    GoTypeParameters typeParameters = GoPsiTreeUtil.getChildOfType(owner, GoTypeParameters.class);
    return typeParameters == null || processNamed(typeParameters.getTypeParamDefinitionList(), processor);
  }

  private static boolean processParameters(@Nullable GoParameters parameters, @NotNull PairProcessor<String, PsiElement> processor) {
    if (parameters == null) return true;
    for (GoParameterDeclaration declaration : parameters.getParameterDeclarationList()) {
      if (!processNamed(declaration.getParamDefinitionList(), processor)) return false;
    }
    return true;
  }

  /**
   * The names of the receiver's type arguments, which declare the method's type parameters:
   * the T of func (l *List[T]) Len() int.
   */
  @NotNull
  private static List<GoTypeReferenceExpression> receiverTypeArguments(@NotNull GoReceiver receiver) {
    // unwrapMulOrPar turns *List[T] into List[T], whose type arguments are then read.
    GoType type = GoPsiImplUtil.unwrapMulOrPar(receiver.getType());
    GoTypeArguments arguments = type != null ? GoPsiTreeUtil.getChildOfType(type, GoTypeArguments.class) : null;
    if (arguments == null) return Collections.emptyList();
    List<GoTypeReferenceExpression> result = new ArrayList<>();
    for (GoType argument : arguments.getTypeList()) {
      GoTypeReferenceExpression reference = argument.getTypeReferenceExpression();
      // Only a plain, unqualified name with no type arguments of its own counts: List[T] gives T,
      // while List[pkg.T] and List[Pair[K]] give nothing.
      if (reference != null && reference.getQualifier() == null && GoPsiTreeUtil.getChildOfType(argument, GoTypeArguments.class) == null) {
        result.add(reference);
      }
    }
    return result;
  }

  /**
   * A type argument of a method's receiver declares a type parameter: it resolves to itself.
   */
  @Nullable
  private static PsiElement receiverTypeArgument(@NotNull GoReferenceExpressionBase o) {
    if (!(o instanceof GoTypeReferenceExpression)) return null;
    // The search is strict and stops at a block, so a type reference inside the method body is
    // never treated as part of the receiver.
    GoReceiver receiver = PsiTreeUtil.getParentOfType(o, GoReceiver.class, true, GoBlock.class);
    return receiver != null && receiverTypeArguments(receiver).contains(o) ? o : null;
  }

  private static boolean processStatement(@NotNull GoStatement statement, boolean onlyTypes, @NotNull PairProcessor<String, PsiElement> processor) {
    GoStatement s = statement;
    while (s instanceof GoLabeledStatement) s = ((GoLabeledStatement)s).getStatement();
    if (s == null) return true;
    GoTypeDeclaration typeDeclaration = GoPsiTreeUtil.getChildOfType(s, GoTypeDeclaration.class);
    // A statement holding a type declaration contributes its type names, even when onlyTypes is
    // set.
    if (typeDeclaration != null) return processNamed(typeDeclaration.getTypeSpecList(), processor);
    if (onlyTypes) return true;
    // A simple statement declares only through a short variable declaration such as x, y := f().
    if (s instanceof GoSimpleStatement) {
      GoShortVarDeclaration declaration = ((GoSimpleStatement)s).getShortVarDeclaration();
      return declaration == null || processNamed(declaration.getVarDefinitionList(), processor);
    }
    GoVarDeclaration varDeclaration = GoPsiTreeUtil.getChildOfType(s, GoVarDeclaration.class);
    if (varDeclaration != null) {
      for (GoVarSpec spec : varDeclaration.getVarSpecList()) {
        if (!processNamed(spec.getVarDefinitionList(), processor)) return false;
      }
    }
    GoConstDeclaration constDeclaration = GoPsiTreeUtil.getChildOfType(s, GoConstDeclaration.class);
    if (constDeclaration != null) {
      for (GoConstSpec spec : constDeclaration.getConstSpecList()) {
        if (!processNamed(spec.getConstDefinitionList(), processor)) return false;
      }
    }
    return true;
  }

  private static boolean processNamed(@NotNull List<? extends GoNamedElement> elements, @NotNull PairProcessor<String, PsiElement> processor) {
    for (GoNamedElement element : elements) {
      String name = element.getName();
      // Unnamed elements and the blank identifier _ are skipped. A false from the processor stops
      // the whole walk.
      if (name != null && !"_".equals(name) && !processor.process(name, element)) return false;
    }
    return true;
  }

  // ---------------------------------------------------------------- package, imports, builtin

  /**
   * The top-level declarations of the package of the file: the file itself first, then the other
   * files of its directory that declare the same package. Test files are seen from test files only.
   */
  private static boolean processPackageDeclarations(@NotNull GoFile file,
                                                    @Nullable PsiFile contextFile,
                                                    @NotNull PairProcessor<String, PsiElement> processor) {
    if (!processFileDeclarations(file, processor)) return false;
    // getOriginalFile finds the real directory when the file is a copy made for completion.
    PsiDirectory directory = file.getOriginalFile().getContainingDirectory();
    if (directory == null) return true;
    String packageName = file.getPackageName();
    // A name used in a test file also sees the package's test files; a name used elsewhere skips
    // them.
    boolean fromTest = contextFile != null && GoTestFinder.isTestFile(contextFile);
    for (PsiFile other : directory.getFiles()) {
      // The file and its original are skipped because their declarations were already processed by
      // the first call.
      if (!(other instanceof GoFile) || other.equals(file) || other.equals(file.getOriginalFile())) continue;
      if (!fromTest && GoTestFinder.isTestFile(other)) continue;
      // A file without a package name has no filter applied, so every Go file of the directory is
      // included.
      if (packageName != null && !packageName.equals(((GoFile)other).getPackageName())) continue;
      if (!processFileDeclarations((GoFile)other, processor)) return false;
    }
    return true;
  }

  private static boolean processFileDeclarations(@NotNull GoFile file, @NotNull PairProcessor<String, PsiElement> processor) {
    // The && stops at the first category whose processor returned false.
    return processNamed(file.getTypes(), processor) &&
           processNamed(file.getFunctions(), processor) &&
           processNamed(file.getVars(), processor) &&
           processNamed(file.getConstants(), processor);
  }

  /**
   * The package names the file's imports bring in; a dot import brings in the package's
   * declarations themselves.
   */
  private static boolean processImports(@NotNull GoFile file, @NotNull PairProcessor<String, PsiElement> processor) {
    // Each import contributes its package name; dot imports go to the same processor through
    // processImportSpecs.
    return processImportSpecs(file, (spec, name, target) -> target == null || processor.process(name, target), processor);
  }

  private interface ImportProcessor {
    boolean process(@NotNull GoImportSpec spec, @NotNull String name, @Nullable PsiElement target);
  }

  private static boolean processImportSpecs(@NotNull GoFile file,
                                            @NotNull ImportProcessor processor,
                                            @Nullable PairProcessor<String, PsiElement> dotImportProcessor) {
    for (GoImportSpec spec : file.getImports()) {
      // A blank import (import _ "p") brings in no name.
      if (spec.isForSideEffects()) continue;
      // A cgo import "C" has no directory to resolve.
      PsiDirectory directory = spec.isCImport() ? null : spec.resolve(ResolveState.initial());
      if (spec.isDot()) {
        // The members of a dot import go to dotImportProcessor; when that is null, as in
        // findImportSpec, dot imports are skipped.
        if (directory != null && dotImportProcessor != null && !processDirectoryPackage(directory, dotImportProcessor)) return false;
        continue;
      }
      String name = spec.getAlias();
      // Without an alias, the package is looked up with firstFileMode set.
      GoPackage aPackage = directory != null ? packageOfDirectory(directory, name == null) : null;
      // The name comes from the alias, else from the package clause, else from the import path.
      if (name == null) name = aPackage != null ? aPackage.getName() : GoPsiImplUtil.getLocalPackageName(spec);
      if (name == null || name.isEmpty()) continue;
      // When the package is not found, the name still resolves, to the import spec itself;
      // processQualified then leaves the members unresolved.
      PsiElement target = aPackage != null ? aPackage.toPsi(file.getProject()) : spec;
      if (!processor.process(spec, name, target)) return false;
    }
    return true;
  }

  /**
   * The import spec that brings in the package name the reference uses (the fmt of fmt.Println),
   * or null when the name is not a package name of the file's imports.
   */
  @Nullable
  public static GoImportSpec findImportSpec(@NotNull GoReferenceExpressionBase o) {
    PsiFile file = o.getContainingFile();
    if (!(file instanceof GoFile)) return null;
    PsiElement target = o.resolve();
    if (target instanceof GoImportSpec) return (GoImportSpec)target;
    if (!(target instanceof GoPackage.GoPomTargetPsiElement)) return null;
    String name = o.getIdentifier().getText();
    GoImportSpec[] result = new GoImportSpec[1];
    // The match must agree on both the name and the package target, so two imports with different
    // names for one package are told apart. The one-element array lets the lambda hand back its
    // result.
    processImportSpecs((GoFile)file, (spec, specName, specTarget) -> {
      if (!name.equals(specName) || !target.equals(specTarget)) return true;
      result[0] = spec;
      return false;
    }, null);
    return result[0];
  }

  /**
   * The package an imported directory holds, from the package clauses of its non-test files: the
   * name that matches the directory's name, else the name most files declare. Helper programs
   * kept beside a package (package main behind "//go:build ignore") and package documentation
   * count only when nothing else is there.
   */
  @Nullable
  public static GoPackage packageOfDirectory(@NotNull PsiDirectory directory, boolean firstFileMode) {
    // LinkedHashMap keeps the order in which names are first seen, so ties go to the name met
    // first.
    java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<>();
    for (PsiFile file : directory.getFiles()) {
      if (!(file instanceof GoFile) || GoTestFinder.isTestFile(file)) continue;
      String packageName = ((GoFile)file).getPackageName();
      if (packageName == null || packageName.isEmpty()) continue;
      counts.merge(packageName, 1, Integer::sum);
    }
    if (counts.isEmpty()) return null;
    String directoryName = GoPsiImplUtil.getLocalPackageName(directory.getName());
    // A name matching the directory wins outright: in a directory yaml holding package yaml and
    // package main files, yaml is chosen.
    String name = counts.containsKey(directoryName) ? directoryName : null;
    if (name == null) {
      int best = 0;
      for (java.util.Map.Entry<String, Integer> entry : counts.entrySet()) {
        boolean helper = "main".equals(entry.getKey()) || "documentation".equals(entry.getKey());
        // Helpers weigh 0, so they win only when nothing else is present.
        int weight = helper ? 0 : entry.getValue();
        // The first entry is always taken, and later ones replace it only with a strictly greater
        // weight. With counts main 1, foo 2, bar 2, main is taken first at weight 0, foo replaces
        // it with 2, and bar stays out, so foo is chosen.
        if (name == null || weight > best) {
          name = entry.getKey();
          best = weight;
        }
      }
    }
    return GoPackage.in(directory, name, firstFileMode);
  }

  private static boolean processDirectoryPackage(@NotNull PsiDirectory directory, @NotNull PairProcessor<String, PsiElement> processor) {
    GoPackage aPackage = packageOfDirectory(directory, true);
    // a dot import brings in the exported names only
    return aPackage == null || processPackageMembers(aPackage, (name, element) -> !GoPsiImplUtil.isPublic(name) || processor.process(name, element));
  }

  private static boolean processPackageMembers(@NotNull GoPackage aPackage, @NotNull PairProcessor<String, PsiElement> processor) {
    for (GoFile file : aPackage.files()) {
      if (GoTestFinder.isTestFile(file)) continue;
      if (!processFileDeclarations(file, processor)) return false;
    }
    return true;
  }

  private static boolean processBuiltin(@NotNull GoFile file, @NotNull PairProcessor<String, PsiElement> processor) {
    GoFile builtin = findBuiltinFile(file);
    // When the file being resolved is builtin.go itself, its declarations were already processed
    // as package declarations.
    return builtin == null || builtin.equals(file) || processFileDeclarations(builtin, processor);
  }

  /**
   * The SDK's builtin/builtin.go, which declares the predeclared types, functions and constants.
   */
  @Nullable
  public static GoFile findBuiltinFile(@NotNull PsiElement context) {
    VirtualFile src = GoPackage.getSdkSrcDir(context.getProject());
    // Null when no SDK source directory is known or the file is not in it.
    VirtualFile builtin = src != null ? src.findFileByRelativePath("builtin/builtin.go") : null;
    PsiFile file = builtin != null ? PsiManager.getInstance(context.getProject()).findFile(builtin) : null;
    return file instanceof GoFile ? (GoFile)file : null;
  }

  // ---------------------------------------------------------------- qualified names and members

  private static boolean processQualified(@NotNull PsiElement qualifier, @NotNull PairProcessor<String, PsiElement> processor) {
    if (qualifier instanceof GoReferenceExpressionBase) {
      PsiElement target = ((GoReferenceExpressionBase)qualifier).resolve();
      GoPackage aPackage = target instanceof GoPackage.GoPomTargetPsiElement ? ((GoPackage.GoPomTargetPsiElement)target).getTarget() : null;
      // A package qualifier, such as the fmt of fmt.Println, looks only among the package's
      // non-test top-level declarations.
      if (aPackage != null) return processPackageMembers(aPackage, processor);
      if (target instanceof GoImportSpec) {
        // cgo's C (its names are declared on the C side, which is not read) or a package that is
        // not found (the import is reported): the members stay unresolved; a check can tell them
        // by the qualifier resolving to the import spec
        return true;
      }
      if (target instanceof GoTypeSpec) {
        // a method expression T.Method or a type's method set
        return processTypeMembers(((GoTypeSpec)target).getSpecType(), processor);
      }
      // A type reference whose qualifier resolves to something else gets no members.
      if (qualifier instanceof GoTypeReferenceExpression) return true;
    }
    if (qualifier instanceof GoExpression) {
      // A value qualifier contributes the members of its inferred type.
      GoType type = typeOf((GoExpression)qualifier);
      if (type != null) return processTypeMembers(type, processor);
    }
    return true;
  }

  /**
   * The fields and methods of the type, embedded ones level by level (a shallower member hides
   * deeper ones of the same name).
   */
  public static boolean processTypeMembers(@Nullable GoType type, @NotNull PairProcessor<String, PsiElement> processor) {
    if (type == null) return true;
    // seen is shared across all levels, so a type reached twice, through diamond or cyclic
    // embedding, is processed once.
    Set<PsiElement> seen = new HashSet<>();
    List<GoType> level = Collections.singletonList(type);
    // Levels are walked breadth first, so with struct A{ B; x int } and B{ x int }, A's x is
    // reached at depth 0 and hides B's x at depth 1.
    for (int depth = 0; depth < MAX_EMBEDDING_DEPTH && !level.isEmpty(); depth++) {
      List<GoType> next = new ArrayList<>();
      for (GoType t : level) {
        if (!processOneType(t, processor, next, seen)) return false;
      }
      level = next;
    }
    return true;
  }

  private static boolean processOneType(@NotNull GoType type,
                                        @NotNull PairProcessor<String, PsiElement> processor,
                                        @NotNull List<GoType> embedded,
                                        @NotNull Set<PsiElement> seen) {
    // Pointers and parentheses are stripped, so *T offers the members of T.
    GoType t = GoPsiImplUtil.unwrapMulOrPar(type);
    if (t == null) return true;
    GoTypeSpec spec = null;
    if (t instanceof GoSpecType) {
      // A type literal written in a type declaration belongs to the spec that holds it.
      PsiElement parent = t.getParent();
      spec = parent instanceof GoTypeSpec ? (GoTypeSpec)parent : null;
    }
    else if (isNamedType(t)) {
      PsiElement target = resolveTypeName(t);
      if (target instanceof GoTypeSpec) spec = (GoTypeSpec)target;
      else if (target instanceof GoTypeParamDefinition) return processConstraint((GoTypeParamDefinition)target, processor, embedded, seen);
      else return true;
    }
    if (spec != null) {
      // A spec already seen is skipped.
      if (!seen.add(spec)) return true;
      for (GoMethodDeclaration method : spec.getMethods()) {
        String name = method.getName();
        if (name != null && !processor.process(name, method)) return false;
      }
      GoType underlying = spec.getSpecType().getType();
      // a defined type keeps the fields and interface methods of its underlying type; an alias
      // also keeps the declared methods
      for (int i = 0; i < 20 && underlying != null && isNamedType(GoPsiImplUtil.unwrapPar(underlying)); i++) {
        PsiElement target = resolveTypeName(GoPsiImplUtil.unwrapPar(underlying));
        // The walk ends when the chain reaches something that is not a type spec, or a spec
        // already seen.
        if (!(target instanceof GoTypeSpec) || !seen.add(target)) return true;
        if (spec.isTypeAlias()) {
          for (GoMethodDeclaration method : ((GoTypeSpec)target).getMethods()) {
            String name = method.getName();
            if (name != null && !processor.process(name, method)) return false;
          }
        }
        underlying = ((GoTypeSpec)target).getSpecType().getType();
      }
      // Below this point, t is the type literal the chain ends with.
      t = GoPsiImplUtil.unwrapPar(underlying);
      if (t == null) return true;
    }
    if (t instanceof GoStructType) {
      for (GoFieldDeclaration declaration : ((GoStructType)t).getFieldDeclarationList()) {
        if (!processNamed(declaration.getFieldDefinitionList(), processor)) return false;
        GoAnonymousFieldDefinition anonymous = declaration.getAnonymousFieldDefinition();
        if (anonymous != null) {
          String name = anonymous.getName();
          // An embedded field is a member under its type name, and its type is queued for the next
          // level.
          if (name != null && !processor.process(name, anonymous)) return false;
          GoType embeddedType = GoPsiTreeUtil.getChildOfType(anonymous, GoType.class);
          if (embeddedType != null) embedded.add(embeddedType);
        }
      }
      return true;
    }
    if (t instanceof GoInterfaceType) {
      for (GoMethodSpec method : ((GoInterfaceType)t).getMethodSpecList()) {
        GoTypeReferenceExpression base = method.getTypeReferenceExpression();
        if (base != null) {
          PsiElement target = base.resolve();
          // An embedded interface is queued for the next level, and its own methods are not
          // offered at this level.
          if (target instanceof GoTypeSpec) embedded.add(((GoTypeSpec)target).getSpecType());
          continue;
        }
        String name = method.getName();
        if (name != null && !processor.process(name, method)) return false;
      }
    }
    return true;
  }

  /**
   * The methods of a type parameter: those of its constraint's interface.
   */
  private static boolean processConstraint(@NotNull GoTypeParamDefinition definition,
                                           @NotNull PairProcessor<String, PsiElement> processor,
                                           @NotNull List<GoType> embedded,
                                           @NotNull Set<PsiElement> seen) {
    // A type parameter is processed once.
    if (!seen.add(definition)) return true;
    for (PsiElement next = definition.getNextSibling(); next != null; next = next.getNextSibling()) {
      if (next instanceof GoTypeConstraints) {
        // The constraint follows the definition as a sibling. Only a single-type constraint is
        // followed; a union such as int | string gives nothing.
        GoType constraint = ((GoTypeConstraints)next).getTypeList().size() == 1 ? ((GoTypeConstraints)next).getTypeList().get(0) : null;
        return constraint == null || processOneType(constraint, processor, embedded, seen);
      }
    }
    return true;
  }

  /**
   * A type written as a name (T, pkg.T, T[int]), not a type literal.
   */
  private static boolean isNamedType(@Nullable GoType type) {
    // Without a type reference, a type is a type literal.
    if (type == null || type.getTypeReferenceExpression() == null) return false;
    // a type built by type inference has no node; one with a name is a named type
    return type.getNode() == null || type.getNode().getElementType() == GoTypes.TYPE;
  }

  @Nullable
  private static PsiElement resolveTypeName(@NotNull GoType type) {
    GoTypeReferenceExpression reference = type.getTypeReferenceExpression();
    return reference != null ? reference.resolve() : null;
  }

  /**
   * The underlying type: names resolved to the type literal they stand for.
   */
  @Nullable
  public static GoType underlyingType(@Nullable GoType type) {
    GoType t = GoPsiImplUtil.unwrapPar(type);
    // The 20 steps bound cyclic declarations such as type A B; type B A.
    for (int i = 0; i < 20 && t != null; i++) {
      if (t instanceof GoSpecType) {
        t = GoPsiImplUtil.unwrapPar(((GoSpecType)t).getType());
        continue;
      }
      if (!isNamedType(t)) return t;
      PsiElement target = resolveTypeName(t);
      // An unresolved or non-spec name is returned as it is.
      if (!(target instanceof GoTypeSpec)) return t;
      t = GoPsiImplUtil.unwrapPar(((GoTypeSpec)target).getSpecType().getType());
    }
    return t;
  }

  private static boolean processStructFields(@NotNull GoStructType struct, @NotNull PairProcessor<String, PsiElement> processor) {
    for (GoFieldDeclaration declaration : struct.getFieldDeclarationList()) {
      // Embedded fields appear only under their own names, since promoted fields cannot be keys of
      // a struct literal.
      if (!processNamed(declaration.getFieldDefinitionList(), processor)) return false;
      GoAnonymousFieldDefinition anonymous = declaration.getAnonymousFieldDefinition();
      String name = anonymous != null ? anonymous.getName() : null;
      if (name != null && !processor.process(name, anonymous)) return false;
    }
    return true;
  }

  // ---------------------------------------------------------------- composite literals

  /**
   * The struct type a literal value builds, also for the elided types of nested values
   * ([]T{{...}}, map[K]T{k: {...}}).
   */
  @Nullable
  private static GoStructType structOfLiteral(@Nullable GoLiteralValue value) {
    // For []Point{{1, 2}}, the inner value's type is found as Point, and its underlying struct is
    // returned.
    GoType type = underlyingType(GoPsiImplUtil.unwrapMulOrPar(literalType(value, 0)));
    return type instanceof GoStructType ? (GoStructType)type : null;
  }

  @Nullable
  private static GoType literalType(@Nullable GoLiteralValue value, int depth) {
    // The depth cap bounds the walk through deeply nested literals.
    if (value == null || depth > 20) return null;
    PsiElement parent = value.getParent();
    // A literal value directly inside a composite literal has that literal's written type.
    if (parent instanceof GoCompositeLit) return ((GoCompositeLit)parent).getType();
    if (!(parent instanceof GoValue) && !(parent instanceof GoKey)) return null;
    PsiElement element = parent.getParent();
    // A nested value's parent is a GoValue or GoKey, its grandparent is the element, and its
    // great-grandparent is the outer literal value.
    PsiElement outer = element != null ? element.getParent() : null;
    if (!(outer instanceof GoLiteralValue)) return null;
    GoType outerType = underlyingType(GoPsiImplUtil.unwrapMulOrPar(literalType((GoLiteralValue)outer, depth + 1)));
    GoType result = null;
    // An array or slice element has the element type, whether or not it carries an index key.
    if (outerType instanceof GoArrayOrSliceType) result = ((GoArrayOrSliceType)outerType).getType();
    else if (outerType instanceof GoMapType) {
      // Inside map[K]V{{...}: {...}}, the key value has type K and the value has type V.
      result = parent instanceof GoKey ? ((GoMapType)outerType).getKeyType() : ((GoMapType)outerType).getValueType();
    }
    // The pointer is stripped, so []*Point{{1, 2}} also gives Point.
    return GoPsiImplUtil.unwrapMulOrPar(result);
  }

  // ---------------------------------------------------------------- types of qualifiers

  /**
   * The type of an expression: what the expression itself says (getGoType), else what the names
   * it is made of are declared with.
   */
  @Nullable
  public static GoType typeOf(@Nullable GoExpression expression) {
    if (expression == null) return null;
    Set<PsiElement> inProgress = TYPE_IN_PROGRESS.get();
    // A re-entrant call for the same expression gives null, cutting cycles through resolution.
    if (!inProgress.add(expression)) return null;
    try {
      // The expression's own getGoType comes first; the declaration-based inference below is the
      // fallback.
      GoType type = expression.getGoType(null);
      return type != null ? type : typeOfInner(expression);
    }
    finally {
      inProgress.remove(expression);
    }
  }

  @Nullable
  private static GoType typeOfInner(@NotNull GoExpression expression) {
    GoExpression e = GoPsiImplUtil.unwrapParentheses(expression);
    if (e == null) return null;
    // A parenthesised expression is typed through typeOf again, so the recursion guard covers the
    // inner expression.
    if (e != expression) return typeOf(e);
    if (e instanceof GoReferenceExpression) {
      return typeOfDeclaration(((GoReferenceExpression)e).resolve(), 0);
    }
    if (e instanceof GoCallExpr) {
      // A call used as a value has its first result's type.
      return resultType(((GoCallExpr)e).getExpression(), 0);
    }
    if (e instanceof GoBuiltinCallExpr) {
      GoBuiltinArgumentList arguments = ((GoBuiltinCallExpr)e).getBuiltinArgumentList();
      // For a builtin call, the first type among the arguments is returned, as in make([]int, n)
      // giving []int.
      return arguments != null ? GoPsiTreeUtil.getChildOfType(arguments, GoType.class) : null;
    }
    if (e instanceof GoUnaryExpr) {
      GoUnaryExpr unary = (GoUnaryExpr)e;
      GoType operand = typeOf(unary.getExpression());
      // *p gives p's type with the pointer stripped; &x keeps x's type, and member lookup strips
      // pointers anyway.
      if (unary.getMul() != null) return GoPsiImplUtil.unwrapMulOrPar(operand);
      if (unary.getBitAnd() != null) return operand;
      // <-ch gives the channel's element type.
      if (unary.getSendChannel() != null) {
        GoType channel = underlyingType(operand);
        return channel instanceof GoChannelType ? ((GoChannelType)channel).getType() : null;
      }
      return operand;
    }
    if (e instanceof GoCompositeLit) return ((GoCompositeLit)e).getType();
    if (e instanceof GoTypeAssertionExpr) return ((GoTypeAssertionExpr)e).getType();
    if (e instanceof GoConversionExpr) return ((GoConversionExpr)e).getType();
    if (e instanceof GoIndexOrSliceExpr) {
      GoIndexOrSliceExpr index = (GoIndexOrSliceExpr)e;
      GoType base = typeOf(index.getExpression());
      // A slice expression keeps the type of what it slices.
      if (index.getNode().findChildByType(GoTypes.COLON) != null) return base;
      GoType underlying = underlyingType(GoPsiImplUtil.unwrapPar(base));
      // A pointer to an array can be indexed, so the pointer is looked through.
      if (underlying instanceof GoPointerType) underlying = underlyingType(((GoPointerType)underlying).getType());
      if (underlying instanceof GoArrayOrSliceType) return ((GoArrayOrSliceType)underlying).getType();
      if (underlying instanceof GoMapType) return ((GoMapType)underlying).getValueType();
      return null;
    }
    return null;
  }

  /**
   * The type a declaration gives the name.
   */
  @Nullable
  private static GoType typeOfDeclaration(@Nullable PsiElement declaration, int resultIndex) {
    if (declaration == null) return null;
    // a type name used as a value: the operand of a method expression ((*T).Method) or conversion
    if (declaration instanceof GoTypeSpec) return ((GoTypeSpec)declaration).getSpecType();
    // A declaration's own type comes first.
    if (declaration instanceof GoTypeOwner) {
      GoType type = ((GoTypeOwner)declaration).getGoType(null);
      if (type != null) return type;
    }
    if (declaration instanceof GoParamDefinition) {
      PsiElement parent = declaration.getParent();
      return parent instanceof GoParameterDeclaration ? ((GoParameterDeclaration)parent).getType() : null;
    }
    if (declaration instanceof GoReceiver) return ((GoReceiver)declaration).getType();
    if (declaration instanceof GoFieldDefinition) {
      PsiElement parent = declaration.getParent();
      return parent instanceof GoFieldDeclaration ? ((GoFieldDeclaration)parent).getType() : null;
    }
    if (declaration instanceof GoAnonymousFieldDefinition) return GoPsiTreeUtil.getChildOfType(declaration, GoType.class);
    if (declaration instanceof GoVarDefinition || declaration instanceof GoConstDefinition) {
      // A written type, as in var x int, comes first.
      GoType sibling = ((GoNamedElement)declaration).findSiblingType();
      if (sibling != null) return sibling;
      PsiElement parent = declaration.getParent();
      // The v of switch v := x.(type) is typed as x's type.
      if (parent instanceof GoTypeSwitchGuard) return typeOf(((GoTypeAssertionExpr)((GoTypeSwitchGuard)parent).getExpression()).getExpression());
      if (parent instanceof GoRangeClause) {
        GoRangeClause range = (GoRangeClause)parent;
        int index = range.getVarDefinitionList().indexOf(declaration);
        GoType ranged = underlyingType(GoPsiImplUtil.unwrapPar(typeOf(range.getRangeExpression())));
        if (ranged instanceof GoPointerType) ranged = underlyingType(((GoPointerType)ranged).getType());
        // The type is picked by the variable's position. For a slice, index 1 is the element type
        // and index 0 (the int index) gets null; for a map, index 0 is the key type and any other
        // index the value type; for a channel, only index 0 is typed.
        if (ranged instanceof GoArrayOrSliceType) return index == 1 ? ((GoArrayOrSliceType)ranged).getType() : null;
        if (ranged instanceof GoMapType) return index == 0 ? ((GoMapType)ranged).getKeyType() : ((GoMapType)ranged).getValueType();
        if (ranged instanceof GoChannelType) return index == 0 ? ((GoChannelType)ranged).getType() : null;
        return null;
      }
      if (parent instanceof GoRecvStatement) {
        GoType channel = underlyingType(typeOf(((GoRecvStatement)parent).getRecvExpression()));
        // In v, ok := <-ch, only v, at index 0, gets the element type; ok gets null.
        return channel instanceof GoChannelType && ((GoRecvStatement)parent).getVarDefinitionList().indexOf(declaration) == 0
               ? ((GoChannelType)channel).getType() : null;
      }
      if (parent instanceof GoVarOrConstSpec) {
        GoVarOrConstSpec<?> spec = (GoVarOrConstSpec<?>)parent;
        int index = spec.getDefinitionList().indexOf(declaration);
        List<GoExpression> values = spec.getRightExpressionsList();
        // A definition not found in its spec gets no type.
        if (index < 0) return null;
        // Several names with one value, as in f, err := os.Open(name), take the result at their
        // own index from the call; any other single value gives null.
        if (values.size() == 1 && spec.getDefinitionList().size() > 1) {
          GoExpression value = GoPsiImplUtil.unwrapParentheses(values.get(0));
          if (value instanceof GoCallExpr) return resultType(((GoCallExpr)value).getExpression(), index);
          return null;
        }
        // Otherwise a definition is typed by the expression paired with it.
        GoExpression value = ((GoVarOrConstDefinition)declaration).findExpression();
        return typeOf(value);
      }
    }
    return null;
  }

  /**
   * The type of the result at the index of a call of the callee.
   */
  @Nullable
  private static GoType resultType(@Nullable GoExpression callee, int index) {
    GoExpression function = GoPsiImplUtil.unwrapParentheses(callee);
    GoSignature signature = null;
    // A function literal called directly supplies its own signature.
    if (function instanceof GoFunctionLit) signature = ((GoFunctionLit)function).getSignature();
    else if (function instanceof GoReferenceExpression) {
      PsiElement target = ((GoReferenceExpression)function).resolve();
      // A call through a type name is a conversion, as in T(x), giving T.
      if (target instanceof GoTypeSpec) return ((GoTypeSpec)target).getSpecType();
      if (target instanceof GoSignatureOwner) signature = ((GoSignatureOwner)target).getSignature();
      else {
        // A variable or field of function type supplies its signature through its declared type.
        GoType type = underlyingType(typeOfDeclaration(target, 0));
        if (type instanceof GoFunctionType) signature = ((GoFunctionType)type).getSignature();
      }
    }
    else if (function != null) {
      // Any other callee, such as a call result or an indexed function, is typed through typeOf.
      GoType type = underlyingType(typeOf(function));
      if (type instanceof GoFunctionType) signature = ((GoFunctionType)type).getSignature();
    }
    GoResult result = signature != null ? signature.getResult() : null;
    if (result == null) return null;
    // A single unnamed result type answers only index 0.
    if (result.getType() != null) return index == 0 ? result.getType() : null;
    GoParameters parameters = result.getParameters();
    if (parameters == null) return null;
    int i = 0;
    for (GoParameterDeclaration declaration : parameters.getParameterDeclarationList()) {
      // Grouped names count once each, and a declaration without names counts once. In (a, b int,
      // err error), indexes 0 and 1 give int and index 2 gives error.
      int count = Math.max(1, declaration.getParamDefinitionList().size());
      if (index < i + count) return declaration.getType();
      i += count;
    }
    return null;
  }
}
