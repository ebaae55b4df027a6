/*
 * Type of the leaf tokens of the Go template tree, bound to the Go template language in the same
 * way as GoTemplateElementType.
 */
package com.selradex.template.psi;

import com.selradex.template.GoTemplateLanguage;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class GoTemplateTokenType extends IElementType {
  public GoTemplateTokenType(@NotNull @NonNls String debugName) {
    super(debugName, GoTemplateLanguage.INSTANCE);
  }
}
