// Stand-in for the host platform: a registered inspection (its plugin.xml bean) and its tool, created on first use.
package com.intellij.codeInspection.ex;

import com.intellij.codeInspection.InspectionProfileEntry;
import com.intellij.openapi.extensions.ExtensionBean;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class InspectionToolWrapper {
  private final ExtensionBean myBean;

  public InspectionToolWrapper(@NotNull ExtensionBean bean) {
    myBean = bean;
  }

  @NotNull
  public String getShortName() {
    String shortName = myBean.getAttribute("shortName");
    return shortName != null ? shortName : getTool().getShortName();
  }

  @Nullable
  public String getStaticDescription() {
    return getTool().getStaticDescription();
  }

  @NotNull
  public InspectionProfileEntry getTool() {
    return (InspectionProfileEntry)myBean.getInstance();
  }
}
