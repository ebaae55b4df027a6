package com.selradex.sdk;

import com.selradex.GoEnvironmentUtil;
import com.selradex.project.GoProjectLibrariesService;
import com.selradex.project.GoRootsProvider;
import com.selradex.psi.GoFile;
import com.selradex.psi.GoImportSpec;
import com.selradex.psi.impl.GoPackage;
import com.selradex.sdk.combobox.GoSdkList;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.EnvironmentUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds Go SDKs and GOPATH roots: the SDK home and its version, its sources, the GOPATH
 * directories of the environment and of the settings, and import paths of directories.
 */
public final class GoSdkUtil {
  public static final Logger LOG = Logger.getInstance(GoSdkUtil.class);
  private static final Pattern GO_VERSION_PATTERN = Pattern.compile("[tT]heVersion\\s*=\\s*`go([\\d.]+\\w*(?:beta|rc)?\\d*)`");
  private static final Pattern GO_VERSION_TEXT_PATTERN = Pattern.compile("^go(\\d+(?:\\.\\d+)*(?:(?:beta|rc)\\d+)?)");
  private static final Pattern GO_VERSION_OUTPUT_PATTERN = Pattern.compile("go version go(\\d+(?:\\.\\d+)*(?:(?:beta|rc)\\d+)?)");
  /** Files that may hold the version of an SDK, relative to its home, newest layout first. */
  private static final String[] VERSION_FILES = {
    "VERSION", "src/runtime/internal/sys/zversion.go", "src/runtime/zversion.go", "src/pkg/runtime/zversion.go"
  };

  private GoSdkUtil() {
  }

  // ---- SDK home and version

  /**
   * Turns a path a user may pick into the SDK home: the go executable or its bin directory give
   * their SDK, a Homebrew installation gives its libexec directory. Null stays null.
   */
  @Contract("null -> null; !null -> !null")
  public static String adjustSdkPath(@Nullable String path) {
    if (path == null) return null;
    String result = FileUtil.toSystemIndependentName(path.trim());
    if (result.length() > 1 && result.endsWith("/")) result = result.substring(0, result.length() - 1);
    result = trimWayToBinGo(result);
    if (new File(result, "libexec/VERSION").isFile() && !new File(result, "VERSION").isFile()) {
      result = result + "/libexec";
    }
    return result;
  }

  /** Strips a trailing "/bin/go" (or "/bin/go.exe", "/bin") from the path of an executable. */
  @NotNull
  public static String trimWayToBinGo(@NotNull String path) {
    String result = FileUtil.toSystemIndependentName(path);
    for (String suffix : new String[]{"/bin/go.exe", "/bin/go", "/bin"}) {
      if (result.endsWith(suffix)) {
        return result.substring(0, result.length() - suffix.length());
      }
    }
    return result;
  }

  /** The first of the known version files that exists under the SDK home, or null. */
  @Nullable
  public static VirtualFile findVersionFile(@Nullable String sdkPath) {
    if (StringUtil.isEmpty(sdkPath)) return null;
    for (String relativePath : VERSION_FILES) {
      File file = new File(sdkPath, relativePath);
      if (file.isFile()) {
        VirtualFile versionFile = LocalFileSystem.getInstance().findFileByPath(FileUtil.toSystemIndependentName(file.getPath()));
        if (versionFile != null) return versionFile;
      }
    }
    return null;
  }

  /** The version ("1.19.8") of the SDK at the home path: from its version file, else from `go version`. */
  @Nullable
  public static String retrieveGoVersion(@NotNull String sdkPath) {
    VirtualFile versionFile = findVersionFile(adjustSdkPath(sdkPath));
    String version = versionFile != null ? retrieveGoVersion(versionFile) : null;
    return version != null ? version : retrieveGoVersionByRunningGo(sdkPath);
  }

