// Stand-in for the host: the `index ID [KEY]` command (what a registered stub or file-based index holds for the project's files).
package com.intellij.idea;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.stubs.StubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileBasedIndexExtension;
import com.intellij.util.indexing.ID;
import org.jetbrains.annotations.NotNull;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

final class IndexCommand {
  private static final ExtensionPointName<StubIndexExtension<?, ?>> STUB_INDEX_EP = ExtensionPointName.create("com.intellij.stubIndex");
  private static final ExtensionPointName<FileBasedIndexExtension<?, ?>> FILE_INDEX_EP = ExtensionPointName.create("com.intellij.fileBasedIndex");

  private final Project myProject;

  IndexCommand(@NotNull Project project) {
    myProject = project;
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  int run(@NotNull List<String> args) {
    if (args.isEmpty()) throw new Main.CommandLineException("usage: index ID [KEY]");
    String name = args.get(0);
    GlobalSearchScope scope = GlobalSearchScope.projectScope(myProject);
    for (StubIndexExtension<?, ?> extension : STUB_INDEX_EP.getExtensionList()) {
      StubIndexKey key = extension.getKey();
      if (!key.getName().equals(name)) continue;
      if (args.size() < 2) return printKeys(StubIndex.getInstance().getAllKeys(key, myProject));
      for (Object element : StubIndex.getElements(key, args.get(1), myProject, scope, PsiElement.class)) {
        PsiElement psi = (PsiElement)element;
        System.out.println(location(psi.getContainingFile().getVirtualFile(), psi.getContainingFile().getText(), psi.getTextOffset()) + "  " +
                           firstLine(psi.getText()));
      }
      return 0;
    }
    for (FileBasedIndexExtension<?, ?> extension : FILE_INDEX_EP.getExtensionList()) {
      ID id = extension.getName();
      if (!id.getName().equals(name)) continue;
      FileBasedIndex index = FileBasedIndex.getInstance();
      if (args.size() < 2) return printKeys(index.getAllKeys(id, myProject));
      VirtualFile inFile = com.intellij.openapi.vfs.LocalFileSystem.getInstance().findFileByNioFile(Main.argumentPath(args.get(1)));
      if (inFile != null && !inFile.isDirectory()) {
        for (Map.Entry<?, ?> entry : ((Map<?, ?>)index.getFileData(id, inFile, myProject)).entrySet()) {
          System.out.println(entry.getValue() == null ? String.valueOf(entry.getKey()) : describe(entry.getValue()));
        }
        return 0;
      }
      Object dataKey = args.get(1);
      for (VirtualFile file : new ArrayList<VirtualFile>(index.getContainingFiles(id, dataKey, scope))) {
        Map<Object, Object> data = index.getFileData(id, file, myProject);
        Object value = data.get(dataKey);
        System.out.println(relative(file) + (value == null ? "" : "  " + describe(value)));
      }
      return 0;
    }
    throw new Main.CommandLineException("no index " + name);
  }

  private static int printKeys(@NotNull java.util.Collection<?> keys) {
    TreeSet<String> sorted = new TreeSet<>();
    for (Object key : keys) sorted.add(String.valueOf(key));
    for (String key : sorted) System.out.println(key);
    return 0;
  }

  @NotNull
  private String location(@NotNull VirtualFile file, @NotNull String text, int offset) {
    return relative(file) + ":" + new LineIndex(text).line(offset);
  }

  @NotNull
  private String relative(@NotNull VirtualFile file) {
    String base = myProject.getBasePath();
    Path path = Path.of(file.getPath());
    return base != null && path.startsWith(Path.of(base)) ? Path.of(base).relativize(path).toString() : path.toString();
  }

  /** A value as its toString, or its public fields when it has none of its own. */
  @NotNull
  private static String describe(@NotNull Object value) {
    try {
      if (value.getClass().getMethod("toString").getDeclaringClass() != Object.class) return value.toString();
      StringBuilder sb = new StringBuilder();
      for (java.lang.reflect.Field field : value.getClass().getFields()) {
        if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) continue;
        if (sb.length() > 0) sb.append("  ");
        sb.append(field.getName()).append('=').append(field.get(value));
      }
      return sb.toString();
    }
    catch (ReflectiveOperationException e) {
      return value.toString();
    }
  }

  @NotNull
  private static String firstLine(@NotNull String text) {
    int end = text.indexOf('\n');
    return end < 0 ? text : text.substring(0, end);
  }
}
