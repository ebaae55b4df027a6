/*
 * One struct field line, stub-backed: an optional anonymous field definition, the named field
 * definitions, an optional type, and an optional tag whose text getTagText gives as a nullable
 * string.
 */
package com.selradex.psi;

import com.selradex.stubs.GoFieldDeclarationStub;
import com.intellij.psi.StubBasedPsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoFieldDeclaration extends GoCompositeElement, StubBasedPsiElement<GoFieldDeclarationStub> {
  @Nullable
  GoAnonymousFieldDefinition getAnonymousFieldDefinition();

  @NotNull
  List<GoFieldDefinition> getFieldDefinitionList();

  @Nullable
  GoTag getTag();

  @Nullable
  GoType getType();

  @Nullable
  String getTagText();
}
