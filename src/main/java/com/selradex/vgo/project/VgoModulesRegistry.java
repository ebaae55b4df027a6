package com.selradex.vgo.project;

import com.selradex.vgo.VgoModuleInfoProvider;
import com.selradex.vgo.VgoRootToModule;
import com.selradex.vgo.mod.quickfix.VgoModuleDownloader;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Go modules of the project by their root directory. A root is synced (its modules read by
 * the module info provider) when it is first asked for.
 */
public class VgoModulesRegistry {
  private static final Logger LOG = Logger.getInstance(VgoModulesRegistry.class);
  private static final int SYNC_TIMEOUT_MS = 60_000;

  @NotNull private final Project myProject;
  @NotNull private final Map<VirtualFile, VgoModule> myModules = new ConcurrentHashMap<>();

  public VgoModulesRegistry(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  public static VgoModulesRegistry getInstance(@NotNull Project project) {
    return project.getService(VgoModulesRegistry.class);
  }

  /**
   * The Go module that holds the file: the one of the nearest go.mod above it (or of the go.work
   * file itself).
   */
  @Nullable
  public VgoModule findVgoModule(@NotNull Module module, @Nullable VirtualFile file) {
    VirtualFile settingsFile = findModuleSettingsFile(file);
    if (settingsFile == null) return null;
    VirtualFile root = settingsFile.getParent();
    VgoModule known = myModules.get(root);
    if (known != null) return known;
    sync(module, settingsFile);
    return myModules.get(root);
  }

  /**
   * What `go list -m` lists the dependencies of for the file: its Go module.
   */
  @Nullable
  public VgoDependencyListSource findDependencyListSource(@NotNull Module module, @Nullable VirtualFile file) {
    return findVgoModule(module, file);
  }

  private void sync(@NotNull Module module, @NotNull VirtualFile settingsFile) {
    Collection<VgoRootToModule> infos;
    try {
      infos = VgoModuleInfoProvider.getInstance(myProject).getInfos(List.of(settingsFile), module, null).blockingGet(SYNC_TIMEOUT_MS);
    }
    catch (TimeoutException | ExecutionException e) {
      LOG.warn("Couldn't read Go modules of " + settingsFile.getPath() + ": " + e.getMessage());
      return;
    }
    if (infos == null) return;
    for (VgoRootToModule info : infos) {
      if (info.getModule() != null) myModules.put(info.getRoot(), info.getModule());
    }
    new VgoModuleDownloader(myProject, module, myProject).launchDownloadAllDependenciesIfEnabled(infos);
  }

  @Nullable
  private static VirtualFile findModuleSettingsFile(@Nullable VirtualFile file) {
    if (file == null) return null;
    if (!file.isDirectory() && (file.getName().equals("go.mod") || file.getName().equals("go.work"))) return file;
    for (VirtualFile dir = file.isDirectory() ? file : file.getParent(); dir != null; dir = dir.getParent()) {
      VirtualFile goMod = dir.findChild("go.mod");
      if (goMod != null) return goMod;
    }
    return null;
  }
}
