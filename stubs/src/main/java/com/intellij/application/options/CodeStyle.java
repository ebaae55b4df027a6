// Stand-in for the host platform: access to the code style settings of a project or file.
package com.intellij.application.options;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CustomCodeStyleSettings;

import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;

public final class CodeStyle {
  private static final Key<CodeStyleSettings> PROJECT_SETTINGS = Key.create("code.style.settings");

  private CodeStyle() {
  }

  /**
   * The settings of the project; they start with the defaults and may be changed in place.
   */
  @NotNull
  public static CodeStyleSettings getSettings(@NotNull Project project) {
    synchronized (PROJECT_SETTINGS) {
      CodeStyleSettings settings = project.getUserData(PROJECT_SETTINGS);
      if (settings == null) {
        settings = new CodeStyleSettings();
        readProjectScheme(project, settings);
        project.putUserData(PROJECT_SETTINGS, settings);
      }
      return settings;
    }
  }

  /**
   * The settings a file is formatted with: those of its project.
   */
  @NotNull
  public static CodeStyleSettings getSettings(@NotNull PsiFile file) {
    return getSettings(file.getProject());
  }

  @NotNull
  public static <T extends CustomCodeStyleSettings> T getCustomSettings(@NotNull PsiFile file, @NotNull Class<T> customSettingsClass) {
    return getSettings(file).getCustomSettings(customSettingsClass);
  }

  /** The project's stored code style, .idea/codeStyles/Project.xml, as the host reads it when the project opens. */
  private static void readProjectScheme(@NotNull Project project, @NotNull CodeStyleSettings settings) {
    String basePath = project.getBasePath();
    File file = basePath == null ? null : new File(basePath, ".idea/codeStyles/Project.xml");
    if (file == null || !file.isFile()) return;
    try {
      NodeList schemes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("code_scheme");
      if (schemes.getLength() > 0) settings.readExternal((Element)schemes.item(0));
    }
    catch (Exception e) {
      System.err.println("cannot read " + file + ": " + e);
    }
  }
}
