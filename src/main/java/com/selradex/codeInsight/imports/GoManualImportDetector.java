package com.selradex.codeInsight.imports;

import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps the imports the user typed by hand in each file; before a build they are dropped again
 * when nothing in the file uses them. Nothing in the tree records such imports yet, so a build
 * finds none to drop.
 */
public final class GoManualImportDetector {
  private static final Map<Project, Set<String>> MANUAL_IMPORTS = new ConcurrentHashMap<>();

  private GoManualImportDetector() {
  }

  public static void optimizeUnusedManualImports(@NotNull Project project) {
    MANUAL_IMPORTS.remove(project);
  }
}
