// Stand-in for the host platform: the texts of a Usages view.
package com.intellij.usages;

import org.jetbrains.annotations.Nullable;

/**
 * The setters for the usages string and word, code usages, type filtering and scope text drop
 * their argument, while the platform's class keeps these values.
 */
public class UsageViewPresentation {
  private String myTabText;
  private String myToolwindowTitle;
  private String myCodeUsagesString = "Found usages";

  public String getTabText() { return myTabText; }
  public void setTabText(@Nullable String tabText) { myTabText = tabText; }
  public String getToolwindowTitle() { return myToolwindowTitle; }
  public void setToolwindowTitle(@Nullable String toolwindowTitle) { myToolwindowTitle = toolwindowTitle; }
  public void setUsagesString(@Nullable String usagesString) { }
  public void setUsagesWord(@Nullable String usagesWord) { }
  public String getCodeUsagesString() { return myCodeUsagesString; }
  public void setCodeUsagesString(@Nullable String codeUsagesString) { myCodeUsagesString = codeUsagesString; }
  public void setCodeUsages(boolean codeUsages) { }
  public void setUsageTypeFilteringAvailable(boolean available) { }
  public void setScopeText(@Nullable String scopeText) { }
}
