/*
 * Interface for named Go PSI elements. It combines name-identifier ownership, navigation and type
 * ownership with visibility, qualified name, blank, deprecation and sibling-type queries.
 */
package com.selradex.psi;

import com.intellij.navigation.NavigationItem;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNameIdentifierOwner;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GoNamedElement extends GoCompositeElement, GoTypeOwner, PsiNameIdentifierOwner, NavigationItem {
  boolean isPublic();

  @Nullable
  PsiElement getIdentifier();

  @Nullable
  String getQualifiedName();

  @NotNull
  @Override
  GoFile getContainingFile();

  @Nullable
  GoType findSiblingType();
  
  boolean isBlank();
  
  boolean isDeprecated();

  /**
   * Named elements return false here by default, and implementations may override it.
   */
  @Override
  default boolean shouldGoDeeper() {
    return false;
  }
}
