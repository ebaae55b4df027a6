/*
 * Application-wide list of dep executable paths, most recently added first, saved in go.dep.xml.
 * The component is its own persisted state, and loadState copies the loaded fields into this
 * instance.
 */
package com.selradex.dep;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xmlb.XmlSerializerUtil;
import com.intellij.util.xmlb.annotations.Tag;

import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@State(name = "GoDep", storages = @Storage("go.dep.xml"))
public class GoDepSettings implements PersistentStateComponent<GoDepSettings> {
  @Tag("exec-paths")
  private final LinkedList<String> myExecutablePaths = ContainerUtil.newLinkedList();

  @NotNull
  public static GoDepSettings getInstance() {
    return ServiceManager.getService(GoDepSettings.class);
  }

  public void addExecutablePath(@NotNull String depExecutablePath) {
    // Empty paths are ignored.
    if (depExecutablePath.isEmpty()) return;
    // Removing before adding to the front keeps entries unique and moves a reused path to the top;
    // for example [a, b, c] with b added becomes [b, a, c].
    myExecutablePaths.remove(depExecutablePath);
    myExecutablePaths.addFirst(depExecutablePath);
  }

  @NotNull
  public List<String> getExecutablePaths() {
    // Callers get a read-only view and must add paths through addExecutablePath.
    return ContainerUtil.unmodifiableOrEmptyList(myExecutablePaths);
  }

  @Nullable
  @Override
  public GoDepSettings getState() {
    return this;
  }

  @Override
  public void loadState(@NotNull GoDepSettings state) {
    XmlSerializerUtil.copyBean(state, this);
  }
}
