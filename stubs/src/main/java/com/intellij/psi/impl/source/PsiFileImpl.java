// Stand-in for the host platform: the base of PSI files; parses the text with the language's parser definition and keeps the tree.
package com.intellij.psi.impl.source;

import com.intellij.lang.ASTNode;
import com.intellij.lang.FileASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilderFactory;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.PsiDocumentManagerImpl;
import com.intellij.psi.impl.ElementBase;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.impl.source.tree.SharedPsiImpl;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.util.IncorrectOperationException;
import com.intellij.testFramework.LightVirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PsiFileImpl extends ElementBase implements PsiFile {
  private final FileViewProvider myViewProvider;
  private IElementType myElementType;
  private IElementType myContentElementType;
  private volatile FileElement myTreeElement;
  private PsiFile myOriginalFile;
  private PsiElement myContext;
  private long myModificationStamp;
  private long myLoadedFileStamp = -1;
  private boolean myInvalidated;

  protected PsiFileImpl(@NotNull IElementType elementType, IElementType contentElementType, @NotNull FileViewProvider provider) {
    this(provider);
    init(elementType, contentElementType);
  }

  protected PsiFileImpl(@NotNull FileViewProvider fileViewProvider) {
    myViewProvider = fileViewProvider;
  }

  protected void init(@NotNull IElementType elementType, IElementType contentElementType) {
    myElementType = elementType;
    myContentElementType = contentElementType;
  }

  // ---- the tree

  @NotNull
  public FileElement calcTreeElement() {
    FileElement tree = myTreeElement;
    if (tree == null) {
      synchronized (this) {
        tree = myTreeElement;
        if (tree == null) {
          VirtualFile vFile = myViewProvider.getVirtualFile();
          myLoadedFileStamp = vFile.getModificationStamp();
          tree = buildTree(myViewProvider.getContents());
          myTreeElement = tree;
        }
      }
    }
    return tree;
  }

  /** Sets the tree of a file built elsewhere (holders of copied elements). */
  protected void setTreeElement(@NotNull FileElement root) {
    myTreeElement = root;
  }

  /** Parses the text into a new file tree bound to this file. */
  @NotNull
  protected FileElement buildTree(@NotNull CharSequence text) {
    Language language = getLanguage();
    ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(language);
    IElementType type = myContentElementType != null ? myContentElementType : myElementType;
    FileElement root;
    if (definition == null) {
      root = new FileElement(type != null ? type : new IFileElementType(language), text);
    }
    else {
      if (type == null) type = definition.getFileNodeType();
      PsiBuilder builder = PsiBuilderFactory.getInstance().createBuilder(definition, definition.createLexer(getProjectOrNull()), text);
      ASTNode built = definition.createParser(getProjectOrNull()).parse(type, builder);
      if (built instanceof FileElement) {
        root = (FileElement)built;
      }
      else {
        root = new FileElement(type, null);
        root.rawAddChild((TreeElement)built);
      }
    }
    root.setPsi(this);
    return root;
  }

  @Nullable
  private Project getProjectOrNull() {
    try {
      return getManager().getProject();
    }
    catch (RuntimeException e) {
      return null;
    }
  }

  /** Replaces the whole tree by a new parse of the text (elements of the old tree become invalid). */
  public void reparse(@NotNull CharSequence text) {
    synchronized (this) {
      FileElement old = myTreeElement;
      FileElement tree = buildTree(text);
      myTreeElement = tree;
      myLoadedFileStamp = myViewProvider.getVirtualFile().getModificationStamp();
      if (old != null) old.setPsi(null);
      myModificationStamp++;
      clearCaches();
      subtreeChanged();
    }
    notifyManager();
  }

  private void notifyManager() {
    PsiManager manager = getManager();
    if (manager instanceof com.intellij.psi.impl.PsiManagerImpl && !(this instanceof DummyHolder)) {
      ((com.intellij.psi.impl.PsiManagerImpl)manager).fileTreeChanged(this);
    }
  }

  /** Reparses when the file on disk changed since it was read and no document holds newer text. */
  public void reloadIfChangedOnDisk() {
    // The platform class has no such method; it updates the tree from file system and document
    // events. Here the manager calls this method on each successful findFile.
    if (myTreeElement == null) return;
    VirtualFile vFile = myViewProvider.getVirtualFile();
    if (vFile instanceof LightVirtualFile) return;
    if (PsiDocumentManagerImpl.getCachedDocument(vFile) != null) return;
    if (vFile.getModificationStamp() != myLoadedFileStamp) {
      reparse(myViewProvider.getContents());
    }
  }

  /** Called by the tree after any change inside it. */
  public void treeChanged(@NotNull FileElement root) {
    if (root != myTreeElement) return;
    myModificationStamp++;
    clearCaches();
    subtreeChanged();
    PsiDocumentManagerImpl.psiChanged(this);
    notifyManager();
  }

  public void clearCaches() {
  }

  @Override
  public void subtreeChanged() {
  }

  // ---- PsiElement

  @Override
  public FileASTNode getNode() {
    return calcTreeElement();
  }

  @NotNull
  @Override
  public Language getLanguage() {
    return myElementType != null ? myElementType.getLanguage() : myViewProvider.getBaseLanguage();
  }

  @NotNull
  public IElementType getFileElementType() {
    return myElementType;
  }

  @NotNull
  @Override
  public Project getProject() {
    return getManager().getProject();
  }

  @Override
  public PsiManager getManager() {
    return myViewProvider.getManager();
  }

  @NotNull
  @Override
  public PsiElement[] getChildren() {
    return SharedPsiImpl.getChildren(this, true);
  }

  @Override
  public PsiDirectory getParent() {
    return getContainingDirectory();
  }

  @Override
  public PsiFile getContainingFile() {
    return this;
  }

  @Override
  public TextRange getTextRange() {
    return new TextRange(0, getTextLength());
  }

  @Override
  public int getStartOffsetInParent() {
    return 0;
  }

  @Override
  public int getTextLength() {
    return calcTreeElement().getTextLength();
  }

  @Override
  public String getText() {
    return calcTreeElement().getText();
  }

  @Override
  public PsiElement getNextSibling() {
    return null;
  }

  @Override
  public PsiElement getPrevSibling() {
    return null;
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    visitor.visitFile(this);
  }

  @Override
  public boolean isValid() {
    if (myInvalidated) return false;
    VirtualFile vFile = myViewProvider.getVirtualFile();
    return vFile instanceof LightVirtualFile || vFile.isValid();
  }

  @Override
  public boolean isWritable() {
    return myViewProvider.getVirtualFile().isWritable();
  }

  @Override
  public boolean isPhysical() {
    return myViewProvider.isPhysical();
  }

  @Override
  public void delete() throws IncorrectOperationException {
    VirtualFile vFile = getVirtualFile();
    try {
      vFile.delete(this);
    }
    catch (java.io.IOException e) {
      throw new IncorrectOperationException(e);
    }
  }

  @Override
  public PsiElement replace(@NotNull PsiElement newElement) throws IncorrectOperationException {
    throw new IncorrectOperationException("Cannot replace a file");
  }

  // ---- PsiFile

  @Override
  public VirtualFile getVirtualFile() {
    return myViewProvider.getVirtualFile();
  }

  @NotNull
  @Override
  public String getName() {
    return myViewProvider.getVirtualFile().getName();
  }

  @Override
  public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
    try {
      getVirtualFile().rename(this, name);
    }
    catch (java.io.IOException e) {
      throw new IncorrectOperationException(e);
    }
    return this;
  }

  @Nullable
  @Override
  public PsiDirectory getContainingDirectory() {
    VirtualFile parent = myViewProvider.getVirtualFile().getParent();
    if (parent == null) {
      PsiFile original = myOriginalFile;
      return original != null && original != this ? original.getContainingDirectory() : null;
    }
    return getManager().findDirectory(parent);
  }

  @Override
  public long getModificationStamp() {
    return myModificationStamp;
  }

  @NotNull
  @Override
  public PsiFile getOriginalFile() {
    return myOriginalFile == null ? this : myOriginalFile;
  }

  public void setOriginalFile(@NotNull PsiFile originalFile) {
    myOriginalFile = originalFile.getOriginalFile();
  }

  /** Makes the file a fragment seen from that element: its references resolve as there. */
  public void setContext(@Nullable PsiElement context) {
    myContext = context;
  }

  @Override
  public PsiElement getContext() {
    return myContext != null ? myContext : super.getContext();
  }

  @NotNull
  @Override
  public FileType getFileType() {
    return myViewProvider.getFileType();
  }

  @NotNull
  @Override
  public FileViewProvider getViewProvider() {
    return myViewProvider;
  }

  /**
   * This does nothing here; the platform class opens the file in an editor through its navigation
   * support.
   */
  @Override
  public void navigate(boolean requestFocus) {
  }

  @Override
  public boolean canNavigate() {
    return true;
  }

  // ---- stubs: the stand-in keeps none; the PSI reads the tree

  @Nullable
  public StubElement getStub() {
    // This always returns null here, so callers read the parsed tree; the platform class returns
    // the stub tree when the AST is not loaded and a stub exists.
    return null;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + ":" + getName();
  }
}
