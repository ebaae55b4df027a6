// Stand-in for the host platform: runs the registered file-based index extensions over files, caching each file's data until its text changes.
package com.intellij.util.indexing;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Processor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FileBasedIndexImpl extends FileBasedIndex {
  static final FileBasedIndexImpl INSTANCE = new FileBasedIndexImpl();
  private static final Key<Map<ID<?, ?>, CachedData>> DATA_KEY = Key.create("stand-in.file.index.data");

  private static final class CachedData {
    final long stamp;
    final Map<?, ?> data;

    CachedData(long stamp, Map<?, ?> data) {
      this.stamp = stamp;
      this.data = data;
    }
  }

  @Nullable
  @SuppressWarnings("unchecked")
  public <K, V> FileBasedIndexExtension<K, V> findExtension(@NotNull ID<K, V> id) {
    for (Object extension : SafeExtensions.list(FileBasedIndexExtension.EXTENSION_POINT_NAME.getName())) {
      if (extension instanceof FileBasedIndexExtension && ((FileBasedIndexExtension<?, ?>)extension).getName().getName().equals(id.getName())) {
        return (FileBasedIndexExtension<K, V>)extension;
      }
    }
    return null;
  }

  private static long stamp(@NotNull VirtualFile file, @Nullable Project project) {
    if (project != null) {
      PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
      // Cached data is reused only while this stamp is unchanged; it mixes the PSI modification
      // stamp with the identity of the PSI tree, so a reparsed file counts as changed even at an
      // equal stamp.
      if (psiFile != null) return psiFile.getModificationStamp() * 31 + System.identityHashCode(psiFile.getNode());
    }
    return file.getModificationStamp();
  }

  @NotNull
  @Override
  @SuppressWarnings("unchecked")
  public <K, V> Map<K, V> getFileData(@NotNull ID<K, V> id, @NotNull VirtualFile file, @NotNull Project project) {
    FileBasedIndexExtension<K, V> extension = findExtension(id);
    if (extension == null || file.isDirectory() && !extension.indexDirectories()) return Collections.emptyMap();
    if (!extension.getInputFilter().acceptInput(file)) return Collections.emptyMap();
    Map<ID<?, ?>, CachedData> cache = file.getUserData(DATA_KEY);
    if (cache == null) {
      cache = new ConcurrentHashMap<>();
      file.putUserData(DATA_KEY, cache);
    }
    long stamp = stamp(file, project);
    CachedData cached = cache.get(id);
    if (cached != null && cached.stamp == stamp) return (Map<K, V>)cached.data;
    Map<K, V> data;
    try {
      data = extension.getIndexer().map(new FileContentImpl(file, project));
    }
    catch (RuntimeException e) {
      // An indexer that throws gives an empty map, cached under the current stamp, so it is not
      // run again for that file until the stamp changes.
      data = Collections.emptyMap();
    }
    cache.put(id, new CachedData(stamp, data));
    return data;
  }

  @NotNull
  private static Project projectOf(@NotNull GlobalSearchScope scope) {
    Project project = scope.getProject();
    // A scope without a project is rejected here, while the platform also answers such scopes.
    if (project == null) throw new IllegalArgumentException("The stand-in indexes need a scope with a project: " + scope);
    return project;
  }

  @NotNull
  @Override
  public <K, V> List<V> getValues(@NotNull ID<K, V> indexId, @NotNull K dataKey, @NotNull GlobalSearchScope filter) {
    List<V> result = new ArrayList<>();
    processValues(indexId, dataKey, null, (file, value) -> {
      result.add(value);
      return true;
    }, filter);
    return result;
  }

  @NotNull
  @Override
  public <K, V> Collection<VirtualFile> getContainingFiles(@NotNull ID<K, V> indexId, @NotNull K dataKey, @NotNull GlobalSearchScope filter) {
    Set<VirtualFile> result = new LinkedHashSet<>();
    processValues(indexId, dataKey, null, (file, value) -> {
      result.add(file);
      return true;
    }, filter);
    return result;
  }

  @Override
  public <K, V> boolean processValues(@NotNull ID<K, V> indexId, @NotNull K dataKey, @Nullable VirtualFile inFile,
                                      @NotNull ValueProcessor<? super V> processor, @NotNull GlobalSearchScope filter) {
    return processValues(indexId, dataKey, inFile, processor, filter, null);
  }

  @Override
  public <K, V> boolean processValues(@NotNull ID<K, V> indexId, @NotNull K dataKey, @Nullable VirtualFile inFile,
                                      @NotNull ValueProcessor<? super V> processor, @NotNull GlobalSearchScope filter,
                                      @Nullable IdFilter idFilter) {
    Project project = projectOf(filter);
    // Values are found by walking every file of the scope and running the indexer on it, where the
    // platform reads a stored index.
    List<VirtualFile> files = inFile != null ? Collections.singletonList(inFile) : IndexableFilesWalker.getFiles(project, filter);
    for (VirtualFile file : files) {
      if (inFile != null && !filter.contains(file)) continue;
      if (idFilter != null && !idFilter.containsFileId(getFileId(file))) continue;
      Map<K, V> data = getFileData(indexId, file, project);
      if (data.containsKey(dataKey) && !processor.process(file, data.get(dataKey))) return false;
    }
    return true;
  }

  @NotNull
  @Override
  public <K> Collection<K> getAllKeys(@NotNull ID<K, ?> indexId, @NotNull Project project) {
    Set<K> result = new LinkedHashSet<>();
    processAllKeys(indexId, k -> {
      result.add(k);
      return true;
    }, project);
    return result;
  }

  @Override
  public <K> boolean processAllKeys(@NotNull ID<K, ?> indexId, @NotNull Processor<? super K> processor, @Nullable Project project) {
    // A null project gives no keys here, where the platform goes over the keys of all files.
    if (project == null) return true;
    return processAllKeys(indexId, processor, GlobalSearchScope.allScope(project), null);
  }

  @Override
  @SuppressWarnings({"unchecked", "rawtypes"})
  public <K> boolean processAllKeys(@NotNull ID<K, ?> indexId, @NotNull Processor<? super K> processor, @NotNull GlobalSearchScope scope,
                                    @Nullable IdFilter idFilter) {
    Project project = projectOf(scope);
    Set<K> seen = new LinkedHashSet<>();
    for (VirtualFile file : IndexableFilesWalker.getFiles(project, scope)) {
      if (idFilter != null && !idFilter.containsFileId(getFileId(file))) continue;
      Map<K, ?> data = getFileData((ID)indexId, file, project);
      for (K key : data.keySet()) {
        if (seen.add(key) && !processor.process(key)) return false;
      }
    }
    return true;
  }
}
