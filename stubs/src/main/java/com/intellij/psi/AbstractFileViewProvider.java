// Stand-in for the host platform: what every file view provider holds: its manager, its file and whether its changes send events.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.PsiDocumentManagerImpl;
import com.intellij.testFramework.LightVirtualFile;
import org.jetbrains.annotations.NotNull;

public abstract class AbstractFileViewProvider extends FileViewProvider {
  private final PsiManager myManager;
  private final VirtualFile myVirtualFile;
  private final boolean myEventSystemEnabled;

  protected AbstractFileViewProvider(@NotNull PsiManager manager, @NotNull VirtualFile virtualFile, boolean eventSystemEnabled) {
    myManager = manager;
    myVirtualFile = virtualFile;
    myEventSystemEnabled = eventSystemEnabled;
  }

  @NotNull
  @Override
  public PsiManager getManager() {
    return myManager;
  }

  @NotNull
  @Override
  public VirtualFile getVirtualFile() {
    return myVirtualFile;
  }

  @Override
  public boolean isPhysical() {
    return myEventSystemEnabled && !(myVirtualFile instanceof LightVirtualFile);
  }

  @Override
  public long getModificationStamp() {
    return myVirtualFile.getModificationStamp();
  }

  /** The text: the file's document if one is open, else the file's content. */
  @NotNull
  @Override
  public CharSequence getContents() {
    Document document = PsiDocumentManagerImpl.getCachedDocument(myVirtualFile);
    return document != null ? document.getImmutableCharSequence() : SingleRootFileViewProvider.loadText(myVirtualFile);
  }
}
