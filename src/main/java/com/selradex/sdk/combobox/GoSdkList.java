/*
 * Application service that persists known Go SDK home paths as sdk-path entries in go.sdk.xml.
 * reloadSdks merges the saved paths, the paths from GoSdkPathDiscoverer and the SDKs being
 * downloaded into one set, keyed by home path. It sorts that set newest version first, passes it
 * to the consumer, and then caches it for getAllGoSdks.
 */
package com.selradex.sdk.combobox;

import com.selradex.sdk.GoSdk;
import com.selradex.sdk.GoSdkService;
import com.selradex.sdk.GoSdkUtil;
import com.selradex.sdk.download.GoDownloadSdkService;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xmlb.XmlSerializerUtil;
import com.intellij.util.xmlb.annotations.Tag;

import gnu.trove.THashSet;
import gnu.trove.TObjectHashingStrategy;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@State(
  name = "GoSdkList",
  storages = {@Storage("go.sdk.xml")}
)
public class GoSdkList implements PersistentStateComponent<GoSdkList> {
  // Treats SDKs with equal home paths as one element; the hash tolerates a null SDK, but equals
  // does not.
  private static final TObjectHashingStrategy<GoSdk> STRATEGY = new TObjectHashingStrategy<GoSdk>() {
    @Override
    public int computeHashCode(GoSdk o) {
      return FileUtil.pathHashCode(o == null ? null : o.getHomePath());
    }

    @Override
    public boolean equals(GoSdk o1, GoSdk o2) {
      return FileUtil.comparePaths(o1.getHomePath(), o2.getHomePath()) == 0;
    }
  };

  @Tag("sdk-path")
  public final Set<String> mySdkPaths = ContainerUtil.newTroveSet();

  // Transient keeps it out of the saved state; volatile because reloadSdks may write it on a
  // pooled thread. It stays empty until the first reload.
  private transient volatile List<GoSdk> myLoadedSdks = Collections.emptyList();

  public static GoSdkList getInstance() {
    return ServiceManager.getService(GoSdkList.class);
  }

  public List<GoSdk> getAllGoSdks() {
    // Returns the list from the last reload without rescanning.
    return myLoadedSdks;
  }

  public void addSdk(@Nullable Sdk sdk) {
    // An SDK without a home path is ignored.
    if (sdk == null) return;
    String path = sdk.getHomePath();
    if (path == null) return;
    addSdk(path);
  }

  public void addSdk(@NotNull String homePath) {
    // The path is only saved; getAllGoSdks shows it after the next reload.
    mySdkPaths.add(homePath);
  }
  
  @Nullable
  @Override
  public GoSdkList getState() {
    // The instance is its own state, and loadState copies the deserialized bean's fields into it.
    return this;
  }

  @Override
  public void loadState(@NotNull GoSdkList state) {
    XmlSerializerUtil.copyBean(state, this);
  }
  
  public void reloadSdks(@NotNull Consumer<List<GoSdk>> consumer) {
    reloadSdks(null, consumer);
  }

  /**
   * Like reloadSdks(consumer); the project's own SDK, when set, is kept in the list too, and SDKs
   * still being downloaded are listed after the installed ones.
   */
  public void reloadSdks(@Nullable Project project, @NotNull Consumer<List<GoSdk>> consumer) {
    if (project != null && !project.isDisposed()) {
      // The project's SDK home is stored permanently in the saved paths, not just listed for this
      // reload.
      String projectSdkHome = GoSdkService.getInstance(project).getSdk(null).getHomePath();
      if (!projectSdkHome.isEmpty()) addSdk(projectSdkHome);
    }
    // With STRATEGY the set keeps the first SDK added for a home path, so saved paths win over
    // suggested ones and downloads.
    Set<GoSdk> result = new THashSet<>(STRATEGY);
    for (String homePath : mySdkPaths) {
      GoSdk sdk = GoSdk.fromHomePath(homePath);
      if (sdk != GoSdk.NULL) {
        result.add(sdk);
      }
    }

    for (String homePath : GoSdkPathDiscoverer.suggestSdkPaths()) {
      // This exact-string check skips paths already read above; other spellings of the same path
      // are merged by the set.
      if (!mySdkPaths.contains(homePath)) {
        GoSdk sdk = GoSdk.fromHomePath(homePath);
        if (sdk != GoSdk.NULL) {
          result.add(sdk);
        }
      }
    }
    result.addAll(GoDownloadSdkService.getInstance().getDownloadingSdks());
    // The comparison is negated, so SDKs sort by descending version.
    List<GoSdk> sortedResult = ContainerUtil.sorted(result, (o1, o2) -> -GoSdkUtil.compareVersions(
      o1 != null ? o1.getVersion() : null, 
      o2 != null ? o2.getVersion() : null
      ));
    // The consumer runs on the calling thread before the cache is replaced, so getAllGoSdks still
    // returns the previous list inside it.
    consumer.accept(sortedResult);
    myLoadedSdks = sortedResult;
  }
}
