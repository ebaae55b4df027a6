// Stand-in for the host platform: stub indexes, answered by building the stubs of the files of the scope (cached per file until its text changes).
package com.intellij.psi.stubs;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.tree.StubFileElementType;
import com.intellij.util.Processor;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.IdFilter;
import com.intellij.util.indexing.IndexableFilesWalker;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StubIndex {
  private static final StubIndex INSTANCE = new StubIndex();
  private static final Key<FileIndexData> DATA_KEY = Key.create("stand-in.stub.index.data");

  /** The index entries of one file: index key -> (key -> elements). */
  private static final class FileIndexData {
    final long stamp;
    final Object root;
    final Map<StubIndexKey<?, ?>, Map<Object, List<PsiElement>>> entries = new HashMap<>();

    FileIndexData(long stamp, Object root) {
      this.stamp = stamp;
      this.root = root;
    }
  }

  @NotNull
  public static StubIndex getInstance() {
    return INSTANCE;
  }

  // ---- per file

  @NotNull
  private static FileIndexData getFileData(@NotNull PsiFile file) {
    FileIndexData data = file.getUserData(DATA_KEY);
    long stamp = file.getModificationStamp();
    Object root = file.getNode();
    if (data != null && data.stamp == stamp && data.root == root) return data;
    FileIndexData newData = new FileIndexData(stamp, root);
    PsiElement[] current = new PsiElement[1];
    IndexSink sink = new IndexSink() {
      @Override
      public <Psi extends PsiElement, K> void occurrence(@NotNull StubIndexKey<K, Psi> indexKey, @NotNull K value) {
        newData.entries.computeIfAbsent(indexKey, k -> new LinkedHashMap<>()).computeIfAbsent(value, k -> new ArrayList<>()).add(current[0]);
      }
    };
    try {
      // Here the stubs are built when a query arrives, and the entries are cached on the file
      // until its stamp or root node changes. The platform instead reads indexes that background
      // indexing keeps on disk.
      StubTreeBuilder.buildStubTree(file, (stub, psi) -> {
        current[0] = psi;
        index(stub, sink, file);
      });
    }
    catch (RuntimeException e) {
      System.err.println("stand-in stub index: cannot build stubs of " + file.getName() + ": " + e);
    }
    file.putUserData(DATA_KEY, newData);
    return newData;
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private static void index(@NotNull StubElement<?> stub, @NotNull IndexSink sink, @NotNull PsiFile file) {
    if (stub instanceof PsiFileStub) {
      com.intellij.psi.tree.IStubFileElementType type = StubTreeBuilder.getStubFileElementType(file);
      if (type != null) type.indexStub((PsiFileStub)stub, sink);
      return;
    }
    IStubElementType type = stub.getStubType();
    if (type != null) type.indexStub(stub, sink);
  }

  /** The PSI files of the scope that have stubs. */
  @NotNull
  private static List<PsiFile> getFiles(@NotNull Project project, @Nullable GlobalSearchScope scope, @Nullable IdFilter idFilter) {
    List<PsiFile> result = new ArrayList<>();
    PsiManager manager = PsiManager.getInstance(project);
    for (VirtualFile file : IndexableFilesWalker.getFiles(project, scope)) {
      if (scope != null && !scope.contains(file)) continue;
      if (idFilter != null && !idFilter.containsFileId(FileBasedIndex.getFileId(file))) continue;
      PsiFile psiFile = manager.findFile(file);
      if (psiFile != null && StubTreeBuilder.getStubFileElementType(psiFile) != null) result.add(psiFile);
    }
    return result;
  }

  // ---- queries

  @NotNull
  public static <Key, Psi extends PsiElement> Collection<Psi> getElements(@NotNull StubIndexKey<Key, Psi> indexKey, @NotNull Key key,
                                                                         @NotNull Project project, @Nullable GlobalSearchScope scope,
                                                                         @NotNull Class<Psi> requiredClass) {
    return getElements(indexKey, key, project, scope, null, requiredClass);
  }

  @NotNull
  public static <Key, Psi extends PsiElement> Collection<Psi> getElements(@NotNull StubIndexKey<Key, Psi> indexKey, @NotNull Key key,
                                                                         @NotNull Project project, @Nullable GlobalSearchScope scope,
                                                                         @Nullable IdFilter idFilter, @NotNull Class<Psi> requiredClass) {
    List<Psi> result = new ArrayList<>();
    getInstance().processElements(indexKey, key, project, scope, idFilter, requiredClass, psi -> {
      result.add(psi);
      return true;
    });
    return result;
  }

  public <Key, Psi extends PsiElement> boolean processElements(@NotNull StubIndexKey<Key, Psi> indexKey, @NotNull Key key,
                                                               @NotNull Project project, @Nullable GlobalSearchScope scope,
                                                               @NotNull Class<Psi> requiredClass, @NotNull Processor<? super Psi> processor) {
    return processElements(indexKey, key, project, scope, null, requiredClass, processor);
  }

  public <Key, Psi extends PsiElement> boolean processElements(@NotNull StubIndexKey<Key, Psi> indexKey, @NotNull Key key,
                                                               @NotNull Project project, @Nullable GlobalSearchScope scope,
                                                               @Nullable IdFilter idFilter, @NotNull Class<Psi> requiredClass,
                                                               @NotNull Processor<? super Psi> processor) {
    for (PsiFile file : getFiles(project, scope, idFilter)) {
      Map<Object, List<PsiElement>> entries = getFileData(file).entries.get(indexKey);
      if (entries == null) continue;
      List<PsiElement> elements = entries.get(key);
      if (elements == null) continue;
      for (PsiElement element : elements) {
        if (requiredClass.isInstance(element) && !processor.process(requiredClass.cast(element))) return false;
      }
    }
    return true;
  }

  /**
   * Only keys found in the files' current stubs are returned, whereas the platform's key list may
   * hold keys that no longer match any element.
   */
  @NotNull
  public <K> Collection<K> getAllKeys(@NotNull StubIndexKey<K, ?> indexKey, @NotNull Project project) {
    Set<K> result = new LinkedHashSet<>();
    processAllKeys(indexKey, project, k -> {
      result.add(k);
      return true;
    });
    return result;
  }

  public <K> boolean processAllKeys(@NotNull StubIndexKey<K, ?> indexKey, @NotNull Project project, @NotNull Processor<? super K> processor) {
    return processAllKeys(indexKey, processor, GlobalSearchScope.allScope(project), null);
  }

  @SuppressWarnings("unchecked")
  public <K> boolean processAllKeys(@NotNull StubIndexKey<K, ?> indexKey, @NotNull Processor<? super K> processor,
                                    @NotNull GlobalSearchScope scope, @Nullable IdFilter idFilter) {
    Project project = scope.getProject();
    if (project == null) return true;
    Set<Object> seen = new LinkedHashSet<>();
    for (PsiFile file : getFiles(project, scope, idFilter)) {
      Map<Object, List<PsiElement>> entries = getFileData(file).entries.get(indexKey);
      if (entries == null) continue;
      for (Object key : entries.keySet()) {
        if (seen.add(key) && !processor.process((K)key)) return false;
      }
    }
    return true;
  }

  /**
   * Any tree change anywhere bumps this counter, while the platform's tracker moves only when
   * files of the given element type change.
   */
  @NotNull
  public ModificationTracker getPerFileElementTypeModificationTracker(@NotNull StubFileElementType<?> fileElementType) {
    return () -> com.intellij.psi.impl.source.tree.TreeElement.getGlobalModificationCount();
  }
}
