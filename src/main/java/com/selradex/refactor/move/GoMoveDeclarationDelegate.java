/*
 * Handles a move request for a Go declaration. It accepts either a top-level declaration or a
 * var/const spec that sits in a Go file with a parent directory. If that file is writable, it
 * opens the move dialog; if not, it shows a read-only error hint. In both of those cases it
 * returns true to report the element as handled, and it returns false for anything else.
 */
package com.selradex.refactor.move;

import com.selradex.psi.GoCompositeElement;
import com.selradex.psi.GoFile;
import com.selradex.psi.GoTopLevelDeclaration;
import com.selradex.psi.GoVarOrConstSpec;
import com.selradex.psi.impl.GoPsiUtil;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.refactoring.move.MoveHandlerDelegate;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.Nullable;

public class GoMoveDeclarationDelegate extends MoveHandlerDelegate {

  @Override
  public boolean tryToMove(PsiElement element, Project project, DataContext dataContext, @Nullable PsiReference reference, Editor editor) {
    // Both checks must pass: the element must be top-level and must also be a declaration node or
    // a single var/const spec.
    if (GoPsiUtil.isTopLevelDeclaration(element) && 
        (element instanceof GoTopLevelDeclaration || element instanceof GoVarOrConstSpec)) {
      GoFile file = ObjectUtils.tryCast(element.getContainingFile(), GoFile.class);
      // A file with no parent directory is declined, because the dialog resolves its target files
      // from that directory.
      if (file != null && file.getParent() != null) {
        if (file.isWritable()) {
          new GoMoveDeclarationDialog((GoCompositeElement)element, file).show();
        }
        else {
          String message = RefactoringBundle.getCannotRefactorMessage("File is read only.");
          CommonRefactoringUtil.showErrorHint(project, editor, message, "Move", null);
        }
        // The read-only branch also returns true, so the request counts as handled even though
        // nothing moves.
        return true;
      }
    }
    return false;
  }
}
