// Stand-in for the host platform: a virtual file that lives only in memory.
package com.intellij.testFramework;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Holds a named text in memory as a file with no parent or children, in a shared file system whose
 * path lookup finds nothing. Closing a stream from getOutputStream replaces the content and
 * advances the modification stamp. The file type is the one given, else the language's associated
 * type, else the registry's guess from the name.
 */
public class LightVirtualFile extends VirtualFile {
  private static final VirtualFileSystem ourFileSystem = new VirtualFileSystem() {
    @NotNull
    @Override
    public String getProtocol() {
      return "mock";
    }

    @Nullable
    @Override
    public VirtualFile findFileByPath(@NotNull String path) {
      return null;
    }
  };

  private String myName;
  private CharSequence myContent;
  private FileType myFileType;
  private Language myLanguage;
  private long myModStamp;
  private final long myTimeStamp = System.currentTimeMillis();
  private boolean myIsWritable = true;
  private boolean myValid = true;

  public LightVirtualFile() {
    this("");
  }

  public LightVirtualFile(@NotNull String name) {
    this(name, "");
  }

  public LightVirtualFile(@NotNull String name, @NotNull CharSequence content) {
    this(name, null, content, System.currentTimeMillis());
  }

  public LightVirtualFile(@NotNull String name, @Nullable FileType fileType, @NotNull CharSequence text) {
    this(name, fileType, text, System.currentTimeMillis());
  }

  public LightVirtualFile(@NotNull String name, @Nullable FileType fileType, @NotNull CharSequence text, long modificationStamp) {
    myName = name;
    myFileType = fileType;
    myContent = text;
    myModStamp = modificationStamp;
  }

  public LightVirtualFile(@NotNull String name, @NotNull Language language, @NotNull CharSequence text) {
    this(name, null, text, System.currentTimeMillis());
    setLanguage(language);
  }

  @Nullable
  public Language getLanguage() {
    return myLanguage;
  }

  public void setLanguage(@NotNull Language language) {
    myLanguage = language;
    if (myFileType == null) {
      FileType type = language.getAssociatedFileType();
      if (type != null) myFileType = type;
    }
  }

  @NotNull
  public CharSequence getContent() {
    return myContent;
  }

  @NotNull
  @Override
  public FileType getFileType() {
    if (myFileType != null) return myFileType;
    if (myLanguage != null) {
      LanguageFileType type = myLanguage.getAssociatedFileType();
      if (type != null) return type;
    }
    return FileTypeRegistry.getInstance().getFileTypeByFileName(myName);
  }

  @NotNull
  @Override
  public String getName() {
    return myName;
  }

  @NotNull
  @Override
  public VirtualFileSystem getFileSystem() {
    return ourFileSystem;
  }

  @NotNull
  @Override
  public String getPath() {
    return "/" + myName;
  }

  @Override
  public boolean isWritable() {
    return myIsWritable;
  }

  @Override
  public boolean isDirectory() {
    return false;
  }

  @Override
  public boolean isValid() {
    return myValid;
  }

  @Nullable
  @Override
  public VirtualFile getParent() {
    return null;
  }

  @Override
  public VirtualFile[] getChildren() {
    return EMPTY_ARRAY;
  }

  @NotNull
  @Override
  public byte[] contentsToByteArray() throws IOException {
    return myContent.toString().getBytes(getCharset());
  }

  @NotNull
  @Override
  public OutputStream getOutputStream(Object requestor, long newModificationStamp, long newTimeStamp) throws IOException {
    return new ByteArrayOutputStream() {
      @Override
      public void close() {
        myContent = new String(toByteArray(), getCharset());
        myModStamp = newModificationStamp >= 0 ? newModificationStamp : myModStamp + 1;
      }
    };
  }

  @Override
  public long getTimeStamp() {
    return myTimeStamp;
  }

  @Override
  public long getModificationStamp() {
    return myModStamp;
  }

  @Override
  public long getLength() {
    try {
      return contentsToByteArray().length;
    }
    catch (IOException e) {
      return myContent.length();
    }
  }

  @Override
  public void refresh(boolean asynchronous, boolean recursive, @Nullable Runnable postRunnable) {
    if (postRunnable != null) postRunnable.run();
  }

  @Override
  public void rename(Object requestor, @NotNull String newName) {
    myName = newName;
  }

  @Override
  public String toString() {
    return "LightVirtualFile: " + getPath();
  }
}
