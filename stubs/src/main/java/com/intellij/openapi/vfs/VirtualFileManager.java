// Stand-in for the host platform: finds virtual files by URL.
package com.intellij.openapi.vfs;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileCopyEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileMoveEvent;
import com.intellij.openapi.vfs.newvfs.events.VFilePropertyChangeEvent;
import com.intellij.util.messages.Topic;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VirtualFileManager {
  @Topic.AppLevel
  public static final Topic<BulkFileListener> VFS_CHANGES = new Topic<>("NewVirtualFileSystem changes", BulkFileListener.class);

  private static final VirtualFileManager INSTANCE = new VirtualFileManager();

  private final List<VirtualFileListener> myListeners = new CopyOnWriteArrayList<>();
  private long myModificationCount;

  @NotNull
  public static VirtualFileManager getInstance() {
    return INSTANCE;
  }

  @NotNull
  public static String constructUrl(@NotNull String protocol, @NotNull String path) {
    return protocol + "://" + path;
  }

  @NotNull
  public static String extractPath(@NotNull String url) {
    int index = url.indexOf("://");
    return index < 0 ? url : url.substring(index + 3);
  }

  @Nullable
  public static String extractProtocol(@NotNull String url) {
    int index = url.indexOf("://");
    return index < 0 ? null : url.substring(0, index);
  }

  @Nullable
  public VirtualFileSystem getFileSystem(@Nullable String protocol) {
    // Only the local file system is known here: any other protocol gives null, unlike the
    // platform, which looks the protocol up among all registered file systems.
    return protocol == null || LocalFileSystem.PROTOCOL.equals(protocol) ? LocalFileSystem.getInstance() : null;
  }

  @Nullable
  public VirtualFile findFileByUrl(@NotNull String url) {
    VirtualFileSystem fileSystem = getFileSystem(extractProtocol(url));
    return fileSystem == null ? null : fileSystem.findFileByPath(extractPath(url));
  }

  public void asyncRefresh() {
    asyncRefresh(null);
  }

  public void asyncRefresh(@Nullable Runnable postAction) {
    // Runs postAction at once on the calling thread with no refresh, unlike the platform, which
    // refreshes in the background and runs it afterwards.
    if (postAction != null) postAction.run();
  }

  public long getModificationCount() {
    return myModificationCount;
  }

  public void addVirtualFileListener(@NotNull VirtualFileListener listener) {
    myListeners.add(listener);
  }

  public void addVirtualFileListener(@NotNull VirtualFileListener listener, @NotNull Disposable parentDisposable) {
    // parentDisposable is ignored, so the listener is never removed, unlike the platform, which
    // drops the listener when that disposable is disposed.
    myListeners.add(listener);
  }

  /** Tells the VFS_CHANGES subscribers and the file listeners that the event is about to happen. */
  public void fireBefore(@NotNull VFileEvent event) {
    ApplicationManager.getApplication().getMessageBus().syncPublisher(VFS_CHANGES).before(List.of(event));
    VirtualFile file = event.getFile();
    if (file == null) return;
    VirtualFileEvent fileEvent = new VirtualFileEvent(event.getRequestor(), file, file.getParent());
    for (VirtualFileListener listener : myListeners) {
      if (event instanceof VFileDeleteEvent) listener.beforeFileDeletion(fileEvent);
      else if (event instanceof VFileMoveEvent) listener.beforeFileMovement(fileEvent);
      else if (event instanceof VFileContentChangeEvent) listener.beforeContentsChange(fileEvent);
      else if (event instanceof VFilePropertyChangeEvent) listener.beforePropertyChange(fileEvent);
    }
  }

  /** Tells the VFS_CHANGES subscribers and the file listeners that the event happened. */
  public void fireAfter(@NotNull VFileEvent event) {
    myModificationCount++;
    ApplicationManager.getApplication().getMessageBus().syncPublisher(VFS_CHANGES).after(List.of(event));
    VirtualFile file = event instanceof VFileCopyEvent ? ((VFileCopyEvent)event).findCreatedFile() : event.getFile();
    if (file == null) return;
    VirtualFile parent = event instanceof VFileDeleteEvent ? null : file.getParent();
    VirtualFileEvent fileEvent = new VirtualFileEvent(event.getRequestor(), file, parent);
    for (VirtualFileListener listener : myListeners) {
      if (event instanceof VFileCreateEvent) listener.fileCreated(fileEvent);
      else if (event instanceof VFileCopyEvent) listener.fileCopied(fileEvent);
      else if (event instanceof VFileDeleteEvent) listener.fileDeleted(fileEvent);
      else if (event instanceof VFileMoveEvent) listener.fileMoved(fileEvent);
      else if (event instanceof VFileContentChangeEvent) listener.contentsChanged(fileEvent);
      else if (event instanceof VFilePropertyChangeEvent) listener.propertyChanged(fileEvent);
    }
  }
}
