/*
 * Adds a named search scope, Project Files and Vendor, that matches files in the project scope or
 * vendored in any Go module. The scope is not listed among custom scopes, so it is reached only by
 * name, compared case-insensitively.
 */
package com.selradex.project;

import com.selradex.sdk.GoSdkUtil;
import com.selradex.vendor.GoVendoringUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.ProjectScope;
import com.intellij.psi.search.scope.packageSet.AbstractPackageSet;
import com.intellij.psi.search.scope.packageSet.CustomScopesProviderEx;
import com.intellij.psi.search.scope.packageSet.NamedScope;
import com.intellij.psi.search.scope.packageSet.NamedScopesHolder;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoScopesProvider extends CustomScopesProviderEx {
  public static final String PROJECT_FILES_AND_VENDOR = "Project Files and Vendor";

  private final GoProjectAndVendorScope myProjectFilesAndVendorScope = new GoProjectAndVendorScope();

  @Nullable
  @Override
  public NamedScope getCustomScope(@NotNull String name) {
    // For example, "project files and vendor" returns the shared scope instance; any other name
    // falls back to the superclass lookup.
    return name.equalsIgnoreCase(PROJECT_FILES_AND_VENDOR) ? myProjectFilesAndVendorScope : super.getCustomScope(name);
  }

  @NotNull
  @Override
  public List<NamedScope> getCustomScopes() {
    return Collections.emptyList();
  }

  private static class GoProjectAndVendorScope extends NamedScope {
    public GoProjectAndVendorScope() {
      super(PROJECT_FILES_AND_VENDOR, new AbstractPackageSet(PROJECT_FILES_AND_VENDOR) {
        @Override
        public boolean contains(VirtualFile file, NamedScopesHolder holder) {
          // The holder-only overload takes the project from the holder and reuses the
          // three-argument check.
          return contains(file, holder.getProject(), holder);
        }

        @Override
        public boolean contains(VirtualFile file, @NotNull Project project, @Nullable NamedScopesHolder holder) {
          // A null file never matches.
          if (file == null) return false;
          // The project scope is checked first and answers without walking modules. Only files
          // outside it are tested against each Go module's vendoring rules, and the first match
          // wins.
          if (ProjectScope.getProjectScope(project).contains(file)) return true;

          for (Module module : GoSdkUtil.getGoModules(project)) {
            if (GoVendoringUtil.isVendoredFile(file, module)) return true;
          }

          return false;
        }
      });
    }
  }
}
