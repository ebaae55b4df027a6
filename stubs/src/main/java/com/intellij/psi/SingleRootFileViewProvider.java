// Stand-in for the host platform: the view provider of a file with one language.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.source.PsiPlainTextFileImpl;
import com.intellij.testFramework.LightVirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.util.Collections;
import java.util.Set;

public class SingleRootFileViewProvider extends AbstractFileViewProvider {
  private static final Key<Boolean> OUR_NO_SIZE_LIMIT_KEY = Key.create("no.size.limit");
  /**
   * Fixed limit here; the platform reads it from the idea.max.intellisense.filesize setting.
   */
  private static final int MAX_INTELLISENSE_FILESIZE = 2_500_000;

  private final Language myBaseLanguage;
  private volatile PsiFile myPsiFile;

  public SingleRootFileViewProvider(@NotNull PsiManager manager, @NotNull VirtualFile file) {
    this(manager, file, true);
  }

  public SingleRootFileViewProvider(@NotNull PsiManager manager, @NotNull VirtualFile virtualFile, boolean eventSystemEnabled) {
    this(manager, virtualFile, eventSystemEnabled, calcBaseLanguage(virtualFile));
  }

  public SingleRootFileViewProvider(@NotNull PsiManager manager, @NotNull VirtualFile virtualFile, boolean eventSystemEnabled,
                                    @NotNull Language language) {
    super(manager, virtualFile, eventSystemEnabled);
    myBaseLanguage = language;
  }

  public SingleRootFileViewProvider(@NotNull PsiManager manager, @NotNull VirtualFile virtualFile, boolean eventSystemEnabled,
                                    @NotNull FileType fileType) {
    this(manager, virtualFile, eventSystemEnabled,
         fileType instanceof LanguageFileType ? ((LanguageFileType)fileType).getLanguage() : Language.ANY);
  }

  @NotNull
  private static Language calcBaseLanguage(@NotNull VirtualFile file) {
    if (file instanceof LightVirtualFile && ((LightVirtualFile)file).getLanguage() != null) {
      return ((LightVirtualFile)file).getLanguage();
    }
    FileType type = file.getFileType();
    return type instanceof LanguageFileType ? ((LanguageFileType)type).getLanguage() : Language.ANY;
  }

  @NotNull
  @Override
  public Language getBaseLanguage() {
    return myBaseLanguage;
  }

  @NotNull
  @Override
  public Set<Language> getLanguages() {
    return Collections.singleton(myBaseLanguage);
  }

  @NotNull
  public static CharSequence loadText(@NotNull VirtualFile file) {
    if (file instanceof LightVirtualFile) return ((LightVirtualFile)file).getContent();
    try {
      String text = new String(file.contentsToByteArray(), file.getCharset());
      if (text.startsWith("\uFEFF")) text = text.substring(1);
      return text.indexOf('\r') >= 0 ? text.replace("\r\n", "\n").replace('\r', '\n') : text;
    }
    catch (IOException e) {
      return "";
    }
  }

  @Nullable
  @Override
  public PsiFile getPsi(@NotNull Language target) {
    if (target != myBaseLanguage && !myBaseLanguage.isKindOf(target) && target != Language.ANY) return null;
    PsiFile file = myPsiFile;
    if (file == null) {
      synchronized (this) {
        file = myPsiFile;
        if (file == null) {
          file = createFile(myBaseLanguage);
          myPsiFile = file;
        }
      }
    }
    return file;
  }

  @NotNull
  protected PsiFile createFile(@NotNull Language language) {
    // Binary file types still end up as a plain-text file here, where the platform makes a binary
    // PSI file.
    if (isTooLargeForIntelligence(getVirtualFile())) return new PsiPlainTextFileImpl(this);
    ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(language);
    if (definition != null) {
      PsiFile file = definition.createFile(this);
      if (file != null) return file;
    }
    return new PsiPlainTextFileImpl(this);
  }

  @Nullable
  @Override
  public PsiElement findElementAt(int offset) {
    PsiFile file = getPsi(myBaseLanguage);
    return file == null ? null : file.findElementAt(offset);
  }

  public static boolean isTooLargeForIntelligence(@NotNull VirtualFile file) {
    return file.getUserData(OUR_NO_SIZE_LIMIT_KEY) == null && fileSizeIsGreaterThan(file, MAX_INTELLISENSE_FILESIZE);
  }

  public static boolean fileSizeIsGreaterThan(@NotNull VirtualFile file, long maxBytes) {
    if (file instanceof LightVirtualFile) return ((LightVirtualFile)file).getContent().length() > maxBytes;
    return file.getLength() > maxBytes;
  }

  public static void doNotCheckFileSizeLimit(@NotNull VirtualFile file) {
    file.putUserData(OUR_NO_SIZE_LIMIT_KEY, Boolean.TRUE);
  }

  @Override
  public String toString() {
    return "SingleRootFileViewProvider{" + getVirtualFile() + "}";
  }
}
