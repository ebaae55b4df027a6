/*
 * Implements the "extract function" refactoring for Go. It takes either the statements in a
 * selection or an expression at the caret, replaces them with a call, and appends a new function
 * after the enclosing top-level declaration. invoke gathers candidates through
 * findElementsToExtract, may ask the user to pick an expression or confirm a defer warning, and
 * then hands the elements to extract. extract works out the free variables and builds a single
 * GoTemplate that covers the call site, the rest of the enclosing declaration and the new
 * function. The name typed for the function drives a dependant variable at the call site, so both
 * stay in sync while the user edits.
 */
package com.selradex.refactor.introduce;

import com.selradex.inspections.GoInspectionUtil;
import com.selradex.psi.GoBlock;
import com.selradex.psi.GoDeferStatement;
import com.selradex.psi.GoElseStatement;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoFile;
import com.selradex.psi.GoFunctionLit;
import com.selradex.psi.GoLeftHandExprList;
import com.selradex.psi.GoNamedElement;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoReferenceExpression;
import com.selradex.psi.GoSignatureOwner;
import com.selradex.psi.GoSimpleStatement;
import com.selradex.psi.GoStatement;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeOwner;
import com.selradex.psi.impl.GoLightType;
import com.selradex.psi.impl.GoTypeUtil;
import com.selradex.refactor.GoRefactoringUtil;
import com.selradex.refactor.GoTemplate;
import com.intellij.codeInsight.highlighting.ReadWriteAccessDetector;
import com.intellij.codeInsight.template.impl.ConstantNode;
import com.intellij.lang.ContextAwareActionHandler;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Pass;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiRecursiveElementWalkingVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.IntroduceTargetChooser;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import gnu.trove.THashSet;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoExtractFunctionHandler implements RefactoringActionHandler, ContextAwareActionHandler {
  private static final String INPUT_NAME = "INPUT_NAME";
  private static final String DEPENDANT_NAME = "DEPENDANT_NAME";
  /**
   * Used only in unit test mode when several caret expressions qualify: the first expression
   * matching it is extracted, and a null hook falls back to the first candidate.
   */
  private static Condition<PsiElement> ourTestingExpressionSelector;

  public static void setTestingExpressionSelector(@Nullable Condition<PsiElement> expressionSelector,
                                                  @NotNull Disposable parentDisposable) {
    ourTestingExpressionSelector = expressionSelector;
    // Clearing the static hook when the parent disposable is disposed stops one test's selector
    // from leaking into later tests.
    Disposer.register(parentDisposable, () -> ourTestingExpressionSelector = null);
  }

  @Override
  public boolean isAvailableForQuickList(@NotNull Editor editor, @NotNull PsiFile file, @NotNull DataContext dataContext) {
    // Uses the same search as invoke but without the select-line fallback, so a caret with no
    // qualifying expression shows no quick-list entry.
    return !findElementsToExtract(file, editor).isEmpty();
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, PsiFile psiFile, DataContext dataContext) {
    if (!(psiFile instanceof GoFile) || editor == null) {
      showError(project, editor);
      return;
    }

    List<PsiElement> elements = ContainerUtil.newSmartList();
    elements.addAll(findElementsToExtract(psiFile, editor));

    // Only when nothing matched and there is no selection is the caret line selected and the
    // search retried as a statement range; a user selection is never widened.
    if (elements.isEmpty() && !editor.getSelectionModel().hasSelection()) {
      editor.getSelectionModel().selectLineAtCaret();
      elements.addAll(findElementsToExtract(psiFile, editor));
    }

    if (elements.isEmpty()) {
      showError(project, editor);
      return;
    }

    List<GoExpression> expressions = ContainerUtil.newSmartList();
    for (PsiElement element : elements) {
      if (element instanceof GoExpression) {
        expressions.add((GoExpression)element);
      }
    }
    // The chooser appears only for caret-based extraction with two or more nested expressions; a
    // selection or a single expression goes straight to the defer check and extract.
    if (!editor.getSelectionModel().hasSelection() && expressions.size() > 1) {
      if (ApplicationManager.getApplication().isUnitTestMode()) {
        // If the selector matches nothing, find returns null, createMaybeSingletonList gives an
        // empty list, and extract reports an error.
        GoExpression expression = ourTestingExpressionSelector != null
                                   ? ContainerUtil.find(expressions, ourTestingExpressionSelector)
                                   : ContainerUtil.getFirstItem(expressions);
        extract((GoFile)psiFile, editor, ContainerUtil.createMaybeSingletonList(expression));
        return;
      }

      IntroduceTargetChooser.showChooser(editor, expressions, new Pass<GoExpression>() {
                                           @Override
                                           public void pass(GoExpression expression) {
                                             // The chooser calls back later, after the user picks,
                                             // so the file and editor may already be gone and are
                                             // checked again.
                                             if (psiFile.isValid() && !editor.isDisposed()) {
                                               GoExtractFunctionHandler.extract((GoFile)psiFile, editor, Collections.singletonList(expression));
                                             }
                                           }
                                         },
                                         GoExpression::getText);
    }
    else {
      // A defer runs when its function returns, so moving it into a new function changes when it
      // runs unless the selection ends the enclosing body.
      if (containsNonTerminatingDeferStatement(elements)){
        if (ApplicationManager.getApplication().isUnitTestMode()) {
          throw new CommonRefactoringUtil.RefactoringErrorHintException("Cannot extract defer statement");
        }

        if (Messages.showYesNoDialog(project,
                                     "Selected range contains `defer` statement which might be reordered during extracting",
                                     "Extract Function",
                                     "Continue",
                                     "Cancel",
                                     Messages.getWarningIcon()) != Messages.YES) {
          return;
        }
      }
      extract((GoFile)psiFile, editor, elements);
    }
  }

  /**
   * True only when the enclosing function has a block, the last selected element is not that
   * block's final statement, and some selected element contains a defer outside nested function
   * literals. With no enclosing signature owner or block, the result is false.
   */
  private static boolean containsNonTerminatingDeferStatement(@NotNull List<PsiElement> elements) {
    PsiElement lastElement = ContainerUtil.getLastItem(elements);
    GoSignatureOwner signatureOwner = PsiTreeUtil.getParentOfType(lastElement, GoSignatureOwner.class);
    GoBlock block = signatureOwner != null ? signatureOwner.getBlockIfExists() : null;
    if (block != null && lastElement != ContainerUtil.getLastItem(block.getStatementList())) {
      // The Ref stays null until a defer is seen, so isNull means the scan moves on to the next
      // element.
      final Ref<Boolean> containsDefer = Ref.create();
      for (PsiElement element : elements) {
        element.accept(new PsiRecursiveElementWalkingVisitor() {
          @Override
          public void visitElement(PsiElement element) {
            if (element instanceof GoDeferStatement) {
              containsDefer.set(true);
              stopWalking();
            }
            // defer statements inside function literals belong to those literals
            if (!(element instanceof GoFunctionLit)) {
              super.visitElement(element);
            }
          }
        });
        if (!containsDefer.isNull()) {
          return containsDefer.get();
        }
      }
    }
    return false;
  }

  private static void extract(@NotNull GoFile file, @NotNull Editor editor, @NotNull List<? extends PsiElement> elements) {
    // Input variables become parameters and call arguments, and output variables become results
    // and assignment targets; any reported error aborts before the template is built.
    GoRefactoringUtil.FreeVars vars = GoRefactoringUtil.getFreeVars(file, elements);
    if (!vars.errors.isEmpty()) {
      showError(file.getProject(), editor);
      return;
    }

    PsiElement firstElement = ContainerUtil.getFirstItem(elements);
    PsiElement lastElement = ContainerUtil.getLastItem(elements);
    if (firstElement == null || lastElement == null) {
      showError(file.getProject(), editor);
      return;
    }

    GoTemplate template = new GoTemplate(file);
    
    // Example: outputs x and y with only x among the inputs gives newVars {y} and the prefix "x, y
    // := "; if both were inputs it would be "x, y = ". The set compares by identity, not equals.
    String resultText = StringUtil.join(vars.output, NavigationItem::getName, ", ");
    if (!resultText.isEmpty()) {
      THashSet<GoNamedElement> newVars = ContainerUtil.newIdentityTroveSet(vars.output);
      newVars.removeAll(vars.input);
      template.addTextSegment(resultText + (newVars.isEmpty() ? " = " : " := "));
    }

    // This call-site name is the dependant of INPUT_NAME, wired below, so it copies whatever name
    // is typed in the declaration.
    template.addVariableSegment(DEPENDANT_NAME);

    String argsText = StringUtil.join(vars.input, PsiNamedElement::getName, ", ");
    template.addTextSegment("(" + argsText + ")");
    // When the template finishes, the caret lands right after the generated call.
    template.addEndVariable();

    // findPrevParent returns the ancestor of the first element that is a direct child of the file,
    // which is the top-level declaration; its end is where the new function is inserted.
    PsiElement anchor = PsiTreeUtil.findPrevParent(file, firstElement);
    int endOffset = anchor.getTextRange().getEndOffset();
    // The template replaces everything from the selection start to the declaration end, so the
    // text after the selection is re-emitted unchanged before the new function.
    template.addTextSegment(file.getText().substring(lastElement.getTextRange().getEndOffset(), endOffset));
    
    template.addTextSegment("\n\nfunc ");
    ConstantNode name = new ConstantNode("funcName");
    template.addPrimaryVariable(INPUT_NAME, name);
    template.addDependantVariable(DEPENDANT_NAME, INPUT_NAME);
    
    // Parameters come from vars.input in the same order as argsText, so arguments and parameters
    // line up.
    template.setupFunctionParameters(ContainerUtil.newArrayList(vars.input));

    // A single expression becomes the function body. Its default type is the result, and a void or
    // unknown type means no result and no return keyword.
    if (elements.size() == 1 && firstElement instanceof GoExpression) {
      GoType returnType = GoTypeUtil.getDefaultType(((GoExpression)firstElement).getGoType(null));
      boolean hasReturn = returnType != null && !(returnType instanceof GoLightType.LightVoidType);
      if (hasReturn) {
        template.setupFunctionResult(returnType, true);
      }
      template.addTextSegment(" {\n\t");
      if (hasReturn) {
        template.addTextSegment("return ");
      }
      template.addTextSegment(firstElement.getText());
    }
    else {
      // One result per output variable, typed through getType, in the same order as the trailing
      // return of resultText.
      template.setupFunctionResult(ContainerUtil.map2List(vars.output, GoExtractFunctionHandler::getType), true);
      template.addTextSegment(" {\n\t");
      // Statements are joined with newline and tab; indentation inside each statement's text is
      // kept exactly as in the source.
      template.addTextSegment(StringUtil.join(elements, PsiElement::getText, "\n\t"));

      if (!resultText.isEmpty()) {
        template.addTextSegment("\n\treturn " + resultText);
      }
    }
    
    template.addTextSegment("\n}");

    int startOffset = firstElement.getTextRange().getStartOffset();
    // The replaced range starts at the first selected element and ends at the declaration end,
    // matching the segments emitted above.
    template.startTemplate(editor, startOffset, "Extract function", TextRange.create(startOffset, endOffset));
  }

  @NotNull
  private static List<? extends PsiElement> findElementsToExtract(@NotNull PsiFile file, @NotNull Editor editor) {
    if (!(file instanceof GoFile)) return Collections.emptyList();

    SelectionModel selection = editor.getSelectionModel();
    if (!selection.hasSelection()) {
      GoExpression expression = GoRefactoringUtil.findExpressionAtOffset(file, editor.getCaretModel().getOffset());
      // Without a selection, the nested expressions at the caret are filtered. Reference
      // expressions survive only when purely read, and an expression is kept if its parent is a
      // statement or left-hand list, or if it yields at least one value.
      return ContainerUtil.filter(GoRefactoringUtil.collectExtractableExpressions(expression), e -> {
        if (e instanceof GoReferenceExpression && ((GoReferenceExpression)e).getReadWriteAccess() != ReadWriteAccessDetector.Access.Read) {
          return false;
        }
        return e.getParent() instanceof GoStatement || e.getParent() instanceof GoLeftHandExprList || GoInspectionUtil.getExpressionResultCount(e) >= 1;
      });
    }

    int startOffset = selection.getSelectionStart();
    int endOffset = selection.getSelectionEnd();

    // With a selection, the top-level statements in the range are tried first.
    List<PsiElement> elements = GoPsiTreeUtil.getTopLevelElementsInRange(file, startOffset, endOffset, GoStatement.class);
    // One simple statement with a single left-hand expression is narrowed to that expression, so
    // it is extracted as an expression rather than as a statement.
    GoExpression leftExpression = findSingleLeftExpressionOfSimpleStatement(elements);
    if (leftExpression != null) return Collections.singletonList(leftExpression);
    if (!elements.isEmpty()) {

      // Any else statement in the range makes the whole selection unextractable.
      if (ContainerUtil.findInstance(elements, GoElseStatement.class) == null) {
        return ContainerUtil.newArrayList(elements);
      }
      return Collections.emptyList();
    }

    List<PsiElement> topLevelExpressions = GoPsiTreeUtil.getTopLevelElementsInRange(file, startOffset, endOffset, GoExpression.class);
    // With no statements, exactly one top-level expression must lie in the range; zero or several
    // yield nothing.
    return topLevelExpressions.size() == 1 ? topLevelExpressions : Collections.emptyList();
  }

  @Nullable
  private static GoExpression findSingleLeftExpressionOfSimpleStatement(@NotNull List<? extends PsiElement> elements) {
    // The result is non-null only for exactly one element that is a simple statement whose
    // left-hand list holds exactly one expression.
    if (elements.size() != 1) return null;
    GoSimpleStatement simpleStatement = ObjectUtils.tryCast(elements.get(0), GoSimpleStatement.class);
    GoLeftHandExprList leftList = simpleStatement != null ? simpleStatement.getLeftHandExprList() : null;
    List<GoExpression> list = leftList != null ? leftList.getExpressionList() : null;
    return list != null && list.size() == 1 ? list.get(0) : null;
  }

  @NotNull
  private static GoType getType(@NotNull GoTypeOwner e) {
    // The element's default type, with a null result resolved through getInterfaceIfNull using the
    // element, so every output gets a declared type in the result list.
    return GoTypeUtil.getInterfaceIfNull(GoTypeUtil.getDefaultType(e.getGoType(null)), e);
  }

  private static void showError(@NotNull Project project, @Nullable Editor editor) {
    // Every failure path shows this same generic hint.
    CommonRefactoringUtil.showErrorHint(project, editor, "Cannot extract method", "", "");
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull PsiElement[] elements, DataContext dataContext) {

  }
}
