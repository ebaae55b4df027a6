/*
 * Keeps a list of library root URLs as persisted IDE state. Subclasses supply the state object and
 * the projects to notify. When setLibraryRootUrls gets a list that differs from the stored one, it
 * stores the list and bumps the modification count. It then publishes the new URLs on
 * LIBRARIES_TOPIC to each live project and schedules a roots change in each.
 */
package com.selradex.project;

import com.selradex.GoLibrariesState;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ex.ProjectRootManagerEx;
import com.intellij.openapi.util.EmptyRunnable;
import com.intellij.openapi.util.SimpleModificationTracker;
import com.intellij.util.messages.Topic;
import com.intellij.util.xmlb.XmlSerializerUtil;

import java.util.Collection;
import java.util.LinkedHashSet;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the services keeping GOPATH library roots (URLs): stores the state, counts changes,
 * and tells the projects when the roots change.
 */
public abstract class GoLibrariesService<T extends GoLibrariesState> extends SimpleModificationTracker
  implements PersistentStateComponent<T> {
  public static final Topic<LibrariesListener> LIBRARIES_TOPIC = new Topic<>("libraries changes", LibrariesListener.class);

  protected final T myState = createState();

  @NotNull
  protected abstract T createState();

  @NotNull
  protected abstract Project[] getProjectsToNotify();

  @NotNull
  @Override
  public T getState() {
    return myState;
  }

  @Override
  public void loadState(T state) {
    // Copies the loaded bean's properties into the existing state object, so myState stays the
    // same instance that getState hands out.
    XmlSerializerUtil.copyBean(state, myState);
  }

  @NotNull
  public Collection<String> getLibraryRootUrls() {
    return myState.getUrls();
  }

  public void setLibraryRootUrls(@NotNull Collection<String> libraryRootUrls) {
    // Compared as sets, so order and duplicates don't count: [a, b] against a stored [b, a, a] is
    // no change, with no count bump and no events.
    if (!new LinkedHashSet<>(libraryRootUrls).equals(new LinkedHashSet<>(myState.getUrls()))) {
      myState.setUrls(libraryRootUrls);
      incModificationCount();
      for (Project project : getProjectsToNotify()) {
        if (project != null && !project.isDisposed()) {
          // syncPublisher delivers to listeners right away on this thread, before any roots change
          // below has been scheduled.
          project.getMessageBus().syncPublisher(LIBRARIES_TOPIC).librariesChanged(libraryRootUrls);
        }
      }
      notifyProjectsAboutChangedRoots();
    }
  }

  /** A roots change in each project to notify, so that indexes and library views follow. */
  protected void notifyProjectsAboutChangedRoots() {
    for (Project project : getProjectsToNotify()) {
      if (project == null || project.isDisposed()) continue;
      // Run later on the event thread because the roots change is made inside a write action; the
      // project may be disposed by then, hence the second isDisposed check inside.
      ApplicationManager.getApplication().invokeLater(() -> {
        if (!project.isDisposed()) {
          WriteAction.run(() -> ProjectRootManagerEx.getInstanceEx(project).makeRootsChange(EmptyRunnable.getInstance(), false, true));
        }
      });
    }
  }

  public interface LibrariesListener {
    void librariesChanged(@NotNull Collection<String> newRootUrls);
  }
}
