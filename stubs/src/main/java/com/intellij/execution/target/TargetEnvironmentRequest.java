// Stand-in for the host: what a command asks of its target: volumes whose files are downloaded back after the run.
package com.intellij.execution.target;

import com.intellij.execution.target.value.TargetValue;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TargetEnvironmentRequest {
  /** A folder on the target (null: a temporary one) whose files are brought back to the local machine. */
  @NotNull
  DownloadableVolume createDownloadRoot(@Nullable String rootPath);

  interface DownloadableVolume {
    /** The value is the path on the target; its local value, the path of the downloaded copy. */
    @NotNull
    TargetValue<String> createDownload(@NotNull String relativePath);
  }
}
