/*
 * Finds the dep projects in a module, meaning folders that hold a Gopkg.lock and that GoDepUtil
 * accepts as roots. For each one it caches the ignored imports read from Gopkg.toml in a
 * concurrent map and shows or clears an out-of-sync notification. An import is a potential missing
 * dependency when it is not ignored and either does not resolve, or resolves outside the project
 * root and is not an SDK import. recollectAllDependencies re-reads every entry.
 * checkAllDepProjectsDependencies fills only missing entries, prunes vanished projects, then
 * checks each root. checkDepProjectDependencies acts only on roots already cached.
 */
package com.selradex.dep.status;

import com.selradex.GoFileType;
import com.selradex.dep.GoDepNotificationsManager;
import com.selradex.dep.GoDepUtil;
import com.selradex.psi.GoFile;
import com.selradex.psi.GoImportSpec;
import com.selradex.sdk.GoSdkService;
import com.selradex.sdk.GoSdkUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.ResolveState;
import com.intellij.psi.search.FileTypeIndex;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.GlobalSearchScopesCore;
import com.intellij.util.Function;
import com.intellij.util.ObjectUtils;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoDepStatusChecker {
  private final static Logger LOG = Logger.getInstance(GoDepStatusChecker.class);

  private final Module myModule;
  private final GoDepNotificationsManager myDepNotificationsManager;

  /**
   * Keyed by dep project root. A root whose Gopkg.toml is missing or unreadable never gets an
   * entry, so checks skip it.
   */
  private final Map<VirtualFile, GoDepProjectDependencies> myDepProjectDependencies = ContainerUtil.newConcurrentMap();


  public GoDepStatusChecker(@NotNull Module module,
                            @NotNull GoDepNotificationsManager manager) {
    myModule = module;
    myDepNotificationsManager = manager;
  }

  public void recollectAllDependencies(@NotNull ProgressIndicator indicator) {
    processAllDepProjects(indicator, depProjectRoot -> {
      // putIfNotNull leaves any earlier entry in place when re-parsing yields null, so a
      // Gopkg.toml that has become unreadable keeps its old ignored list.
      ContainerUtil.putIfNotNull(depProjectRoot, recollectDependencies(depProjectRoot, indicator), myDepProjectDependencies);
      return true;
    });
  }

  public void checkAllDepProjectsDependencies(@NotNull ProgressIndicator indicator) {
    Set<VirtualFile> currentDepProjects = ContainerUtil.newHashSet();
    processAllDepProjects(indicator, depProjectRoot -> {
      currentDepProjects.add(depProjectRoot);
      // Only uncached roots are parsed here. A null result stores nothing in computeIfAbsent, so
      // an unreadable root is tried again on the next call.
      myDepProjectDependencies.computeIfAbsent(depProjectRoot, key -> recollectDependencies(key, indicator));
      return true;
    });
    // Removes cached entries for roots whose Gopkg.lock is no longer found in the module.
    myDepProjectDependencies.keySet().retainAll(currentDepProjects);

    // The notifications manager is given the current set of roots before any notification is shown
    // or removed below.
    myDepNotificationsManager.retainAllNotifications(currentDepProjects);
    // Roots still missing from the cache, for example because Gopkg.toml is unreadable, are
    // skipped by checkDepProjectDependencies.
    currentDepProjects.forEach(p -> checkDepProjectDependencies(p, indicator));
  }

  public void checkDepProjectDependencies(@Nullable VirtualFile depProjectRoot, @NotNull ProgressIndicator indicator) {
    GoDepProjectDependencies imports = depProjectRoot != null ? myDepProjectDependencies.get(depProjectRoot) : null;
    // A null root or an uncached root leaves its notification as it is.
    if (imports == null) return;

    if (hasPotentialDependencies(depProjectRoot, imports, indicator)) {
      myDepNotificationsManager.showNotification(depProjectRoot, GoDepNotificationsManager.DepNotificationType.OUT_OF_SYNC);
    }
    else {
      myDepNotificationsManager.removeNotification(depProjectRoot, GoDepNotificationsManager.DepNotificationType.OUT_OF_SYNC);
    }
  }

  @Nullable
  private static GoDepProjectDependencies recollectDependencies(@NotNull VirtualFile depProjectRoot,
                                                                @NotNull ProgressIndicator indicator) {
    Set<String> ignored = GoDepGopkgFilesParser.extractIgnoredDependencies(depProjectRoot, indicator);
    return ignored != null ? new GoDepProjectDependencies(ignored) : null;
  }

  private boolean hasPotentialDependencies(@NotNull VirtualFile depProjectRoot,
                                           @NotNull GoDepProjectDependencies dependencies,
                                           @NotNull ProgressIndicator indicator) {
    // Timing happens only when debug logging is on, and a message is logged only when the scan
    // takes longer than 700 ms.
    return logExecTime(() -> doHasPotentialDependencies(depProjectRoot, dependencies, indicator), 700,
                       ms -> "GoDepStatusChecker#hasPotentialDependencies took " + ms + " for " + depProjectRoot.getPath());
  }

  private boolean doHasPotentialDependencies(@NotNull VirtualFile depProjectRoot,
                                             @NotNull GoDepProjectDependencies dependencies,
                                             @NotNull ProgressIndicator indicator) {
    Project project = myModule.getProject();
    PsiManager psiManager = PsiManager.getInstance(project);

    GlobalSearchScope depProjectScope = GlobalSearchScopesCore.directoryScope(project, depProjectRoot, true);
    // Only Go files that are in the module's content and also under the dep root are scanned.
    GlobalSearchScope depProjectContentScope = myModule.getModuleContentScope().intersectWith(depProjectScope);

    VirtualFile sdkHome = GoSdkService.getInstance(myModule.getProject()).getSdk(myModule).getSrcDir();
    // Without an SDK source directory imports cannot be classed as SDK imports, so the check
    // reports nothing instead of flagging the standard library.
    if (sdkHome == null) {
      return false;
    }

    // check all files in dep subproject for potential issues
    for (VirtualFile virtualFile : FileTypeIndex.getFiles(GoFileType.INSTANCE, depProjectContentScope)) {
      indicator.checkCanceled();
      GoFile file = ObjectUtils.tryCast(psiManager.findFile(virtualFile), GoFile.class);
      List<GoImportSpec> fileImports = file != null ? file.getImports() : Collections.emptyList();
      for (GoImportSpec importSpec : fileImports) {
        // Example: an import not listed under ignored that resolves to a directory outside the dep
        // root and is not an SDK import makes this return true. The same import resolving to a
        // directory below the root does not.
        if (!dependencies.isIgnored(importSpec.getPath()) &&
            isPotentialDependency(importSpec, depProjectRoot, sdkHome)) {
          // returning true on first found potential dependency
          return true;
        }
      }
    }
    return false;
  }

  private static boolean isPotentialDependency(@NotNull GoImportSpec importSpec,
                                               @NotNull VirtualFile depProjectRoot,
                                               @NotNull VirtualFile sdkHome) {
    PsiDirectory resolve = importSpec.resolve(ResolveState.initial());
    // Because && binds tighter than ||, any import that fails to resolve counts, whatever its
    // path. A resolved import counts only when it lies outside the root and is not an SDK import.
    // Passing false for strict lets the root directory itself count as inside.
    return resolve == null ||
           !VfsUtilCore.isAncestor(depProjectRoot, resolve.getVirtualFile(), false) &&
           !GoSdkUtil.isSdkImport(importSpec, sdkHome);
  }

  private void processAllDepProjects(@NotNull ProgressIndicator indicator, @NotNull Processor<VirtualFile> processor) {
    GlobalSearchScope moduleContentScope = myModule.getModuleContentScope();
    Collection<VirtualFile> lockFiles =
      FilenameIndex.getVirtualFilesByName(myModule.getProject(), "Gopkg.lock", moduleContentScope);
    for (VirtualFile lockFile : lockFiles) {
      indicator.checkCanceled();
      VirtualFile parent = lockFile.getParent();
      // Only parents that pass isDepProjectRoot reach the processor, and a false result stops the
      // scan. Both processors in this class always return true, so every root is visited.
      if (GoDepUtil.isDepProjectRoot(myModule, parent) && !processor.process(parent)) {
        break;
      }
    }
  }

  /**
   * Returns the live cache map itself, so changes made by callers affect later checks.
   */
  public Map<VirtualFile, GoDepProjectDependencies> getDepProjectDependencies() {
    return myDepProjectDependencies;
  }

  private static <T> T logExecTime(Computable<T> computation, int threshold, Function<Long, String> message) {
    // When debug logging is off the computation runs untimed.
    if (!LOG.isDebugEnabled()) return computation.compute();
    long start = System.currentTimeMillis();
    T result = computation.compute();
    // Wall-clock milliseconds; the message receives the bare number with no unit attached.
    long ms = System.currentTimeMillis() - start;
    if (ms > threshold) {
      LOG.debug(message.fun(ms));
    }
    return result;
  }
}
