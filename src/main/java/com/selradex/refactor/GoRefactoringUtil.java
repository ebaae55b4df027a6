/*
 * Supports Go refactorings on the IDE's syntax tree. It finds equivalent occurrences of an
 * expression and an insertion anchor, picks the expressions that can be extracted at a caret or
 * selection, renders a type as text along with the imports it needs, and sorts the variables used
 * by a range of statements. getFreeVars walks each statement and resolves its names, then searches
 * each declaration's usages and marks whether any lie before or after the range. The results land
 * in the FreeVars sets. Other helpers rewrite package-qualified text against a target file by
 * importing packages into it, start a rename, highlight elements and keep the editor's scroll
 * position.
 */
package com.selradex.refactor;

import com.selradex.psi.GoBlock;
import com.selradex.psi.GoConstDefinition;
import com.selradex.psi.GoContinueStatement;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoFile;
import com.selradex.psi.GoForStatement;
import com.selradex.psi.GoFunctionOrMethodDeclaration;
import com.selradex.psi.GoImportSpec;
import com.selradex.psi.GoLabelDefinition;
import com.selradex.psi.GoLabelRef;
import com.selradex.psi.GoNamedElement;
import com.selradex.psi.GoParenthesesExpr;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoRecursiveVisitor;
import com.selradex.psi.GoReferenceExpression;
import com.selradex.psi.GoReferenceExpressionBase;
import com.selradex.psi.GoResolvable;
import com.selradex.psi.GoReturnStatement;
import com.selradex.psi.GoShortVarDeclaration;
import com.selradex.psi.GoStatement;
import com.selradex.psi.GoStatementsHolder;
import com.selradex.psi.GoTopLevelDeclaration;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeSpec;
import com.selradex.psi.GoVarDefinition;
import com.selradex.psi.impl.GoElementFactory;
import com.selradex.psi.impl.GoPackage;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.selradex.psi.impl.GoPsiUtil;
import com.selradex.psi.presentation.GoContextAwarePresentationFunction;
import com.selradex.psi.presentation.GoPsiPresentationBuilder;
import com.selradex.sdk.GoSdkUtil;
import com.selradex.util.GoUtil;
import com.selradex.vendor.GoVendoringUtil;
import com.intellij.codeInsight.PsiEquivalenceUtil;
import com.intellij.codeInsight.highlighting.HighlightManager;
import com.intellij.codeInsight.highlighting.ReadWriteAccessDetector;
import com.intellij.find.FindManager;
import com.intellij.find.findUsages.FindUsagesHandler;
import com.intellij.find.impl.FindManagerImpl;
import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.TransactionGuard;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.colors.EditorColors;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.AsyncResult;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.Couple;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiRecursiveElementVisitor;
import com.intellij.psi.PsiRecursiveElementWalkingVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.RefactoringActionHandlerFactory;
import com.intellij.refactoring.rename.RenameHandler;
import com.intellij.refactoring.rename.RenameHandlerRegistry;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.CommonProcessors;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.text.UniqueNameGenerator;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoRefactoringUtil {
  private static final Logger LOG = Logger.getInstance(FreeVars.class);

  /**
   * All members are static, and the private constructor prevents instances.
   */
  private GoRefactoringUtil() {}

  @NotNull
  public static List<PsiElement> getLocalOccurrences(@NotNull final PsiElement element) {
    // The search covers the outermost block around the element, which is normally the whole
    // function body. An element outside any block gives a null context and so an empty list.
    return getOccurrences(element, PsiTreeUtil.getTopmostParentOfType(element, GoBlock.class));
  }

  @NotNull
  public static List<PsiElement> getOccurrences(@NotNull final PsiElement pattern, @Nullable PsiElement context) {
    // With no context there is nothing to search, so the shared immutable empty list is returned.
    if (context == null) return Collections.emptyList();

    final List<PsiElement> occurrences = ContainerUtil.newArrayList();

    PsiRecursiveElementVisitor visitor = new PsiRecursiveElementVisitor() {
      @Override
      public void visitElement(@NotNull PsiElement element) {
        // When an element matches, its subtree is not entered, so a match nested inside another
        // match is never reported separately.
        if (PsiEquivalenceUtil.areElementsEquivalent(element, pattern)) {
          occurrences.add(element);
        }
        else {
          super.visitElement(element);
        }
      }
    };

    // acceptChildren means the context itself is never compared, only its descendants, which are
    // collected in document order.
    context.acceptChildren(visitor);
    return occurrences;
  }

  @Nullable
  public static PsiElement findLocalAnchor(@NotNull List<PsiElement> occurrences) {
    // The anchor is chosen inside the nearest statements holder that encloses the common parent of
    // every occurrence.
    return findAnchor(occurrences, PsiTreeUtil.getNonStrictParentOfType(PsiTreeUtil.findCommonParent(occurrences), GoStatementsHolder.class));
  }

  @Nullable
  private static PsiElement findAnchor(@NotNull List<PsiElement> occurrences, @Nullable PsiElement context) {
    PsiElement first = ContainerUtil.getFirstItem(occurrences);
    // The anchor is based on the first occurrence, which is the earliest one when the list comes
    // from getOccurrences.
    GoStatement statement = PsiTreeUtil.getNonStrictParentOfType(first, GoStatement.class);

    // Only a statement strictly inside the context is climbed, so that the result is the context's
    // direct child before which a new declaration can be inserted.
    if (statement != null && PsiTreeUtil.isAncestor(context, statement, true)) {
      // climb up to the statement that is a direct child of the context
      while (statement != null && statement.getParent() != context) {
        statement = PsiTreeUtil.getParentOfType(statement, GoStatement.class);
      }
    }
    // If the first occurrence is in no statement, or the climb runs out of statements, the
    // top-level declaration that contains it is used instead.
    return statement == null ? GoPsiImplUtil.getTopLevelDeclaration(first) : statement;
  }

  @NotNull
  public static TypeTextWithImports getTypeTextWithImports(@NotNull GoFile file,
                                                           @Nullable GoType type,
                                                           @NotNull Map<String, GoImportSpec> importMap,
                                                           boolean multiline) {
    // A missing type falls back to the shared empty-interface text, which needs no imports.
    if (type == null) {
      return TypeTextWithImports.INTERFACE;
    }
    // The presentation function renders package qualifiers as they must appear in this file under
    // importMap, and it records the packages that still need importing.
    GoContextAwarePresentationFunction presentationFunction = new GoContextAwarePresentationFunction(file, importMap);
    GoPsiPresentationBuilder typePresentationBuilder = GoPsiPresentationBuilder.create().withPresentationFunction(presentationFunction);
    if (!multiline) {
      typePresentationBuilder.oneline();
    }
    // Java evaluates arguments left to right, so build runs before getPathsToImport and the
    // collected paths include every name that was rendered.
    return new TypeTextWithImports(typePresentationBuilder.build(type), presentationFunction.getPathsToImport().values());
  }

  @NotNull
  public static TypeTextWithImports getTypeTextWithImports(@NotNull GoFile file, @Nullable GoType type) {
    // Uses the file's current imports and one-line rendering.
    return getTypeTextWithImports(file, type, file.getImportedPackagesMap(), false);
  }

  @NotNull
  public static List<GoExpression> collectExtractableExpressions(@Nullable PsiElement element) {
    // Only elements inside a statement qualify, so an expression in a package-level declaration
    // yields nothing.
    if (element == null || PsiTreeUtil.getParentOfType(element, GoStatement.class) == null) {
      return Collections.emptyList();
    }
    else {
      // Walks outward from the element, stops at the top-level declaration and keeps expressions
      // innermost first. For a caret on a in (a+b)*c the result is a, a+b and (a+b)*c, and the
      // parenthesised (a+b) is dropped.
      return SyntaxTraverser.psiApi().parents(element)
                            .takeWhile(Conditions.notInstanceOf(GoTopLevelDeclaration.class))
                            .filter(GoExpression.class)
                            .filter(Conditions.notInstanceOf(GoParenthesesExpr.class))
                            .toList();
    }
  }

  @Nullable
  public static GoExpression findExpressionInSelection(@NotNull PsiFile file, int start, int end) {
    // Only an expression whose range is exactly start to end is found; anything else gives null.
    return PsiTreeUtil.findElementOfClassAtRange(file, start, end, GoExpression.class);
  }

  @Nullable
  public static GoExpression findExpressionAtOffset(@NotNull PsiFile file, int offset) {
    // The element just before the offset is also checked, so a caret right after an expression, as
    // in foo|), still finds foo.
    GoExpression expr = PsiTreeUtil.getNonStrictParentOfType(file.findElementAt(offset), GoExpression.class);
    GoExpression preExpr = PsiTreeUtil.getNonStrictParentOfType(file.findElementAt(offset - 1), GoExpression.class);
    // The smaller expression wins. In a+b with the caret between a and +, the offset lands on +
    // inside a+b, the preceding a lies inside a+b, and so a is returned.
    return expr != null && (preExpr == null || !PsiTreeUtil.isAncestor(expr, preExpr, false)) ? expr : preExpr;
  }

  @NotNull
  public static FreeVars getFreeVars(@NotNull PsiFile file, @NotNull TextRange range) {
    // Only statements lying at the top level within the range are analysed.
    return getFreeVars(file, GoPsiTreeUtil.getTopLevelElementsInRange(file, range.getStartOffset(), range.getEndOffset(), GoStatement.class));
  }

  @NotNull
  public static FreeVars getFreeVars(@NotNull PsiFile file, @NotNull List<? extends PsiElement> elements) {
    final FreeVars result = new FreeVars();

    final PsiElement firstElement = ContainerUtil.getFirstItem(elements);
    final PsiElement lastElement = ContainerUtil.getLastItem(elements);
    // An empty element list gives an empty FreeVars.
    if (firstElement == null || lastElement == null) {
      return result;
    }
    final int startOffset = firstElement.getTextRange().getStartOffset();
    int endOffset = lastElement.getTextRange().getEndOffset();
    // This happens only when the elements are out of order; the call logs them and returns an
    // empty result.
    if (startOffset > endOffset) {
      LOG.error("Cannot retrieve free vars on following elements: " +
                StringUtil.join(elements, element -> element.getTextRange() + " " + element.getText(), "\n"));
      return result;
    }
    // The range runs from the first element's start to the last element's end. Every usage is
    // judged before or after against this range.
    final TextRange range = TextRange.create(startOffset, endOffset);
    for (PsiElement e : elements) {
      e.accept(new GoRecursiveVisitor() {
        // Compared by identity, so each declaration is analysed once per top-level element even if
        // it is referenced many times there.
        private final Set<GoNamedElement> visited = ContainerUtil.newIdentityTroveSet();

        private void processElement(@Nullable GoNamedElement o) {
          if (o == null) return;
          if (!visited.add(o)) return;
          // A name on the left of := may reuse an existing variable. When the definition's
          // reference resolves elsewhere, the resolved element is analysed in its place.
          if (o instanceof GoVarDefinition && o.getParent() instanceof GoShortVarDeclaration) {
            PsiReference reference = o.getReference();
            PsiElement resolve = reference != null ? reference.resolve() : null;
            if (resolve != null) {
              o = (GoNamedElement)resolve;
            }
          }
          Usages usages = findUsagesOutOfRange(range, o);
          // Declarations used only inside the range reach none of these branches and stay local to
          // the extracted code.
          if (usages.oneOf()) {
            // A label that is defined or used outside the range cannot be moved, so it is an error
            // whatever the direction.
            if (o instanceof GoLabelDefinition) {
              result.errors.add(o);
            }
            else if (usages.global) {
              result.global.add(o);
            }
            else {
              // Declared or used before the range means the value must be passed in.
              if (usages.prev) {
                result.input.add(o);
              }
              // Used after the range means it must be returned, unless it already comes in and the
              // range never writes it. For example, with x := 1 before, x = 2 inside and a read
              // after, x is both input and output; if the range only reads x, it is input only.
              if (usages.after && (!usages.prev || hasAssignToVarInRange(usages.elements, range))) {
                result.output.add(o);
              }
            }
          }
        }

        @Override
        public void visitReferenceExpression(@NotNull GoReferenceExpression o) {
          super.visitReferenceExpression(o);
          // Qualified references such as pkg.Name or s.field are skipped; only bare names can be
          // free variables.
          if (GoPsiUtil.notQualified(o)) {
            processElement(ObjectUtils.tryCast(o.resolve(), GoNamedElement.class));
          }
        }

        @Override
        public void visitReturnStatement(@NotNull GoReturnStatement o) {
          super.visitReturnStatement(o);
          // Every return inside the range is an error, since extracted code cannot return from the
          // enclosing function.
          result.errors.add(o);
        }

        @Override
        public void visitContinueStatement(@NotNull GoContinueStatement o) {
          super.visitContinueStatement(o);
          // A labeled continue is handled through its label in visitLabelRef. An unlabeled one is
          // allowed only when its nearest enclosing for lies wholly inside the range.
          if (o.getLabelRef() != null) return;
          GoForStatement forStatement = PsiTreeUtil.getParentOfType(o, GoForStatement.class);
          if (forStatement == null || !range.contains(forStatement.getTextRange())) {
            result.errors.add(o);
          }
        }

        @Override
        public void visitLabelRef(@NotNull GoLabelRef o) {
          super.visitLabelRef(o);
          PsiElement resolve = o.getReference().resolve();
          // A label that resolves to a definition used outside the range, such as break outer for
          // a loop outside it, is an error.
          if (resolve != null && findUsagesOutOfRange(range, resolve).oneOf()) {
            result.errors.add(o);
          }
        }

        @Override
        public void visitConstDefinition(@NotNull GoConstDefinition o) {
          super.visitConstDefinition(o);
          // Definitions are processed as well as references, so a name declared inside the range
          // and used after it becomes output.
          processElement(o);
        }

        @Override
        public void visitVarDefinition(@NotNull GoVarDefinition o) {
          super.visitVarDefinition(o);
          processElement(o);
        }

        @Override
        public void visitLabelDefinition(@NotNull GoLabelDefinition o) {
          super.visitLabelDefinition(o);
          processElement(o);
        }

        private Usages findUsagesOutOfRange(@NotNull TextRange range, @NotNull PsiElement declaration) {
          Usages result = new Usages();
          // Declarations in another file or outside any function or method are global, and no
          // usage search is run for them.
          if (!file.equals(declaration.getContainingFile()) ||
              PsiTreeUtil.getParentOfType(declaration, GoFunctionOrMethodDeclaration.class) == null) {
            result.global = true;
            return result;
          }

          // The declaration's own position counts, so a variable declared before the range sets
          // prev even if it has no other outer usage.
          setupUsages(result, range, declaration);

          FindUsagesHandler handler = ((FindManagerImpl)FindManager.getInstance(declaration.getProject())).
            getFindUsagesManager().
            getFindUsagesHandler(declaration, false);
          // With no handler, the result reflects the declaration's position alone.
          if (handler == null) return result;

          CommonProcessors.CollectProcessor<UsageInfo> processor = new CommonProcessors.CollectProcessor<>();
          handler.processElementUsages(declaration, processor, handler.getFindUsagesOptions());
          for (UsageInfo usage : processor.getResults()) {
            PsiElement element = usage.getElement();
            if (element == null) continue;

            // Usage elements are kept so that hasAssignToVarInRange can later check for writes
            // inside the range.
            result.elements.add(element);
            setupUsages(result, range, element);
          }

          return result;
        }
      });
    }

    return result;
  }

  private static void setupUsages(@NotNull Usages usages, @NotNull TextRange range, @Nullable PsiElement e) {
    if (e != null) {
      TextRange r = e.getTextRange();
      // The comparisons are strict, so an element touching a boundary counts as neither. With
      // range 10..20, a usage at 20..25 sets nothing and one at 21..25 sets after.
      if (range.getEndOffset() < r.getStartOffset()) usages.after = true;
      if (range.getStartOffset() > r.getEndOffset()) usages.prev = true;
    }
  }

  public static void runRenameRefactoring(@NotNull Project project, @NotNull PsiElement startElement) {
    Runnable runnable = () -> {
      // The data context is taken from the focused component asynchronously, and the rename runs
      // only once it is available.
      AsyncResult<DataContext> dataContextContainer = DataManager.getInstance().getDataContextFromFocus();
      dataContextContainer.doWhenDone((com.intellij.util.Consumer<DataContext>)dataContext -> {
        // A rename handler registered for this context is preferred; otherwise the platform's
        // default rename handler is used.
        RenameHandler renameHandler = RenameHandlerRegistry.getInstance().getRenameHandler(dataContext);
        if (renameHandler != null) {
          renameHandler.invoke(project, new PsiElement[]{startElement}, dataContext);
        }
        else {
          RefactoringActionHandler renameRefactoringHandler = RefactoringActionHandlerFactory.getInstance().createRenameHandler();
          renameRefactoringHandler.invoke(project, new PsiElement[]{startElement}, dataContext);
        }
      });
    };
    // Tests run the rename at once; otherwise it is submitted as a transaction on the project.
    if (ApplicationManager.getApplication().isUnitTestMode()) {
      runnable.run();
    }
    else {
      TransactionGuard.submitTransaction(project, runnable);
    }
  }


  @NotNull
  public static String convertToTextImportingReferences(@NotNull PsiElement element, @NotNull final GoFile context) {
    final StringBuilder newText = new StringBuilder();
    // Vendoring is read once for the element's module, and calcPath uses it to compute import
    // paths.
    final boolean vendoringEnabled = GoVendoringUtil.isVendoringEnabled(GoUtil.module(element));
    element.accept(new PsiRecursiveElementWalkingVisitor() {
      @Override
      public void visitElement(PsiElement o) {
        // A reference whose qualifier resolves to an import or package is rewritten with the
        // qualifier that is valid in context, importing the package there if needed.
        if (o instanceof GoReferenceExpressionBase) {
          GoResolvable qualifier = ((GoReferenceExpressionBase)o).getResolvableQualifier();
          if (qualifier != null) {
            PsiElement resolve = qualifier.resolve();
            String path = calcPath(resolve);
            if (path != null) {
              String newName = importPackageIfNeeded(context, path);
              String q = StringUtil.notNullize(newName, qualifier.getText());
              // An empty name, which importPackageIfNeeded returns when it cannot derive one,
              // drops both the prefix and the dot.
              if (!q.isEmpty()) {
                newText.append(q).append('.');
              }
              newText.append(((GoReferenceExpressionBase)o).getIdentifier().getText());
              // Returning skips the children, so the original qualifier text is not copied a
              // second time.
              return;
            }
          }
        }
        // Other nodes contribute only their leaf text, so whitespace and comments are kept as
        // written.
        if (o instanceof LeafElement) {
          newText.append(o.getText());
        }
        super.visitElement(o);
      }

      @Nullable
      private String calcPath(@Nullable PsiElement resolve) {
        // The qualifier's path comes from an import spec or from the package's directory. Any
        // other target, such as a local variable in s.field, gives null and the text is copied
        // unchanged.
        if (resolve instanceof GoImportSpec) {
          return ((GoImportSpec)resolve).getPath();
        }
        if (resolve instanceof GoPackage.GoPomTargetPsiElement) {
          final GoPackage target = ((GoPackage.GoPomTargetPsiElement)resolve).getTarget();
          return GoSdkUtil.getImportPath(target.directory(), vendoringEnabled);
        }
        return null;
      }
    });
    return newText.toString();
  }

  @NotNull
  public static String importPackageIfNeeded(@NotNull GoFile file, @NotNull String path) {
    GoImportSpec alreadyImportedPackage = file.getImportedPackagesMap().get(path);
    // An already imported package reuses the first qualifier the file uses for it, with the path
    // itself as fallback.
    if (alreadyImportedPackage != null) {
      Collection<String> qualifiersToUseInFile = GoPsiImplUtil.getImportQualifiersToUseInFile(alreadyImportedPackage);
      return ContainerUtil.getFirstItem(qualifiersToUseInFile, path);
    }

    // A temporary import spec is built only to learn the package's default qualifier; the
    // sanitized package name is used if there is none.
    Collection<String> qualifiersToUseInFile = GoPsiImplUtil.getImportQualifiersToUseInFile(GoElementFactory.createImportSpec(file, path, null));
    String item = ContainerUtil.getFirstItem(qualifiersToUseInFile, GoPsiImplUtil.sanitizePackageName(path));
    if (StringUtil.isEmpty(item)) return "";
    // The name is made unique against the file's existing import names. The import gets an alias
    // only when the name had to change, for example to a numbered variant of an existing name.
    String localName = UniqueNameGenerator.generateUniqueName(item, file.getImportMap().keySet());
    file.addImport(path, !item.equals(localName) ? localName : null);
    return localName;
  }

  @Nullable
  public static String getTypeTextMakingImports(@NotNull GoType type,
                                                @Nullable GoFile currentFile,
                                                boolean allowInterfaceType,
                                                boolean multiline) {
    if (currentFile != null) {
      TypeTextWithImports textWithImports = getTypeTextWithImports(currentFile, type, currentFile.getImportedPackagesMap(), multiline);
      // Returns null when there is no file or the text is empty, and also when the type renders as
      // interface{} and that is not allowed.
      if (!StringUtil.isEmpty(textWithImports.typeText) && (allowInterfaceType || !Comparing.equal(textWithImports.typeText, "interface{}"))) {
        //noinspection Convert2MethodRef
        WriteCommandAction.runWriteCommandAction(currentFile.getProject(),
                                                 () -> textWithImports.imports.forEach(
                                                   i -> currentFile.addImport(i.getPath(), i.getAlias()))
        );
        return textWithImports.typeText;
      }
    }
    return null;
  }

  public static boolean hasAssignToVarInRange(@NotNull List<PsiElement> usages, @Nullable TextRange range) {
    // Null range means every usage counts. Any reference expression that is not a pure read, such
    // as x = 1, x++ or x += 1, makes the result true.
    return usages.stream()
                 .filter(GoReferenceExpression.class::isInstance)
                 .filter(usage -> range == null || range.contains(usage.getTextRange()))
                 .anyMatch(usage -> ((GoReferenceExpression)usage).getReadWriteAccess() != ReadWriteAccessDetector.Access.Read);
  }

  public static void renameInPsiTree(@NotNull GoNamedElement namedElement,
                                     @NotNull String newName) {
    // References are found and updated while the element still has its old name, and the
    // declaration is renamed after them.
    ReferencesSearch.search(namedElement, namedElement.getUseScope()).forEach((Consumer<PsiReference>)reference -> {
      reference.handleElementRename(newName);
    });
    namedElement.setName(newName);
  }

  public static void highlightSearchResults(@Nullable Project project,
                                            @Nullable Editor editor,
                                            @NotNull List<PsiElement> elements) {
    // Without a project or editor, nothing is highlighted.
    if (project == null || editor == null) return;
    HighlightManager highlightManager = HighlightManager.getInstance(project);
    TextAttributes attributes =
      EditorColorsManager.getInstance().getGlobalScheme().getAttributes(EditorColors.SEARCH_RESULT_ATTRIBUTES);

    for (PsiElement element : elements) {
      TextRange textRange = element.getTextRange();
      // Highlights use the search-result colors; they stay through text changes, disappear on any
      // key, and the highlighters are not returned.
      highlightManager.addRangeHighlight(editor,
                                         textRange.getStartOffset(),
                                         textRange.getEndOffset(),
                                         attributes,
                                         false,
                                         true,
                                         null);
    }
  }

  public static void withVerticalScrollingSaved(@Nullable Editor editor, @NotNull Runnable action) {
    if (editor == null) {
      action.run();
      return;
    }
    // The vertical scroll offset is saved before the action and restored after it, so edits made
    // by the action do not move the view.
    int offset = editor.getScrollingModel().getVerticalScrollOffset();
    action.run();
    editor.getScrollingModel().scrollVertically(offset);
  }

  public static class TypeTextWithImports {
    /**
     * The shared fallback for unknown types: the empty interface, with no imports.
     */
    public static final TypeTextWithImports INTERFACE = new TypeTextWithImports("interface{}", ContainerUtil.emptyList());
    @NotNull
    public final String typeText;
    @NotNull
    public final Collection<Import> imports;

    TypeTextWithImports(@NotNull String typeText, @NotNull Collection<Import> imports) {
      this.typeText = typeText;
      // Callers get a read-only view of the import collection.
      this.imports = Collections.unmodifiableCollection(imports);
    }
  }

  /**
   * A pair whose first value is the import path and whose second is an optional alias; null means
   * no alias.
   */
  public static class Import extends Couple<String> {
    public Import(@NotNull String path, @Nullable String alias) {
      super(path, alias);
    }

    @NotNull
    public String getPath() {
      return first;
    }

    @Nullable
    public String getAlias() {
      return second;
    }
  }

  /**
   * The result of getFreeVars. global holds package-level or other-file declarations, input holds
   * values needed from before the range and output holds those used after it. errors holds
   * returns, stray continues and labels crossing the range.
   */
  public static class FreeVars {
    public final Set<GoNamedElement> global = ContainerUtil.newLinkedHashSet();
    public final Set<GoNamedElement> input = ContainerUtil.newLinkedHashSet();
    public final Set<GoNamedElement> output = ContainerUtil.newLinkedHashSet();
    public final Set<PsiElement> errors = ContainerUtil.newLinkedHashSet();

    @Override
    public String toString() {
      return "FreeVars{" +
             "global=" + toString(global) +
             ", input=" + toString(input) +
             ", output=" + toString(output) +
             ", errors=" + toString(errors) +
             '}';
    }

    private static String toString(Set<? extends PsiElement> elements) {
      return StringUtil.join(elements, element -> {
        // Type specs print only their name instead of their full declaration text.
        if (element instanceof GoTypeSpec) {
          return ((GoTypeSpec)element).getName();
        }
        return element.getText();
      }, ",");
    }
  }

  /**
   * Collects where one declaration is seen relative to the range. global skips the search, and
   * elements holds the usages found.
   */
  private static class Usages {
    boolean prev;
    boolean after;
    boolean global;
    final List<PsiElement> elements = ContainerUtil.newSmartList();

    boolean oneOf() {
      // True when the declaration is seen anywhere outside the range, or is global.
      return prev || after || global;
    }
  }
}
