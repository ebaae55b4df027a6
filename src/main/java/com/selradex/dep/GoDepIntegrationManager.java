/*
 * Tracks the Go modules of an open project for dep status checks, and tunes GOPATH indexing once
 * per project. projectOpened decides once whether to turn whole-GOPATH indexing off, then follows
 * the dep integration setting through a message bus topic and calls DepIntegrationState to start
 * or stop tracking. For each tracked module, DepIntegrationState builds a status tracker, its own
 * notifications manager and a listener connection, and keeps them under one disposable. After
 * indexing is turned off, a background read task turns it back on unless every content root of
 * every Go module is a dep project root.
 */
package com.selradex.dep;

import com.selradex.project.GoModuleSettings;
import com.selradex.project.GoProjectLibrariesService;
import com.selradex.sdk.GoSdkService;
import com.selradex.sdk.GoSdkUtil;
import com.intellij.ProjectTopics;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.components.AbstractProjectComponent;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.event.EditorEventMulticaster;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.util.ProgressIndicatorUtils;
import com.intellij.openapi.progress.util.ReadTask;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootEvent;
import com.intellij.openapi.roots.ModuleRootListener;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.startup.StartupManager;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiManager;
import com.intellij.ui.GuiUtils;
import com.intellij.util.SystemProperties;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.messages.MessageBusConnection;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Project component: its state is built in the constructor and is live only between projectOpened
 * and projectClosed.
 */
public class GoDepIntegrationManager extends AbstractProjectComponent {
  private final DepIntegrationState myState;
  private MessageBusConnection myDepIntegrationConnection;

  /**
   * When this system property is true, enableDepIntegration returns at once, so no module is
   * tracked and getNotificationsManager returns null for every module.
   */
  private static final String DEP_DISABLE_STATUS_TRACKING = "go.dep.disable.status.tracking";

  public GoDepIntegrationManager(@NotNull Project project) {
    super(project);
    myState = new DepIntegrationState(project);
  }

  @NotNull
  public static GoDepIntegrationManager getInstance(@NotNull Project project) {
    return project.getComponent(GoDepIntegrationManager.class);
  }

  @Override
  public void projectOpened() {
    GoDepIntegrationAdvertiser depIntegrationAdvertiser = new GoDepIntegrationAdvertiser(myProject);
    PropertiesComponent propertiesComponent = PropertiesComponent.getInstance(myProject);
    // The persisted flag is set before the rest of the branch runs, so this decision happens only
    // on the first open of a given project.
    if (!propertiesComponent.getBoolean("go.gopath.indexing.explicitly.defined")) {
      propertiesComponent.setValue("go.gopath.indexing.explicitly.defined", true);
      if (!GoSdkUtil.getGoModules(myProject).isEmpty()) {
        disableGopathIndexingIfNeeded();
      }
      else {
        // One-shot subscription used when the project has no Go modules yet: it waits for the
        // first Go support change and then also offers the advertisement.
        MessageBusConnection goModulesAppearedConnection = myProject.getMessageBus().connect(myProject);
        goModulesAppearedConnection.subscribe(GoModuleSettings.GO_SUPPORT_TOPIC, (module, batchUpdate) -> {
          if (!GoSdkUtil.getGoModules(myProject).isEmpty()) {
            disableGopathIndexingIfNeeded();
            depIntegrationAdvertiser.advertiseIfNeeded();
          }
          // Disconnects after the first event even if there are still no Go modules, so later
          // modules never trigger the indexing change.
          goModulesAppearedConnection.disconnect();
        });
      }
    }
    
    // Deferred until the project is initialized, because module settings may not be ready at open
    // time; the disposed check covers a project closed before that point.
    StartupManager.getInstance(myProject).runWhenProjectIsInitialized(() -> {
      if (myProject.isDisposed()) return;
      if (GoDepProjectSettings.getInstance(myProject).isIntegrationEnabled()) {
        myState.enableDepIntegration();
      }
      else {
        depIntegrationAdvertiser.advertiseIfNeeded();
      }
    });

    // Kept in a field so projectClosed can disconnect it; each settings change enables or disables
    // tracking, and repeated calls are absorbed by the alreadyEnabled checks.
    myDepIntegrationConnection = myProject.getMessageBus().connect(myProject);
    myDepIntegrationConnection.subscribe(GoDepProjectSettings.DEP_INTEGRATION_TOPIC, () -> {
      if (GoDepProjectSettings.getInstance(myProject).isIntegrationEnabled()) {
        myState.enableDepIntegration();
      }
      else {
        myState.disableDepIntegration();
      }
    });
  }

  @Override
  public void projectClosed() {
    // The connection is disconnected before tracking is dropped, so a settings event arriving
    // during close cannot turn tracking back on.
    if (myDepIntegrationConnection != null) {
      myDepIntegrationConnection.disconnect();
      myDepIntegrationConnection = null;
    }
    // A no-op if integration was never enabled.
    myState.disableDepIntegration();
  }

