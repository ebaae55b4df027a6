package com.selradex.project;

import com.intellij.openapi.util.SimpleModificationTracker;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ThreeState;
import com.intellij.util.xmlb.annotations.Tag;

import java.util.Arrays;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * The build target of a module as the user set it: "default" for the os, arch and Go version
 * means the machine's or the SDK's, "Any" for the compiler means no compiler constraint, UNSURE
 * for cgo means the go tool's default.
 */
@Tag("buildTags")
public class GoBuildTargetSettings extends SimpleModificationTracker {
  public static final String DEFAULT = "default";
  public static final String ANY_COMPILER = "Any";
  public static final String GC_COMPILER = "gc";
  public static final String GCCGO_COMPILER = "gccgo";

  @NotNull public String os = DEFAULT;
  @NotNull public String arch = DEFAULT;
  @NotNull public ThreeState cgo = ThreeState.UNSURE;
  @NotNull public String compiler = ANY_COMPILER;
  @NotNull public String goVersion = DEFAULT;
  @NotNull public String[] customFlags = ArrayUtil.EMPTY_STRING_ARRAY;

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof GoBuildTargetSettings)) return false;
    GoBuildTargetSettings settings = (GoBuildTargetSettings)o;
    return os.equals(settings.os) && arch.equals(settings.arch) && cgo == settings.cgo && compiler.equals(settings.compiler) &&
           goVersion.equals(settings.goVersion) && Arrays.equals(customFlags, settings.customFlags);
  }

  @Override
  public int hashCode() {
    return 31 * Objects.hash(os, arch, cgo, compiler, goVersion) + Arrays.hashCode(customFlags);
  }

  @Override
  public String toString() {
    return "os=" + os + ", arch=" + arch + ", cgo=" + cgo + ", compiler=" + compiler + ", goVersion=" + goVersion +
           ", customFlags=" + Arrays.toString(customFlags);
  }
}
