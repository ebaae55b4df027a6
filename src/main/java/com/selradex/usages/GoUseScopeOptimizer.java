/*
 * Narrows the use scope of Go named elements and packages, so reference searches only visit the
 * element's own directory plus some Go files. Those files import a path whose last segment matches
 * that directory's name or is "..". They come from a file-based index that maps each Go file to
 * the last segments of its import paths. Methods, method specs, fields and builtins get null,
 * meaning no restriction. So do elements whose use scope is not a global scope or is already a
 * files scope.
 */
package com.selradex.usages;

import com.selradex.GoFileType;
import com.selradex.psi.GoFile;
import com.selradex.psi.GoImportSpec;
import com.selradex.psi.GoMethodDeclaration;
import com.selradex.psi.GoMethodSpec;
import com.selradex.psi.GoNamedElement;
import com.selradex.psi.impl.GoPackage;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.selradex.sdk.GoPackageUtil;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.GlobalSearchScopesCore;
import com.intellij.psi.search.ScopeOptimizer;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.ObjectUtils;
import com.intellij.util.PathUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.FileContentImpl;
import com.intellij.util.indexing.ID;
import com.intellij.util.indexing.ScalarIndexExtension;
import com.intellij.util.io.EnumeratorStringDescriptor;
import com.intellij.util.io.KeyDescriptor;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoUseScopeOptimizer implements ScopeOptimizer {
  @Nullable
  @Override
  public SearchScope getRestrictedUseScope(@NotNull PsiElement element) {
    GoPackage goPackage = GoPackageUtil.unwrapGoPackage(element);
    if (!(element instanceof GoNamedElement) && goPackage == null) return null;
    // In Go, methods and fields can be used through values of a type without importing its
    // directory. So limiting them to importing files would miss usages.
    if (element instanceof GoMethodSpec || element instanceof GoMethodDeclaration || GoPsiImplUtil.isFieldDefinition(element)) return null;
    GlobalSearchScope scope = ObjectUtils.tryCast(element.getUseScope(), GlobalSearchScope.class);
    if (scope == null || scope instanceof GlobalSearchScope.FilesScope) return null;
    if (GoPsiImplUtil.builtin(element)) return null;

    // A package uses its own directory; any other element uses the directory of its containing
    // file.
    PsiDirectory directory = goPackage != null ? goPackage.directory() : element.getContainingFile().getContainingDirectory();
    if (directory == null) return null;
    String directoryName = directory.getName();
    Set<VirtualFile> filesThatImportedDirectory = ContainerUtil.newHashSet();
    FileBasedIndex index = FileBasedIndex.getInstance();
    // The match is by name only, so imports of a/util and b/util both count for a directory named
    // util. Extra files only widen the scope.
    filesThatImportedDirectory.addAll(index.getContainingFiles(GoImportedDirectoriesIndex.KEY, directoryName, scope));
    // relative imports ending in ".." may point at any directory
    filesThatImportedDirectory.addAll(index.getContainingFiles(GoImportedDirectoriesIndex.KEY, "..", scope));

    // The directory scope is not recursive, so files in subdirectories are included only through
    // the import set.
    return GlobalSearchScopesCore.directoryScope(directory, false)
      .uniteWith(GlobalSearchScope.filesScope(element.getProject(), filesThatImportedDirectory));
  }

  public static class GoImportedDirectoriesIndex extends ScalarIndexExtension<String> {
    public static final ID<String, Void> KEY = ID.create("go.imported.directory.names");

    @NotNull
    @Override
    public FileBasedIndex.InputFilter getInputFilter() {
      // Only files of the Go file type are indexed.
      return file -> file.getFileType() == GoFileType.INSTANCE;
    }

    @Override
    public boolean dependsOnFileContent() {
      // Keys come from parsed imports, so the index must be rebuilt when file text changes.
      return true;
    }

    @NotNull
    @Override
    public ID<String, Void> getName() {
      return KEY;
    }

    @NotNull
    @Override
    public DataIndexer<String, Void, FileContent> getIndexer() {
      DataIndexer indexer = inputData -> {
        // Content not of this implementation type, or not parsing to a Go file, yields no keys.
        if (!(inputData instanceof FileContentImpl)) return Collections.emptyMap();
        PsiFile file = ((FileContentImpl)inputData).getPsiFileForPsiDependentIndex();
        if (!(file instanceof GoFile)) return Collections.emptyMap();
        List<GoImportSpec> imports = ((GoFile)file).getImports();
        if (imports.isEmpty()) return Collections.emptyMap();
        Map<String, Void> result = new HashMap<>();
        for (GoImportSpec spec : imports) {
          // Canonicalizing first resolves . and .. segments, so an import of lib/x/../util gives
          // the key util. The values are unused; only the key set matters.
          String lastPart = PathUtil.getFileName(FileUtil.toCanonicalPath(spec.getPath()));
          // An import path that canonicalizes to empty is not stored.
          if (!lastPart.isEmpty()) {
            result.put(lastPart, null);
          }
        }
        return result;
      };
      return indexer;
    }

    @NotNull
    @Override
    public KeyDescriptor<String> getKeyDescriptor() {
      return new EnumeratorStringDescriptor();
    }

    @Override
    public int getVersion() {
      // The platform rebuilds the index when this number changes, so it has to change whenever the
      // keys the indexer produces change.
      return 63;
    }
  }
}
