/*
 * Keeps, for each Go module with vendoring enabled, the set of directories named vendor that
 * belong to it, and starts a project roots change whenever that mapping changes. Module removal,
 * vendoring-setting changes, root changes and VFS events on directories all request a
 * recalculation. Requests are debounced on an Alarm, so only the latest one runs after the delay.
 * A recalculation gathers directories in a smart-mode read action, then swaps the stored map under
 * its lock and posts a write action to the event thread. None of this is set up when the
 * go.mark.vendor.as.library system property is false.
 */
package com.selradex.vendor;

import com.selradex.project.GoModuleSettings;
import com.selradex.sdk.GoSdkUtil;
import com.intellij.ProjectTopics;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.util.ProgressIndicatorUtils;
import com.intellij.openapi.progress.util.ReadTask;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.ModuleListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootEvent;
import com.intellij.openapi.roots.ModuleRootListener;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ex.ProjectRootManagerEx;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VFileProperty;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.ui.GuiUtils;
import com.intellij.util.Alarm;
import com.intellij.util.SystemProperties;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.messages.MessageBusConnection;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoVendorDirectoriesCollector {
  private static final Logger LOG = Logger.getInstance(GoVendorDirectoriesCollector.class);
  /**
   * Debounce delay for recalculation requests; it is zero in unit test mode so tests don't have to
   * wait.
   */
  private static final int DELAY_MILLIS = !ApplicationManager.getApplication().isUnitTestMode() ? 300 : 0;

  /**
   * A special flag to temporarily disable scheduled vendor directory updates.
   */
  private boolean myEnabled = true;

  /**
   * Null only when updates were disabled at construction; in that case no recalculation is ever
   * scheduled by this instance.
   */
  @Nullable private final Alarm myAlarm;
  /**
   * Readers and the replacing update both lock on this map, so a reader never sees it cleared but
   * not yet refilled.
   */
  @NotNull private final ConcurrentHashMap<Module, Set<VirtualFile>> myVendorDirectoriesMap = new ConcurrentHashMap<>();
  @NotNull private final Project myProject;

  public GoVendorDirectoriesCollector(@NotNull Project project) {
    myProject = project;
    // myEnabled is still true at this point, so this check depends only on the system property;
    // when it fails, no listeners are subscribed.
    if (!isEnabled()) {
      myAlarm = null;
      return;
    }

    Alarm.ThreadToUse thread = ApplicationManager.getApplication().isUnitTestMode() ? Alarm.ThreadToUse.SWING_THREAD
                                                                                    : Alarm.ThreadToUse.POOLED_THREAD;
    myAlarm = new Alarm(thread, project);
    MessageBusConnection connection = myProject.getMessageBus().connect();
    connection.subscribe(ProjectTopics.MODULES, new ModuleListener() {
      @Override
      public void beforeModuleRemoved(@NotNull Project project, @NotNull Module module) {
        // Removes the module's entry directly, without a recalculation or a roots change.
        myVendorDirectoriesMap.remove(module);
      }
    });
    connection.subscribe(GoModuleSettings.VENDORING_TOPIC, (GoModuleSettings.VendoringListener)m -> requestVendorDirectoriesRecalculation());
    connection.subscribe(ProjectTopics.PROJECT_ROOTS, new ModuleRootListener() {
      public void rootsChanged(ModuleRootEvent event) {
        requestVendorDirectoriesRecalculation();
      }
    });
    connection.subscribe(VirtualFileManager.VFS_CHANGES, new BulkFileListener() {
      @Override
      public void after(@NotNull List<? extends VFileEvent> events) {
        for (VFileEvent event : events) {
          VirtualFile file = event.getFile();
          if (file != null && file.isDirectory()) {
            requestVendorDirectoriesRecalculation();
            // One directory event in the batch is enough, since each recalculation rescans
            // everything.
            break;
          }
        }
      }
    });
  }

  /**
   * Cancels pending work and schedules an update to an empty map, so a test starts without vendor
   * directories; while disabled, every request returns early. Disposing the given disposable turns
   * updates back on and requests a fresh recalculation.
   */
  public void disableInTest(@NotNull Disposable disposable) {
    myEnabled = false;
    if (myAlarm != null) {
      myAlarm.cancelAllRequests();
      myAlarm.addRequest(() -> {
        updateVendorDirectoriesIfNeeded(Collections.emptyMap());
      }, DELAY_MILLIS);
    }
    Disposer.register(disposable, () -> {
      myEnabled = true;
      requestVendorDirectoriesRecalculation();
    });
  }

  private boolean isEnabled() {
    return myEnabled && SystemProperties.getBooleanProperty("go.mark.vendor.as.library", true);
  }

  public static GoVendorDirectoriesCollector getInstance(@NotNull Project project) {
    return ServiceManager.getService(project, GoVendorDirectoriesCollector.class);
  }

  public void requestVendorDirectoriesRecalculation() {
    // Requests made while disabled or before project initialization are dropped, not deferred.
    if (!isEnabled() || !myProject.isInitialized()) return;
    if (myAlarm != null) {
      // Cancelling first is the debounce: a burst of events within DELAY_MILLIS leads to a single
      // recalculation.
      myAlarm.cancelAllRequests();
      myAlarm.addRequest(() -> {
        ReadTask task = new ReadTask() {
          @Nullable
          @Override
          public Continuation runBackgroundProcess(@NotNull ProgressIndicator indicator) throws ProcessCanceledException {
            if (myProject.isDisposed()) return null;
            // FilenameIndex needs indexes, so this waits for smart mode; a null continuation for a
            // disposed project means there is nothing to apply.
            return DumbService.getInstance(myProject).runReadActionInSmartMode(() -> performInReadAction(indicator));
          }

          @NotNull
          @Override
          public Continuation performInReadAction(@NotNull ProgressIndicator indicator) throws ProcessCanceledException {
            Map<Module, Set<VirtualFile>> vendorDirectories = gatherVendorDirectories(indicator);
            // The map update runs as the continuation, after the read action has finished.
            return new Continuation(() -> updateVendorDirectoriesIfNeeded(vendorDirectories));
          }

          @Override
          public void onCanceled(@NotNull ProgressIndicator indicator) {
            // A write action interrupted the scan, so the whole request is scheduled again instead
            // of being lost.
            requestVendorDirectoriesRecalculation();
          }
        };
        if (ApplicationManager.getApplication().isUnitTestMode()) {
          // Test mode runs the scan and the update synchronously on the alarm's Swing thread with
          // a throwaway indicator.
          task.performInReadAction(new EmptyProgressIndicator()).getAction().run();
        }
        else {
          ProgressIndicatorUtils.scheduleWithWriteActionPriority(task);
        }
      }, DELAY_MILLIS);
    }
  }

  @NotNull
  private Map<Module, Set<VirtualFile>> gatherVendorDirectories(@NotNull ProgressIndicator indicator) {
    ApplicationManager.getApplication().assertReadAccessAllowed();
    if (myProject.isDisposed()) return Collections.emptyMap();
    Set<Module> modules = getGoModulesWithVendoring();
    if (modules.isEmpty()) return Collections.emptyMap();
    ProjectFileIndex fileIndex = ProjectFileIndex.SERVICE.getInstance(myProject);

    Map<Module, Set<VirtualFile>> result = new HashMap<>();

    // Scans every file named vendor in the project and its libraries, because of allScope, and
    // checks for cancellation on each hit.
    FilenameIndex.processFilesByName(
      "vendor", true, f -> {
        indicator.checkCanceled();
        VirtualFile vendor = f.isDirectory() ? f.getVirtualFile() : null;
        // Plain files named vendor and symlinked directories are skipped.
        if (vendor == null || vendor.is(VFileProperty.SYMLINK)) {
          return true;
        }

        Module module = findModuleForVendorDirectory(fileIndex, vendor);
        // The owner is the module of the vendor directory's parent. For example, a/vendor whose
        // parent a lies in module M is kept only if M has vendoring enabled; directories outside
        // any module give null and are not kept.
        if (modules.contains(module)) {
          result.computeIfAbsent(module, m -> new HashSet<>()).add(vendor);
        }
        return true;
      },
      GlobalSearchScope.allScope(myProject), myProject, null);
    return result;
  }

  @Nullable
  @Contract("_, null -> null")
  private static Module findModuleForVendorDirectory(@NotNull ProjectFileIndex fileIndex, @Nullable VirtualFile vendor) {
    VirtualFile parent = vendor != null ? vendor.getParent() : null;
    return vendor == null || parent == null ? null : fileIndex.getModuleForFile(parent, true);
  }

  @NotNull
  private Set<Module> getGoModulesWithVendoring() {
    return GoSdkUtil.getGoModules(myProject).stream().filter(GoVendoringUtil::isVendoringEnabled).collect(Collectors.toSet());
  }

  private void updateVendorDirectoriesIfNeeded(@NotNull Map<Module, Set<VirtualFile>> newMap) {
    synchronized (myVendorDirectoriesMap) {
      // Equal maps cause no roots change. This ends the cycle in which a roots change fires
      // rootsChanged, which requests another recalculation.
      if (!newMap.equals(myVendorDirectoriesMap)) {
        if (LOG.isDebugEnabled()) {
          LOG.debug("Vendor directories set changed from " + ContainerUtil.toString(myVendorDirectoriesMap) + " to " +
                    ContainerUtil.toString(newMap));
        }
        myVendorDirectoriesMap.clear();
        myVendorDirectoriesMap.putAll(newMap);
        Runnable runnable = () -> {
          if (!myProject.isDisposed()) {
            // The change body is empty; the call exists only to fire a roots change so that
            // root-dependent data is recomputed against the new map.
            WriteAction.run(() -> ProjectRootManagerEx.getInstanceEx(myProject).makeRootsChange(() -> {}, false, true));
          }
        };
        if (ApplicationManager.getApplication().isUnitTestMode()) {
          // The alarm runs on the Swing thread in tests, so this usually runs at once, and
          // ModalityState.any lets it run even while a modal dialog is open.
          GuiUtils.invokeLaterIfNeeded(runnable, ModalityState.any());
        }
        else {
          ApplicationManager.getApplication().invokeLater(runnable);
        }
      }
    }
  }

  public Set<VirtualFile> getVendorDirectories(@NotNull Module module) {
    synchronized (myVendorDirectoriesMap) {
      // Gives an empty set for modules that have no vendoring or have not been computed yet.
      return myVendorDirectoriesMap.getOrDefault(module, Collections.emptySet());
    }
  }
}
