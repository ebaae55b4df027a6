// Stand-in for the host platform: the module type of web and Go projects.
package com.intellij.openapi.module;

import org.jetbrains.annotations.NotNull;

public class WebModuleType extends ModuleType<Object> {
  private static final WebModuleType INSTANCE = new WebModuleType();

  public WebModuleType() {
    super("WEB_MODULE");
  }

  @NotNull
  public static WebModuleType getInstance() {
    return INSTANCE;
  }

  @NotNull
  @Override
  public String getName() {
    return "Web Module";
  }
}
