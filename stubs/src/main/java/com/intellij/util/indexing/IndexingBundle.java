// Stand-in for the host platform: messages of the indexing layer.
package com.intellij.util.indexing;

import org.jetbrains.annotations.NotNull;

import java.text.MessageFormat;
import java.util.Map;

public final class IndexingBundle {
  private static final Map<String, String> MESSAGES = Map.of(
    "indexable.files.provider.indexing.named.provider", "Indexing {0}",
    "indexable.files.provider.scanning.fileOrDir.name", "Scanning {0}",
    "indexable.files.provider.scanning.library.name", "Scanning library {0}",
    "indexable.files.provider.indexing.library.name", "Indexing library {0}"
  );

  private IndexingBundle() {
  }

  @NotNull
  public static String message(@NotNull String key, @NotNull Object... params) {
    // Unlisted keys come back unchanged, where the platform's bundle has text for many more keys.
    String pattern = MESSAGES.getOrDefault(key, key);
    return params.length == 0 ? pattern : MessageFormat.format(pattern, params);
  }
}
