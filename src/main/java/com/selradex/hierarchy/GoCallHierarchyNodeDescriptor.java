package com.selradex.hierarchy;

import com.selradex.psi.GoFile;
import com.selradex.psi.GoMethodDeclaration;
import com.selradex.psi.GoNamedSignatureOwner;
import com.selradex.psi.GoSignature;
import com.selradex.psi.GoTypeSpec;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.intellij.ide.hierarchy.HierarchyNodeDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A node of the call hierarchy: a function, method or interface method, with the references it
 * makes to its parent node's function. The node without a parent is the base.
 */
public class GoCallHierarchyNodeDescriptor extends HierarchyNodeDescriptor {
  @NotNull private final List<PsiElement> myReferences;

  public GoCallHierarchyNodeDescriptor(@NotNull Project project,
                                       @Nullable HierarchyNodeDescriptor parentDescriptor,
                                       @NotNull Collection<PsiElement> references,
                                       @NotNull GoNamedSignatureOwner element) {
    super(project, parentDescriptor, element, parentDescriptor == null);
    myReferences = new ArrayList<>(references);
  }

  /**
   * The function, method or interface method a reference stands in; null outside of any (e.g. in
   * a package-level variable's initializer).
   */
  @Nullable
  public static GoNamedSignatureOwner getEnclosingElement(@Nullable PsiElement element) {
    return PsiTreeUtil.getParentOfType(element, GoNamedSignatureOwner.class);
  }

  /**
   * The function of this node.
   */
  @Nullable
  public GoNamedSignatureOwner getEnclosingElement() {
    PsiElement element = getPsiElement();
    return element instanceof GoNamedSignatureOwner ? (GoNamedSignatureOwner)element : null;
  }

  @NotNull
  public List<PsiElement> getReferences() {
    return myReferences;
  }

  /**
   * Shown as "Owner.name(parameters) (package in file)", the owner being the receiver type or the
   * interface, followed by the number of calls when there are several.
   */
  @Override
  public boolean update() {
    String old = myName;
    GoNamedSignatureOwner function = getEnclosingElement();
    if (function == null) {
      myName = "[invalid]";
      return !Objects.equals(old, myName);
    }
    StringBuilder text = new StringBuilder();
    String owner = getOwnerName(function);
    if (owner != null) text.append(owner).append('.');
    text.append(function.getName());
    GoSignature signature = function.getSignature();
    text.append(signature != null ? signature.getParameters().getText() : "()");
    GoFile file = function.getContainingFile();
    String packageName = file.getPackageName();
    text.append(" (").append(packageName != null ? packageName + " in " : "").append(file.getName()).append(')');
    if (myReferences.size() > 1) text.append("  ").append(myReferences.size()).append(" usages");
    myName = text.toString();
    return !Objects.equals(old, myName);
  }

  @Nullable
  private static String getOwnerName(@NotNull GoNamedSignatureOwner function) {
    if (function instanceof GoMethodDeclaration) return GoPsiImplUtil.getReceiverTypeName((GoMethodDeclaration)function);
    GoTypeSpec spec = PsiTreeUtil.getParentOfType(function, GoTypeSpec.class);
    return spec != null ? spec.getName() : null;
  }
}
