/*
 * Immutable holder of per-file values stored by the file-properties index. Equality and hash code
 * cover all four fields, so two instances match only when the package name, build flags, C-import
 * flag and generated flag are all the same.
 */
package com.selradex.psi;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
 * Indexed values of a Go file.
 */
public class GoFileProperties {
  /**
   * Null when absent. After a trip through the index externalizer, an empty string also comes back
   * as null.
   */
  @Nullable public final String packageName;
  @Nullable public final String buildFlags;
  public final boolean hasCImport;
  public final boolean isGenerated;

  public GoFileProperties(@Nullable String packageName, @Nullable String buildFlags, boolean hasCImport, boolean isGenerated) {
    this.packageName = packageName;
    this.buildFlags = buildFlags;
    this.hasCImport = hasCImport;
    this.isGenerated = isGenerated;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof GoFileProperties)) return false;
    GoFileProperties that = (GoFileProperties)o;
    // Objects.equals lets the two nullable strings be compared without a null check of their own.
    return hasCImport == that.hasCImport && isGenerated == that.isGenerated && 
           Objects.equals(packageName, that.packageName) && Objects.equals(buildFlags, that.buildFlags);
  }

  @Override
  public int hashCode() {
    return Objects.hash(packageName, buildFlags, hasCImport, isGenerated);
  }
}
