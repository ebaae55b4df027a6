/*
 * Runs the Go inline refactoring for a variable or constant: it substitutes the definition's
 * initializer text at every reference and then removes the definition. inlineElement first rejects
 * definitions in the SDK, definitions without an initializer, multi-value initializers and, for
 * variables, any usage that is not a plain read. It then rewrites every reference outside the SDK
 * in one undoable write command, adding parentheses where precedence needs them. Finally it
 * reparses the touched files and reports any SDK usages that were left untouched.
 */
package com.selradex.refactor;

import com.selradex.GoLanguage;
import com.selradex.codeInsight.imports.GoImportOptimizer;
import com.selradex.inspections.GoInspectionUtil;
import com.selradex.psi.GoAddExpr;
import com.selradex.psi.GoAndExpr;
import com.selradex.psi.GoBuiltinCallExpr;
import com.selradex.psi.GoCallExpr;
import com.selradex.psi.GoCompositeLit;
import com.selradex.psi.GoConditionalExpr;
import com.selradex.psi.GoConstDefinition;
import com.selradex.psi.GoConversionExpr;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoFile;
import com.selradex.psi.GoFunctionLit;
import com.selradex.psi.GoIndexOrSliceExpr;
import com.selradex.psi.GoLiteral;
import com.selradex.psi.GoMulExpr;
import com.selradex.psi.GoNamedElement;
import com.selradex.psi.GoOrExpr;
import com.selradex.psi.GoParenthesesExpr;
import com.selradex.psi.GoRangeClause;
import com.selradex.psi.GoRecvStatement;
import com.selradex.psi.GoReferenceExpression;
import com.selradex.psi.GoTypeAssertionExpr;
import com.selradex.psi.GoUnaryExpr;
import com.selradex.psi.GoVarDefinition;
import com.selradex.psi.GoVarOrConstDefinition;
import com.selradex.psi.GoVarOrConstSpec;
import com.selradex.psi.impl.GoElementFactory;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.selradex.sdk.GoSdkService;
import com.selradex.util.GoUtil;
import com.intellij.codeInsight.actions.FileInEditorProcessor;
import com.intellij.codeInsight.highlighting.ReadWriteAccessDetector;
import com.intellij.lang.Language;
import com.intellij.lang.refactoring.InlineActionHandler;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.codeStyle.CodeEditUtil;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.intellij.util.containers.ContainerUtil;

import java.text.MessageFormat;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Registered through the platform's inline action. canInlineElement narrows isEnabledOnElement
 * further: variables bound by a range clause or a receive statement get their values from the
 * statement itself, not from a single initializer expression.
 */
public class GoInlineVarOrConstHandler extends InlineActionHandler {
  @Override
  public boolean isEnabledForLanguage(Language l) {
    return l instanceof GoLanguage;
  }

  @Override
  public boolean isEnabledOnElement(PsiElement element) {
    return element instanceof GoVarOrConstDefinition;
  }

  @Override
  public boolean canInlineElement(PsiElement e) {
    if (e instanceof GoConstDefinition) {
      return true;
    }
    if (e instanceof GoVarDefinition) {
      PsiElement parent = PsiTreeUtil.getStubOrPsiParent(e);
      return !(parent instanceof GoRangeClause || parent instanceof GoRecvStatement);
    }
    return false;
  }