  /** Reads the version from a VERSION file ("go1.19.8") or a zversion.go file (TheVersion = `go1.4`). */
  @Nullable
  public static String retrieveGoVersion(@NotNull VirtualFile versionFile) {
    try {
      String text = new String(Files.readAllBytes(new File(versionFile.getPath()).toPath()), StandardCharsets.UTF_8);
      return parseGoVersion(text, versionFile.getName().equals("VERSION"));
    }
    catch (IOException e) {
      LOG.debug("Cannot read the version file " + versionFile.getPath() + ": " + e);
      return null;
    }
  }

  @Nullable
  private static String parseGoVersion(@NotNull String text, boolean plainVersionFile) {
    if (plainVersionFile) {
      Matcher matcher = GO_VERSION_TEXT_PATTERN.matcher(text.trim());
      if (matcher.find()) return matcher.group(1);
      // a development build: "devel +abc..." has no release number
      return null;
    }
    Matcher matcher = GO_VERSION_PATTERN.matcher(text);
    return matcher.find() ? matcher.group(1) : null;
  }

  @Nullable
  private static String retrieveGoVersionByRunningGo(@NotNull String sdkPath) {
    String executable = getGoExecutablePath(adjustSdkPath(sdkPath));
    if (executable == null) return null;
    String output = runAndRead(executable, "version");
    if (output == null) return null;
    Matcher matcher = GO_VERSION_OUTPUT_PATTERN.matcher(output);
    return matcher.find() ? matcher.group(1) : null;
  }

  /** The major version ("1.19") of a full version ("1.19.8"), or null for null. */
  @Nullable
  public static String getSdkMajorVersion(@Nullable String version) {
    if (version == null) return null;
    GoSdkVersion majorVersion = GoSdkVersion.fromText(version);
    return majorVersion == GoSdkVersion.UNKNOWN ? version : majorVersion.toString();
  }

  /**
   * Compares two versions number by number ("1.10" is above "1.9"); a release is above its betas
   * and release candidates. A null version is below every version.
   */
  public static int compareVersions(@Nullable String v1, @Nullable String v2) {
    if (v1 == null || v2 == null) return v1 == null ? (v2 == null ? 0 : -1) : 1;
    List<Integer> n1 = versionNumbers(v1);
    List<Integer> n2 = versionNumbers(v2);
    for (int i = 0; i < Math.max(n1.size(), n2.size()); i++) {
      int a = i < n1.size() ? n1.get(i) : 0;
      int b = i < n2.size() ? n2.get(i) : 0;
      if (a != b) return Integer.compare(a, b);
    }
    boolean pre1 = isPreRelease(v1);
    boolean pre2 = isPreRelease(v2);
    if (pre1 != pre2) return pre1 ? -1 : 1;
    return 0;
  }

  @NotNull
  private static List<Integer> versionNumbers(@NotNull String version) {
    String text = StringUtil.trimStart(version.trim(), "go");
    List<Integer> result = new ArrayList<>();
    for (String part : text.split("\\.")) {
      int end = 0;
      while (end < part.length() && Character.isDigit(part.charAt(end))) end++;
      if (end == 0) break;
      result.add(Integer.parseInt(part.substring(0, end)));
      if (end < part.length()) break;
    }
    return result;
  }

  private static boolean isPreRelease(@NotNull String version) {
    return version.contains("beta") || version.contains("rc");
  }

  @Contract("null, _ -> false")
  public static boolean sdkVersionAtLeast(@Nullable String version, @NotNull String atLeast) {
    return version != null && compareVersions(version, atLeast) >= 0;
  }

  /** A null version is not less than anything: nothing is known about it. */
  @Contract("null, _ -> false")
  public static boolean sdkVersionLessThan(@Nullable String version, @NotNull String lessThan) {
    return version != null && compareVersions(version, lessThan) < 0;
  }

