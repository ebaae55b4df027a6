package com.selradex.psi;

import com.selradex.GoFileType;
import com.selradex.GoLanguage;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.selradex.stubs.GoFileStub;
import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.MultiMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Go source file: package clause, imports and top-level declarations.
 */
public class GoFile extends PsiFileBase {
  private static final Pattern GENERATED_CODE = Pattern.compile("^// Code generated .* DO NOT EDIT\\.$", Pattern.MULTILINE);

  public GoFile(@NotNull FileViewProvider viewProvider) {
    super(viewProvider, GoLanguage.INSTANCE);
  }

  @NotNull
  @Override
  public FileType getFileType() {
    return GoFileType.INSTANCE;
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof GoVisitor) ((GoVisitor)visitor).visitGoFile(this);
    else visitor.visitFile(this);
  }

  @Override
  public String toString() {
    return "Go File";
  }

  @Nullable
  @Override
  public GoFileStub getStub() {
    StubElement<?> stub = super.getStub();
    return stub instanceof GoFileStub ? (GoFileStub)stub : null;
  }

  @Nullable
  public GoPackageClause getPackage() {
    return PsiTreeUtil.getChildOfType(this, GoPackageClause.class);
  }

  /**
   * The name from the package clause, or null when the file has none.
   */
  @Nullable
  public String getPackageName() {
    GoFileStub stub = getStub();
    if (stub != null) return stub.getPackageName();
    GoPackageClause packageClause = getPackage();
    return packageClause != null ? packageClause.getName() : null;
  }

  /**
   * The package name without the "_test" suffix of an external test package.
   */
  @Nullable
  public String getCanonicalPackageName() {
    String name = getPackageName();
    return name != null && name.endsWith("_test") ? name.substring(0, name.length() - "_test".length()) : name;
  }

  @Nullable
  public GoImportList getImportList() {
    return PsiTreeUtil.getChildOfType(this, GoImportList.class);
  }

  @NotNull
  public List<GoImportSpec> getImports() {
    GoImportList importList = getImportList();
    if (importList == null) return Collections.emptyList();
    List<GoImportSpec> result = new ArrayList<>();
    for (GoImportDeclaration declaration : importList.getImportDeclarationList()) {
      result.addAll(declaration.getImportSpecList());
    }
    return result;
  }

  /**
   * Imports by the name they are used under in this file: the alias when there is one ("." and "_"
   * included), else the last element of the path.
   */
  @NotNull
  public MultiMap<String, GoImportSpec> getImportMap() {
    MultiMap<String, GoImportSpec> result = MultiMap.createLinked();
    for (GoImportSpec spec : getImports()) {
      String name = GoPsiImplUtil.getLocalPackageName(spec);
      if (name != null) result.putValue(name, spec);
    }
    return result;
  }

  /**
   * Imports by path; the first spec wins when a path is imported twice.
   */
  @NotNull
  public Map<String, GoImportSpec> getImportedPackagesMap() {
    Map<String, GoImportSpec> result = new LinkedHashMap<>();
    for (GoImportSpec spec : getImports()) {
      String path = spec.getPath();
      if (!path.isEmpty() && !result.containsKey(path)) result.put(path, spec);
    }
    return result;
  }

  @NotNull
  public GoImportSpec addImport(@NotNull String path, @Nullable String alias) {
    GoImportList importList = getImportList();
    if (importList == null) {
      throw new IllegalStateException("Go file without an import list: " + getName());
    }
    return importList.addImport(path, alias);
  }

  @NotNull
  public List<GoFunctionDeclaration> getFunctions() {
    return getTopLevel(GoFunctionDeclaration.class);
  }

  @NotNull
  public List<GoFunctionDeclaration> getFunctions(@NotNull String name) {
    List<GoFunctionDeclaration> result = new ArrayList<>();
    for (GoFunctionDeclaration function : getFunctions()) {
      if (name.equals(function.getName())) result.add(function);
    }
    return result;
  }

  @NotNull
  public List<GoMethodDeclaration> getMethods() {
    return getTopLevel(GoMethodDeclaration.class);
  }

  @NotNull
  public List<GoMethodDeclaration> getMethods(@NotNull String name) {
    List<GoMethodDeclaration> result = new ArrayList<>();
    for (GoMethodDeclaration method : getMethods()) {
      if (name.equals(method.getName())) result.add(method);
    }
    return result;
  }

  @NotNull
  public List<GoTypeSpec> getTypes() {
    List<GoTypeSpec> result = new ArrayList<>();
    for (GoTypeDeclaration declaration : getTopLevel(GoTypeDeclaration.class)) {
      result.addAll(declaration.getTypeSpecList());
    }
    return result;
  }

  @NotNull
  public List<GoVarDefinition> getVars() {
    List<GoVarDefinition> result = new ArrayList<>();
    for (GoVarDeclaration declaration : getTopLevel(GoVarDeclaration.class)) {
      for (GoVarSpec spec : declaration.getVarSpecList()) {
        result.addAll(spec.getVarDefinitionList());
      }
    }
    return result;
  }

  @NotNull
  public List<GoConstDefinition> getConstants() {
    List<GoConstDefinition> result = new ArrayList<>();
    for (GoConstDeclaration declaration : getTopLevel(GoConstDeclaration.class)) {
      for (GoConstSpec spec : declaration.getConstSpecList()) {
        result.addAll(spec.getConstDefinitionList());
      }
    }
    return result;
  }

  @NotNull
  private <T extends PsiElement> List<T> getTopLevel(@NotNull Class<T> aClass) {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, aClass);
  }

  /**
   * The build constraint comments ("//go:build ..." and "// +build ...") in the file header, that is
   * before the package clause, with a blank line after them (as Go takes them).
   */
  @NotNull
  public List<PsiComment> getBuildFlagElements() {
    List<PsiComment> result = new ArrayList<>();
    List<PsiComment> beforeBlankLine = new ArrayList<>();
    for (PsiElement child = getFirstChild(); child != null && !(child instanceof GoPackageClause); child = child.getNextSibling()) {
      if (child instanceof PsiComment && isBuildFlagComment(child.getText())) {
        beforeBlankLine.add((PsiComment)child);
      }
      else if (child instanceof PsiWhiteSpace && StringUtil.countNewLines(child.getText()) > 1) {
        result.addAll(beforeBlankLine);
        beforeBlankLine.clear();
      }
    }
    return result;
  }

  private static boolean isBuildFlagComment(@NotNull String text) {
    if (text.startsWith("//go:build ")) return true;
    if (!text.startsWith("//")) return false;
    String body = text.substring(2).trim();
    return body.startsWith("+build ");
  }

  /**
   * The build constraint lines of the header joined by '|', or null when there are none.
   */
  @Nullable
  public String getBuildFlags() {
    GoFileStub stub = getStub();
    if (stub != null) return stub.getBuildFlags();
    List<PsiComment> elements = getBuildFlagElements();
    if (elements.isEmpty()) return null;
    StringBuilder builder = new StringBuilder();
    for (PsiComment comment : elements) {
      if (builder.length() > 0) builder.append('|');
      builder.append(comment.getText().substring(2).trim());
    }
    return builder.toString();
  }

  public boolean hasCPathImport() {
    for (GoImportSpec spec : getImports()) {
      if (spec.isCImport()) return true;
    }
    return false;
  }

  /**
   * Whether the file carries the standard "Code generated ... DO NOT EDIT." line before its package clause.
   */
  public boolean isGenerated() {
    for (PsiElement child = getFirstChild(); child != null && !(child instanceof GoPackageClause); child = child.getNextSibling()) {
      if (child instanceof PsiComment && GENERATED_CODE.matcher(child.getText()).find()) return true;
    }
    return false;
  }

  @NotNull
  public GoFileProperties calcFileProperties() {
    return new GoFileProperties(getPackageName(), getBuildFlags(), hasCPathImport(), isGenerated());
  }

  /**
   * The import path of the file's directory: relative to the nearest go.mod (prefixed by its module
   * path), else relative to the nearest "src" directory of a GOPATH. With vendoring enabled, a path
   * inside a vendor directory is taken relative to that directory. Null when neither is found.
   */
  @Nullable
  public String getImportPath(boolean withVendoring) {
    VirtualFile file = getOriginalFile().getVirtualFile();
    VirtualFile directory = file != null ? file.getParent() : null;
    return directory != null ? GoPsiImplUtil.getImportPath(directory, withVendoring) : null;
  }
}
