/*
 * Gives an import without an alias an explicit alias equal to its package name, then starts a
 * rename on that alias so the user can edit it. The import is found in one of two ways: with the
 * caret inside the import spec, the file's import map supplies the name; with the caret on an
 * identifier that refers to a package, the import whose resolved directory is that package's
 * directory is used. Both lookups return null when the import already has an alias, which makes
 * the intention unavailable.
 */
package com.selradex.intentions;

import com.selradex.GoTypes;
import com.selradex.psi.GoFile;
import com.selradex.psi.GoImportSpec;
import com.selradex.psi.GoReferenceExpression;
import com.selradex.psi.impl.GoPackage;
import com.selradex.refactor.GoRefactoringUtil;
import com.selradex.sdk.GoPackageUtil;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;

import java.util.Collection;
import java.util.Map;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoAddImportAliasIntention extends GoBaseIntentionAction {
  public static final String NAME = "Add import alias";

  public GoAddImportAliasIntention() {
    setText(NAME);
  }

  @Nls
  @NotNull
  @Override
  public String getFamilyName() {
    return NAME;
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    return findPackageNameAndImportSpecInImportList(element) != null || findPackageNameAndImportSpecViaReference(element) != null;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    Pair<String, GoImportSpec> nameAndSpec = findPackageNameAndImportSpecInImportList(element);
    PsiElement newSpec;
    if (nameAndSpec != null) {
      // setName writes the alias into the spec, and the element it returns becomes the rename
      // target.
      newSpec = nameAndSpec.second.setName(nameAndSpec.first);
      if (editor != null) {
        // Only on this path does the caret move onto the new alias, so the rename starts there.
        editor.getCaretModel().moveToOffset(newSpec.getTextOffset());
        // Pending PSI changes are flushed into the document and the document is unblocked, so the
        // following rename can edit it.
        PsiDocumentManager.getInstance(project).doPostponedOperationsAndUnblockDocument(editor.getDocument());
      }
      GoRefactoringUtil.runRenameRefactoring(project, newSpec);
      return;
    }

    // This path is reached when the caret is not inside an import spec, or when that spec already
    // has an alias.
    nameAndSpec = findPackageNameAndImportSpecViaReference(element);
    if (nameAndSpec != null) {
      newSpec = nameAndSpec.second.setName(nameAndSpec.first);
      if (editor != null) {
        PsiDocumentManager.getInstance(project).doPostponedOperationsAndUnblockDocument(editor.getDocument());
      }
      GoRefactoringUtil.runRenameRefactoring(project, newSpec);
    }
  }

  @Nullable
  private static Pair<String, GoImportSpec> findPackageNameAndImportSpecInImportList(@NotNull PsiElement element) {
    GoFile file = ObjectUtils.tryCast(element.getContainingFile(), GoFile.class);
    if (file == null) return null;

    GoImportSpec spec = PsiTreeUtil.getNonStrictParentOfType(element, GoImportSpec.class);
    if (spec != null) {
      // The key of the map entry whose collection holds this spec becomes the alias text.
      for (Map.Entry<String, Collection<GoImportSpec>> entry : file.getImportMap().entrySet()) {
        if (entry.getValue().contains(spec)) {
          return spec.getAlias() == null ? Pair.create(entry.getKey(), spec) : null;
        }
      }
    }

    return null;
  }

  @Nullable
  private static Pair<String, GoImportSpec> findPackageNameAndImportSpecViaReference(@NotNull PsiElement element) {
    GoFile file = ObjectUtils.tryCast(element.getContainingFile(), GoFile.class);
    if (file == null) return null;

    if (element.getNode().getElementType() == GoTypes.IDENTIFIER) {
      PsiElement parent = element.getParent();
      PsiElement resolve = parent instanceof GoReferenceExpression ? ((GoReferenceExpression)parent).resolve() : null;
      GoPackage aPackage = GoPackageUtil.unwrapGoPackage(resolve);
      // A resolve result that is not a package unwraps to null, so such identifiers find no
      // import.
      PsiDirectory packageDirectory = aPackage != null ? aPackage.directory() : null;
      if (packageDirectory != null) {
        for (GoImportSpec spec : file.getImports()) {
          if (packageDirectory.equals(spec.resolve(ResolveState.initial()))) {
            // The alias is the identifier as written. For example, with the caret on fmt in
            // fmt.Println this yields import fmt "fmt".
            return spec.getAlias() == null ? Pair.create(element.getText(), spec) : null;
          }
        }
      }
    }

    return null;
  }
}
