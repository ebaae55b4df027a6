/*
 * Reads Gopkg.toml from a dep project root and returns the entries under its "ignored" key as a
 * set of strings. The result is null when the file is missing or cannot be read or parsed, and an
 * empty set when it parses but the key check fails. Cancellation is checked before and after
 * parsing.
 */
package com.selradex.dep.status;

import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;
import com.moandjiezana.toml.Toml;

import java.io.IOException;
import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoDepGopkgFilesParser {

  private static final String IGNORED_KEY = "ignored";

  @Nullable
  public static Set<String> extractIgnoredDependencies(@NotNull VirtualFile depProjectRoot,
                                                       @NotNull ProgressIndicator indicator) {
    VirtualFile tomlFile = depProjectRoot.findChild("Gopkg.toml");
    indicator.checkCanceled();
    Toml tomlParsed = tomlFile != null ? parse(tomlFile) : null;
    indicator.checkCanceled();

    // Null tells callers there is no usable Gopkg.toml, which is different from a file with
    // nothing ignored.
    if (tomlParsed == null) return null;

    return tomlParsed.containsTableArray(IGNORED_KEY) ? ContainerUtil.newHashSet(tomlParsed.getList(IGNORED_KEY)) : Collections.emptySet();
  }

  @Nullable
  private static Toml parse(@NotNull VirtualFile file) {
    try {
      return new Toml().read(file.getInputStream());
    }
    catch (IOException | IllegalStateException ignore) {
      return null;
    }
  }
}
