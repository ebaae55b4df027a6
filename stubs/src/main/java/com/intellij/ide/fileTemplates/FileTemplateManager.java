// Stand-in for the host platform: finds the plug-ins' file templates (resources fileTemplates/internal/NAME.EXT.ft, EXT a registered file type's).
package com.intellij.ide.fileTemplates;

import com.intellij.openapi.extensions.ExtensionBean;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class FileTemplateManager {
  @NotNull private final Project myProject;

  private FileTemplateManager(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  public static FileTemplateManager getInstance(@NotNull Project project) {
    // A new manager on each call; the platform returns the project's one service instance.
    return new FileTemplateManager(project);
  }

  /** The variables every template may use. */
  @NotNull
  public Properties getDefaultProperties() {
    // Only PROJECT_NAME and USER are set; the platform's defaults also carry date and time
    // variables such as DATE and TIME.
    Properties properties = new Properties();
    properties.setProperty("PROJECT_NAME", myProject.getName());
    properties.setProperty("USER", System.getProperty("user.name", ""));
    return properties;
  }

  @NotNull
  public FileTemplate getInternalTemplate(@NotNull String name) {
    for (ExtensionBean bean : ExtensionPointName.create("com.intellij.fileType").getBeans()) {
      String extensions = bean.getAttribute("extensions");
      if (extensions == null) continue;
      for (String extension : extensions.split(";")) {
        InputStream stream = FileTemplateManager.class.getClassLoader().getResourceAsStream("fileTemplates/internal/" + name + "." + extension + ".ft");
        if (stream == null) continue;
        try (stream) {
          return new FileTemplate(name, extension, new String(stream.readAllBytes(), StandardCharsets.UTF_8));
        }
        catch (IOException e) {
          throw new IllegalStateException("cannot read the template " + name, e);
        }
      }
    }
    throw new IllegalStateException("no template " + name);
  }
}
