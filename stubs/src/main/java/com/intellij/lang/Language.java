// Stand-in for the host platform: a language, registered by its id.
package com.intellij.lang;

import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.util.UserDataHolderBase;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class Language extends UserDataHolderBase {
  private static final Map<Class<? extends Language>, Language> ourRegisteredLanguages = new ConcurrentHashMap<>();
  private static final Map<String, Language> ourRegisteredIDs = new ConcurrentHashMap<>();

  public static final Language ANY = new Language("") {
    @Override
    public String toString() {
      return "Language: ANY";
    }
  };

  private final Language myBaseLanguage;
  private final String myID;

  protected Language(@NotNull String ID) {
    this(ID, new String[0]);
  }

  protected Language(@NotNull String ID, @NotNull String... mimeTypes) {
    this(null, ID, mimeTypes);
  }

  /**
   * This stub ignores the mime types, while the platform's Language keeps them for getMimeTypes. A
   * second language with the same class or ID silently keeps the first registration here, where
   * the platform reports the conflict as an error.
   */
  protected Language(@Nullable Language baseLanguage, @NotNull String ID, @NotNull String... mimeTypes) {
    myBaseLanguage = baseLanguage;
    myID = ID;
    ourRegisteredLanguages.putIfAbsent(getClass(), this);
    ourRegisteredIDs.putIfAbsent(ID, this);
  }

  @Nullable
  @SuppressWarnings("unchecked")
  public static <T extends Language> T findInstance(@NotNull Class<T> klass) {
    Language language = ourRegisteredLanguages.get(klass);
    if (language == null) {
      try {
        java.lang.reflect.Field field = klass.getDeclaredField("INSTANCE");
        language = (Language)field.get(null);
      }
      catch (ReflectiveOperationException | RuntimeException ignored) {
      }
    }
    return (T)language;
  }

  @Nullable
  public static Language findLanguageByID(@Nullable String id) {
    return id == null ? null : ourRegisteredIDs.get(id);
  }

  @NotNull
  public String getID() {
    return myID;
  }

  @NotNull
  public String getDisplayName() {
    return myID;
  }

  @Nullable
  public Language getBaseLanguage() {
    return myBaseLanguage;
  }

  public final boolean is(@Nullable Language another) {
    return this == another;
  }

  public final boolean isKindOf(@NotNull Language another) {
    Language l = this;
    while (l != null) {
      if (l.equals(another)) return true;
      l = l.getBaseLanguage();
    }
    return false;
  }

  @Nullable
  public LanguageFileType getAssociatedFileType() {
    for (FileType type : FileTypeManager.getInstance().getRegisteredFileTypes()) {
      if (type instanceof LanguageFileType && ((LanguageFileType)type).getLanguage() == this) return (LanguageFileType)type;
    }
    return null;
  }

  @Override
  public String toString() {
    return "Language: " + myID;
  }
}
