/*
 * Detects Go dep project roots, meaning directories that hold both Gopkg.lock and Gopkg.toml, and
 * runs dep status, init and ensure in them through GoExecutor. Root detection first asks two
 * file-based indexes keyed by the name of each file's parent directory, then confirms with the
 * directory's real children. Commands run with progress, and a GoDepHistoryListener reads their
 * output to decide whether errors are reported and whether dep ensure is needed. After init or
 * ensure the virtual file system is refreshed so new vendor and lock files become visible. A
 * failed init posts a sticky notification whose settings link can rerun init.
 */
package com.selradex.dep;

import com.selradex.dep.configuration.GoDepConfigurable;
import com.selradex.tools.GoToolsUtil;
import com.selradex.util.GoExecutor;
import com.selradex.util.GoHistoryProcessListener;
import com.selradex.vendor.GoVendoringUtil;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationListener;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Consumer;
import com.intellij.util.EmptyConsumer;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.indexing.ScalarIndexExtension;
import com.intellij.util.io.EnumeratorStringDescriptor;
import com.intellij.util.io.KeyDescriptor;

import java.util.Collections;
import java.util.Map;

import javax.swing.event.HyperlinkEvent;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoDepUtil {
  public final static String GOPKG_TOML_FILE_NAME = "Gopkg.toml";
  public final static String GOPKG_LOCK_FILE_NAME = "Gopkg.lock";

  /**
   * True only for a non-directory named exactly Gopkg.toml; null gives false.
   */
  public static boolean isTomlFile(@Nullable VirtualFile file) {
    return file != null && !file.isDirectory() && GOPKG_TOML_FILE_NAME.equals(file.getName());
  }

  public static boolean isLockFile(@Nullable VirtualFile file) {
    return file != null && !file.isDirectory() && GOPKG_LOCK_FILE_NAME.equals(file.getName());
  }

  @Contract("_, null -> false")
  public static boolean isDepProjectRoot(@NotNull Module module, @Nullable VirtualFile directory) {
    // Vendored directories are rejected, so a dep project inside vendor is never treated as a
    // root.
    if (directory == null || !directory.isDirectory() || GoVendoringUtil.isVendoredFile(directory, module)) {
      return false;
    }

    GlobalSearchScope scope = module.getModuleContentScope();
    // Index keys are bare directory names, so a hit only means some directory with this name in
    // module scope holds a Gopkg.lock; for example, two directories named "api" share one key. The
    // findChild checks below confirm it for this directory.
    boolean mayHaveLockFile = isInIndex(GoDepLockFileParentsIndex.NAME, directory.getName(), scope);
    if (!mayHaveLockFile) return false;
    boolean mayHaveTomlFile = isInIndex(GoDepTomlFileParentsIndex.NAME, directory.getName(), scope);
    if (!mayHaveTomlFile) return false;

    VirtualFile lockFile = directory.findChild(GOPKG_LOCK_FILE_NAME);
    if (lockFile == null || lockFile.isDirectory()) return false;
    VirtualFile tomlFile = directory.findChild(GOPKG_TOML_FILE_NAME);

    return tomlFile != null && !tomlFile.isDirectory();
  }

  @Contract("_, null -> false")
  public static boolean isFromDepProject(@NotNull Module module, @Nullable VirtualFile file) {
    return findParentDepProjectRoot(module, file) != null;
  }

  @Contract("_, null -> null")
  public static VirtualFile findParentDepProjectRoot(@NotNull Module module, @Nullable VirtualFile file) {
    VirtualFile current = file;
    while (current != null) {
      if (isDepProjectRoot(module, current)) return current;
      current = current.getParent();
    }
    return null;
  }

  /**
   * Performs {@code dep status} command (via {@link GoExecutor#executeWithProgress}) and consumes a boolean result.
   */
  public static void checkDepEnsureNeeded(@NotNull Module module, @NotNull VirtualFile depProjectRoot, @NotNull Consumer<Boolean> callback) {
    // A fresh listener per call; the callback ignores isOk and reports only whether the output
    // asked for dep ensure, so a failed status run yields false unless that hint appeared.
    GoDepHistoryListener depStatusOutputListener = new GoDepHistoryListener();
    // The executor key is built from the root's directory name, so two roots with the same name
    // get the same key.
    GoExecutor.in(module.getProject(), null)
      .withPresentableName(presentableName("dep status", depProjectRoot.getName()))
      .withExePath(GoDepProjectSettings.getInstance(module.getProject()).getExecutablePath())
      .withParameters("status")
      .withWorkDirectory(depProjectRoot.getPath())
      .showNotifications(false, false)
      .executeWithProgress(true, true, depStatusOutputListener, depCommandKey(depProjectRoot.getName()),
                           EmptyConsumer.getInstance(), isOk -> callback.consume(depStatusOutputListener.isDepEnsureNeeded()));
  }

  /**
   * Performs {@code dep init} with no arguments in {@code ModuleRootManager.getInstance(module).getContentRoots()} (with {@link GoExecutor}).
   */
  public static void initContentRoots(@NotNull Module module) {
    // Each content root gets its own init run, so each failing root produces its own notification.
    for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) {
      depInit(module, root);
    }
  }

  private static void depInit(@NotNull Module module, @NotNull VirtualFile directory) {
    // Wrapped so the command's file changes are not recorded as an undoable action.
    CommandProcessor.getInstance().runUndoTransparentAction(() -> {
      GoExecutor.in(module.getProject(), module)
        .withPresentableName(presentableName("dep init", directory.getName()))
        .withExePath(GoDepProjectSettings.getInstance(module.getProject()).getExecutablePath())
        .withParameters("init")
        .withWorkDirectory(directory.getPath())
        .showNotifications(false, true)
        .executeWithProgress(true, true, new GoDepHistoryListener(), depCommandKey(directory.getName()), EmptyConsumer.getInstance(), result -> {
          // The refresh runs before the result check, so files left by a failed init also become
          // visible.
          directory.refresh(true, true);
          // Only an explicit false notifies; a null result does not.
          if (Boolean.FALSE.equals(result)) {
            notifyUserAboutInitFailure(module, directory);
          }
        });
    });
  }

  private static void notifyUserAboutInitFailure(@NotNull Module module, @NotNull VirtualFile directory) {
    Project project = module.getProject();
    String title = "Dep init failed";
    String message = "Try to adjust <a href='settings'>settings</a>.";
    GoToolsUtil.STICKY_NOTIFICATIONS_GROUP
      .createNotification(title, message, NotificationType.ERROR, new NotificationListener.Adapter() {
        @Override
        protected void hyperlinkActivated(@NotNull Notification notification, @NotNull HyperlinkEvent event) {
          if ("settings".equals(event.getDescription())) {
            // editConfigurable returns true only when the dialog is closed with OK; on cancel the
            // notification stays. Init is rerun only if integration is still enabled.
            if (ShowSettingsUtil.getInstance().editConfigurable(project, new GoDepConfigurable(project, true))) {
              if (GoDepProjectSettings.getInstance(project).isIntegrationEnabled()) {
                depInit(module, directory);
              }
              notification.expire();
            }
          }
        }
      })
      .notify(project);
  }

  public static void depEnsure(@NotNull Project project, @NotNull VirtualFile depProjectRoot) {
    // Saves open editors first, so dep ensure reads an edited Gopkg.toml from disk.
    FileDocumentManager.getInstance().saveAllDocuments();
    CommandProcessor.getInstance().runUndoTransparentAction(() -> {
      GoExecutor.in(project, null).withPresentableName(presentableName("dep ensure", depProjectRoot.getName()))
        .withExePath(GoDepProjectSettings.getInstance(project).getExecutablePath())
        .withParameters("ensure")
        .withWorkDirectory(depProjectRoot.getPath())
        .showNotifications(false, true)
        .executeWithProgress(true, true, new GoDepHistoryListener(), depCommandKey(depProjectRoot.getName()), EmptyConsumer.getInstance(), result -> refresh(depProjectRoot));
    });
  }

  private static void refresh(@NotNull VirtualFile depProjectRoot) {
    VirtualFile vendor = depProjectRoot.findChild("vendor");
    VirtualFile lockFile = depProjectRoot.findChild(GOPKG_LOCK_FILE_NAME);
    // If vendor or the lock file is missing or invalid, the whole root is refreshed recursively to
    // pick up newly created ones; otherwise only those two are refreshed.
    if (vendor == null || !vendor.isValid() || lockFile == null || !lockFile.isValid()) {
      VfsUtil.markDirtyAndRefresh(true, true, true, depProjectRoot);
    }
    else {
      VfsUtil.markDirtyAndRefresh(true, true, true, vendor);
      VfsUtil.markDirtyAndRefresh(true, true, true, lockFile);
    }
  }

  @NotNull
  private static String presentableName(@NotNull String command, @NotNull String target) {
    // For example, ("dep ensure", "myapp") gives "dep ensure (myapp)".
    return String.format("%s (%s)", command, target);
  }

  @NotNull 
  private static String depCommandKey(@NotNull String target) {
    // For example, "myapp" gives "dep.command.executor.key.myapp".
    return "dep.command.executor.key." + target;
  }

  private static boolean isInIndex(@NotNull ID<String, Void> indexName,
                                   @NotNull String key,
                                   @NotNull GlobalSearchScope scope) {
    // The index stores no values beyond presence, so a non-empty list means at least one indexed
    // file in scope produced this key.
    return !FileBasedIndex.getInstance().getValues(indexName, key, scope).isEmpty();
  }

  public static class GoDepLockFileParentsIndex extends GoDepFileParentsIndex {
    public static final ID<String, Void> NAME = ID.create("go.dep.lock.parent");

    public GoDepLockFileParentsIndex() {
      super(NAME, GOPKG_LOCK_FILE_NAME);
    }
  }

  public static class GoDepTomlFileParentsIndex extends GoDepFileParentsIndex {
    public static final ID<String, Void> NAME = ID.create("go.dep.toml.parent");

    public GoDepTomlFileParentsIndex() {
      super(NAME, GOPKG_TOML_FILE_NAME);
    }
  }

  /**
   * Shared base for both indexes: each indexes only files named myFileName and maps each one to
   * its parent directory's name.
   */
  private abstract static class GoDepFileParentsIndex extends ScalarIndexExtension<String> {
    @NotNull private final ID<String, Void> myName;
    @NotNull private final String myFileName;

    protected GoDepFileParentsIndex(@NotNull ID<String, Void> name, @NotNull String fileName) {
      myName = name;
      myFileName = fileName;
    }

    @NotNull
    @Override
    public ID<String, Void> getName() {
      return myName;
    }

    @Override
    public boolean dependsOnFileContent() {
      // The key comes only from the path, so edits to the file's content do not cause reindexing.
      return false;
    }

    @Override
    public boolean indexDirectories() {
      return true;
    }

    @NotNull
    @Override
    public FileBasedIndex.InputFilter getInputFilter() {
      // Directories are rejected here, so only matching files produce keys.
      return file -> !file.isDirectory() && myFileName.equals(file.getName());
    }

    @NotNull
    @Override
    public DataIndexer<String, Void, FileContent> getIndexer() {
      return inputData -> {
        VirtualFile depLockFile = inputData.getFile();
        VirtualFile parent = depLockFile.getParent();
        // A file with no parent contributes no key.
        if (parent == null) {
          return Collections.emptyMap();
        }
        return Collections.singletonMap(parent.getName(), null);
      };
    }

    @NotNull
    @Override
    public KeyDescriptor<String> getKeyDescriptor() {
      return new EnumeratorStringDescriptor();
    }

    @Override
    public int getVersion() {
      // The platform rebuilds stored index data only when this number changes, so it must be
      // raised whenever the indexer's output changes.
      return 0;
    }
  }

  /**
   * Parses command output chunk by chunk: it flags stderr that is not a lockfile wait message, and
   * the "Run `dep ensure`" hint in any stream.
   */
  private static class GoDepHistoryListener extends GoHistoryProcessListener {
    /**
     * Volatile so flags set by output events are visible to whichever thread later reads them at
     * completion.
     */
    private volatile boolean hasNonLockfileWaitErrors;
    private volatile boolean depEnsureNeeded;

    @Override
    public void onTextAvailable(@NotNull ProcessEvent event, @NotNull Key outputType) {
      super.onTextAvailable(event, outputType);
      String text = event.getText();
      // Stderr chunks mentioning waiting for a lockfile are ignored; any other stderr text marks
      // the run as having errors.
      if (outputType == ProcessOutputTypes.STDERR && text != null && !text.contains("waiting for lockfile")) {
        hasNonLockfileWaitErrors = true;
      }
      if (text != null && text.contains("Run `dep ensure`")) {
        depEnsureNeeded = true;
      }
    }

    @Override
    public boolean hasErrorsToOutput(boolean isZeroExitCode) {
      // Once the dep ensure hint has been seen, errors are never reported, even on a non-zero
      // exit. Otherwise any non-lockfile stderr or a non-zero exit counts. For example, a status
      // run that exits with 1 and prints the hint returns false.
      return !depEnsureNeeded && (hasNonLockfileWaitErrors || !isZeroExitCode);
    }

    public boolean isDepEnsureNeeded() {
      return depEnsureNeeded;
    }
  }
}
