package com.selradex.util;

import com.selradex.psi.GoFile;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.resolve.ResolveCache;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.ThreeState;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers of the project side: the module of an element, the build target of the machine, files
 * the go tool ignores, scopes of GOPATH code.
 */
public final class GoUtil {
  /** GOOS/GOARCH pairs where cgo is on by default when the host builds for itself. */
  private static final Set<String> CGO_ENABLED_SYSTEMS = Set.of(
    "darwin/amd64", "darwin/arm64", "linux/386", "linux/amd64", "linux/arm", "linux/arm64", "linux/ppc64le",
    "linux/s390x", "linux/riscv64", "linux/mips64le", "linux/mipsle", "freebsd/386", "freebsd/amd64", "freebsd/arm64",
    "netbsd/386", "netbsd/amd64", "openbsd/386", "openbsd/amd64", "windows/386", "windows/amd64", "windows/arm64",
    "android/arm", "android/arm64", "android/amd64", "android/386", "dragonfly/amd64", "solaris/amd64", "illumos/amd64");

  private GoUtil() {
  }

  @Nullable
  @Contract("null -> null")
  public static Module module(@Nullable PsiElement element) {
    if (element == null || !element.isValid()) return null;
    return ModuleUtilCore.findModuleForPsiElement(element);
  }

  @Nullable
  public static Module module(@NotNull Project project, @Nullable VirtualFile file) {
    return file == null || project.isDisposed() ? null : ModuleUtilCore.findModuleForFile(file, project);
  }

  /** Drops the resolve results of the project, after a change that resolve depends on (SDK, build target). */
  public static void cleanResolveCache(@NotNull Project project) {
    if (project.isDisposed()) return;
    ResolveCache.getInstance(project).clearCache(true);
    ResolveCache.getInstance(project).clearCache(false);
  }

  /** Files the go tool skips: names starting with "." or "_". */
  public static boolean fileToIgnore(@NotNull CharSequence fileName) {
    return StringUtil.startsWithChar(fileName, '_') || StringUtil.startsWithChar(fileName, '.');
  }

  @NotNull
  public static List<VirtualFile> toVirtualFiles(@NotNull Collection<? extends PsiFile> files) {
    List<VirtualFile> result = new ArrayList<>(files.size());
    for (PsiFile file : files) {
      VirtualFile virtualFile = file.getVirtualFile();
      if (virtualFile != null) result.add(virtualFile);
    }
    return result;
  }

  /** Two files are in the same package when they lie in the same directory and name the same package (tests with the _test suffix too). */
  public static boolean inSamePackage(@Nullable PsiFile firstFile, @Nullable PsiFile secondFile) {
    if (!(firstFile instanceof GoFile) || !(secondFile instanceof GoFile)) return false;
    if (firstFile == secondFile) return true;
    PsiDirectory firstDirectory = firstFile.getParent();
    PsiDirectory secondDirectory = secondFile.getParent();
    if (firstDirectory == null || secondDirectory == null ||
        !Comparing.equal(firstDirectory.getVirtualFile(), secondDirectory.getVirtualFile())) {
      return false;
    }
    String firstName = ((GoFile)firstFile).getPackageName();
    String secondName = ((GoFile)secondFile).getPackageName();
    if (firstName == null || secondName == null) return false;
    return firstName.equals(secondName) ||
           StringUtil.trimEnd(firstName, "_test").equals(StringUtil.trimEnd(secondName, "_test"));
  }

  /** The scope a GOPATH-mode element resolves in: the project, its libraries and the SDK. */
  @NotNull
  public static GlobalSearchScope goPathResolveScope(@NotNull PsiElement context) {
    return GlobalSearchScope.allScope(context.getProject());
  }

  /** The scope usages of an element are searched in. */
  @NotNull
  public static GlobalSearchScope goPathUseScope(@NotNull PsiElement element) {
    return GlobalSearchScope.allScope(element.getProject());
  }

  /** The module path named by the "module" line of a go.mod file, or null. */
  @Nullable
  public static String getModuleName(@Nullable VirtualFile goModFile) {
    if (goModFile == null || goModFile.isDirectory()) return null;
    try {
      for (String line : Files.readAllLines(new File(goModFile.getPath()).toPath(), StandardCharsets.UTF_8)) {
        String trimmed = line.trim();
        if (trimmed.startsWith("module ") || trimmed.startsWith("module\t")) {
          String rest = trimmed.substring("module".length()).trim();
          int comment = rest.indexOf("//");
          if (comment >= 0) rest = rest.substring(0, comment).trim();
          return StringUtil.nullize(StringUtil.unquoteString(rest));
        }
      }
    }
    catch (IOException ignored) {
    }
    return null;
  }

  /** GOOS of the machine the IDE runs on, in the go tool's names. */
  @NotNull
  public static String systemOS() {
    String name = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
    if (name.startsWith("windows")) return "windows";
    if (name.startsWith("mac") || name.startsWith("darwin")) return "darwin";
    if (name.startsWith("linux")) return "linux";
    if (name.startsWith("freebsd")) return "freebsd";
    if (name.startsWith("openbsd")) return "openbsd";
    if (name.startsWith("netbsd")) return "netbsd";
    if (name.startsWith("sunos") || name.startsWith("solaris")) return "solaris";
    return name.replace(' ', '_');
  }

  /** GOARCH of the machine the IDE runs on, in the go tool's names. */
  @NotNull
  public static String systemArch() {
    String arch = System.getProperty("os.arch", "").toLowerCase(Locale.ROOT);
    switch (arch) {
      case "amd64":
      case "x86_64":
        return "amd64";
      case "x86":
      case "i386":
      case "i486":
      case "i586":
      case "i686":
        return "386";
      case "aarch64":
      case "arm64":
        return "arm64";
      case "ppc64le":
        return "ppc64le";
      case "s390x":
        return "s390x";
      default:
        return arch.startsWith("arm") ? "arm" : arch;
    }
  }

  /** Whether cgo is on by default for the target: only when it is the machine itself and the pair supports cgo. */
  @NotNull
  public static ThreeState systemCgo(@NotNull String os, @NotNull String arch) {
    if (!os.equals(systemOS()) || !arch.equals(systemArch())) return ThreeState.NO;
    return CGO_ENABLED_SYSTEMS.contains(os + "/" + arch) ? ThreeState.YES : ThreeState.NO;
  }

  /** The import path of the directory an element lies in, or null. */
  @Nullable
  public static String getImportPath(@Nullable PsiElement element, @Nullable PsiElement context) {
    PsiFile file = element != null ? element.getContainingFile() : null;
    if (file == null && context != null) file = context.getContainingFile();
    PsiDirectory directory = file != null ? file.getParent() : null;
    return com.selradex.sdk.GoSdkUtil.getImportPath(directory, true);
  }

  @Nullable
  public static PsiFile findFile(@NotNull Project project, @Nullable VirtualFile file) {
    return file == null ? null : PsiManager.getInstance(project).findFile(file);
  }
}
