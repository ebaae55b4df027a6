/*
 * Builds a setter for a struct field as one kind of accessor intention, producing a method with a
 * pointer receiver, one parameter of the field's type and a single assignment statement.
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

public class GoCreateFieldSetterIntention extends GoCreateFieldAccessorIntention {

  public static final String NAME = "Create setter";

  public GoCreateFieldSetterIntention() {
    setText(NAME);
  }

  @NotNull
  @Override
  protected String getAccessorName(@NotNull FieldInfo fieldInfo) {
    return fieldInfo.getSetterName();
  }

  @Nullable
  @Override
  protected GoMethodDeclaration createAccessor(@NotNull Project project, @NotNull FieldInfo fieldInfo, @NotNull GoSpecType structType) {
    String structTypeName = structType.getIdentifier().getText();
    // An empty struct name would make charAt(0) below throw, so no method is created.
    if (structTypeName.isEmpty()) return null;
    // The receiver is the first letter of the decapitalized struct name, e.g. struct "Point" gives
    // the receiver "p *Point".
    String receiverName = String.valueOf(StringUtil.decapitalize(structTypeName).charAt(0));
    String receiver = receiverName + " *" + structTypeName;

    String fieldTypeName = fieldInfo.getFieldType().getText();
    if (StringUtil.isEmpty(fieldTypeName)) return null;
    // When the field's name equals the receiver letter, the parameter gets a "Value" suffix so it
    // does not shadow the receiver, e.g. field "p" in Point yields parameter "pValue" and "p.p =
    // pValue".
    String paramName = fieldInfo.getFieldName().equals(receiverName) ? fieldInfo.getFieldName() + "Value" : fieldInfo.getFieldName();
    String param = paramName + " " + fieldTypeName;

    // The parameter usually shares the field's name, so the receiver prefix tells them apart, e.g. "p.x =
    // x".
    String assignStatement = String.format("%s.%s = %s", receiverName, fieldInfo.getFieldName(), paramName);
    return GoElementFactory.createMethodDeclaration(
      project, receiver, fieldInfo.getSetterName(), ContainerUtil.newSmartList(param), ContainerUtil.newSmartList(), false,
      ContainerUtil.newSmartList(assignStatement));
  }

  @Nls
  @NotNull
  @Override
  public String getFamilyName() {
    return NAME;
  }
}
