package com.selradex.sdk.download;

import com.selradex.sdk.GoSdk;
import com.intellij.openapi.components.ServiceManager;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The SDKs whose download is running. An SDK is added when its download starts and removed when
 * it ends; the SDK lists show them beside the installed ones.
 */
public class GoDownloadSdkService {
  private final List<GoSdk> myDownloadingSdks = new ArrayList<>();

  @NotNull
  public static GoDownloadSdkService getInstance() {
    return ServiceManager.getService(GoDownloadSdkService.class);
  }

  @NotNull
  public synchronized List<GoSdk> getDownloadingSdks() {
    return new ArrayList<>(myDownloadingSdks);
  }
}
