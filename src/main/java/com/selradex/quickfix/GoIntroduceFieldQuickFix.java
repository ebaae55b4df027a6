/*
 * Adds a missing field to a struct type when a composite literal uses an unknown field name as a
 * key. findAnchor climbs from the unresolved field name through its key to the keyed element and
 * takes the literal's unwrapped type, but only when that type is a struct. prepareEditor opens a
 * fresh line after the struct's last field, or after its opening brace. getTemplateParameters
 * supplies the field's type text, taken from the element's value expression, and adds any imports
 * that type needs to the target file. The same climb in findGoElement is used by both findAnchor
 * and getTemplateParameters.
 */
package com.selradex.quickfix;

import com.selradex.inspections.unresolved.GoUnresolvedFixBase;
import com.selradex.psi.GoElement;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoFieldName;
import com.selradex.psi.GoFile;
import com.selradex.psi.GoStructType;
import com.selradex.psi.GoType;
import com.selradex.psi.GoValue;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.selradex.psi.impl.GoTypeUtil;
import com.selradex.refactor.GoRefactoringUtil;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorModificationUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoIntroduceFieldQuickFix extends GoUnresolvedFixBase<GoStructType> {
  public GoIntroduceFieldQuickFix(@NotNull PsiElement identifier) {
    // The identifier's own text is passed on as the name of the new field.
    super(identifier, identifier.getText(), "field", "go_lang_introduce_field");
  }

  @Nullable
  @Override
  protected GoStructType findAnchor(@NotNull PsiElement reference) {
    GoElement element = findGoElement(reference);
    GoType litType = element != null ? GoPsiImplUtil.getUnwrappedTypeOfLiteralValue(element) : null;
    // A literal of a non-struct type, such as a map, yields no anchor.
    return litType != null ? ObjectUtils.tryCast(litType, GoStructType.class) : null;
  }

  @Override
  protected boolean prepareEditor(@NotNull Editor editor, @NotNull GoStructType anchor) {
    PsiElement lastFieldDeclaration = ContainerUtil.getLastItem(anchor.getFieldDeclarationList());
    // For an empty `struct{}` there are no field declarations, so the new line goes directly after
    // the opening brace.
    PsiElement putAfter = ObjectUtils.chooseNotNull(lastFieldDeclaration, anchor.getLbrace());
    // With neither a field nor a brace there is no place to insert, so preparation reports
    // failure.
    if (putAfter == null) {
      return false;
    }
    
    editor.getCaretModel().moveToOffset(putAfter.getTextRange().getEndOffset());
    EditorModificationUtil.insertStringAtCaret(editor, "\n");
    // Committing brings the PSI up to date with the newly inserted newline before any later
    // tree-based steps run.
    PsiDocumentManager.getInstance(anchor.getProject()).commitDocument(editor.getDocument());
    return true;
  }

  @Nullable
  private static GoElement findGoElement(@NotNull PsiElement reference) {
    GoFieldName fieldName = PsiTreeUtil.getNonStrictParentOfType(reference, GoFieldName.class);
    // Only a field name that does not resolve counts; a key that names an existing field produces
    // no element.
    if (fieldName != null && fieldName.resolve() == null) {
      PsiElement key = fieldName.getParent();
      // The field name's parent is the key, and the key's parent is the keyed element that holds
      // both the key and its value.
      return key != null ? ObjectUtils.tryCast(key.getParent(), GoElement.class) : null;
    }
    return null;
  }

  @NotNull
  @Override
  protected Map<String, String> getTemplateParameters(@NotNull PsiFile targetFile, @NotNull PsiElement reference) {
    Map<String, String> result = super.getTemplateParameters(targetFile, reference);
    if (targetFile instanceof GoFile) {
      GoElement element = findGoElement(reference);
      GoValue value = element != null ? element.getValue() : null;
      GoExpression expr = value != null ? value.getExpression() : null;
      if (expr != null) {
        // The value expression's type, which may be null, is passed through
        // GoTypeUtil.getInterfaceIfNull before its text and imports are computed.
        GoType fieldType = GoTypeUtil.getInterfaceIfNull(expr.getGoType(null), expr);
        GoRefactoringUtil.TypeTextWithImports typeText = GoRefactoringUtil.getTypeTextWithImports((GoFile)targetFile, fieldType);
        // Adding imports modifies the file, so they are added inside a write command action.
        WriteCommandAction.runWriteCommandAction(targetFile.getProject(), () -> {
          for (GoRefactoringUtil.Import anImport : typeText.imports) {
            ((GoFile)targetFile).addImport(anImport.getPath(), anImport.getAlias());
          }
        });
        // When the target is not a Go file, or no value expression is found, TYPE is left out and
        // the base parameters are returned unchanged.
        result.put("TYPE", typeText.typeText);
      }
    }
    return result;
  }

  @Nullable
  @Override
  protected PsiElement getElementToReformat(@NotNull GoStructType anchor) {
    // The whole struct type is returned for reformatting, so the new field lines up with the
    // existing ones.
    return anchor;
  }
}