  @Override
  public void inlineElement(@NotNull Project project, @Nullable Editor editor, PsiElement o) {
    if (!(o instanceof GoVarOrConstDefinition)) return;
    boolean var = o instanceof GoVarDefinition;
    GoVarOrConstDefinition def = (GoVarOrConstDefinition)o;
    String name = def.getName();

    // Show an error if the variable is defined in SDK.
    if (var && isInsideSdk(def.getContainingFile())) {
      String message = "Variable " + name + " defined in GOROOT";
      showError(project, editor, message);
      return;
    }

    // other checks
    if (!(CommonRefactoringUtil.checkReadOnlyStatus(project, def))) return;
    // A null expression, and so null text, means there is nothing to substitute, as in `var x
    // int`.
    GoExpression expression = GoPsiImplUtil.findVarOrConstExpression(def);
    String text = expression != null ? expression.getText() : null;
    if (text == null) {
      String noDominant = RefactoringBundle.message("variable.has.no.initializer", name);
      showError(project, editor, noDominant);
      return;
    }

    // An initializer that yields several values, such as a call feeding `a, b := f()`, cannot
    // replace one name with one expression, so it is refused.
    int count = GoInspectionUtil.getExpressionResultCount(expression);
    if (count > 1) {
      String s = var ? "Variable" : "Constant";
      String noDominant = MessageFormat.format(s + " {0} defined in multi-value context", name);
      showError(project, editor, noDominant);
      return;
    }

    // Check that all usages are not used as left expressions, such as `a = 1`, `a, b = fn()`, `… range a`, `… <-a`, etc.
    // Also detect usages in the GOROOT.
    final int[] insideSdk = {0};
    // The counters are one-element arrays so that the lambdas below can update them. inProject is
    // only counted during the write pass.
    final int[] inProject = {0};
    if (var) {
      final boolean[] singleValue = {true};
      // Returns false when the user cancels the progress dialog, and inlining is then abandoned.
      // Constants skip this whole scan because they cannot be assigned.
      boolean doNotCancel = ProgressManager
        .getInstance().runProcessWithProgressSynchronously(() -> ApplicationManager.getApplication().runReadAction(() -> {
          for (PsiReference psiReference : ReferencesSearch.search(def).findAll()) {
            PsiElement host = psiReference.getElement();
            if (host instanceof GoReferenceExpression) {
              // Anything other than a pure read, such as `x = 1` or `x++`, means the initializer
              // is not the only value, so the scan stops at the first one. The scan also stops at
              // the first SDK usage, so insideSdk is at most 1 here.
              if (((GoReferenceExpression)host).getReadWriteAccess() != ReadWriteAccessDetector.Access.Read) {
                singleValue[0] = false;
                return;
              }
              GoFile file = (GoFile)host.getContainingFile();
              if (isInsideSdk(file)) {
                insideSdk[0]++;
                return;
              }
            }
          }
        }), "Find Usages", true, project);
      if (!doNotCancel) return;
      if (!singleValue[0]) {
        String noDominant = RefactoringBundle.message("variable.has.no.dominating.definition");
        showError(project, editor, noDominant);
        return;
      }
      if (insideSdk[0] != 0) {
        String message = usagesInGoRoot(def, insideSdk[0]);
        showError(project, editor, message);
        return;
      }
    }

    Set<VirtualFile> toReparse = ContainerUtil.newTroveSet();
    // All replacements and the deletion form one command, so a single undo reverts the whole
    // inline.
    CommandProcessor.getInstance().executeCommand(project, () -> {
      ApplicationManager.getApplication().runWriteAction(() -> {
        for (PsiReference psiReference : ReferencesSearch.search(def).findAll()) {
          PsiElement host = psiReference.getElement();
          if (host instanceof GoReferenceExpression) {
            GoFile file = (GoFile)host.getContainingFile();
            // References in SDK files are only counted and left unchanged. For constants this is
            // the only place where such usages are detected.
            if (isInsideSdk(file)) {
              insideSdk[0]++;
            }
            else {
              inProject[0]++;
              inline(project, host, expression);
              ContainerUtil.addIfNotNull(toReparse, file.getVirtualFile());
            }
          }
        }
        // The definition is kept when its own file lies under the SDK. Otherwise it is deleted,
        // even if SDK references were skipped above.
        if (isInsideSdk(def.getContainingFile())) return;
        PsiElement spec = def.getParent();
        if (spec instanceof GoVarOrConstSpec) {
          // The parent is captured before deleteDefinition runs, because deleting the last
          // definition can remove the spec itself. isValid guards against reformatting a detached
          // node.
          PsiElement parent = spec.getParent();
          ((GoVarOrConstSpec)spec).deleteDefinition(def);
          if (parent.isValid()) {
            CodeEditUtil.markToReformat(parent.getNode(), true);
          }
        }
      });
    }, var ? "Inline variable" : "Inline constant", null);
    // Files whose references were replaced are reparsed after the command ends, so their PSI
    // matches the edited text.
    PsiDocumentManager.getInstance(project).reparseFiles(toReparse, true);
    showHint(editor, def, insideSdk[0], inProject[0]);
  }

  private static void showError(@NotNull Project project, @Nullable Editor editor, @NotNull String message) {
    String noDominant = RefactoringBundle.getCannotRefactorMessage(message);
    CommonRefactoringUtil.showErrorHint(project, editor, noDominant, RefactoringBundle.message("inline.variable.title"), "refactoring.inlineVariable");
  }

