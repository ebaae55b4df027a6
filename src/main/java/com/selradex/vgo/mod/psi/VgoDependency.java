package com.selradex.vgo.mod.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * A require line: the module spec of a dependency.
 */
public interface VgoDependency extends PsiElement {
  @NotNull
  VgoModuleSpec getModuleSpec();

  /**
   * Whether the line ends with a "// indirect" comment.
   */
  boolean getHasIndirectComment();

  /**
   * The argument that `go get` takes for this dependency: its module path.
   */
  @NotNull
  String queryString();
}
