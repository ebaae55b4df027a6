// Stand-in for the host platform: the PSI manager of a project; keeps one PSI file per virtual file.
package com.intellij.psi.impl;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageExtension;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.FileViewProviderFactory;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.SingleRootFileViewProvider;
import com.intellij.psi.impl.file.PsiDirectoryImpl;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PsiManagerImpl extends PsiManager {
  public static final com.intellij.util.messages.Topic<AnyPsiChangeListener> ANY_PSI_CHANGE_TOPIC =
    com.intellij.util.messages.Topic.create("ANY_PSI_CHANGE_TOPIC", AnyPsiChangeListener.class);
  private static final LanguageExtension<FileViewProviderFactory> VIEW_PROVIDER_FACTORIES =
    new LanguageExtension<>("com.intellij.lang.fileViewProviderFactory");

  private final Project myProject;
  private final Map<VirtualFile, FileViewProvider> myViewProviders = new ConcurrentHashMap<>();
  private final Map<VirtualFile, PsiDirectory> myDirectories = new ConcurrentHashMap<>();
  private final PsiModificationTracker myModificationTracker = new PsiModificationTrackerImpl();

  public PsiManagerImpl(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  public static PsiManagerImpl getInstanceImpl(@NotNull Project project) {
    return project.getService(PsiManagerImpl.class);
  }

  @NotNull
  @Override
  public Project getProject() {
    return myProject;
  }

  @Nullable
  @Override
  public PsiFile findFile(@NotNull VirtualFile file) {
    if (file.isDirectory() || !file.isValid()) return null;
    FileViewProvider provider = findViewProvider(file);
    if (provider == null) return null;
    PsiFile psiFile = provider.getPsi(provider.getBaseLanguage());
    // Unlike the platform, which refreshes the PSI from file system events, this stub reparses
    // during lookup when the file's disk stamp has changed since its tree was read.
    if (psiFile instanceof PsiFileImpl) ((PsiFileImpl)psiFile).reloadIfChangedOnDisk();
    return psiFile;
  }

  /** The view provider a file created from text keeps on its in-memory virtual file. */
  public static final Key<FileViewProvider> LIGHT_VIEW_PROVIDER = Key.create("stand-in.light.view.provider");

  @Nullable
  @Override
  public FileViewProvider findViewProvider(@NotNull VirtualFile file) {
    if (file.isDirectory()) return null;
    FileViewProvider light = file.getUserData(LIGHT_VIEW_PROVIDER);
    if (light != null) return light;
    // Entries in this map are only ever added, so a provider outlives the deletion or type change
    // of its file; the platform drops cached providers on such events.
    return myViewProviders.computeIfAbsent(file, f -> createViewProvider(f, true));
  }

  @NotNull
  public FileViewProvider createViewProvider(@NotNull VirtualFile file, boolean eventSystemEnabled) {
    FileType type = file.getFileType();
    Language language = file instanceof com.intellij.testFramework.LightVirtualFile && ((com.intellij.testFramework.LightVirtualFile)file).getLanguage() != null
                        ? ((com.intellij.testFramework.LightVirtualFile)file).getLanguage()
                        : type instanceof LanguageFileType ? ((LanguageFileType)type).getLanguage() : null;
    if (language != null) {
      FileViewProviderFactory factory = VIEW_PROVIDER_FACTORIES.forLanguage(language);
      if (factory != null) return factory.createFileViewProvider(file, language, this, eventSystemEnabled);
      return new SingleRootFileViewProvider(this, file, eventSystemEnabled, language);
    }
    return new SingleRootFileViewProvider(this, file, eventSystemEnabled);
  }

  @Nullable
  @Override
  public PsiDirectory findDirectory(@NotNull VirtualFile file) {
    if (!file.isDirectory() || !file.isValid()) return null;
    // Cached directories are never evicted here either, whereas the platform discards them when
    // the directory is deleted.
    return myDirectories.computeIfAbsent(file, f -> new PsiDirectoryImpl(this, f));
  }

  @Override
  public void reloadFromDisk(@NotNull PsiFile file) {
    if (file instanceof PsiFileImpl) ((PsiFileImpl)file).reparse(SingleRootFileViewProvider.loadText(file.getViewProvider().getVirtualFile()));
  }

  @NotNull
  @Override
  public PsiModificationTracker getModificationTracker() {
    return myModificationTracker;
  }

  @Override
  public boolean isDisposed() {
    return myProject.isDisposed();
  }

  /** Tells the listeners and the tree change preprocessors that a file's tree changed. */
  public void fileTreeChanged(@NotNull PsiFile file) {
    for (com.intellij.util.messages.MessageBus bus : messageBuses()) {
      try {
        bus.syncPublisher(ANY_PSI_CHANGE_TOPIC).beforePsiChanged(file.isPhysical());
      }
      catch (RuntimeException ignored) {
      }
    }
    PsiTreeChangeEventImpl event = new PsiTreeChangeEventImpl(this);
    event.setCode(PsiTreeChangeEventImpl.PsiEventType.CHILDREN_CHANGED);
    event.setGenericChange(true);
    event.setFile(file);
    event.setParent(file);
    for (Object extension : com.intellij.util.indexing.SafeExtensions.list(PsiTreeChangePreprocessor.EP_NAME.getName())) {
      if (!(extension instanceof PsiTreeChangePreprocessor)) continue;
      PsiTreeChangePreprocessor preprocessor = (PsiTreeChangePreprocessor)extension;
      try {
        preprocessor.treeChanged(event);
      }
      catch (RuntimeException ignored) {
      }
    }
    for (com.intellij.util.messages.MessageBus bus : messageBuses()) {
      try {
        bus.syncPublisher(ANY_PSI_CHANGE_TOPIC).afterPsiChanged(file.isPhysical());
      }
      catch (RuntimeException ignored) {
      }
    }
  }

  /** The project's bus and the application's (PSI listeners may be application services). */
  @NotNull
  private List<com.intellij.util.messages.MessageBus> messageBuses() {
    List<com.intellij.util.messages.MessageBus> result = new java.util.ArrayList<>();
    try {
      result.add(myProject.getMessageBus());
    }
    catch (RuntimeException ignored) {
    }
    try {
      com.intellij.util.messages.MessageBus appBus = com.intellij.openapi.application.ApplicationManager.getApplication().getMessageBus();
      if (appBus != null && !result.contains(appBus)) result.add(appBus);
    }
    catch (RuntimeException ignored) {
    }
    return result;
  }
}