  /** The go executable of the SDK home (bin/go, bin/go.exe on Windows), or null if it is not there. */
  @Nullable
  public static String getGoExecutablePath(@Nullable String sdkHomePath) {
    if (StringUtil.isEmpty(sdkHomePath)) return null;
    File executable = new File(sdkHomePath, "bin/" + GoEnvironmentUtil.getBinaryFileNameForPath("go"));
    return executable.isFile() ? FileUtil.toSystemIndependentName(executable.getPath()) : null;
  }

  /** The goapp/gcloud tool of an App Engine SDK (its executables lie beside the goroot directory). */
  @Nullable
  public static String getGaeExecutablePath(@Nullable String sdkHomePath) {
    if (StringUtil.isEmpty(sdkHomePath)) return null;
    File sdkRoot = new File(sdkHomePath).getParentFile();
    if (sdkRoot == null) return null;
    for (String name : new String[]{"goapp", "goapp.bat", "gcloud"}) {
      File executable = new File(sdkRoot, name);
      if (executable.isFile()) return FileUtil.toSystemIndependentName(executable.getPath());
    }
    return null;
  }

  /** An App Engine SDK keeps the Go SDK in a "goroot" directory beside appcfg.py. */
  public static boolean isLooksLikeAppEngineSdkPath(@Nullable String path) {
    if (path == null) return false;
    File home = new File(path);
    File parent = home.getParentFile();
    return home.getName().startsWith("goroot") && parent != null && new File(parent, "appcfg.py").isFile();
  }

  // ---- finding an SDK

  /** GOROOT of the environment, else the SDK of the `go` found on PATH; null if there is neither. */
  @Nullable
  public static String suggestSdkDirectoryPathFromEnv() {
    String goRoot = EnvironmentUtil.getValue("GOROOT");
    if (StringUtil.isNotEmpty(goRoot) && getGoExecutablePath(goRoot) != null) return adjustSdkPath(goRoot);
    File executable = findInPath(GoEnvironmentUtil.getBinaryFileNameForPath("go"));
    if (executable == null) return null;
    String output = runAndRead(executable.getPath(), "env", "GOROOT");
    if (output != null && !output.trim().isEmpty() && new File(output.trim()).isDirectory()) {
      return adjustSdkPath(output.trim());
    }
    try {
      return adjustSdkPath(executable.getCanonicalPath());
    }
    catch (IOException e) {
      return adjustSdkPath(executable.getPath());
    }
  }

  /** The SDK home to offer first: the one of the environment, else a usual installation folder. */
  @Nullable
  public static VirtualFile suggestSdkDirectory() {
    String fromEnv = suggestSdkDirectoryPathFromEnv();
    if (fromEnv != null) {
      VirtualFile file = LocalFileSystem.getInstance().findFileByPath(fromEnv);
      if (file != null) return file;
    }
    for (String path : new String[]{"/usr/local/go", "/usr/lib/go", "/opt/go", "C:/Go", "/usr/local/opt/go/libexec"}) {
      if (getGoExecutablePath(path) != null) {
        VirtualFile file = LocalFileSystem.getInstance().findFileByPath(path);
        if (file != null) return file;
      }
    }
    return null;
  }

  /**
   * Sets up the project's SDK when it has no valid one: the newest known SDK, else the one the
   * environment suggests.
   */
  public static void automaticallyInitializeSdk(@NotNull Project project, @Nullable Module module) {
    GoSdkService service = GoSdkService.getInstance(project);
    if (service.getSdk(module).isValid()) return;
    String homePath = null;
    for (GoSdk sdk : GoSdkList.getInstance().getAllGoSdks()) {
      if (sdk.isValid()) {
        homePath = sdk.getHomePath();
        break;
      }
    }
    if (homePath == null) {
      VirtualFile suggested = suggestSdkDirectory();
      homePath = suggested != null ? suggested.getPath() : null;
    }
    if (homePath != null && GoSdk.fromHomePath(homePath) != GoSdk.NULL) {
      LOG.info("Go SDK of " + project.getName() + " set to " + homePath);
      service.setSdkHomePath(homePath);
    }
  }

