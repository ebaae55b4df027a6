// Stand-in for the host platform: access to the one application.
package com.intellij.openapi.application;

import com.intellij.openapi.application.impl.ApplicationImpl;
import org.jetbrains.annotations.NotNull;

public class ApplicationManager {
  protected static Application ourApplication;

  @NotNull
  public static synchronized Application getApplication() {
    if (ourApplication == null) ourApplication = new ApplicationImpl();
    return ourApplication;
  }
}
