// Stand-in for the host platform: file-based indexes, answered by running the registered indexers over the files of the scope.
package com.intellij.util.indexing;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Processor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class FileBasedIndex {
  private static final Map<VirtualFile, Integer> ourFileIds = new ConcurrentHashMap<>();
  private static final Map<Integer, VirtualFile> ourFilesById = new ConcurrentHashMap<>();
  private static final AtomicInteger ourNextId = new AtomicInteger(1);

  @NotNull
  public static FileBasedIndex getInstance() {
    // One static instance serves every caller here, rather than an application service.
    return FileBasedIndexImpl.INSTANCE;
  }

  public static int getFileId(@NotNull VirtualFile file) {
    // Ids are handed out from 1 in the order files are first asked about and last only for the
    // process, unlike the platform, where a file's id comes from its persistent file records.
    return ourFileIds.computeIfAbsent(file, f -> {
      int id = ourNextId.getAndIncrement();
      ourFilesById.put(id, f);
      return id;
    });
  }

  @NotNull
  public abstract <K, V> List<V> getValues(@NotNull ID<K, V> indexId, @NotNull K dataKey, @NotNull GlobalSearchScope filter);

  @NotNull
  public abstract <K, V> Collection<VirtualFile> getContainingFiles(@NotNull ID<K, V> indexId, @NotNull K dataKey, @NotNull GlobalSearchScope filter);

  public abstract <K, V> boolean processValues(@NotNull ID<K, V> indexId, @NotNull K dataKey, @Nullable VirtualFile inFile,
                                               @NotNull ValueProcessor<? super V> processor, @NotNull GlobalSearchScope filter);

  public abstract <K, V> boolean processValues(@NotNull ID<K, V> indexId, @NotNull K dataKey, @Nullable VirtualFile inFile,
                                               @NotNull ValueProcessor<? super V> processor, @NotNull GlobalSearchScope filter,
                                               @Nullable IdFilter idFilter);

  @NotNull
  public abstract <K> Collection<K> getAllKeys(@NotNull ID<K, ?> indexId, @NotNull Project project);

  public abstract <K> boolean processAllKeys(@NotNull ID<K, ?> indexId, @NotNull Processor<? super K> processor, @Nullable Project project);

  public abstract <K> boolean processAllKeys(@NotNull ID<K, ?> indexId, @NotNull Processor<? super K> processor,
                                             @NotNull GlobalSearchScope scope, @Nullable IdFilter idFilter);

  @NotNull
  public abstract <K, V> Map<K, V> getFileData(@NotNull ID<K, V> id, @NotNull VirtualFile virtualFile, @NotNull Project project);

  @FunctionalInterface
  public interface ValueProcessor<V> {
    boolean process(@NotNull VirtualFile file, V value);
  }

  @FunctionalInterface
  public interface InputFilter {
    boolean acceptInput(@NotNull VirtualFile file);
  }

  public interface ProjectSpecificInputFilter extends InputFilter {
  }
}
