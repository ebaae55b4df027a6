/*
 * Holds one build target as an immutable value: operating system, architecture, optional Go
 * version and compiler, a three-state cgo flag and the custom tags. forModule reads it from a
 * module's settings. equals and hashCode cover all six fields, comparing the tags by array
 * contents in order, so targets with the same settings are equal and hash alike.
 */
package com.selradex.util;

import com.selradex.project.GoModuleSettings;
import com.intellij.openapi.module.Module;
import com.intellij.util.ThreeState;

import java.util.Arrays;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The build target a module's code is read for: GOOS, GOARCH, Go version, compiler, cgo and the
 * custom build tags, with the defaults already replaced by real values.
 */
public final class GoTargetSystem {
  @NotNull public final String os;
  @NotNull public final String arch;
  @Nullable public final String goVersion;
  @Nullable public final String compiler;
  @NotNull public final ThreeState cgoEnabled;
  @NotNull public final String[] customFlags;

  public GoTargetSystem(@NotNull String os, @NotNull String arch, @Nullable String goVersion, @Nullable String compiler,
                        @NotNull ThreeState cgoEnabled, @NotNull String... customFlags) {
    this.os = os;
    this.arch = arch;
    this.goVersion = goVersion;
    this.compiler = compiler;
    this.cgoEnabled = cgoEnabled;
    this.customFlags = customFlags;
  }

  /** The target of the module's build settings, or null for no module. */
  @Nullable
  public static GoTargetSystem forModule(@Nullable Module module) {
    // A disposed module gives null without its settings being read.
    return module == null || module.isDisposed() ? null : GoModuleSettings.getInstance(module).getTargetSystem();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof GoTargetSystem)) return false;
    GoTargetSystem system = (GoTargetSystem)o;
    // Arrays.equals compares the tags element by element, so tags {a, b} and {b, a} count as
    // different targets.
    return os.equals(system.os) && arch.equals(system.arch) && Objects.equals(goVersion, system.goVersion) &&
           Objects.equals(compiler, system.compiler) && cgoEnabled == system.cgoEnabled && Arrays.equals(customFlags, system.customFlags);
  }

  @Override
  public int hashCode() {
    // The tag array is hashed by content to agree with equals; hashing the array object would give
    // equal targets different hashes.
    return 31 * Objects.hash(os, arch, goVersion, compiler, cgoEnabled) + Arrays.hashCode(customFlags);
  }

  @Override
  public String toString() {
    // A null compiler prints as "any" while a null goVersion prints as "null"; the tags part
    // appears only when there is at least one tag.
    return "GOOS=" + os + " GOARCH=" + arch + " go=" + goVersion + " compiler=" + (compiler != null ? compiler : "any") +
           " cgo=" + cgoEnabled + (customFlags.length > 0 ? " tags=" + String.join(",", customFlags) : "");
  }
}
