package com.selradex.psi.presentation;

import com.selradex.psi.GoFile;
import com.selradex.psi.GoImportSpec;
import com.selradex.psi.GoNamedElement;
import com.selradex.psi.GoSpecType;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeReferenceExpression;
import com.selradex.psi.GoTypeSpec;
import com.selradex.psi.impl.GoPackage;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.selradex.refactor.GoRefactoringUtil;
import com.selradex.sdk.GoSdkUtil;
import com.selradex.util.GoUtil;
import com.selradex.vendor.GoVendoringUtil;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.Function;
import com.intellij.util.text.UniqueNameGenerator;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Presents type text as it has to be written in the given file. A named type of another package is
 * qualified by the name the file's imports give that package; a package the file does not import
 * yet gets a name that is free in the file, and its import is collected in {@link #getPathsToImport()}.
 * Builtin types and types of the file's own package stay bare.
 */
public class GoContextAwarePresentationFunction implements Function<PsiElement, String> {
  @NotNull private final GoFile myFile;
  @NotNull private final Map<String, GoImportSpec> myImportMap;
  private final boolean myVendoringEnabled;
  @NotNull private final Set<String> myUsedNames = new LinkedHashSet<>();
  @NotNull private final Map<String, GoRefactoringUtil.Import> myPathsToImport = new LinkedHashMap<>();
  @NotNull private final Map<String, String> myQualifiersOfNewImports = new LinkedHashMap<>();

  /**
   * @param importMap the file's imports by path, as {@link GoFile#getImportedPackagesMap()} gives them
   */
  public GoContextAwarePresentationFunction(@NotNull GoFile file, @NotNull Map<String, GoImportSpec> importMap) {
    myFile = file;
    myImportMap = importMap;
    myVendoringEnabled = GoVendoringUtil.isVendoringEnabled(GoUtil.module(file));
    myUsedNames.addAll(file.getImportMap().keySet());
    for (GoImportSpec spec : importMap.values()) {
      String name = GoPsiImplUtil.getLocalPackageName(spec);
      if (name != null) myUsedNames.add(name);
    }
  }

  /**
   * The imports the presented text needs and the file lacks, by import path; the alias is null
   * where the package's own name is used. Filled while presenting.
   */
  @NotNull
  public Map<String, GoRefactoringUtil.Import> getPathsToImport() {
    return Collections.unmodifiableMap(myPathsToImport);
  }

  @Override
  public String fun(PsiElement e) {
    if (e == null) return "";
    GoTypeSpec typeSpec = e instanceof GoSpecType ? GoPsiImplUtil.getTypeSpecSafe((GoType)e) : null;
    if (typeSpec != null) {
      String name = typeSpec.getName();
      if (StringUtil.isNotEmpty(name)) return qualify(typeSpec.getContainingFile(), name);
    }
    if (e instanceof GoType) {
      // A qualified type name that does not resolve is kept, but its qualifier is replaced by the
      // name this file uses for the same package (`f.Reader`, with "foo" imported as f, may become
      // `foo.Reader`).
      String text = presentUnresolvedQualifiedType((GoType)e);
      if (text != null) return text;
    }
    if (e instanceof GoNamedElement) {
      // Field and method names are written as they are.
      String name = ((GoNamedElement)e).getName();
      if (StringUtil.isNotEmpty(name)) return name;
    }
    return e.getText();
  }

  @Nullable
  private String presentUnresolvedQualifiedType(@NotNull GoType type) {
    GoTypeReferenceExpression typeRef = GoPsiImplUtil.findTypeReference(type);
    if (typeRef == null || !typeRef.getTextRange().equals(type.getTextRange())) return null;
    GoTypeReferenceExpression qualifier = typeRef.getQualifier();
    PsiElement identifier = typeRef.getIdentifier();
    if (qualifier == null || identifier == null) return null;
    PsiElement resolvedQualifier = qualifier.resolve();
    String path = null;
    String packageName = null;
    if (resolvedQualifier instanceof GoImportSpec) {
      GoImportSpec spec = (GoImportSpec)resolvedQualifier;
      if (spec.isCImport()) return null;
      path = spec.getPath();
      // Without an alias the qualifier is the package's own name.
      packageName = spec.getAlias() == null ? qualifier.getText() : GoPsiImplUtil.getLocalPackageName(path);
    }
    else if (resolvedQualifier instanceof GoPackage.GoPomTargetPsiElement) {
      GoPackage aPackage = ((GoPackage.GoPomTargetPsiElement)resolvedQualifier).getTarget();
      path = GoSdkUtil.getImportPath(aPackage.directory(), myVendoringEnabled);
      packageName = aPackage.getName();
    }
    if (StringUtil.isEmpty(path) || StringUtil.isEmpty(packageName)) return null;
    return GoPsiImplUtil.getFqn(qualifierForPath(path, packageName), identifier.getText());
  }

  @NotNull
  private String qualify(@Nullable PsiFile declarationFile, @NotNull String name) {
    if (!(declarationFile instanceof GoFile) || GoPsiImplUtil.isBuiltinFile(declarationFile) || isSamePackage((GoFile)declarationFile)) {
      return name;
    }
    GoFile file = (GoFile)declarationFile;
    String packageName = file.getPackageName();
    String path = file.getImportPath(myVendoringEnabled);
    if (StringUtil.isEmpty(path)) {
      // A package with no import path cannot be imported; the name is still qualified.
      return GoPsiImplUtil.getFqn(packageName, name);
    }
    String qualifier = qualifierForPath(path, StringUtil.isNotEmpty(packageName) ? packageName : GoPsiImplUtil.getLocalPackageName(path));
    return GoPsiImplUtil.getFqn(qualifier, name);
  }

  /**
   * The qualifier for a package in this file: the alias of its import, its own name when imported
   * without alias, "" when dot-imported. Otherwise a name free in the file, with the import recorded.
   */
  @NotNull
  private String qualifierForPath(@NotNull String path, @NotNull String packageName) {
    GoImportSpec spec = myImportMap.get(path);
    if (spec != null && !spec.isForSideEffects()) {
      if (spec.isDot()) return "";
      String alias = spec.getAlias();
      return alias != null ? alias : packageName;
    }
    String known = myQualifiersOfNewImports.get(path);
    if (known != null) return known;

    String base = StringUtil.isNotEmpty(packageName) ? packageName : GoPsiImplUtil.getLocalPackageName(path);
    String localName = UniqueNameGenerator.generateUniqueName(base, myUsedNames);
    myUsedNames.add(localName);
    myQualifiersOfNewImports.put(path, localName);
    // An alias is written when the name differs from the package's own one, or when the path does
    // not tell the package's name.
    boolean needsAlias = !localName.equals(packageName) || !localName.equals(GoPsiImplUtil.getLocalPackageName(path));
    myPathsToImport.put(path, new GoRefactoringUtil.Import(path, needsAlias ? localName : null));
    return localName;
  }

  private boolean isSamePackage(@NotNull GoFile declarationFile) {
    PsiFile contextFile = myFile.getOriginalFile();
    if (declarationFile.equals(contextFile) || declarationFile.equals(myFile)) return true;
    if (!Comparing.equal(declarationFile.getPackageName(), myFile.getPackageName())) return false;
    PsiDirectory declarationDirectory = declarationFile.getContainingDirectory();
    PsiDirectory contextDirectory = contextFile.getContainingDirectory();
    if (declarationDirectory != null && contextDirectory != null) return declarationDirectory.equals(contextDirectory);
    return Comparing.equal(declarationFile.getImportPath(false), myFile.getImportPath(false));
  }
}
