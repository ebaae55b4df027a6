package com.selradex.dlv;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Go version as Delve reports it ("go1.19.2", "go1.21rc2") or as the debugger names it ("1.10"):
 * major, minor and patch, compared in that order. A missing patch, as in a pre-release, counts as 0.
 */
public final class DlvGoVersion {
  private static final Pattern VERSION = Pattern.compile("(?:go)?(\\d{1,9})\\.(\\d{1,9})(?:\\.(\\d{1,9}))?");
  private final int[] myNumbers;

  private DlvGoVersion(int @NotNull [] numbers) {
    myNumbers = numbers;
  }

  /** Null for a null version or one that does not start with major.minor. */
  @Nullable
  public static DlvGoVersion parse(@Nullable String version) {
    Matcher matcher = version != null ? VERSION.matcher(version.trim()) : null;
    if (matcher == null || !matcher.lookingAt()) return null;
    String patch = matcher.group(3);
    return new DlvGoVersion(new int[]{Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)),
      patch != null ? Integer.parseInt(patch) : 0});
  }

  public boolean isAfterOrEqual(@NotNull DlvGoVersion other) {
    return Arrays.compare(myNumbers, other.myNumbers) >= 0;
  }
}