  // ---- modules

  /** The modules of the project that have Go support and an SDK. */
  @NotNull
  public static Collection<Module> getGoModules(@NotNull Project project) {
    if (project.isDisposed()) return Collections.emptyList();
    GoSdkService sdkService = GoSdkService.getInstance(project);
    List<Module> result = new ArrayList<>();
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      if (sdkService.isGoModule(module)) result.add(module);
    }
    return result;
  }

  // ---- GOPATH

  /** The directories of the GOPATH environment variable that exist. */
  @NotNull
  public static Collection<VirtualFile> getGoPathsRootsFromEnvironment() {
    return pathsToRoots(EnvironmentUtil.getValue("GOPATH"));
  }

  @NotNull
  private static Collection<VirtualFile> pathsToRoots(@Nullable String paths) {
    if (StringUtil.isEmpty(paths)) return Collections.emptyList();
    Set<VirtualFile> result = new LinkedHashSet<>();
    for (String path : StringUtil.split(paths, File.pathSeparator)) {
      if (path.trim().isEmpty()) continue;
      VirtualFile root = LocalFileSystem.getInstance().findFileByPath(FileUtil.toSystemIndependentName(path.trim()));
      if (root != null && root.isDirectory()) result.add(root);
    }
    return result;
  }

  /**
   * The GOPATH roots of the module: the extra roots of the rootsProvider extensions, those set in
   * the settings, the environment's GOPATH when the settings use it, and the default GOPATH
   * ($HOME/go, Go 1.8+) when nothing else gives one and withDefault is set.
   */
  @NotNull
  public static Collection<VirtualFile> getGoPathRoots(@Nullable Project project, @Nullable Module module, boolean withDefault) {
    Set<VirtualFile> result = new LinkedHashSet<>();
    for (GoRootsProvider provider : GoRootsProvider.EP_NAME.getExtensions()) {
      result.addAll(provider.getGoPathRoots(project, module));
    }
    boolean useEnvironment = true;
    if (project != null && !project.isDisposed()) {
      GoProjectLibrariesService libraries = GoProjectLibrariesService.getInstance(project);
      for (String url : libraries.getLibraryRootUrls()) {
        VirtualFile root = LocalFileSystem.getInstance().findFileByPath(VfsUtilCore.urlToPath(url));
        if (root != null && root.isDirectory()) result.add(root);
      }
      useEnvironment = libraries.isUseGoPathFromSystemEnvironment();
    }
    if (useEnvironment) result.addAll(getGoPathsRootsFromEnvironment());
    if (result.isEmpty() && withDefault) {
      VirtualFile defaultGoPath = getDefaultGoPath(project, module);
      if (defaultGoPath != null) result.add(defaultGoPath);
    }
    return result;
  }

  @Nullable
  private static VirtualFile getDefaultGoPath(@Nullable Project project, @Nullable Module module) {
    for (GoRootsProvider provider : GoRootsProvider.EP_NAME.getExtensions()) {
      VirtualFile root = provider.getDefaultGoPath(project, module);
      if (root != null) return root;
    }
    GoSdk sdk = project != null && !project.isDisposed() ? GoSdkService.getInstance(project).getSdk(module) : GoSdk.NULL;
    if (sdk != GoSdk.NULL && !sdk.supportsDefaultGoPath()) return null;
    String home = System.getProperty("user.home");
    if (home == null) return null;
    VirtualFile root = LocalFileSystem.getInstance().findFileByPath(FileUtil.toSystemIndependentName(new File(home, "go").getPath()));
    return root != null && root.isDirectory() ? root : null;
  }

  /** The src directories of the GOPATH roots. */
  @NotNull
  public static Collection<VirtualFile> getGoPathSources(@Nullable Project project, @Nullable Module module, boolean withDefault) {
    return childrenOfRoots(getGoPathRoots(project, module, withDefault), "src");
  }

  /** The bin directories of the GOPATH roots. */
  @NotNull
  public static Collection<VirtualFile> getGoPathBins(@Nullable Project project, @Nullable Module module, boolean withDefault) {
    Set<VirtualFile> result = new LinkedHashSet<>(childrenOfRoots(getGoPathRoots(project, module, withDefault), "bin"));
    String goBin = EnvironmentUtil.getValue("GOBIN");
    if (StringUtil.isNotEmpty(goBin)) {
      VirtualFile bin = LocalFileSystem.getInstance().findFileByPath(FileUtil.toSystemIndependentName(goBin));
      if (bin != null && bin.isDirectory()) result.add(bin);
    }
    return result;
  }

  @NotNull
  private static Collection<VirtualFile> childrenOfRoots(@NotNull Collection<VirtualFile> roots, @NotNull String name) {
    List<VirtualFile> result = new ArrayList<>();
    for (VirtualFile root : roots) {
      VirtualFile child = root.findChild(name);
      if (child != null && child.isDirectory()) result.add(child);
    }
    return result;
  }

  /** The GOPATH of the module as the go tool takes it: its roots joined by the path separator. */
  @NotNull
  public static String retrieveGoPath(@NotNull Project project, @Nullable Module module) {
    List<String> paths = new ArrayList<>();
    for (VirtualFile root : getGoPathRoots(project, module, true)) {
      paths.add(FileUtil.toSystemDependentName(root.getPath()));
    }
    return StringUtil.join(paths, File.pathSeparator);
  }

  /** The PATH for running go tools: the GOPATH bin directories and the SDK's bin before the environment's PATH. */
  @Nullable
  public static String retrieveEnvironmentPathForGo(@NotNull Project project, @Nullable Module module) {
    List<String> paths = new ArrayList<>();
    for (VirtualFile bin : getGoPathBins(project, module, true)) {
      paths.add(FileUtil.toSystemDependentName(bin.getPath()));
    }
    String executable = GoSdkService.getInstance(project).getSdk(module).getGoExecutablePath();
    if (executable != null) paths.add(FileUtil.toSystemDependentName(new File(executable).getParent()));
    String path = EnvironmentUtil.getValue("PATH");
    if (StringUtil.isNotEmpty(path)) paths.add(path);
    return paths.isEmpty() ? null : StringUtil.join(paths, File.pathSeparator);
  }

  /** An executable (name without .exe) in the bin directories of the GOPATH, else on PATH. */
  @Nullable
  public static VirtualFile findExecutableInGoPath(@NotNull String executableName, @NotNull Project project, @Nullable Module module) {
    String fileName = GoEnvironmentUtil.getBinaryFileNameForPath(executableName);
    for (VirtualFile bin : getGoPathBins(project, module, true)) {
      VirtualFile file = bin.findChild(fileName);
      if (file != null && !file.isDirectory()) return file;
    }
    File inPath = findInPath(fileName);
    return inPath != null ? LocalFileSystem.getInstance().findFileByPath(FileUtil.toSystemIndependentName(inPath.getPath())) : null;
  }

  // ---- sources and import paths

  /** The roots import paths are looked up in: the SDK's src directory, then the GOPATH src directories. */
  @NotNull
  public static Collection<VirtualFile> getSourcesPathsToLookup(@NotNull Project project, @Nullable Module module) {
    Set<VirtualFile> result = new LinkedHashSet<>();
    VirtualFile sdkSrc = GoSdkService.getInstance(project).getSdk(module).getSrcDir();
    if (sdkSrc != null) result.add(sdkSrc);
    result.addAll(getGoPathSources(project, module, true));
    return result;
  }

  /** The builtin.go of the SDK the element's module uses, or null. */
  @Nullable
  public static GoFile findBuiltinFile(@NotNull PsiElement context) {
    Project project = context.getProject();
    PsiFile file = context.getContainingFile();
    Module module = file != null && file.getVirtualFile() != null
                    ? com.intellij.openapi.module.ModuleUtilCore.findModuleForFile(file.getVirtualFile(), project) : null;
    VirtualFile srcDir = GoSdkService.getInstance(project).getSdk(module).getSrcDir();
    VirtualFile builtin = srcDir != null ? srcDir.findFileByRelativePath("builtin/builtin.go") : null;
    if (builtin == null) return null;
    PsiFile psiFile = PsiManager.getInstance(project).findFile(builtin);
    return psiFile instanceof GoFile ? (GoFile)psiFile : null;
  }

  /** True when the import's path names a package directory under the SDK's src directory. */
  public static boolean isSdkImport(@NotNull GoImportSpec importSpec, @Nullable VirtualFile sdkSrcDir) {
    String path = importSpec.getPath();
    if (StringUtil.isEmpty(path) || sdkSrcDir == null || !sdkSrcDir.isValid()) return false;
    VirtualFile directory = sdkSrcDir.findFileByRelativePath(path);
    return directory != null && directory.isDirectory();
  }

  /**
   * The import path of a directory: relative to the SDK's src, to a GOPATH src, below the module
   * path of the nearest go.mod, or (with vendoring) below the innermost vendor directory. Null
   * when the directory lies under none of these.
   */
  @Nullable
  public static String getImportPath(@Nullable PsiDirectory psiDirectory, boolean withVendoring) {
    if (psiDirectory == null) return null;
    VirtualFile directory = psiDirectory.getVirtualFile();
    Project project = psiDirectory.getProject();
    String path = directory.getPath();
    if (withVendoring) {
      int vendor = path.lastIndexOf("/vendor/");
      if (vendor >= 0) return path.substring(vendor + "/vendor/".length());
    }
    Module module = com.intellij.openapi.module.ModuleUtilCore.findModuleForFile(directory, project);
    for (VirtualFile root : getSourcesPathsToLookup(project, module)) {
      if (VfsUtilCore.isAncestor(root, directory, false)) {
        String relative = VfsUtilCore.getRelativePath(directory, root, '/');
        if (relative != null) return relative;
      }
    }
    for (VirtualFile dir = directory; dir != null; dir = dir.getParent()) {
      VirtualFile goMod = dir.findChild("go.mod");
      if (goMod != null && !goMod.isDirectory()) {
        String modulePath = GoPackage.readModulePath(goMod);
        if (modulePath == null) return null;
        String relative = VfsUtilCore.getRelativePath(directory, dir, '/');
        return StringUtil.isEmpty(relative) ? modulePath : modulePath + "/" + relative;
      }
    }
    return null;
  }

  // ---- processes

  @Nullable
  private static File findInPath(@NotNull String fileName) {
    String path = EnvironmentUtil.getValue("PATH");
    if (path == null) return null;
    for (String dir : StringUtil.split(path, File.pathSeparator)) {
      File candidate = new File(dir, fileName);
      if (candidate.isFile() && candidate.canExecute()) return candidate;
    }
    return null;
  }

  @Nullable
  private static String runAndRead(@NotNull String executable, @NotNull String... args) {
    List<String> command = new ArrayList<>();
    command.add(executable);
    Collections.addAll(command, args);
    try {
      File outputFile = File.createTempFile("go-output", ".out");
      try {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(outputFile).start();
        process.getOutputStream().close();
        if (!process.waitFor(30, TimeUnit.SECONDS)) {
          process.destroy();
          return null;
        }
        return process.exitValue() == 0 ? new String(Files.readAllBytes(outputFile.toPath()), StandardCharsets.UTF_8) : null;
      }
      finally {
        FileUtil.delete(outputFile);
      }
    }
    catch (IOException e) {
      LOG.debug("Cannot run " + command + ": " + e);
      return null;
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      return null;
    }
  }
}
