/*
 * Supplies the getter variant: the accessor name is the capitalized field name, and the generated
 * method has a pointer receiver, no parameters and the field's type as its result, and returns the
 * field. For struct `Point` with field `x int` it builds `X` with receiver `p *Point`, result
 * `int` and body `return p.x`.
 */
package com.selradex.intentions;

import com.selradex.psi.GoMethodDeclaration;
import com.selradex.psi.GoSpecType;
import com.selradex.psi.impl.GoElementFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoCreateFieldGetterIntention extends GoCreateFieldAccessorIntention {
  public static final String NAME = "Create getter";

  public GoCreateFieldGetterIntention() {
    setText(NAME);
  }

  @NotNull
  @Override
  protected String getAccessorName(@NotNull FieldInfo fieldInfo) {
    return fieldInfo.getGetterName();
  }

  @Nullable
  @Override
  protected GoMethodDeclaration createAccessor(@NotNull Project project,
                                               @NotNull FieldInfo fieldInfo,
                                               @NotNull GoSpecType structType) {
    String structTypeName = structType.getIdentifier().getText();
    if (structTypeName.isEmpty()) return null;
    // The receiver name is the first letter of the decapitalized type name, e.g. `Point` gives
    // `p`. The empty-name check above keeps `substring(0, 1)` in range.
    String receiverName = StringUtil.decapitalize(structTypeName).substring(0, 1);
    String receiver = receiverName + " *" + structTypeName;
    String fieldTypeName = fieldInfo.getFieldType().getText();
    // Without type text there is no result type to declare, so no method is produced and `invoke`
    // inserts nothing.
    if (StringUtil.isEmpty(fieldTypeName)) return null;
    // Reads the field through the receiver, e.g. `return p.x`.
    String returnStatement = String.format("return %s.%s", receiverName, fieldInfo.getFieldName());
    return GoElementFactory.createMethodDeclaration(project,
                                                    receiver,
                                                    fieldInfo.getGetterName(),
                                                    ContainerUtil.emptyList(),
                                                    ContainerUtil.newSmartList(fieldTypeName),
                                                    false,
                                                    ContainerUtil.newSmartList(returnStatement));
  }

  @Nls
  @NotNull
  @Override
  public String getFamilyName() {
    return NAME;
  }
}
