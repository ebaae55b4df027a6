// Stand-in for the host platform: static access to extensions.
package com.intellij.openapi.extensions;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public final class Extensions {
  private Extensions() {
  }

  @NotNull
  public static <T, U extends T> U findExtension(@NotNull ExtensionPointName<T> extensionPointName, @NotNull Project project, @NotNull Class<U> extClass) {
    return extensionPointName.findExtensionOrFail(extClass);
  }
}
