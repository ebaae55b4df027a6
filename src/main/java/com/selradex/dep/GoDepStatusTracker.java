/*
 * Watches one module for edits that can change the dependencies of dep-managed Go projects and
 * turns them into debounced background work. Import-list PSI edits, non-blank edits to TOML
 * documents, and create, delete, move or copy file events inside the module content feed three
 * merging queues and an alarm. Each queued job ends in
 * scheduleSmartReadActionWithWriteActionPriority, which runs it in a smart-mode read action that
 * yields to write actions and requeues itself when cancelled. Dependency checks depend on
 * recollection: myRecollectGeneration decides when myCheckDependenciesQueue may run again.
 */
package com.selradex.dep;

import com.selradex.dep.status.GoDepStatusChecker;
import com.selradex.psi.GoFile;
import com.selradex.psi.GoImportList;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.progress.util.ProgressIndicatorUtils;
import com.intellij.openapi.progress.util.ReadTask;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileCopyEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileMoveEvent;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiTreeChangeAdapter;
import com.intellij.psi.PsiTreeChangeEvent;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.util.Alarm;
import com.intellij.util.ObjectUtils;
import com.intellij.util.Producer;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.update.MergingUpdateQueue;
import com.intellij.util.ui.update.Update;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoDepStatusTracker extends PsiTreeChangeAdapter implements BulkFileListener, DocumentListener {
  @NotNull private final Module myModule;
  @NotNull private final ModuleRootManager myModuleRootManager;
  /**
   * Runs on the Swing thread with a 2 second merge window; because the timer restarts on every
   * add, continuous typing keeps postponing the save until 2 seconds pass without an edit.
   */
  @NotNull private final MergingUpdateQueue mySaveDocumentQueue;
  @NotNull private final MergingUpdateQueue myCheckStatusQueue;
  @NotNull private final GoDepNotificationsManager myDepNotificationsManager;
  @NotNull private final FileDocumentManager myFileDocumentManager;
  @NotNull private final GoDepStatusChecker myDepStatusChecker;
  @NotNull private final MergingUpdateQueue myCheckDependenciesQueue;
  @NotNull private final Alarm myCollectDependenciesAlarm;
  /**
   * Counts recollection requests and also serves as the lock that keeps deactivation and
   * reactivation of myCheckDependenciesQueue consistent with the counter.
   */
  private final AtomicInteger myRecollectGeneration = new AtomicInteger();
  /**
   * Fixed update identities: the merging queues collapse updates with equal identity, so repeated
   * whole-module requests inside one merge window run once.
   */
  private static final String ALL_PROJECTS_DEP_STATUS_TASK = "go.dep.all.projects.status.task";
  private static final String ALL_PROJECTS_CHECK_DEPENDENCIES_TASK = "go.dep.all.projects.check.dependencies.task";

  public GoDepStatusTracker(@NotNull final Module module, @NotNull GoDepNotificationsManager notificationsManager) {
    myModule = module;
    myModuleRootManager = ModuleRootManager.getInstance(module);
    myFileDocumentManager = FileDocumentManager.getInstance();
    myDepNotificationsManager = notificationsManager;
    mySaveDocumentQueue = new MergingUpdateQueue("Save files to disk", 2_000, true, null, module.getProject(), null, Alarm.ThreadToUse.SWING_THREAD).
      setRestartTimerOnAdd(true);
    myCheckStatusQueue = new MergingUpdateQueue("Check dep status", 2_000, true, null, module.getProject(), null, Alarm.ThreadToUse.POOLED_THREAD).
      setRestartTimerOnAdd(true);
    myDepStatusChecker = new GoDepStatusChecker(myModule, myDepNotificationsManager);

    // The third argument creates this queue inactive, so no dependency check can run before the
    // first recollection finishes and reactivates it.
    myCheckDependenciesQueue = new MergingUpdateQueue("Check dep project dependencies", 1_000, false, null, module.getProject(), null,
                                                      Alarm.ThreadToUse.POOLED_THREAD).setRestartTimerOnAdd(true);
    myCollectDependenciesAlarm = new Alarm(Alarm.ThreadToUse.POOLED_THREAD, module.getProject());
    // Starts the first recollection; it is the call that first reactivates
    // myCheckDependenciesQueue.
    scheduleRecollectAllDependencies();
  }

  @Override
  public void childRemoved(@NotNull PsiTreeChangeEvent event) {
    // The removed child has left the tree, so the parent is the element that can still be tested
    // for an enclosing import list.
    handlePsiEvent(event, event.getParent());
  }

  @Override
  public void childAdded(@NotNull PsiTreeChangeEvent event) {
    handlePsiEvent(event, event.getChild());
  }

  @Override
  public void childReplaced(@NotNull PsiTreeChangeEvent event) {
    // Both children are tested, so replacing import text with other text, or the reverse, still
    // counts as an import change.
    handlePsiEvent(event, event.getOldChild(), event.getNewChild());
  }

  @Override
  public void childrenChanged(@NotNull PsiTreeChangeEvent event) {
    handlePsiEvent(event, event.getParent());
  }

  private void handlePsiEvent(@NotNull PsiTreeChangeEvent event, @NotNull PsiElement... elements) {
    GoFile file = ObjectUtils.tryCast(event.getFile(), GoFile.class);
    VirtualFile virtualFile = file != null ? file.getVirtualFile() : null;
    // isFromMyModule returns false for a null virtual file, which keeps the getPath call below
    // from running on PSI that has no backing file.
    if (file != null && isFromGoImports(elements) && isFromMyModule(virtualFile)) {
      // Keying the update by path merges repeated edits to one file into a single check, while
      // edits to different files stay separate.
      scheduleCheckDependencies(virtualFile.getPath(), virtualFile);
    }
  }

  private static boolean isFromGoImports(@NotNull PsiElement... elements) {
    for (PsiElement element : elements) {
      // The search is not strict, so an element that is itself the import list also matches.
      if (PsiTreeUtil.getParentOfType(element, GoImportList.class, false) != null) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void documentChanged(DocumentEvent event) {
    final Document document = event.getDocument();
    final VirtualFile file = myFileDocumentManager.getFile(document);
    // In-memory light files have no place on disk and are never saved or tracked.
    if (file == null || file instanceof LightVirtualFile) return;
    if (GoDepUtil.isTomlFile(file) && isTomlFileContentChanged(event) && isFromMyModule(file)) {
      // Keyed by the file path, so saving, recollecting and the notification happen once per file
      // after the edits stop.
      mySaveDocumentQueue.queue(new Update(file.getPath()) {
        @Override
        public void run() {
          // The document is saved before recollection is scheduled, so the disk copy matches the
          // editor when the later steps run.
          myFileDocumentManager.saveDocument(document);
          scheduleRecollectAllDependencies();
          scheduleTomlModifiedNotification(file);
        }
      });
    }
  }

  private static boolean isTomlFileContentChanged(@NotNull DocumentEvent event) {
    CharSequence oldFragment = event.getOldFragment();
    CharSequence newFragment = event.getNewFragment();
    // The old fragment wins when it is non-empty: typing "a" gives old "" and new "a", so the
    // result is true; inserting a line break gives "\n" and returns false; replacing " " with "x"
    // tests " " and also returns false.
    CharSequence fragment = oldFragment.length() > 0 ? oldFragment :
                            newFragment.length() > 0 ? newFragment : null;
    return !StringUtil.isEmptyOrSpaces(fragment);
  }

  private void scheduleTomlModifiedNotification(@NotNull VirtualFile tomlFile) {
    Task.Backgroundable task = new Task.Backgroundable(myModule.getProject(), "Checking Dep Projects") {
      @Override
      public void run(@NotNull final ProgressIndicator indicator) {
        // Waits until indexing ends; the module may be disposed during that wait, which is why
        // disposal is rechecked inside.
        DumbService.getInstance(myProject).runReadActionInSmartMode(() -> {
          indicator.checkCanceled();
          if (!isNotDisposed()) return;

          VirtualFile parent = tomlFile.getParent();
          // The notification targets the TOML file's directory and is shown only when that
          // directory is a dep project root.
          if (GoDepUtil.isDepProjectRoot(myModule, parent)) {
            myDepNotificationsManager.showNotification(parent, GoDepNotificationsManager.DepNotificationType.TOML_MODIFIED);
          }
        });
      }
    };
    task.queue();
  }

  @Override
  public void after(@NotNull List<? extends VFileEvent> events) {
    // Only events touching this module's content go on; an unrelated batch returns without
    // scheduling anything.
    List<? extends VFileEvent> myEvents = ContainerUtil.filter(events, e -> affectsMyModule(e));
    if (myEvents.isEmpty()) return;

    boolean tomlOrLockFileChanged = ContainerUtil.or(myEvents, e -> GoDepUtil.isTomlFile(e.getFile()) || GoDepUtil.isLockFile(e.getFile()));
    if (tomlOrLockFileChanged) {
      scheduleRecollectAllDependencies();
    }
    // Scheduled even after a recollection request; while that recollection runs the queue is
    // inactive, so this check waits for it.
    scheduleCheckDependencies(ALL_PROJECTS_CHECK_DEPENDENCIES_TASK, null);
  }

  private boolean affectsMyModule(@NotNull VFileEvent e) {
    // A deleted file has left the content index, so its parent is tested instead; a move counts if
    // either side is in the module, a copy only by its target, and a create by the new file
    // itself.
    return e instanceof VFileDeleteEvent && isFromMyModule(((VFileDeleteEvent)e).getFile().getParent()) ||
           e instanceof VFileMoveEvent && (isFromMyModule(((VFileMoveEvent)e).getOldParent()) ||
                                           isFromMyModule(((VFileMoveEvent)e).getNewParent())) ||
           e instanceof VFileCopyEvent && isFromMyModule(((VFileCopyEvent)e).getNewParent()) ||
           e instanceof VFileCreateEvent && isFromMyModule(e.getFile());
  }

  /**
   * Each run is queued under one fixed key with a 2 second merge window; the method is also its
   * own cancel handler, so a write action that interrupts the check requeues it.
   */
  public void scheduleDepEnsureNeededCheckForAllProjects() {
    myCheckStatusQueue.queue(new Update(ALL_PROJECTS_DEP_STATUS_TASK) {
      @Override
      public void run() {
        scheduleSmartReadActionWithWriteActionPriority(myModule.getProject(), GoDepStatusTracker.this::isNotDisposed,
                                                       GoDepStatusTracker.this::scheduleDepEnsureNeededCheckForAllProjects,
                                                       GoDepStatusTracker.this::checkAllDepProjects);
      }
    });
  }

  private void checkAllDepProjects(@NotNull ProgressIndicator indicator) {
    GlobalSearchScope scope = myModule.getModuleContentScope();
    // Project roots are found through Gopkg.lock files in the module's content scope; a lock file
    // counts only when its directory passes isDepProjectRoot.
    Collection<VirtualFile> lockFiles = FilenameIndex.getVirtualFilesByName(myModule.getProject(), "Gopkg.lock", scope);
    Set<VirtualFile> depProjectRoots = ContainerUtil.newHashSet();
    for (VirtualFile lockFile : lockFiles) {
      VirtualFile parent = lockFile.getParent();
      if (GoDepUtil.isDepProjectRoot(myModule, parent)) {
        depProjectRoots.add(parent);
      }
      // Cancellation is checked after each root so a long scan stops early.
      indicator.checkCanceled();
    }
    myDepNotificationsManager.retainAllNotifications(depProjectRoots);
    for (VirtualFile depProjectRoot : depProjectRoots) {
      GoDepUtil.checkDepEnsureNeeded(myModule, depProjectRoot,
                                     needed -> {
                                       // A null answer is treated the same as false, so the root's
                                       // notifications are removed rather than shown.
                                       if (Boolean.TRUE.equals(needed)) {
                                         myDepNotificationsManager.showNotification(depProjectRoot,
                                                                                    GoDepNotificationsManager.DepNotificationType.OUT_OF_SYNC);
                                       }
                                       else {
                                         myDepNotificationsManager.removeAllNotifications(depProjectRoot);
                                       }
                                     });
      indicator.checkCanceled();
    }
  }

  private boolean isFromMyModule(@Nullable VirtualFile virtualFile) {
    // Null counts as outside the module.
    return virtualFile != null && myModuleRootManager.getFileIndex().isInContent(virtualFile);
  }

  /**
   * Dependency checks are held back while dependencies are recollected: the queue is deactivated
   * here and reactivated only after the most recently scheduled recollectAllDependencies finishes. A check therefore never
   * runs against a stale collection.
   */
  private void scheduleRecollectAllDependencies() {
    final int generation;
    // Incrementing and deactivating under the same lock as the check below stops an older run from
    // reactivating between them.
    synchronized (myRecollectGeneration) {
      generation = myRecollectGeneration.incrementAndGet();
      myCheckDependenciesQueue.deactivate();
    }
    // Each call adds its own request after 500 ms; older requests still recollect but cannot
    // reactivate the queue.
    myCollectDependenciesAlarm.addRequest(() -> {
      scheduleSmartReadActionWithWriteActionPriority(myModule.getProject(), GoDepStatusTracker.this::isNotDisposed,
                                                     GoDepStatusTracker.this::scheduleRecollectAllDependencies, indicator -> {
        myDepStatusChecker.recollectAllDependencies(indicator);
        synchronized (myRecollectGeneration) {
          // Example: calls A and B take generations 1 and 2; A finishes, sees 2, and leaves the
          // queue inactive; B finishes, sees 2, and reactivates it.
          if (myRecollectGeneration.get() == generation) {
            myCheckDependenciesQueue.activate();
          }
        }
      });
    }, 500);
  }

  private void scheduleCheckDependencies(@NotNull String taskKey, @Nullable VirtualFile contextFile) {
    myCheckDependenciesQueue.queue(new Update(taskKey) {
      @Override
      public void run() {
        scheduleSmartReadActionWithWriteActionPriority(myModule.getProject(), GoDepStatusTracker.this::isNotDisposed, () -> {
          // A cancelled check requeues with the same key and file, so it merges with any newer
          // request for that file.
          scheduleCheckDependencies(taskKey, contextFile);
        }, indicator -> {
          if (contextFile != null) {
            myDepStatusChecker.checkDepProjectDependencies(GoDepUtil.findParentDepProjectRoot(myModule, contextFile), indicator);
          } else {
            myDepStatusChecker.checkAllDepProjectsDependencies(indicator);
          }
        });
      }
    });
  }

  private static void scheduleSmartReadActionWithWriteActionPriority(@NotNull Project project,
                                                                     @NotNull Producer<Boolean> isStillValid,
                                                                     @NotNull Runnable onCancel,
                                                                     @NotNull Consumer<ProgressIndicator> action) {
    // Validity is tested before scheduling, before waiting for smart mode, and inside the read
    // action, because the module can be disposed between those points.
    if (Boolean.FALSE.equals(isStillValid.produce())) return;
    ReadTask readTask = new ReadTask() {
      @Override
      public Continuation runBackgroundProcess(@NotNull ProgressIndicator indicator) throws ProcessCanceledException {
        if (Boolean.FALSE.equals(isStillValid.produce())) return null;
        // Waits until indexing ends, then runs performInReadAction under a read lock; its null
        // continuation ends the task after one step.
        return DumbService.getInstance(project).runReadActionInSmartMode(() -> {
          return performInReadAction(indicator);
        });
      }

      @Nullable
      @Override
      public Continuation performInReadAction(@NotNull ProgressIndicator indicator) throws ProcessCanceledException {
        if (Boolean.FALSE.equals(isStillValid.produce())) return null;

        action.accept(indicator);
        return null;
      }

      @Override
      public void onCanceled(@NotNull ProgressIndicator indicator) {
        // Runs when a write action interrupts the task; callers pass a method that schedules the
        // same work again.
        onCancel.run();
      }
    };
    // The read task is cancelled whenever a write action begins, so background checks never delay
    // edits.
    ProgressIndicatorUtils.scheduleWithWriteActionPriority(readTask);
  }

  private boolean isNotDisposed() {
    // Disposing either the module or its project stops all pending work from running.
    return !myModule.isDisposed() && !myModule.getProject().isDisposed();
  }
}
