// Stand-in for the host platform: the contexts (by id) a live template is enabled in.
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.template.TemplateContextType;
import org.jetbrains.annotations.NotNull;

import java.util.LinkedHashMap;
import java.util.Map;

public class TemplateContext {
  private final Map<String, Boolean> myEnabled = new LinkedHashMap<>();

  public boolean isEnabled(@NotNull TemplateContextType contextType) {
    return Boolean.TRUE.equals(myEnabled.get(contextType.getContextId()));
  }

  public void setEnabled(@NotNull TemplateContextType contextType, boolean value) {
    setEnabled(contextType.getContextId(), value);
  }

  public void setEnabled(@NotNull String contextId, boolean value) {
    myEnabled.put(contextId, value);
  }
}
