/*
 * Describes an installed Go SDK and derives feature support from its version string. NULL stands
 * for an absent SDK: no version, empty home path, no roots, and not valid. fromHomePath returns a
 * GoSdkImpl only when a version file is found under the adjusted home path and a version can be
 * read from it; otherwise it returns NULL. The default methods each compare getVersion() with a
 * fixed threshold through GoSdkUtil, so an implementation only has to supply its version and
 * paths.
 */
package com.selradex.sdk;

import com.selradex.formatter.GoFormattingRules;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.selradex.sdk.GoSdkUtil.retrieveGoVersion;
import static com.selradex.sdk.GoSdkUtil.sdkVersionAtLeast;
import static com.selradex.sdk.GoSdkUtil.sdkVersionLessThan;

public interface GoSdk {
  /**
   * A shared instance used in place of null, so callers can query an absent SDK without null
   * checks; isValid() returning false tells it apart from a real SDK.
   */
  GoSdk NULL = new GoSdk() {
    @Nullable
    @Override
    public String getVersion() {
      return null;
    }

    @Nullable
    @Override
    public String getVersionFilePath() {
      return null;
    }

    @NotNull
    @Override
    public String getHomePath() {
      // An empty string instead of null keeps the @NotNull contract of getHomePath.
      return "";
    }

    @Nullable
    @Override
    public VirtualFile getSrcDir() {
      return null;
    }

    @Nullable
    @Override
    public String getGoExecutablePath() {
      return null;
    }

    @NotNull
    @Override
    public Collection<VirtualFile> getRootsToAttach() {
      return Collections.emptyList();
    }

    @Override
    public boolean isValid() {
      return false;
    }

    @Override
    public boolean isAppEngine() {
      return false;
    }

  };
  
  @NotNull
  static GoSdk fromHomePath(@Nullable String homePath) {
    if (homePath == null) return NULL;
    // The version file is looked up under the adjusted path, but the SDK keeps homePath exactly as
    // given.
    VirtualFile versionFile = GoSdkUtil.findVersionFile(GoSdkUtil.adjustSdkPath(homePath));
    String version = versionFile != null ? retrieveGoVersion(versionFile) : null;
    // A non-null version implies versionFile was non-null, so getPath() here cannot hit a missing
    // file.
    return version != null ? new GoSdkImpl(homePath, version, versionFile.getPath()) : NULL;
  }

  @Nullable
  String getVersion();

  @Nullable String getVersionFilePath();

  @NotNull
  String getHomePath();

  @Nullable
  VirtualFile getSrcDir();

  @Nullable
  String getGoExecutablePath();

  @NotNull
  Collection<VirtualFile> getRootsToAttach();

  boolean isValid();

  boolean isAppEngine();

  /**
   * Builds new formatting rules on every call from the current version.
   */
  default GoFormattingRules getFormattingRules() { return new GoFormattingRules(getVersion()); }

  /**
   * Yields, for example, "Go 1.10", or "Go <no version>" when the version is null.
   */
  default String getName() { return "Go " + StringUtil.notNullize(getVersion(), "<no version>"); }

  default boolean supportsVendoringByDefault() {
    return sdkVersionAtLeast(getVersion(), "1.6");
  }

  default boolean supportsDisablingVendoring() {
    // True exactly when sdkVersionAtLeast reports the version as not reaching "1.7".
    return !sdkVersionAtLeast(getVersion(), "1.7");
  }

  default boolean supportsInternalPackages() {
    return sdkVersionAtLeast(getVersion(), "1.5");
  }

  default boolean supportsSdkInternalPackages() {
    return sdkVersionAtLeast(getVersion(), "1.4");
  }

  default boolean supportsCanonicalPaths() {
    return sdkVersionAtLeast(getVersion(), "1.4");
  }

  default boolean supportsVendoring() {
    return sdkVersionAtLeast(getVersion(), "1.4");
  }

  /** go.work workspaces. */
  default boolean supportsWorkspaceMode() {
    return sdkVersionAtLeast(getVersion(), "1.18");
  }

  /** The -modfile flag: the go command reads another go.mod than the module's. */
  default boolean supportsTempGoModFile() {
    return sdkVersionAtLeast(getVersion(), "1.14");
  }

  /** A module with a vendor directory builds from it by default, so -mod=mod is needed to read the module cache. */
  default boolean supportsModulesWithVendorByDefault() {
    return sdkVersionAtLeast(getVersion(), "1.14");
  }

  /** Tools are installed at a version with `go install path@version` rather than `go get`. */
  default boolean prefersInstallOverGet() {
    return sdkVersionAtLeast(getVersion(), "1.16");
  }

  default boolean supportsDefaultGoPath() {
    return sdkVersionAtLeast(getVersion(), "1.8");
  }

  default boolean supportsComparingTagsInStructures() {
    // Uses sdkVersionLessThan, so this holds only for versions below "1.8", the opposite of most
    // checks here.
    return sdkVersionLessThan(getVersion(), "1.8");
  }

  /** The first Go version that builds and debugs for darwin/arm64. */
  String DARWIN_ARM64_VERSION = "1.16";

  @NotNull
  default GoSdkVersion getMajorVersion() {
    // Parses the same version text the threshold checks use, through GoSdkVersion.fromText.
    return GoSdkVersion.fromText(getVersion());
  }

  default boolean supportsDarwinArm64() {
    return sdkVersionAtLeast(getVersion(), DARWIN_ARM64_VERSION);
  }

  default boolean supportsSubTests() {
    return sdkVersionAtLeast(getVersion(), "1.7");
  }

  default boolean supportsMultiPackageCoverage() {
    return sdkVersionAtLeast(getVersion(), "1.10");
  }

  default boolean supportsJsonTestsOutput() {
    return sdkVersionAtLeast(getVersion(), "1.10");
  }

  default boolean requiredTransitivePackagesRebuildOnDebug() {
    return sdkVersionAtLeast(getVersion(), "1.9");
  }

  default boolean supportsPatternBasedCachingStrategy() {
    return sdkVersionAtLeast(getVersion(), "1.10");
  }

  default boolean requiresLdFlagsOnDebug() {
    return sdkVersionLessThan(getVersion(), "1.9");
  }

  default boolean supportsTypeAliases() {
    return sdkVersionAtLeast(getVersion(), "1.9");
  }

  default boolean supportsAnyTypeForMethodExprReceiver() {
    return sdkVersionAtLeast(getVersion(), "1.10");
  }

  /**
   * The home directory as a VFS url ("file://" + home path).
   */
  @NotNull
  default String getHomeUrl() {
    return VfsUtilCore.pathToUrl(getHomePath());
  }

  /**
   * Whether `go mod download` accepts -x (print the commands it runs).
   */
  default boolean supportsModDownloadVerboseOutput() {
    return sdkVersionAtLeast(getVersion(), "1.15");
  }
}
