// Stand-in for the host: the operating system and word size of a run target.
package com.intellij.execution.target;

import com.intellij.execution.Platform;
import org.jetbrains.annotations.NotNull;

public final class TargetPlatform {
  public enum Arch {x32bit, x64bit}

  public static final TargetPlatform CURRENT =
    new TargetPlatform(Platform.current(), System.getProperty("os.arch", "").contains("64") ? Arch.x64bit : Arch.x32bit);

  private final Platform myPlatform;
  private final Arch myArch;

  public TargetPlatform(@NotNull Platform platform, @NotNull Arch arch) {
    myPlatform = platform;
    myArch = arch;
  }

  @NotNull
  public Platform getPlatform() {
    return myPlatform;
  }

  @NotNull
  public Arch getArch() {
    return myArch;
  }
}
