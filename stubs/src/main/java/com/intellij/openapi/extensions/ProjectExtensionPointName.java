// Stand-in for the host platform: an extension point whose extensions belong to a project (here: the registry's, one set for the open project).
package com.intellij.openapi.extensions;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public final class ProjectExtensionPointName<T> {
  private final ExtensionPointName<T> myName;

  public ProjectExtensionPointName(@NotNull String name) {
    myName = ExtensionPointName.create(name);
  }

  /** The project's extension of that class; fails if none is registered. */
  @NotNull
  public <V extends T> V findExtensionOrFail(@NotNull Class<V> instanceOf, @NotNull Project project) {
    V extension = myName.findExtension(instanceOf);
    if (extension == null) throw new IllegalStateException("could not find extension " + instanceOf.getName() + " of " + myName.getName());
    return extension;
  }
}
