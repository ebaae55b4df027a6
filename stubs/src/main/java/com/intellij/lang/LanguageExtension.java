// Stand-in for the host platform: the extensions of one extension point, chosen by the `language` attribute.
package com.intellij.lang;

import com.intellij.openapi.extensions.ExtensionBean;
import com.intellij.openapi.extensions.ExtensionPointName;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class LanguageExtension<T> {
  private final ExtensionPointName<T> myName;
  private final T myDefault;

  public LanguageExtension(@NotNull String epName) {
    this(epName, null);
  }

  public LanguageExtension(@NotNull String epName, @Nullable T defaultImplementation) {
    myName = ExtensionPointName.create(epName);
    myDefault = defaultImplementation;
  }

  @NotNull
  public String getName() {
    return myName.getName();
  }

  @Nullable
  public T forLanguage(@NotNull Language language) {
    // Recomputed on every call with no cache, whereas the platform caches the result per language.
    for (Language l = language; l != null; l = l.getBaseLanguage()) {
      List<T> list = forKey(l);
      if (!list.isEmpty()) return list.get(0);
    }
    List<T> any = forKey(Language.ANY);
    if (!any.isEmpty()) return any.get(0);
    return myDefault;
  }

  @NotNull
  public List<T> allForLanguage(@NotNull Language language) {
    List<T> result = new ArrayList<>();
    for (Language l = language; l != null; l = l.getBaseLanguage()) result.addAll(forKey(l));
    if (language != Language.ANY) result.addAll(forKey(Language.ANY));
    if (result.isEmpty() && myDefault != null) result.add(myDefault);
    return result;
  }

  /** The extensions registered exactly for this language. */
  @NotNull
  @SuppressWarnings("unchecked")
  public List<T> forKey(@NotNull Language language) {
    List<T> result = new ArrayList<>();
    for (ExtensionBean bean : myName.getBeans()) {
      String id = bean.getAttribute("language");
      if (id == null) id = "";
      if (id.equals(language.getID())) {
        Object instance;
        try {
          instance = bean.getInstance();
        }
        catch (RuntimeException e) {
          // one extension that cannot be created does not hide the others
          System.err.println("stand-in host: " + e.getMessage());
          continue;
        }
        if (instance != null) result.add((T)instance);
      }
    }
    return result;
  }
}
