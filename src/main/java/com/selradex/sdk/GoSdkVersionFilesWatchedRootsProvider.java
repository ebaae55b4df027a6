/*
 * Gives the IDE the version-file path of every SDK in GoSdkList as roots to watch. SDKs without a
 * version file are skipped, and the set removes duplicate paths.
 */
package com.selradex.sdk;

import com.selradex.sdk.combobox.GoSdkList;
import com.intellij.openapi.roots.WatchedRootsProvider;
import com.intellij.util.containers.ContainerUtil;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Watches the version files of all known Go SDKs.
 */
public class GoSdkVersionFilesWatchedRootsProvider implements WatchedRootsProvider {

  @NotNull
  @Override
  public Set<String> getRootsToWatch() {
    return ContainerUtil.newHashSet(ContainerUtil.mapNotNull(GoSdkList.getInstance().getAllGoSdks(), GoSdk::getVersionFilePath));
  }
}
