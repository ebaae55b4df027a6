/*
 * Ranks completion candidates by how the import path of their Go file compares with that of the
 * file being completed in, using GoCompletionUtil.calculatePackagePriority. The location's import
 * path is computed once and cached on the ProximityLocation as user data, so later weigh calls for
 * the same location reuse it. Candidates from non-Go files, or a location without an import path,
 * get null.
 */
package com.selradex.completion;

import com.selradex.psi.GoFile;
import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.ProximityLocation;
import com.intellij.psi.util.proximity.ProximityWeigher;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoPackageProximityWeigher extends ProximityWeigher {
  private static final Key<String> CURRENT_IMPORT_PATH = Key.create("current import path");

  @Override
  public Comparable weigh(@NotNull PsiElement element, @NotNull ProximityLocation location) {
    PsiElement locationPosition = location.getPosition();
    // getOriginalOrSelf maps an element of the completion copy back to the original file, so the
    // path is read from the real file. A null position gives "".
    String currentImportPath = locationPosition != null ? getImportPath(location, CompletionUtil.getOriginalOrSelf(locationPosition)) : "";
    // An empty string covers both a null position and a file with no import path. Returning null
    // gives the candidate no weight from this weigher.
    if (currentImportPath.isEmpty()) return null;

    String importPath = getImportPath(CompletionUtil.getOriginalOrSelf(element));
    if (StringUtil.isNotEmpty(currentImportPath) && StringUtil.isNotEmpty(importPath)) {
      return GoCompletionUtil.calculatePackagePriority(importPath, currentImportPath);
    }
    return null;
  }

  @NotNull
  private static String getImportPath(@NotNull UserDataHolder dataHolder, @Nullable PsiElement position) {
    // Misses are cached as "" through notNullize, so a location without a path is not looked up
    // again on later calls.
    String currentImportPath = dataHolder.getUserData(CURRENT_IMPORT_PATH);
    if (currentImportPath == null) {
      currentImportPath = StringUtil.notNullize(getImportPath(position));
      dataHolder.putUserData(CURRENT_IMPORT_PATH, currentImportPath);
    }
    return currentImportPath;
  }

  @Nullable
  private static String getImportPath(@Nullable PsiElement position) {
    PsiFile file = position != null ? position.getContainingFile() : null;
    // Anything other than a GoFile, including a null position, yields null.
    return file instanceof GoFile ? ((GoFile)file).getImportPath(false) : null;
  }

  @Override
  public String toString() {
    return "goPackageProximity";
  }
}
