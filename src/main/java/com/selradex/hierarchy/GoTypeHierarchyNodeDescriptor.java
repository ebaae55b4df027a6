package com.selradex.hierarchy;

import com.selradex.psi.GoFile;
import com.selradex.psi.GoInterfaceType;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeSpec;
import com.intellij.ide.hierarchy.HierarchyNodeDescriptor;
import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.psi.PsiElement;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A node of the type hierarchy: one type spec, shown as "Name (package in file)", interfaces
 * marked as such.
 */
public class GoTypeHierarchyNodeDescriptor extends HierarchyNodeDescriptor {
  public GoTypeHierarchyNodeDescriptor(@Nullable NodeDescriptor<?> parentDescriptor, @NotNull GoTypeSpec typeSpec, boolean isBase) {
    super(typeSpec.getProject(), parentDescriptor, typeSpec, isBase);
  }

  @Override
  public boolean update() {
    String old = myName;
    PsiElement element = getPsiElement();
    if (!(element instanceof GoTypeSpec)) {
      myName = "[invalid]";
      return !Objects.equals(old, myName);
    }
    GoTypeSpec spec = (GoTypeSpec)element;
    GoType type = spec.getSpecType().getType();
    boolean isInterface = (type != null ? type.getUnderlyingType() : null) instanceof GoInterfaceType;
    GoFile file = spec.getContainingFile();
    String packageName = file.getPackageName();
    myName = spec.getName() + (isInterface ? " interface" : "") +
             " (" + (packageName != null ? packageName + " in " : "") + file.getName() + ")";
    return !Objects.equals(old, myName);
  }

  /**
   * Two nodes are the same when they show the same type spec at the same level (base or not), so
   * a search reporting a type twice gives one node.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof GoTypeHierarchyNodeDescriptor)) return false;
    GoTypeHierarchyNodeDescriptor other = (GoTypeHierarchyNodeDescriptor)o;
    return isBase() == other.isBase() && Objects.equals(getPsiElement(), other.getPsiElement());
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(getPsiElement()) * 31 + (isBase() ? 1 : 0);
  }
}
