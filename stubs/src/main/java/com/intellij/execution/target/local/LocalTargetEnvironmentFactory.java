// Stand-in for the host: the local machine as a run target: downloads are the files themselves.
package com.intellij.execution.target.local;

import com.intellij.execution.target.TargetEnvironmentFactory;
import com.intellij.execution.target.TargetEnvironmentRequest;
import com.intellij.execution.target.TargetPlatform;
import com.intellij.execution.target.value.TargetValue;
import com.intellij.openapi.util.io.FileUtil;
import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.IOException;

public class LocalTargetEnvironmentFactory implements TargetEnvironmentFactory {
  @NotNull
  @Override
  public TargetPlatform getTargetPlatform() {
    return TargetPlatform.CURRENT;
  }

  @NotNull
  @Override
  public TargetEnvironmentRequest createRequest() {
    return rootPath -> {
      File root;
      try {
        root = rootPath != null ? new File(rootPath) : FileUtil.createTempDirectory("download", null);
      }
      catch (IOException e) {
        throw new IllegalStateException(e);
      }
      return relativePath -> TargetValue.fixed(new File(root, relativePath).getAbsolutePath());
    };
  }
}