  @Nullable
  public GoDepNotificationsManager getNotificationsManager(@Nullable Module module) {
    return myState.getNotificationsManager(module);
  }

  /**
   * All access is synchronized. "Enabled" is not a separate flag: it means the tracking connection
   * is open or at least one module is tracked in myDepModules.
   */
  private static class DepIntegrationState {
    private final Project myProject;
    private final Map<Module, DepIntegrationComponents> myDepModules;
    private MessageBusConnection myModulesTrackingConnection;

    private DepIntegrationState(@NotNull Project project) {
      myDepModules = ContainerUtil.newHashMap();
      myProject = project;
    }
    
    public synchronized void enableDepIntegration() {
      // The alreadyEnabled check makes repeated enable calls harmless; a second call does not add
      // duplicate listeners or connections.
      if (myProject.isDisposed() || alreadyEnabled() || SystemProperties.getBooleanProperty(DEP_DISABLE_STATUS_TRACKING, false)) return;

      EditorEventMulticaster editorEventMulticaster = EditorFactory.getInstance().getEventMulticaster();
      PsiManager psiManager = PsiManager.getInstance(myProject);
      Collection<Module> modules = GoSdkUtil.getGoModules(myProject);
      for (Module module : modules) {
        trackModule(module, editorEventMulticaster, psiManager);
      }
      // This connection both marks the state as enabled and carries the module events; it is
      // connected to the project, so it also ends when the project is disposed.
      myModulesTrackingConnection = myProject.getMessageBus().connect(myProject);
      // A module that stops being a Go module is removed from the map and its components disposed;
      // a module that becomes one is tracked, and trackModule ignores modules already present.
      myModulesTrackingConnection.subscribe(GoModuleSettings.GO_SUPPORT_TOPIC, (module, batchUpdate) -> {
        if (GoSdkService.getInstance(module.getProject()).isGoModule(module)) {
          trackModule(module, editorEventMulticaster, psiManager);
        }
        else {
          untrackModule(module, true);
        }
      });
      // Any change to module roots triggers a full reconciliation against the current Go modules.
      myModulesTrackingConnection.subscribe(ProjectTopics.PROJECT_ROOTS, new ModuleRootListener() {
        @Override
        public void rootsChanged(ModuleRootEvent event) {
          updateTrackedModules();
        }
      });
    }

    public synchronized void disableDepIntegration() {
      if (!alreadyEnabled()) return;

      if (myModulesTrackingConnection != null) {
        myModulesTrackingConnection.disconnect();
        myModulesTrackingConnection = null;
      }
      // Passes remove=false because the map is being iterated here, and removing entries inside
      // forEach would break the iteration; the map is cleared in one step afterwards.
      myDepModules.forEach((module, components) -> untrackModule(module, false));
      myDepModules.clear();
    }

    private boolean alreadyEnabled() {
      // For example, when the connection is null but one module is still in the map, this is true,
      // so disable still cleans it up.
      return myModulesTrackingConnection != null || !myDepModules.isEmpty();
    }

    private synchronized void updateTrackedModules() {
      EditorEventMulticaster editorEventMulticaster = EditorFactory.getInstance().getEventMulticaster();
      PsiManager psiManager = PsiManager.getInstance(myProject);
      Set<Module> currentModules = ContainerUtil.newHashSet(GoSdkUtil.getGoModules(myProject));
      // Modules that are no longer Go modules are disposed and removed; the loop goes over the
      // filtered result, not over myDepModules while it is being changed.
      ContainerUtil.filter(myDepModules, module -> !currentModules.contains(module))
        .forEach((module, components) -> untrackModule(module, true));
      for (Module module : currentModules) {
        DepIntegrationComponents components = myDepModules.get(module);
        if (components == null) {
          trackModule(module, editorEventMulticaster, psiManager);
        }
        else {
          // A module that is already tracked is not rebuilt; it only gets a fresh dep ensure
          // check, because changed roots may change what that check finds.
          components.tracker.scheduleDepEnsureNeededCheckForAllProjects();
        }
      }
    }

