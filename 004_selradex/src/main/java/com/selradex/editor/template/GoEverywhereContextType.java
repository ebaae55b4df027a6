package com.selradex.editor.template;

/**
 * Anywhere in a Go file.
 */
public class GoEverywhereContextType extends GoLiveTemplateContextType {
  public GoEverywhereContextType() {
    super("GO", "Go");
  }
}
