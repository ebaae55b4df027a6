// Stand-in for the host platform: the inspection profile, as plugin.xml registers the inspections (enabledByDefault, level).
package com.intellij.codeInspection.ex;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInsight.daemon.HighlightDisplayKey;
import com.intellij.openapi.extensions.ExtensionBean;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class InspectionProfileImpl {
  private static final ExtensionPointName<Object> LOCAL_INSPECTION_EP = ExtensionPointName.create("com.intellij.localInspection");

  /** The inspection of that short name, or null when none is registered. */
  @Nullable
  public ToolsImpl getToolsOrNull(@NotNull String shortName, @Nullable Project project) {
    for (ExtensionBean bean : LOCAL_INSPECTION_EP.getBeans()) {
      if (shortName.equals(bean.getAttribute("shortName"))) {
        // Enabled state and level come only from the registration attributes in this stub, whereas
        // the platform profile also applies the user's own settings for the inspection.
        return new ToolsImpl(new ScopeToolState(new InspectionToolWrapper(bean), HighlightDisplayLevel.find(bean.getAttribute("level")),
                                                !"false".equals(bean.getAttribute("enabledByDefault"))));
      }
    }
    return null;
  }

  public boolean isToolEnabled(@Nullable HighlightDisplayKey key, @Nullable PsiElement element) {
    ToolsImpl tools = key != null ? getToolsOrNull(key.getID(), element != null ? element.getProject() : null) : null;
    return tools != null && tools.getState(element).isEnabled();
  }
}
