/*
 * The single root node type for Go template files, able to carry stubs. The private constructor
 * keeps INSTANCE as the only instance.
 */
package com.selradex.template.file;

import com.selradex.template.GoTemplateLanguage;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.IStubFileElementType;

public class GoTemplateFileElementType extends IStubFileElementType {
  public static final IFileElementType INSTANCE = new GoTemplateFileElementType();

  private GoTemplateFileElementType() {
    super("GO_TEMPLATE_FILE", GoTemplateLanguage.INSTANCE);
  }
}
