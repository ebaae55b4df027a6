/*
 * Keeps a moved Go file's package clause in line with its new directory while IntelliJ moves
 * files. prepareMovedFile collects the package names already in the destination directory and
 * caches them on that directory, so one batch scans each directory once. It then attaches the same
 * set to the file. updateMovedFile later renames the package clause to the first of those names,
 * or to the sanitized directory name when the set is empty. It then clears the cached data on the
 * file and its new parent. If prepareMovedFile did not run for a file, updateMovedFile leaves that
 * file unchanged.
 */
package com.selradex.refactor.move;

import com.selradex.psi.GoFile;
import com.selradex.psi.GoPackageClause;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.selradex.sdk.GoPackageUtil;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.move.moveFilesOrDirectories.MoveFileHandler;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public class GoMoveFileHandler extends MoveFileHandler {
  /**
   * User-data key holding a package-name set, stored both on destination directories and on files
   * being moved.
   */
  private static final Key<Set<String>> TARGET_DIR_PACKAGES = Key.create("TARGET_DIR_PACKAGES");

  public boolean canProcessElement(PsiFile element) {
    return element instanceof GoFile;
  }

  public void prepareMovedFile(PsiFile file, PsiDirectory moveDestination, Map<PsiElement, PsiElement> oldToNewMap) {
    Set<String> packages = TARGET_DIR_PACKAGES.get(moveDestination);

    if (packages == null) {
      packages = GoPackageUtil.getAllPackagesInDirectory(moveDestination, null, true);
      TARGET_DIR_PACKAGES.set(moveDestination, packages);
    }

    // The file carries its own reference to the set, so updateMovedFile can find it once the file
    // sits in its new directory.
    TARGET_DIR_PACKAGES.set(file, packages);
  }

  // Usages of the moved file are not searched for or retargeted
  @Nullable
  public List<UsageInfo> findUsages(PsiFile psiFile,
                                    PsiDirectory newParent,
                                    boolean searchInComments,
                                    boolean searchInNonJavaFiles) {
    return null;
  }

  public void retargetUsages(List<UsageInfo> usageInfos, Map<PsiElement, PsiElement> oldToNewMap) {
  }

  public void updateMovedFile(PsiFile file) throws IncorrectOperationException {
    if (!(file instanceof GoFile)) return;
    Set<String> packages = TARGET_DIR_PACKAGES.get(file);

    if (packages == null) return;

    GoPackageClause packageClause = ((GoFile)file).getPackage();

    if (packageClause != null && packageClause.isValid()) {
      String defaultPackageName = GoPsiImplUtil.sanitizePackageName(file.getContainingDirectory().getName());
      // With an empty set the default is used, for example a directory name sanitized into a valid
      // package name.
      packageClause.setName(ContainerUtil.getFirstItem(packages, defaultPackageName));
    }

    // Clearing the file's and the parent's entries makes a later move rescan the directory instead
    // of reusing stale names.
    TARGET_DIR_PACKAGES.set(file, null);
    PsiDirectory parent = file.getParent();

    if (parent != null) TARGET_DIR_PACKAGES.set(parent, null);
  }
}
