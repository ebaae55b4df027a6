/*
 * Exports an unexported Go name by renaming it to start with an uppercase letter. It is offered
 * only on the name identifier of a top-level declaration, struct field or type spec that is
 * neither public nor blank and whose capitalized name is a valid Go identifier; invoking it
 * repeats the parent lookup and passes the capitalized name to a rename processor.
 */
package com.selradex.intentions;

import com.selradex.GoLanguage;
import com.selradex.psi.GoFieldDefinition;
import com.selradex.psi.GoNamedElement;
import com.selradex.psi.GoSpecType;
import com.selradex.psi.GoTopLevelDeclaration;
import com.selradex.psi.GoTypeSpec;
import com.intellij.codeInsight.intention.LowPriorityAction;
import com.intellij.lang.LanguageNamesValidation;
import com.intellij.lang.refactoring.NamesValidator;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.rename.RenameProcessor;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoExportIntention extends GoBaseIntentionAction implements LowPriorityAction {
  private static final String EXPORT = "Export";

  @NotNull
  @Override
  public String getText() {
    return EXPORT;
  }

  @Override
  public boolean startInWriteAction() {
    // The rename processor run in invoke manages its own write actions, so the intention must not
    // start inside one.
    return false;
  }

  @Nls
  @NotNull
  @Override
  public String getFamilyName() {
    return EXPORT;
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement o) {
    PsiElement parent = getParent(o);
    if (!(parent instanceof GoNamedElement)) return false;
    if (!(parent instanceof GoTopLevelDeclaration) && !(parent instanceof GoFieldDefinition) && !(parent instanceof GoTypeSpec)) {
      return false;
    }
    // Only offered when the caret element is the declaration's own name, not some other token
    // inside it.
    if (((GoNamedElement)parent).getNameIdentifier() != o) return false;
    if (((GoNamedElement)parent).isPublic() || ((GoNamedElement)parent).isBlank()) return false;

    String name = ((GoNamedElement)parent).getName();
    if (name == null) return false;
    String newName = StringUtil.capitalize(name);
    // An unchanged result means the first character has no uppercase form, e.g. "_x", so
    // capitalizing cannot export it.
    if (newName.equals(name)) return false;

    NamesValidator namesValidator = LanguageNamesValidation.INSTANCE.forLanguage(GoLanguage.INSTANCE);
    return namesValidator != null && namesValidator.isIdentifier(newName, project);
  }

  @Nullable
  private static PsiElement getParent(@NotNull PsiElement o) {
    PsiElement parent = o.getParent();
    // A type's identifier sits under a GoSpecType, so one extra step up reaches the named type
    // spec.
    if (parent instanceof GoSpecType) {
      return parent.getParent();
    }
    return parent;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement o) throws IncorrectOperationException {
    PsiElement parent = getParent(o);
    if (!(parent instanceof GoNamedElement)) {
      return;
    }
    String name = ((GoNamedElement)parent).getName();
    if (name == null) {
      return;
    }
    String newName = StringUtil.capitalize(name);
    // The two false flags turn off renaming in comments and in plain-text occurrences.
    RenameProcessor processor = new RenameProcessor(project, parent, newName, false, false);
    processor.run();
  }
}
