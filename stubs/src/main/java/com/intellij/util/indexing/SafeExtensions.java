// Stand-in for the host platform: the extensions of a point that can be created (one that cannot is reported and skipped).
package com.intellij.util.indexing;

import com.intellij.openapi.extensions.ExtensionBean;
import com.intellij.openapi.extensions.ExtensionPointName;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public final class SafeExtensions {
  private SafeExtensions() {
  }

  @NotNull
  public static List<Object> list(@NotNull String extensionPoint) {
    List<Object> result = new ArrayList<>();
    for (ExtensionBean bean : ExtensionPointName.create(extensionPoint).getBeans()) {
      try {
        Object instance = bean.getInstance();
        if (instance != null) result.add(instance);
      }
      catch (RuntimeException e) {
        System.err.println("stand-in host: " + e.getMessage());
      }
    }
    return result;
  }
}
