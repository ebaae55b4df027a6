// Stand-in for the host platform: a directory in the PSI, over a directory virtual file.
package com.intellij.psi.impl.file;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.ElementBase;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PsiDirectoryImpl extends ElementBase implements PsiDirectory {
  private final PsiManager myManager;
  private final VirtualFile myFile;

  public PsiDirectoryImpl(@NotNull PsiManager manager, @NotNull VirtualFile file) {
    myManager = manager;
    myFile = file;
  }

  @NotNull
  @Override
  public VirtualFile getVirtualFile() {
    return myFile;
  }

  @Override
  public ASTNode getNode() {
    return null;
  }

  @NotNull
  @Override
  public Project getProject() {
    return myManager.getProject();
  }

  @Override
  public PsiManager getManager() {
    return myManager;
  }

  @NotNull
  @Override
  public Language getLanguage() {
    return Language.ANY;
  }

  @NotNull
  @Override
  public String getName() {
    return myFile.getName();
  }

  @Override
  public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
    try {
      myFile.rename(myManager, name);
    }
    catch (IOException e) {
      throw new IncorrectOperationException(e);
    }
    return this;
  }

  @Nullable
  @Override
  public PsiDirectory getParentDirectory() {
    VirtualFile parent = myFile.getParent();
    return parent == null ? null : myManager.findDirectory(parent);
  }

  @Nullable
  @Override
  public PsiDirectory getParent() {
    return getParentDirectory();
  }

  @Override
  public PsiFile getContainingFile() {
    return null;
  }

  @NotNull
  @Override
  public PsiDirectory[] getSubdirectories() {
    return children(true).toArray(PsiDirectory.EMPTY_ARRAY);
  }

  @NotNull
  @Override
  public PsiFile[] getFiles() {
    return children(false).toArray(PsiFile.EMPTY_ARRAY);
  }

  @NotNull
  private List<PsiFileSystemItem> children(boolean directories) {
    List<PsiFileSystemItem> result = new ArrayList<>();
    VirtualFile[] children = myFile.getChildren();
    if (children != null) {
      for (VirtualFile child : children) {
        if (child.isDirectory() == directories) {
          PsiFileSystemItem item = directories ? myManager.findDirectory(child) : myManager.findFile(child);
          if (item != null) result.add(item);
        }
      }
    }
    return result;
  }

  @NotNull
  @Override
  public PsiElement[] getChildren() {
    List<PsiElement> result = new ArrayList<>();
    // Subdirectories come first and then files, whereas the platform class keeps the order of the
    // virtual file's children.
    for (PsiDirectory dir : getSubdirectories()) result.add(dir);
    for (PsiFile file : getFiles()) result.add(file);
    return result.toArray(PsiElement.EMPTY_ARRAY);
  }

  @Override
  public PsiElement getFirstChild() {
    PsiElement[] children = getChildren();
    return children.length == 0 ? null : children[0];
  }

  @Override
  public PsiElement getLastChild() {
    PsiElement[] children = getChildren();
    return children.length == 0 ? null : children[children.length - 1];
  }

  @Override
  public TextRange getTextRange() {
    return null;
  }

  @Override
  public int getTextLength() {
    return -1;
  }

  @Override
  public int getTextOffset() {
    return -1;
  }

  @Override
  public String getText() {
    return "";
  }

  @Nullable
  @Override
  public PsiElement findElementAt(int offset) {
    return null;
  }

  @Nullable
  @Override
  public PsiFile findFile(@NotNull String name) {
    VirtualFile child = myFile.findChild(name);
    return child == null || child.isDirectory() ? null : myManager.findFile(child);
  }

  @NotNull
  @Override
  public PsiDirectory createSubdirectory(@NotNull String name) throws IncorrectOperationException {
    try {
      // Unlike createFile here and the platform class, no checkCreateSubdirectory call runs before
      // the directory is made.
      VirtualFile dir = myFile.createChildDirectory(myManager, name);
      PsiDirectory result = myManager.findDirectory(dir);
      if (result == null) throw new IncorrectOperationException("Cannot create directory " + name);
      return result;
    }
    catch (IOException e) {
      throw new IncorrectOperationException(e);
    }
  }

  @Override
  public void checkCreateSubdirectory(@NotNull String name) throws IncorrectOperationException {
    if (myFile.findChild(name) != null) throw new IncorrectOperationException(name + " already exists");
  }

  @NotNull
  @Override
  public PsiFile createFile(@NotNull String name) throws IncorrectOperationException {
    checkCreateFile(name);
    try {
      VirtualFile file = myFile.createChildData(myManager, name);
      PsiFile result = myManager.findFile(file);
      if (result == null) throw new IncorrectOperationException("Cannot create file " + name);
      return result;
    }
    catch (IOException e) {
      throw new IncorrectOperationException(e);
    }
  }

  @NotNull
  @Override
  public PsiFile copyFileFrom(@NotNull String newName, @NotNull PsiFile originalFile) throws IncorrectOperationException {
    PsiFile file = createFile(newName);
    try {
      file.getVirtualFile().setBinaryContent(originalFile.getText().getBytes(file.getVirtualFile().getCharset()));
    }
    catch (IOException e) {
      throw new IncorrectOperationException(e);
    }
    myManager.reloadFromDisk(file);
    return file;
  }

  @Override
  public void checkCreateFile(@NotNull String name) throws IncorrectOperationException {
    if (myFile.findChild(name) != null) throw new IncorrectOperationException(name + " already exists");
  }

  /** Adding a file to a directory writes a new file with its text. */
  @Override
  public PsiElement add(@NotNull PsiElement element) throws IncorrectOperationException {
    if (!(element instanceof PsiFile)) throw new IncorrectOperationException("Only files can be added to a directory");
    return copyFileFrom(((PsiFile)element).getName(), (PsiFile)element);
  }

  @Override
  public void delete() throws IncorrectOperationException {
    try {
      myFile.delete(myManager);
    }
    catch (IOException e) {
      throw new IncorrectOperationException(e);
    }
  }

  @Override
  public boolean isValid() {
    return myFile.isValid();
  }

  @Override
  public boolean isWritable() {
    return myFile.isWritable();
  }

  @Override
  public boolean isPhysical() {
    return true;
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    visitor.visitDirectory(this);
  }

  /**
   * This does nothing here; the platform class opens the directory in the project view.
   */
  @Override
  public void navigate(boolean requestFocus) {
  }

  @Override
  public boolean canNavigate() {
    return true;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof PsiDirectoryImpl && ((PsiDirectoryImpl)o).myFile.equals(myFile);
  }

  @Override
  public int hashCode() {
    return myFile.hashCode();
  }

  @Override
  public String toString() {
    return "PsiDirectory:" + myFile.getPath();
  }
}
