/*
 * Value object for one package, identified by project, directory and package name, plus static
 * lookups that turn an import path into a directory. Instances come from the of and in factories,
 * which first let GoPackageFactory extensions supply a package and otherwise build a plain one.
 * Equality uses directory, name and project, and the PSI wrapper delegates to it. Import lookup
 * reads go.mod text and the GOPATH and GOMODCACHE environment variables on each call, and the code
 * keeps nothing between calls.
 */
package com.selradex.psi.impl;

import com.selradex.GoLanguage;
import com.selradex.project.GoPackageFactory;
import com.selradex.psi.GoFile;
import com.selradex.psi.impl.imports.GoImportResolver;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.impl.MachineGoSdk;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.PomTarget;
import com.intellij.pom.PomTargetPsiElement;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.ResolveState;
import com.intellij.psi.impl.light.LightElement;
import com.intellij.util.EnvironmentUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Go package: the files of one directory that declare the same package name. Import paths are
 * turned into package directories here: the SDK's sources, vendor directories, the module of the
 * nearest go.mod, the module cache, GOPATH, then the importResolver extensions.
 */
public class GoPackage implements PomTarget {
  @NotNull private final Project myProject;
  @NotNull private final VirtualFile myDirectory;
  @NotNull private final String myName;
  /**
   * Recorded as passed to the factory; see the firstFileMode parameter of in.
   */
  private final boolean myFirstFileMode;

  protected GoPackage(@NotNull Project project, @NotNull VirtualFile directory, @NotNull String name, boolean firstFileMode) {
    myProject = project;
    myDirectory = directory;
    myName = name;
    myFirstFileMode = firstFileMode;
  }

  /**
   * The package of the file: its directory and its package name; null for a file without a
   * directory or a package clause.
   */
  @Nullable
  public static GoPackage of(@NotNull GoFile file) {
    // Extensions are asked in the order getExtensions returns them, and the first non-null package
    // wins; only if all decline is a plain package built.
    for (GoPackageFactory factory : GoPackageFactory.EP_NAME.getExtensions()) {
      GoPackage aPackage = factory.createPackage(file);
      if (aPackage != null) return aPackage;
    }
    PsiDirectory directory = file.getContainingDirectory();
    String packageName = file.getPackageName();
    // Both parts are needed: a file with no containing directory, or with no package name, has no
    // package.
    if (directory == null || packageName == null) return null;
    return new GoPackage(file.getProject(), directory.getVirtualFile(), packageName, true);
  }

  @NotNull
  public static GoPackage in(@NotNull PsiDirectory dir, @NotNull String packageName) {
    return in(dir, packageName, true);
  }

  /**
   * The package of that name in the directory.
   *
   * @param firstFileMode whether the package stands for the directory as a whole (its name read
   *                      from the first file) rather than for one of several packages in it
   */
  @NotNull
  public static GoPackage in(@NotNull PsiDirectory dir, @NotNull String packageName, boolean firstFileMode) {
    for (GoPackageFactory factory : GoPackageFactory.EP_NAME.getExtensions()) {
      GoPackage aPackage = factory.createPackage(dir, packageName, firstFileMode);
      if (aPackage != null) return aPackage;
    }
    return new GoPackage(dir.getProject(), dir.getVirtualFile(), packageName, firstFileMode);
  }

  @NotNull
  public String getName() {
    return myName;
  }

  @NotNull
  public Project getProject() {
    return myProject;
  }

  @Nullable
  public PsiDirectory directory() {
    // Looked up on each call, so a deleted directory yields null instead of a stale PsiDirectory.
    return myDirectory.isValid() ? PsiManager.getInstance(myProject).findDirectory(myDirectory) : null;
  }

  @NotNull
  public Collection<VirtualFile> getDirectories() {
    // At most one directory, and empty once it is no longer valid.
    return myDirectory.isValid() ? Collections.singletonList(myDirectory) : Collections.emptyList();
  }

  /**
   * The Go files of the directory that declare the package, test files included.
   */
  @NotNull
  public Collection<GoFile> files() {
    PsiDirectory directory = directory();
    if (directory == null) return Collections.emptyList();
    List<GoFile> result = new ArrayList<>();
    for (PsiFile file : directory.getFiles()) {
      // Filtering by declared name means one directory holding package foo and package foo_test
      // files gives two distinct packages; a file with a null package name never matches.
      if (file instanceof GoFile && myName.equals(((GoFile)file).getPackageName())) result.add((GoFile)file);
    }
    return result;
  }

  @NotNull
  public GoPomTargetPsiElement toPsi(@NotNull Project project) {
    return new GoPomTargetPsiElement(PsiManager.getInstance(project), this);
  }

