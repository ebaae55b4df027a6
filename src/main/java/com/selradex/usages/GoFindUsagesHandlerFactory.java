/*
 * Supplies find-usages handlers for Go composite elements that GoFindUsagesProvider accepts.
 * Method declarations get a GoMethodFindUsagesHandler, with a flag from overrides saying whether
 * usages of the interface methods they implement are searched too. Cancelling that choice returns
 * NULL_HANDLER, and all other elements get a plain GoFindUsagesHandler.
 */
package com.selradex.usages;

import com.selradex.go.GoGotoSuperHandler;
import com.selradex.psi.GoCompositeElement;
import com.selradex.psi.GoMethodDeclaration;
import com.selradex.psi.GoTypeSpec;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.intellij.find.findUsages.FindUsagesHandler;
import com.intellij.find.findUsages.FindUsagesHandlerFactory;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoFindUsagesHandlerFactory extends FindUsagesHandlerFactory {
  @Override
  public boolean canFindUsages(@NotNull PsiElement element) {
    return element instanceof GoCompositeElement && new GoFindUsagesProvider().canFindUsagesFor(element);
  }

  @Override
  @Nullable
  public FindUsagesHandler createFindUsagesHandler(@NotNull PsiElement element, boolean forHighlightUsages) {
    if (element instanceof GoMethodDeclaration) {
      int overrides = overrides(element, forHighlightUsages);
      // YES enables searching the implemented interface methods, NO limits the search to the
      // method itself, and CANCEL yields NULL_HANDLER rather than a handler.
      return overrides == Messages.CANCEL ? FindUsagesHandler.NULL_HANDLER 
                                          : new GoMethodFindUsagesHandler(element, overrides == Messages.YES);
    }
    return new GoFindUsagesHandler(element);
  }
  
  @Messages.YesNoCancelResult
  private static int overrides(@NotNull PsiElement element, boolean forHighlightUsages) {
    // Highlight-usages requests never prompt and always answer NO.
    if (element instanceof GoMethodDeclaration && !forHighlightUsages) {
      GoMethodDeclaration method = (GoMethodDeclaration)element;
      GoTypeSpec spec = GoPsiImplUtil.resolveTypeSpec(method);
      // If the receiver's type spec cannot be resolved, there is no super method to offer, so the
      // answer is NO without a dialog.
      boolean hasSuperMethod = spec != null && GoGotoSuperHandler.GoSuperMarkerProvider.hasSuperMethod(method, spec);
      if (!hasSuperMethod) return Messages.NO;
      // In unit-test mode the dialog is skipped and YES is assumed.
      if (ApplicationManager.getApplication().isUnitTestMode()) return Messages.YES;
      String message = "Type '" + spec.getQualifiedName() + "' implements interfaces and method '" + method.getName() + "' overrides methods.\n\n"
                       + "Do you want to find usages of the interface methods?";
      return Messages.showYesNoCancelDialog(element.getProject(), message, "Find Usages of the Interface Methods?", Messages.getQuestionIcon());
    }
    return Messages.NO;
  }
}