    private synchronized void trackModule(@NotNull Module module, @NotNull EditorEventMulticaster editorEventMulticaster, 
                                          @NotNull PsiManager psiManager) {
      // Keeps at most one set of components per module, which callers depend on when they call
      // this for every module without checking first.
      if (myDepModules.containsKey(module)) return;

      GoDepNotificationsManager notificationsManager = new GoDepNotificationsManagerImpl(myProject);
      GoDepStatusTracker tracker = new GoDepStatusTracker(module, notificationsManager);
      
      // A separate connection for each module, so the module's VFS listener can be dropped on its
      // own when the module is untracked.
      MessageBusConnection connection = myProject.getMessageBus().connect(myProject);
      connection.subscribe(VirtualFileManager.VFS_CHANGES, tracker);
      
      DepIntegrationComponents components = new DepIntegrationComponents(tracker, connection, notificationsManager);

      // Both listeners are registered with the components object as their parent disposable, so
      // disposing the components removes them.
      editorEventMulticaster.addDocumentListener(tracker, components);
      psiManager.addPsiTreeChangeListener(tracker, components);
      
      Disposer.register(components, connection);
      Disposer.register(components, notificationsManager);

      // Runs the first check at once; the module is put in the map last, so a check that fails by
      // throwing leaves no half-built entry.
      tracker.scheduleDepEnsureNeededCheckForAllProjects();
      myDepModules.put(module, components);
    }

    private synchronized void untrackModule(@NotNull Module module, boolean remove) {
      // With remove=false the caller is responsible for clearing the map afterwards.
      DepIntegrationComponents components = remove ? myDepModules.remove(module) : myDepModules.get(module);
      if (components != null) Disposer.dispose(components);
    }

    @Nullable
    public synchronized GoDepNotificationsManager getNotificationsManager(@Nullable Module module) {
      // Returns null for a null module, an untracked module, or while integration is disabled.
      DepIntegrationComponents integrationComponents = module != null ? myDepModules.get(module) : null;
      return integrationComponents != null ? integrationComponents.notificationsManager : null;
    }
  }
  
  /**
   * Owns one module's tracking pieces; dispose is empty because the connection, the notifications
   * manager and both listeners are registered as its children and are disposed with it.
   */
  private static class DepIntegrationComponents implements Disposable {
    public final GoDepStatusTracker tracker;
    public final MessageBusConnection connection;
    public final GoDepNotificationsManager notificationsManager;

    private DepIntegrationComponents(@NotNull GoDepStatusTracker tracker,
                                     @NotNull MessageBusConnection connection,
                                     @NotNull GoDepNotificationsManager notificationsManager) {
      this.tracker = tracker;
      this.connection = connection;
      this.notificationsManager = notificationsManager;
    }

    @Override
    public void dispose() {
    }
  }

  private void disableGopathIndexingIfNeeded() {
    GoProjectLibrariesService librariesService = GoProjectLibrariesService.getInstance(myProject);
    if (librariesService.isIndexEntireGopath()) {
      // The setting is changed on the UI thread in the default modality; the disposed check covers
      // a project closed before the call runs.
      GuiUtils.invokeLaterIfNeeded(() -> {
        if (!myProject.isDisposed()) librariesService.setIndexEntireGopath(false);
      }, ModalityState.defaultModalityState());
      // Scheduled right after the change is queued, so the check below can undo it if the project
      // does not look like dep projects only.
      enableGopathIndexingBackIfNeeded();
    }
  }

  private void enableGopathIndexingBackIfNeeded() {
    ReadTask readTask = new ReadTask() {
      @Override
      public Continuation runBackgroundProcess(@NotNull ProgressIndicator indicator) throws ProcessCanceledException {
        // Waits for smart mode so module roots and indexes can be read.
        if (myProject.isDisposed()) return null;
        DumbService dumbService = DumbService.getInstance(myProject);
        return dumbService.runReadActionInSmartMode(() -> performInReadAction(indicator));
      }

      @Nullable
      @Override
      public Continuation performInReadAction(@NotNull ProgressIndicator indicator) throws ProcessCanceledException {
        if (myProject.isDisposed()) return null;

        Collection<Module> modules = GoSdkUtil.getGoModules(myProject);
        if (modules.isEmpty()) {
          // With no Go modules left there is nothing dep-based, so whole-GOPATH indexing is
          // restored.
          return new Continuation(() -> GoProjectLibrariesService.getInstance(myProject).setIndexEntireGopath(true));
        }
        for (Module module : modules) {
          for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) {
            // For example, with two modules where one content root of the second is not a dep
            // root, this returns on that root and indexing is turned back on; null is returned
            // only when every root passes.
            if (!GoDepUtil.isDepProjectRoot(module, root)) {
              return new Continuation(() -> GoProjectLibrariesService.getInstance(myProject).setIndexEntireGopath(true));
            }
            // Lets a pending write action cancel the scan; onCanceled then schedules the scan
            // again.
            indicator.checkCanceled();
          }
        }
        return null;
      }

      // interrupted by a write action: schedule the check again
      @Override
      public void onCanceled(@NotNull ProgressIndicator indicator) {
        enableGopathIndexingBackIfNeeded();
      }
    };
    // Write-action priority means a write action cancels this task instead of waiting for it to
    // finish.
    ProgressIndicatorUtils.scheduleWithWriteActionPriority(readTask);
  }
}