  @Override
  public boolean isValid() {
    // Invalid once the directory is gone or the project is disposed; the PSI wrapper reports the
    // same.
    return myDirectory.isValid() && !myProject.isDisposed();
  }

  @Override
  public void navigate(boolean requestFocus) {
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof GoPackage)) return false;
    GoPackage other = (GoPackage)o;
    // The project takes part here but not in hashCode; equal objects still hash alike.
    return myDirectory.equals(other.myDirectory) && myName.equals(other.myName) && myProject.equals(other.myProject);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myDirectory, myName);
  }

  @Override
  public String toString() {
    return "GoPackage " + myName + " (" + myDirectory.getPath() + ")";
  }

  // ---------------------------------------------------------------- import paths

  /**
   * The directory of the package an import path names, seen from the context element (its file
   * decides the vendor directories and the go.mod that apply).
   */
  @Nullable
  public static PsiDirectory findDirectoryByImportPath(@NotNull String importPath, @NotNull PsiElement context) {
    Project project = context.getProject();
    // The built-in lookup runs first; extensions are consulted only when it fails and the path is
    // not empty.
    VirtualFile directory = findDirectoryByImportPath(importPath, project, contextDirectory(context));
    if (directory != null) return PsiManager.getInstance(project).findDirectory(directory);
    if (importPath.isEmpty()) return null;
    ResolveState state = GoPsiImplUtil.createContextOnElement(context);
    for (GoImportResolver resolver : GoImportResolver.EP_NAME.getExtensions()) {
      // Extensions get no module, only the project and a resolve state built on the context
      // element.
      PsiDirectory resolved = resolver.resolve(importPath, project, (Module)null, state);
      if (resolved != null) return resolved;
    }
    return null;
  }

  @Nullable
  private static VirtualFile contextDirectory(@NotNull PsiElement context) {
    if (context instanceof PsiDirectory) return ((PsiDirectory)context).getVirtualFile();
    PsiFile file = context.getContainingFile();
    // Prefers the original file, so a non-physical copy of a file still resolves relative to the
    // real file's directory; otherwise the copy's own virtual file is used.
    PsiFile original = file != null ? file.getOriginalFile() : null;
    VirtualFile virtualFile = original != null ? original.getVirtualFile() : null;
    if (virtualFile == null && file != null) virtualFile = file.getVirtualFile();
    // Null for a file that exists only in memory, which leaves relative and vendor lookups without
    // a starting point.
    return virtualFile != null ? virtualFile.getParent() : null;
  }

  /**
   * The lookup without extensions: "./x" relative to the context directory, the SDK's src, vendor
   * directories from the context up to its module root, the go.mod module itself, the module
   * cache for the versions go.mod requires, then the src directories of GOPATH.
   */
  @Nullable
  public static VirtualFile findDirectoryByImportPath(@NotNull String importPath, @NotNull Project project, @Nullable VirtualFile contextDir) {
    // Backslashes become slashes and surrounding spaces are dropped, so an input of " net\http "
    // is looked up as net/http.
    String path = FileUtil.toSystemIndependentName(importPath.trim());
    // Empty paths and "C", the cgo pseudo-package, have no directory.
    if (path.isEmpty() || "C".equals(path)) return null;
    // Relative paths resolve only against a known context directory; without one they fall through
    // to the searches below.
    if ((path.startsWith("./") || path.startsWith("../") || path.equals(".") || path.equals("..")) && contextDir != null) {
      return directory(contextDir.findFileByRelativePath(path));
    }
    VirtualFile sdkSrc = getSdkSrcDir(project);
    // Paths such as "fmt" or "net/http" are tried in the SDK first; a path like "example.com/x"
    // skips this step.
    if (sdkSrc != null && isStandardPath(path)) {
      VirtualFile std = directory(sdkSrc.findFileByRelativePath(path));
      if (std != null) return std;
    }
    VirtualFile moduleRoot = null;
    String modulePath = null;
    // Walks up from the context directory, checking each level's vendor directory before its
    // go.mod, and stops at the first go.mod, so vendor directories above the module root are never
    // searched.
    for (VirtualFile dir = contextDir; dir != null; dir = dir.getParent()) {
      VirtualFile vendor = dir.findChild("vendor");
      if (vendor != null && vendor.isDirectory()) {
        VirtualFile vendored = directory(vendor.findFileByRelativePath(path));
        if (vendored != null) return vendored;
      }
      VirtualFile goMod = dir.findChild("go.mod");
      if (goMod != null && !goMod.isDirectory()) {
        moduleRoot = dir;
        modulePath = readModulePath(goMod);
        break;
      }
    }
    if (moduleRoot != null && modulePath != null) {
      // The module path itself names the module root; a path below it maps to a subdirectory, e.g.
      // module example.com/m and path example.com/m/a/b give moduleRoot/a/b, the +1 dropping the
      // slash.
      if (path.equals(modulePath)) return moduleRoot;
      if (path.startsWith(modulePath + "/")) {
        VirtualFile inModule = directory(moduleRoot.findFileByRelativePath(path.substring(modulePath.length() + 1)));
        if (inModule != null) return inModule;
      }
      // A path outside the module's own tree is looked for among the modules that go.mod requires.
      VirtualFile required = findInModuleCache(path, moduleRoot.findChild("go.mod"));
      if (required != null) return required;
    }
    // GOPATH roots are tried in the order they appear in the environment variable.
    for (VirtualFile src : getGoPathSrcDirs(project)) {
      VirtualFile inGoPath = directory(src.findFileByRelativePath(path));
      if (inGoPath != null) return inGoPath;
    }
    if (sdkSrc != null) {
      // e.g. vendored packages of the SDK itself ("golang.org/x/net/..." under src/vendor)
      VirtualFile sdkVendored = directory(sdkSrc.findFileByRelativePath("vendor/" + path));
      if (sdkVendored != null) return sdkVendored;
    }
    return null;
  }

  /**
   * Standard-library paths have no dot in their first element.
   */
  private static boolean isStandardPath(@NotNull String path) {
    int slash = path.indexOf('/');
    String first = slash >= 0 ? path.substring(0, slash) : path;
    // Example: "net/http" has the first element "net" and counts as standard; "github.com/x/y" has
    // "github.com" and does not; a path without a slash is judged on its whole text.
    return !first.contains(".");
  }

  @Nullable
  private static VirtualFile directory(@Nullable VirtualFile file) {
    // A regular file found at the path becomes null, so only directories count as packages.
    return file != null && file.isDirectory() ? file : null;
  }

  /**
   * The src directory of the Go SDK the host opened the project with.
   */
  @Nullable
  public static VirtualFile getSdkSrcDir(@NotNull Project project) {
    // A ProjectImpl supplies its own goRoot, and any other Project uses MachineGoSdk's; if the
    // root is null there is no SDK lookup.
    String goRoot = project instanceof ProjectImpl ? ((ProjectImpl)project).getGoRoot() : MachineGoSdk.getGoRoot();
    if (goRoot == null) return null;
    VirtualFile root = LocalFileSystem.getInstance().findFileByPath(FileUtil.toSystemIndependentName(goRoot));
    // Null when the root is not in the local file system or has no src directory.
    return root != null ? directory(root.findChild("src")) : null;
  }

  /**
   * The src directories of the environment's GOPATH, else of the default $HOME/go.
   */
  @NotNull
  private static List<VirtualFile> getGoPathSrcDirs(@NotNull Project project) {
    List<VirtualFile> result = new ArrayList<>();
    for (File root : getGoPathRoots()) {
      VirtualFile src = LocalFileSystem.getInstance().findFileByPath(FileUtil.toSystemIndependentName(new File(root, "src").getPath()));
      // Roots without a src directory are skipped.
      if (src != null && src.isDirectory()) result.add(src);
    }
    return result;
  }

  @NotNull
  private static List<File> getGoPathRoots() {
    // The LinkedHashSet drops repeated GOPATH entries while keeping their order.
    Set<File> result = new LinkedHashSet<>();
    String goPath = EnvironmentUtil.getValue("GOPATH");
    if (StringUtil.isNotEmpty(goPath)) {
      // Split on the platform path separator, ':' on Unix and ';' on Windows; blank entries are
      // ignored.
      for (String path : StringUtil.split(goPath, File.pathSeparator)) {
        if (!path.trim().isEmpty()) result.add(new File(path.trim()));
      }
    }
    // The default home/go root applies only when no usable GOPATH entry was found.
    if (result.isEmpty()) {
      String home = System.getProperty("user.home");
      if (home != null) result.add(new File(home, "go"));
    }
    return new ArrayList<>(result);
  }

  /**
   * A path below a module that go.mod requires, in the module cache (GOMODCACHE, else
   * GOPATH/pkg/mod), where upper-case letters of the module path are written as "!" + lower case.
   */
  @Nullable
  private static VirtualFile findInModuleCache(@NotNull String path, @Nullable VirtualFile goMod) {
    if (goMod == null) return null;
    String cache = EnvironmentUtil.getValue("GOMODCACHE");
    List<File> caches = new ArrayList<>();
    // GOMODCACHE, when set, is searched before each GOPATH root's pkg/mod.
    if (StringUtil.isNotEmpty(cache)) caches.add(new File(cache));
    for (File root : getGoPathRoots()) caches.add(new File(new File(root, "pkg"), "mod"));
    String text = readText(goMod);
    // An unreadable go.mod means no cache lookup at all.
    if (text == null) return null;
    boolean inRequireBlock = false;
    for (String rawLine : StringUtil.splitByLines(text)) {
      String line = rawLine.trim();
      int comment = line.indexOf("//");
      // Line comments are stripped first, so "require x v1 // indirect" is read as "require x v1".
      if (comment >= 0) line = line.substring(0, comment).trim();
      // Only a line starting "require (" opens a block, and a line starting ")" closes it; outside
      // a block, a line counts only if it starts with "require ".
      if (line.startsWith("require (")) {
        inRequireBlock = true;
        continue;
      }
      if (inRequireBlock && line.startsWith(")")) {
        inRequireBlock = false;
        continue;
      }
      String requirement = inRequireBlock ? line : line.startsWith("require ") ? line.substring("require ".length()).trim() : null;
      if (requirement == null) continue;
      List<String> parts = StringUtil.split(requirement, " ");
      // A requirement needs at least a module path and a version, as in "example.com/x v1.2.0".
      if (parts.size() < 2) continue;
      String module = parts.get(0);
      // The module must equal the path or be a prefix ending at a slash, so module example.com/x
      // matches example.com/x/y but not example.com/xy.
      if (!path.equals(module) && !path.startsWith(module + "/")) continue;
      String relative = escapeModulePath(module) + "@" + parts.get(1) + path.substring(module.length());
      // The first matching requirement whose directory exists in some cache wins; if none of the
      // caches holds it, the scan goes on with later lines.
      for (File cacheDir : caches) {
        VirtualFile dir = LocalFileSystem.getInstance().findFileByPath(FileUtil.toSystemIndependentName(new File(cacheDir, relative).getPath()));
        if (dir != null && dir.isDirectory()) return dir;
      }
    }
    return null;
  }

  @NotNull
  private static String escapeModulePath(@NotNull String module) {
    StringBuilder builder = new StringBuilder();
    for (char c : module.toCharArray()) {
      // Each upper-case letter becomes '!' plus its lower case, e.g. "Azure" becomes "!azure".
      if (Character.isUpperCase(c)) builder.append('!').append(Character.toLowerCase(c));
      else builder.append(c);
    }
    return builder.toString();
  }

  /**
   * The module path of a go.mod file (its "module" line).
   */
  @Nullable
  public static String readModulePath(@NotNull VirtualFile goMod) {
    String text = readText(goMod);
    if (text == null) return null;
    for (String line : StringUtil.splitByLines(text)) {
      String trimmed = line.trim();
      // Accepts "module" followed by a space or a tab, and the first such line wins.
      if (trimmed.startsWith("module ") || trimmed.startsWith("module\t")) {
        String path = trimmed.substring("module".length()).trim();
        int comment = path.indexOf("//");
        if (comment >= 0) path = path.substring(0, comment).trim();
        // Surrounding quotes are removed, so a quoted module path reads the same as an unquoted
        // one.
        return StringUtil.unquoteString(path);
      }
    }
    return null;
  }

  @Nullable
  private static String readText(@NotNull VirtualFile file) {
    try {
      // Bytes are decoded as UTF-8, and any failure to read becomes null, which callers treat as
      // having no go.mod information.
      return new String(file.contentsToByteArray(), StandardCharsets.UTF_8);
    }
    catch (Exception e) {
      return null;
    }
  }

  /**
   * The PSI element a package name resolves to (the qualifier "fmt" of fmt.Println).
   */
  public static class GoPomTargetPsiElement extends LightElement implements PomTargetPsiElement {
    @NotNull private final GoPackage myPackage;

    public GoPomTargetPsiElement(@NotNull PsiManager manager, @NotNull GoPackage aPackage) {
      super(manager, GoLanguage.INSTANCE);
      myPackage = aPackage;
    }

    @NotNull
    @Override
    public GoPackage getTarget() {
      return myPackage;
    }

    @Override
    public String getName() {
      // Name and text are both the package name, so the element shows as the plain package name.
      return myPackage.getName();
    }

    @Override
    public String getText() {
      return myPackage.getName();
    }

    @Override
    public boolean isValid() {
      // Validity follows the package: the directory must still exist and the project must not be
      // disposed.
      return myPackage.isValid();
    }

    @Override
    public boolean equals(Object o) {
      // Wrappers are equal when their packages are, so two separate resolutions of one import
      // compare equal.
      return this == o || o instanceof GoPomTargetPsiElement && myPackage.equals(((GoPomTargetPsiElement)o).myPackage);
    }

    @Override
    public int hashCode() {
      return myPackage.hashCode();
    }

    @Override
    public String toString() {
      return "GoPackage:" + myPackage.getName();
    }
  }
}
