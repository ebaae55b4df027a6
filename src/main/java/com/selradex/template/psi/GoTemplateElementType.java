/*
 * Node type for the composite elements of the Go template tree, each bound to the Go template
 * language.
 */
package com.selradex.template.psi;

import com.selradex.template.GoTemplateLanguage;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Element type of the Go template tree nodes.
 */
public class GoTemplateElementType extends IElementType {
  public GoTemplateElementType(@NotNull @NonNls String debugName) {
    // The debug name labels the node type, while the language instance is shared by every element
    // type.
    super(debugName, GoTemplateLanguage.INSTANCE);
  }
}