  /**
   * The hint is only shown when some usages were left in the SDK and the editor is still live and
   * visible.
   */
  private static void showHint(@Nullable Editor editor, @NotNull GoNamedElement def, int insideSdk, int inProject) {
    if (insideSdk > 0 && editor != null && !editor.isDisposed() && editor.getComponent().isShowing()) {
      String ending = inProject > 0 ? "So we've kept the definition and have inlined " + usages(inProject) + " in the project and GOPATH."
                                    : "So we've kept the definition.";
      FileInEditorProcessor.showHint(editor, usagesInGoRoot(def, insideSdk) + "\n" + ending, null);
    }
  }

  @NotNull
  private static String usagesInGoRoot(@NotNull GoNamedElement def, int count) {
    return "We've found " + usages(count) + " of '" + def.getName() + "' in GOROOT.";
  }

  /**
   * Replaces one reference with the initializer, wrapping it in parentheses when the surrounding
   * operator binds tighter, or equally tight with the reference as its right operand. For
   * `x = a + b` used as `x * 2`, the parent precedence 4 is greater
   * than 3, which gives `(a + b) * 2`.
   */
  private static void inline(@NotNull Project project, @NotNull PsiElement host, @NotNull GoExpression expression) {
    GoFile file = (GoFile)host.getContainingFile();
    String newText = GoRefactoringUtil.convertToTextImportingReferences(expression, file);
    int parentPrec = getPrecedence(host.getParent());
    int childPrec = getPrecedence(expression);
    // Equal precedence only needs parentheses for binary operators (levels 0 to 4) when the
    // reference is not the left operand. Inlining `a - b` into `c - x` gives parent 3 and child 3
    // with host not first, so it becomes `c - (a - b)`. In `x - c` it stays `a - b - c`.
    boolean rightOperand = parentPrec == childPrec && parentPrec >= 0 && parentPrec <= 4 && host.getParent().getFirstChild() != host;
    String wrapIfNeeded = parentPrec > childPrec || rightOperand ? "(" + newText + ")" : newText;
    PsiElement replace = host.replace(GoElementFactory.createExpression(project, wrapIfNeeded));
    CodeEditUtil.markToReformat(replace.getNode(), true);
    // Imports are optimized for the whole file after each single replacement, tidying imports that
    // the converted text may have added.
    new GoImportOptimizer().processFile(file).run();
  }

  @NotNull
  private static String usages(int inProject) {
    // For example, 1 gives "one usage" and 3 gives "3 usages".
    return inProject == 1 ? "one usage" : inProject + " usages";
  }

  /**
   * A file with no virtual file counts as outside the SDK. When the SDK has no source directory,
   * every other file counts as inside, which blocks variable inlining entirely.
   */
  private static boolean isInsideSdk(@Nullable GoFile file) {
    VirtualFile virtualFile = file != null ? file.getVirtualFile() : null;
    if (virtualFile == null) return false;
    VirtualFile sdkHome = GoSdkService.getInstance(file.getProject()).getSdk(GoUtil.module(file)).getSrcDir();
    if (null == sdkHome) return true;
    return VfsUtilCore.isAncestor(sdkHome, virtualFile, false);
  }

  /**
   * Higher numbers bind tighter: or 0, and 1, comparison 2, additive 3, multiplicative 4, unary 5,
   * conversion 6, primary operands 7, parentheses 8. Any other element, such as a statement
   * parent, gets -1, so it never causes wrapping.
   */
  private static int getPrecedence(@Nullable PsiElement element) {
    if (element instanceof GoOrExpr) return 0;
    if (element instanceof GoAndExpr) return 1;
    if (element instanceof GoConditionalExpr) return 2;
    if (element instanceof GoAddExpr) return 3;
    if (element instanceof GoMulExpr) return 4;
    if (element instanceof GoUnaryExpr) return 5;
    if (element instanceof GoConversionExpr) return 6;
    if (element instanceof GoLiteral || element instanceof GoCompositeLit || element instanceof GoReferenceExpression ||
        element instanceof GoBuiltinCallExpr || element instanceof GoCallExpr || element instanceof GoTypeAssertionExpr ||
        element instanceof GoIndexOrSliceExpr || element instanceof GoFunctionLit) {
      return 7;
    }
    if (element instanceof GoParenthesesExpr) return 8;
    return -1;
  }
}
