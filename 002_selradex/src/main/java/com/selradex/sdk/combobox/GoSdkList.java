/*
 * An application service that stores Go SDK home URLs in go.sdk.xml and builds the list of
 * available SDKs. reloadSdks merges three sources: the stored URLs, paths from
 * GoSdkPathDiscoverer, and SDKs still downloading. It keeps one entry per home, sorts by version
 * with the newest first, hands the list to a consumer and then caches it for getAllGoSdks. Every
 * addSdk overload ends in the URL set, which is locked on itself.
 */
package com.selradex.sdk.combobox;

import com.selradex.sdk.GoSdk;
import com.selradex.sdk.GoSdkUtil;
import com.selradex.sdk.download.GoDownloadSdkService;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xmlb.XmlSerializerUtil;
import com.intellij.util.xmlb.annotations.Tag;

import gnu.trove.THashSet;
import gnu.trove.TObjectHashingStrategy;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@State(
  name = "GoSdkList",
  storages = @Storage("go.sdk.xml")
)
public final class GoSdkList implements PersistentStateComponent<GoSdkList> {
  /**
   * Hashes and compares SDKs by home URL as file paths, so two GoSdk objects for the same home
   * collapse into one entry of the result set.
   */
  private static final TObjectHashingStrategy<GoSdk> STRATEGY = new TObjectHashingStrategy<GoSdk>() {
    @Override
    public int computeHashCode(GoSdk o) {
      return FileUtil.pathHashCode(o == null ? null : o.getHomeUrl());
    }

    @Override
    public boolean equals(GoSdk o1, GoSdk o2) {
      return FileUtil.comparePaths(o1.getHomeUrl(), o2.getHomeUrl()) == 0;
    }
  };
  /**
   * Older path-based storage, read only so that loadState can convert each entry into a URL.
   */
  @Deprecated
  @Tag("sdk-path") public final Set<String> mySdkPaths = new THashSet<>();
  @Tag("sdk-url") public final Set<String> mySdkUrls = new THashSet<>();
  /**
   * Not serialized. It is written by whichever thread runs reloadSdks, and it is empty until the
   * first reload finishes.
   */
  private transient volatile List<GoSdk> myLoadedSdks = Collections.emptyList();

  public static GoSdkList getInstance() {
    return ApplicationManager.getApplication().getService(GoSdkList.class);
  }

  public List<GoSdk> getAllGoSdks() {
    return myLoadedSdks;
  }

  public void addSdk(@Nullable Sdk sdk) {
    if (sdk == null) return;
    String path = sdk.getHomePath();
    if (path == null) return;
    addSdk(VfsUtilCore.pathToUrl(path));
  }

  public void addSdk(@NotNull GoSdk sdk) {
    addSdk(sdk.getHomeUrl());
  }
  
  public void addSdk(@NotNull String homeUrl) {
    // This locks on the same set that reloadSdks copies under its lock.
    synchronized (mySdkUrls) {
      mySdkUrls.add(homeUrl);
    }
  }

  @NotNull
  @Override
  public GoSdkList getState() {
    return this;
  }

  @Override
  public void loadState(@NotNull GoSdkList state) {
    XmlSerializerUtil.copyBean(state, this);
    // Each stored path is converted to a URL and added to the loaded state's URL set, and the path
    // set is then cleared.
    if (!state.mySdkPaths.isEmpty()) {
      for (String path : state.mySdkPaths) {
        state.mySdkUrls.add(VfsUtilCore.pathToUrl(path));
      }
      state.mySdkPaths.clear();
    }
  }

  public void reloadSdks(@NotNull Consumer<List<GoSdk>> consumer) {
    reloadSdks(null, consumer);
  }

  public void reloadSdks(@Nullable ModalityState modalityState, @NotNull Consumer<List<GoSdk>> consumer) {
    Set<GoSdk> result = new THashSet<>(STRATEGY);

    Set<String> sdkUrls;
    synchronized (mySdkUrls) {
      // The copy lets the slow SDK construction below run without holding the lock, so addSdk is
      // not blocked meanwhile.
      sdkUrls = new HashSet<>(mySdkUrls);
    }
    
    for (String homeUrl : sdkUrls) {
      GoSdk sdk = GoSdk.fromUrl(homeUrl, true, modalityState);
      if (sdk != GoSdk.NULL) {
        result.add(sdk);
      }
    }

    for (String homePath : GoSdkPathDiscoverer.suggestSdkPaths()) {
      // Suggested paths already stored are skipped by exact URL string. Any other duplicate of the
      // same home is removed by STRATEGY.
      if (!sdkUrls.contains(VfsUtilCore.pathToUrl(homePath))) {
        GoSdk sdk = GoSdk.fromHomePath(homePath, true, modalityState);
        if (sdk != GoSdk.NULL) {
          result.add(sdk);
        }
      }
    }
    // SDKs still downloading join the set, so one whose home was already found is not added twice.
    result.addAll(GoDownloadSdkService.getInstance().getDownloadingSdks());

    // Negating compareVersions sorts the highest version first, and a null entry is compared with
    // a null version.
    List<GoSdk> sortedResult = ContainerUtil.sorted(result, (o1, o2) -> -GoSdkUtil.compareVersions(o1 != null ? o1.getVersion() : null,
                                                                                                   o2 != null ? o2.getVersion() : null));
    consumer.accept(sortedResult);
    // The cache is replaced only after the consumer returns, so getAllGoSdks called inside the
    // consumer still sees the previous list.
    myLoadedSdks = sortedResult;
  }
}
