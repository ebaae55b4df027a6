package com.selradex.execution;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Remembers the temporary binary each configuration was built into, so the next build of the same
 * configuration in the same project and module writes over it instead of making a new file.
 */
public final class GoBuildResultCache {
  private static final GoBuildResultCache INSTANCE = new GoBuildResultCache();
  private final Map<List<Object>, String> myOutputPaths = new ConcurrentHashMap<>();

  @NotNull
  public static GoBuildResultCache getInstance() {
    return INSTANCE;
  }

  /** The cached path for the key, or null when there is none or its file is gone; a null key caches nothing. */
  @Nullable
  public String getCachedOutputPath(@Nullable GoBuildResultKey key, @NotNull Project project, @Nullable Module module) {
    if (key == null) return null;
    String path = myOutputPaths.get(cacheKey(key, project, module));
    return path != null && new File(path).exists() ? path : null;
  }

  public void cacheOutputPath(@Nullable GoBuildResultKey key, @NotNull String outputPath, @NotNull Project project, @Nullable Module module) {
    if (key != null) myOutputPaths.put(cacheKey(key, project, module), outputPath);
  }

  @NotNull
  private static List<Object> cacheKey(@NotNull GoBuildResultKey key, @NotNull Project project, @Nullable Module module) {
    return Arrays.asList(project.getLocationHash(), module != null ? module.getName() : "", key);
  }
}
