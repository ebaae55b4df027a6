// Stand-in for the host platform: file types by name and extension, from the fileType and fileTypeFactory extensions.
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.ExtensionBean;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FileTypeManager extends FileTypeRegistry {
  private static final ExtensionPointName<Object> FILE_TYPE_EP = ExtensionPointName.create("com.intellij.fileType");
  private static final ExtensionPointName<FileTypeFactory> FILE_TYPE_FACTORY_EP = ExtensionPointName.create("com.intellij.fileTypeFactory");
  private static final Logger LOG = Logger.getInstance(FileTypeManager.class);

  private static volatile FileTypeManager ourInstance;

  private final Map<String, FileType> myByName = new LinkedHashMap<>();
  private final Map<String, FileType> myByExtension = new LinkedHashMap<>();
  private final Map<String, FileType> myByFileName = new LinkedHashMap<>();
  private final List<Map.Entry<FileNameMatcher, FileType>> myMatchers = new ArrayList<>();

  protected FileTypeManager() {
  }

  @NotNull
  public static FileTypeManager getInstance() {
    FileTypeManager instance = ourInstance;
    if (instance == null) {
      synchronized (FileTypeManager.class) {
        instance = ourInstance;
        if (instance == null) {
          instance = new FileTypeManager();
          instance.load();
          ourInstance = instance;
        }
      }
    }
    return instance;
  }

  private void load() {
    register(PlainTextFileType.INSTANCE, "txt");
    for (ExtensionBean bean : FILE_TYPE_EP.getBeans()) {
      Object instance;
      try {
        instance = bean.getInstance();
      }
      catch (RuntimeException | LinkageError e) {
        LOG.warn("Cannot create file type " + bean.getImplementationClassName() + ": " + e);
        continue;
      }
      // The patterns and hashBangs attributes are never read here, unlike IntelliJ, where they
      // also map file names and scripts to the type.
      String name = bean.getAttribute("name");
      FileType fileType = instance instanceof FileType ? (FileType)instance : name != null ? myByName.get(name) : null;
      if (fileType == null) continue;
      myByName.put(fileType.getName(), fileType);
      if (name != null) myByName.put(name, fileType);
      register(fileType, bean.getAttribute("extensions"));
      String fileNames = bean.getAttribute("fileNames");
      if (fileNames != null) {
        for (String fileName : fileNames.split(";")) {
          if (!fileName.trim().isEmpty()) myByFileName.put(fileName.trim(), fileType);
        }
      }
      String fileNamesCaseInsensitive = bean.getAttribute("fileNamesCaseInsensitive");
      if (fileNamesCaseInsensitive != null) {
        for (String fileName : fileNamesCaseInsensitive.split(";")) {
          if (!fileName.trim().isEmpty()) myByFileName.put(fileName.trim().toLowerCase(Locale.ROOT), fileType);
        }
      }
    }
    for (ExtensionBean bean : FILE_TYPE_FACTORY_EP.getBeans()) {
      Object instance;
      try {
        instance = bean.getInstance();
      }
      catch (RuntimeException | LinkageError e) {
        LOG.warn("Cannot create file type factory " + bean.getImplementationClassName() + ": " + e);
        continue;
      }
      if (!(instance instanceof FileTypeFactory)) continue;
      ((FileTypeFactory)instance).createFileTypes(new FileTypeConsumer() {
        @Override
        public void consume(@NotNull FileType fileType) {
          register(fileType, fileType.getDefaultExtension());
        }

        @Override
        public void consume(@NotNull FileType fileType, @NotNull String semicolonDelimitedExtensions) {
          register(fileType, semicolonDelimitedExtensions);
        }

        @Override
        public void consume(@NotNull FileType fileType, @NotNull FileNameMatcher... matchers) {
          myByName.putIfAbsent(fileType.getName(), fileType);
          for (FileNameMatcher matcher : matchers) myMatchers.add(Map.entry(matcher, fileType));
        }
      });
    }
  }

  private void register(@NotNull FileType fileType, @Nullable String semicolonDelimitedExtensions) {
    myByName.putIfAbsent(fileType.getName(), fileType);
    if (semicolonDelimitedExtensions == null) return;
    for (String extension : semicolonDelimitedExtensions.split(";")) {
      String trimmed = extension.trim();
      if (trimmed.startsWith("*.")) trimmed = trimmed.substring(2);
      if (!trimmed.isEmpty()) myByExtension.putIfAbsent(trimmed, fileType);
    }
  }

  @NotNull
  @Override
  public FileType[] getRegisteredFileTypes() {
    return myByName.values().stream().distinct().toArray(FileType[]::new);
  }

  @NotNull
  @Override
  public FileType getFileTypeByFile(@NotNull VirtualFile file) {
    // Only the name decides the type here; IntelliJ also consults FileTypeOverrider extensions and
    // detects the type of unmatched files from their content.
    if (file.isDirectory()) return UnknownFileType.INSTANCE;
    return getFileTypeByFileName(file.getNameSequence());
  }

  @NotNull
  @Override
  public FileType getFileTypeByFileName(@NotNull CharSequence fileNameSeq) {
    String fileName = fileNameSeq.toString();
    FileType byName = myByFileName.get(fileName);
    // This lower-cased retry also hits entries from fileNames, so one written in lower case
    // matches any case here, unlike IntelliJ, which compares fileNames exactly.
    if (byName == null) byName = myByFileName.get(fileName.toLowerCase(Locale.ROOT));
    if (byName != null) return byName;
    for (Map.Entry<FileNameMatcher, FileType> entry : myMatchers) {
      if (entry.getKey().acceptsCharSequence(fileName)) return entry.getValue();
    }
    int dot = fileName.lastIndexOf('.');
    return dot < 0 ? UnknownFileType.INSTANCE : getFileTypeByExtension(fileName.substring(dot + 1));
  }

  @NotNull
  @Override
  public FileType getFileTypeByExtension(@NotNull String extension) {
    FileType fileType = myByExtension.get(extension);
    if (fileType == null) fileType = myByExtension.get(extension.toLowerCase(Locale.ROOT));
    return fileType != null ? fileType : UnknownFileType.INSTANCE;
  }
}
