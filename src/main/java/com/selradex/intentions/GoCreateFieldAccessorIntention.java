/*
 * Base for intentions that generate an accessor method for an unexported, non-blank struct field
 * under the caret. Subclasses supply the accessor name and the method declaration. `isAvailable`
 * and `invoke` run the same checks. `invoke` then either navigates to an existing method of that
 * name on the type, or inserts the new method at file level just after the enclosing type
 * declaration.
 */
package com.selradex.intentions;

import com.selradex.GoLanguage;
import com.selradex.psi.GoFieldDeclaration;
import com.selradex.psi.GoFieldDefinition;
import com.selradex.psi.GoFile;
import com.selradex.psi.GoFunctionOrMethodDeclaration;
import com.selradex.psi.GoMethodDeclaration;
import com.selradex.psi.GoNamedSignatureOwner;
import com.selradex.psi.GoSpecType;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeDeclaration;
import com.selradex.psi.GoTypeSpec;
import com.selradex.psi.impl.GoElementFactory;
import com.intellij.lang.LanguageNamesValidation;
import com.intellij.lang.refactoring.NamesValidator;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class GoCreateFieldAccessorIntention extends GoBaseIntentionAction {
  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    GoFieldDefinition fieldDefinition = findUnexportedFieldDefinition(element);
    FieldInfo fieldInfo = fieldDefinition != null ? getFieldInfo(fieldDefinition) : null;
    // Requires field info, no enclosing function or method, and an accessor name that the Go names
    // validator accepts as an identifier.
    return fieldInfo != null && canCreateAccessor(project, fieldDefinition, getAccessorName(fieldInfo));
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    GoFieldDefinition fieldDefinition = findUnexportedFieldDefinition(element);
    FieldInfo fieldInfo = fieldDefinition != null ? getFieldInfo(fieldDefinition) : null;
    // Repeats the `isAvailable` checks, so a call that reaches here without them passing changes
    // nothing.
    if (fieldInfo == null || !canCreateAccessor(project, fieldDefinition, getAccessorName(fieldInfo))) {
      return;
    }
    // An existing method with the accessor name is reused: the editor opens it instead of creating
    // a duplicate.
    GoNamedSignatureOwner foundAccessor = findExistingAccessor(fieldDefinition, getAccessorName(fieldInfo));
    if (foundAccessor != null) {
      VirtualFile file = foundAccessor.getContainingFile().getVirtualFile();
      // Files without a virtual file cannot be opened, so navigation is skipped for them.
      if (file != null) {
        OpenFileDescriptor descriptor = new OpenFileDescriptor(project, file, foundAccessor.getTextOffset());
        descriptor.navigate(true);
      }
    }
    else {
      GoSpecType type = PsiTreeUtil.getNonStrictParentOfType(fieldDefinition, GoSpecType.class);
      if (type == null) return;
      GoMethodDeclaration newAccessor = createAccessor(project, fieldInfo, type);
      GoTypeDeclaration parent = PsiTreeUtil.getNonStrictParentOfType(type, GoTypeDeclaration.class);
      // Insertion needs both an enclosing type declaration and a containing file that is a
      // `GoFile`; otherwise nothing is added.
      GoFile targetFile = parent != null ? ObjectUtils.tryCast(parent.getContainingFile(), GoFile.class) : null;
      if (newAccessor != null && targetFile != null) {
        // The method goes after the whole type declaration, not inside it, and the returned copy
        // is the anchor for a newline on each side.
        PsiElement afterAnchor = targetFile.addAfter(newAccessor, parent);
        targetFile.addBefore(GoElementFactory.createNewLine(project), afterAnchor);
        targetFile.addAfter(GoElementFactory.createNewLine(project), afterAnchor);
      }
    }
  }

  @Nullable
  private static GoFieldDefinition findUnexportedFieldDefinition(@NotNull PsiElement element) {
    // The caret lands on the identifier, so its parent is checked. Exported fields and the blank
    // identifier `_` are rejected.
    return Optional.ofNullable(ObjectUtils.tryCast(element.getParent(), GoFieldDefinition.class))
      .filter(fd -> !fd.isPublic() && !fd.getIdentifier().textMatches("_"))
      .orElse(null);
  }

  @Nullable
  private static FieldInfo getFieldInfo(@NotNull GoFieldDefinition fieldDefinition) {
    String fieldName = fieldDefinition.getIdentifier().getText();
    if (fieldName.isEmpty()) return null;
    // The type comes from the enclosing field declaration. A parent of another kind, or one
    // without a type, yields null and makes the intention unavailable.
    GoType type = ObjectUtils.doIfCast(fieldDefinition.getParent(), GoFieldDeclaration.class, GoFieldDeclaration::getType);
    return type != null ? new FieldInfo(fieldName, type) : null;
  }

  /**
   * The same name is used for the identifier check and for the lookup of an existing method.
   */
  @NotNull
  protected abstract String getAccessorName(@NotNull FieldInfo field);

  private static boolean canCreateAccessor(@NotNull Project project,
                                           @NotNull GoFieldDefinition fieldDefinition,
                                           @NotNull String accessorName) {
    // Fields of types declared inside a function or method are rejected, because the generated
    // method is placed at file level.
    if (PsiTreeUtil.getNonStrictParentOfType(fieldDefinition, GoFunctionOrMethodDeclaration.class) != null) {
      return false;
    }
    NamesValidator validator = LanguageNamesValidation.INSTANCE.forLanguage(GoLanguage.INSTANCE);
    return validator != null && validator.isIdentifier(accessorName, project);
  }

  @Nullable
  private static GoNamedSignatureOwner findExistingAccessor(@NotNull GoFieldDefinition fieldDefinition, @NotNull String accessorName) {
    GoTypeSpec typeSpec = PsiTreeUtil.getNonStrictParentOfType(fieldDefinition, GoTypeSpec.class);
    if (typeSpec == null) return null;

    List<GoNamedSignatureOwner> methods = typeSpec.getAllMethods();
    // Matches by exact name among all methods reported for the type spec.
    return ContainerUtil.find(methods, method -> Comparing.equal(accessorName, method.getName()));
  }

  /**
   * Returning null makes `invoke` add nothing.
   */
  @Nullable
  protected abstract GoMethodDeclaration createAccessor(@NotNull Project project,
                                                        @NotNull FieldInfo field,
                                                        @NotNull GoSpecType structType);

  /**
   * Derives both accessor names from the field name: `count` gives getter `Count` and setter
   * `SetCount`.
   */
  protected static class FieldInfo {
    private final String fieldName;
    private final String getterName;
    private final String setterName;
    private final GoType fieldType;

    private FieldInfo(@NotNull String name, @NotNull GoType type) {
      // `getFieldInfo` already filters out empty names, so this throw guards only other callers.
      if (name.isEmpty()) throw new IllegalArgumentException("field name cannot be empty");
      this.fieldName = name;
      getterName = StringUtil.capitalize(name);
      setterName = "Set" + getterName;
      this.fieldType = type;
    }

    @NotNull
    public String getFieldName() {
      return fieldName;
    }

    @NotNull
    public String getGetterName() {
      return getterName;
    }

    @NotNull
    public String getSetterName() {
      return setterName;
    }

    @NotNull
    public GoType getFieldType() {
      return fieldType;
    }
  }
}
