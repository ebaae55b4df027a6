package com.selradex.usages;

import com.selradex.psi.GoFile;

import com.intellij.openapi.components.Service;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.usages.Usage;
import com.intellij.usages.UsageGroup;
import com.intellij.usages.UsageInfo2UsageAdapter;
import com.intellij.usages.UsageTarget;
import com.intellij.usages.rules.UsageGroupingRule;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Groups usages in Go files by the Go package of the file: its import path when the project knows
 * it, else the package name in its directory.
 */
@Service(Service.Level.PROJECT)
public final class GoPackageGroupingRule implements UsageGroupingRule {
  @Nullable
  @Override
  public UsageGroup getParentGroupFor(@NotNull Usage usage, @NotNull UsageTarget[] targets) {
    if (!(usage instanceof UsageInfo2UsageAdapter)) return null;
    PsiElement element = ((UsageInfo2UsageAdapter)usage).getUsageInfo().getElement();
    PsiFile file = element != null ? element.getContainingFile() : null;
    // Usages outside Go files are left to the other rules.
    if (!(file instanceof GoFile)) return null;
    GoFile goFile = (GoFile)file;
    String packageName = goFile.getPackageName();
    if (packageName == null) return null;
    String importPath = goFile.getImportPath(false);
    PsiDirectory directory = goFile.getContainingDirectory();
    String location = importPath != null && !importPath.isEmpty() ? importPath
                      : directory != null ? projectRelativePath(directory) : goFile.getName();
    return new GoPackageGroup(packageName, location);
  }

  /** Without an import path the directory stands for the package, shown relative to the project. */
  @NotNull
  private static String projectRelativePath(@NotNull PsiDirectory directory) {
    String path = directory.getVirtualFile().getPath();
    String base = directory.getProject().getBasePath();
    if (base == null) return path;
    if (path.equals(base)) return ".";
    return path.startsWith(base + "/") ? path.substring(base.length() + 1) : path;
  }

  static final class GoPackageGroup implements UsageGroup {
    @NotNull private final String myPackageName;
    @NotNull private final String myLocation;

    GoPackageGroup(@NotNull String packageName, @NotNull String location) {
      myPackageName = packageName;
      myLocation = location;
    }

    @NotNull
    @Override
    public String getPresentableGroupText() {
      // "main" packages and packages whose import path ends in another name show both.
      String lastSegment = myLocation.substring(myLocation.lastIndexOf('/') + 1);
      return lastSegment.equals(myPackageName) ? myLocation : myPackageName + " (" + myLocation + ")";
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof GoPackageGroup)) return false;
      GoPackageGroup group = (GoPackageGroup)o;
      return myPackageName.equals(group.myPackageName) && myLocation.equals(group.myLocation);
    }

    @Override
    public int hashCode() {
      return Objects.hash(myPackageName, myLocation);
    }
  }
}
