/*
 * Answers package questions about Go source directories: which package names a directory holds,
 * its canonical import path, which files form a package, and which directory an import path
 * resolves to. Directory-wide answers come from walking the directory's Go files that
 * GoPsiImplUtil.allowed accepts for a module. When the caller gives no module, the answer is
 * cached on the directory and dropped when the package modification tracker or, if present, the
 * module's build target settings change. Import paths are resolved by asking each registered
 * GoImportResolver in turn and taking the first directory returned.
 */
package com.selradex.sdk;

import com.selradex.project.GoBuildTargetSettings;
import com.selradex.project.GoModuleSettings;
import com.selradex.psi.GoFile;
import com.selradex.psi.GoPackageClause;
import com.selradex.psi.GoPsiTreeChangeProcessor;
import com.selradex.psi.impl.GoPackage;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.selradex.psi.impl.imports.GoImportResolver;
import com.selradex.util.GoUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.FileIndexFacade;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.PomTargetPsiElement;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.ResolveState;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.util.ObjectUtils;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoPackageUtil {
  /**
   * Two keys, so the trimmed and untrimmed package sets of one directory are cached side by side;
   * a single key would hand back whichever flavour was computed first.
   */
  private static final Key<CachedValue<Set<String>>> PACKAGES_CACHE = Key.create("packages_cache");
  private static final Key<CachedValue<Set<String>>> PACKAGES_TEST_TRIMMED_CACHE = Key.create("packages_test_trimmed_cache");

  private GoPackageUtil() {

  }

  @Contract("null -> false")
  public static boolean isBuiltinPackage(@Nullable PsiFileSystemItem directory) {
    // Both the directory name and its import path must be "builtin", so a directory named builtin
    // whose import path is, say, "foo/builtin" is rejected.
    return directory instanceof PsiDirectory && "builtin".equals(directory.getName())
           && "builtin".equals(GoSdkUtil.getImportPath((PsiDirectory)directory, false));
  }

  /**
   * @param file any file of package
   */
  @NotNull
  public static Collection<GoFile> getAllPackageFiles(@NotNull GoFile file) {
    GoPackage aPackage = GoPackage.of(file);
    // A file that belongs to no package yields a one-element list holding just that file.
    return aPackage != null ? aPackage.files() : ContainerUtil.list(file);
  }

  @NotNull
  public static List<GoFile> getAllPackageFiles(@Nullable PsiDirectory dir, @Nullable String packageName) {
    if (dir == null || !dir.isValid()) return Collections.emptyList();
    PsiElement[] children = dir.getChildren();
    List<GoFile> goFiles = ContainerUtil.newArrayListWithCapacity(children.length);
    FileIndexFacade fileIndexFacade = FileIndexFacade.getInstance(dir.getProject());
    for (PsiElement f : children) {
      if (f instanceof GoFile) {
        VirtualFile vFile = ((GoFile)f).getVirtualFile();
        // Skips Go files with no virtual file, invalid ones, and those the project file index
        // marks as excluded.
        if (vFile != null && vFile.isValid() && !fileIndexFacade.isExcludedFile(vFile)) {
          // A null packageName takes every Go file whatever its package; otherwise the declared
          // name must match exactly, so files declaring "foo_test" are left out for "foo".
          if (packageName == null || Comparing.equal(((GoFile)f).getPackageName(), packageName)) {
            goFiles.add((GoFile)f);
          }
        }
      }
    }
    return goFiles;
  }

  
  @NotNull
  public static GlobalSearchScope packageScope(@NotNull GoFile file) {
    return GlobalSearchScope.filesWithLibrariesScope(file.getProject(), GoUtil.toVirtualFiles(getAllPackageFiles(file)));
  }
  
  @NotNull
  public static GlobalSearchScope packageScope(@NotNull PsiDirectory psiDirectory, @Nullable String packageName) {
    return GlobalSearchScope.filesWithLibrariesScope(psiDirectory.getProject(), 
                                                     GoUtil.toVirtualFiles(getAllPackageFiles(psiDirectory, packageName)));
  }

  @NotNull
  public static Set<String> getAllPackagesInDirectory(@Nullable PsiDirectory dir, @Nullable Module contextModule, boolean trimTestSuffices) {
    if (dir == null || !dir.isValid()) return Collections.emptySet();
    // The cache holds one value per directory and key, computed for the directory's own module, so
    // a caller-chosen module bypasses it and recomputes on every call.
    if (contextModule != null) return getAllPackagesInDirectoryInner(dir, contextModule, trimTestSuffices);
    Key<CachedValue<Set<String>>> key = trimTestSuffices ? PACKAGES_TEST_TRIMMED_CACHE : PACKAGES_CACHE;
    return CachedValuesManager.getManager(dir.getProject()).getCachedValue(dir, key, () -> {
        Module module = GoUtil.module(dir);
        GoBuildTargetSettings buildTargetSettings = module != null ? GoModuleSettings.getInstance(module).getBuildTargetSettings() : null;
        ModificationTracker packageModificationTracker = GoPsiTreeChangeProcessor.packageModificationTracker(dir);
        // Without a module or build settings, only the package tracker invalidates the value; with
        // them, a change to the build target settings invalidates it too.
        return buildTargetSettings != null 
               ? CachedValueProvider.Result.create(getAllPackagesInDirectoryInner(dir, module, trimTestSuffices), packageModificationTracker, buildTargetSettings)
               : CachedValueProvider.Result.create(getAllPackagesInDirectoryInner(dir, null, trimTestSuffices), packageModificationTracker);
      }, false);
  }

  @Nullable
  public static String findCanonicalImport(@Nullable PsiDirectory dir, @Nullable Module contextModule) {
    if (dir == null || !dir.isValid()) return null;
    if (contextModule != null) return findCanonicalImportInner(dir, contextModule);

    return CachedValuesManager.getCachedValue(dir, () -> {
      Module module = GoUtil.module(dir);
      GoBuildTargetSettings buildTargetSettings = module != null ? GoModuleSettings.getInstance(module).getBuildTargetSettings() : null;
      ModificationTracker packageModificationTracker = GoPsiTreeChangeProcessor.packageModificationTracker(dir);
      return buildTargetSettings != null
             ? CachedValueProvider.Result.create(findCanonicalImportInner(dir, module), packageModificationTracker, buildTargetSettings)
             : CachedValueProvider.Result.create(findCanonicalImportInner(dir, null), packageModificationTracker);
    });
  }

  @Nullable
  private static String findCanonicalImportInner(@NotNull PsiDirectory dir, @Nullable Module contextModule) {
    // The Ref carries the answer out of the lambda. The first allowed file with a non-null
    // canonical path wins, and returning false stops the walk. With no such file the result is
    // null.
    Ref<String> result = Ref.create();
    processAllowedFiles(dir, contextModule, file -> {
      GoPackageClause packageClause = file.getPackage();
      String canonicalPath = packageClause != null ? packageClause.getCanonicalPath() : null;
      if (canonicalPath != null) {
        result.set(canonicalPath);
        return false;
      }
      return true;
    });
    return result.get();
  }

  @NotNull
  private static Set<String> getAllPackagesInDirectoryInner(@NotNull PsiDirectory dir, @Nullable Module contextModule, boolean trimTestSuffices) {
    // Linked set: package names keep first-seen file order and duplicates collapse, so five files
    // of package "foo" give {"foo"}.
    Set<String> packagesInDirectory = ContainerUtil.newLinkedHashSet();
    processAllowedFiles(dir, contextModule, file -> {
      // trimTestSuffices picks getCanonicalPackageName over the declared name; null or empty names
      // are not added.
      String name = trimTestSuffices ? file.getCanonicalPackageName() : file.getPackageName();
      if (StringUtil.isNotEmpty(name)) packagesInDirectory.add(name);
      return true;
    });
    return packagesInDirectory;
  }

  private static void processAllowedFiles(@NotNull PsiDirectory dir, @Nullable Module contextModule, @NotNull Processor<GoFile> processor) {
    for (PsiFile file : dir.getFiles()) {
      // Only Go files that pass the allowed check for contextModule reach the processor, and a
      // false return from it ends the loop early.
      if (file instanceof GoFile && GoPsiImplUtil.allowed(file, null, contextModule) && !processor.process((GoFile)file)) {
        break;
      }
    }
  }

  public static VirtualFile findFileRelativeToSourcesPaths(@NotNull String importPath, @NotNull Project project, @Nullable Module module) {
    // An empty path returns null at once. Otherwise separators are normalized to '/', so "a\\b"
    // becomes "a/b" before the relative lookup. Roots are tried in the order GoSdkUtil supplies;
    // null or invalid roots are skipped, and the first match, file or directory, is returned.
    if (importPath.isEmpty()) return null;
    importPath = FileUtil.toSystemIndependentName(importPath);
    for (VirtualFile root : GoSdkUtil.getSourcesPathsToLookup(project, module)) {
      VirtualFile file = root != null && root.isValid() ? root.findFileByRelativePath(importPath) : null;
      if (file != null) return file;
    }
    return null;
  }

  @Nullable
  public static PsiDirectory findByImportPath(@NotNull String importPath, @NotNull Project project, @Nullable Module module) {
    for (GoImportResolver resolver : GoImportResolver.EP_NAME.getExtensions()) {
      // This overload passes no resolve state to the resolvers.
      PsiDirectory directory = resolver.resolve(importPath, project, module, null);
      if (directory != null) {
        return directory;
      }
    }
    return null;
  }

  /** The packages of the directory an import path resolves to in the given context; empty when it resolves to none. */
  @NotNull
  public static Collection<GoPackage> findByImportPath(@NotNull String importPath, @NotNull Project project, @Nullable Module module,
                                                       @Nullable ResolveState resolveState) {
    for (GoImportResolver resolver : GoImportResolver.EP_NAME.getExtensions()) {
      PsiDirectory directory = resolver.resolve(importPath, project, module, resolveState);
      // The first resolver that yields a directory decides the answer, even when that directory
      // holds no Go files and the result is empty.
      if (directory == null) continue;
      // Keyed by declared package name, so each distinct name contributes one GoPackage built from
      // its first file; files of "foo" and "foo_test" give two entries.
      java.util.Map<String, GoPackage> packages = new java.util.LinkedHashMap<>();
      for (PsiFile file : directory.getFiles()) {
        if (file instanceof GoFile && ((GoFile)file).getPackageName() != null) {
          // If GoPackage.of returns null, computeIfAbsent stores nothing, so the next file with
          // that name gets another try.
          packages.computeIfAbsent(((GoFile)file).getPackageName(), name -> GoPackage.of((GoFile)file));
        }
      }
      return packages.values();
    }
    return Collections.emptyList();
  }

  @Nullable
  @Contract("null -> null")
  public static GoPackage unwrapGoPackage(@Nullable PsiElement element) {
    // Package elements arrive wrapped as PomTargetPsiElement; anything else, or a target that is
    // not a GoPackage, gives null.
    return element instanceof PomTargetPsiElement ? ObjectUtils.tryCast(((PomTargetPsiElement)element).getTarget(), GoPackage.class) : null;
  }

  @Contract("null -> false")
  public static boolean isGoPackage(@Nullable PsiElement element) {
    return unwrapGoPackage(element) != null;
  }
}
