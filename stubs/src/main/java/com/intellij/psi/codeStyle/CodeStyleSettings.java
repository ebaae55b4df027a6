// Stand-in for the host platform: the code style settings of a project, holding each language's custom settings.
package com.intellij.psi.codeStyle;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.intellij.lang.Language;
import com.intellij.openapi.extensions.ExtensionPointName;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import org.jetbrains.annotations.NotNull;

public class CodeStyleSettings {
  private final Map<Class<? extends CustomCodeStyleSettings>, CustomCodeStyleSettings> myCustomSettings = new LinkedHashMap<>();
  /** Stored options by custom settings tag name: option name to value. */
  private final Map<String, Map<String, String>> myStoredOptions = new HashMap<>();
  /** Indent options by language id. */
  private final Map<String, CommonCodeStyleSettings.IndentOptions> myIndentOptions = new HashMap<>();

  /** The tabs and indents of a language, the defaults until changed in place. */
  @NotNull
  public synchronized CommonCodeStyleSettings.IndentOptions getLanguageIndentOptions(@NotNull Language language) {
    return myIndentOptions.computeIfAbsent(language.getID(), id -> new CommonCodeStyleSettings.IndentOptions());
  }

  /**
   * Reads a stored scheme ({@code <code_scheme>} of .idea/codeStyles/Project.xml): each child element is the
   * tag of custom settings, holding {@code <option name="FIELD" value="…"/>}; they set the public fields when
   * those settings are created.
   */
  public synchronized void readExternal(@NotNull Element scheme) {
    for (Node child = scheme.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (!(child instanceof Element)) continue;
      Map<String, String> options = myStoredOptions.computeIfAbsent(((Element)child).getTagName(), k -> new HashMap<>());
      for (Node option = child.getFirstChild(); option != null; option = option.getNextSibling()) {
        if (option instanceof Element && "option".equals(((Element)option).getTagName())) {
          options.put(((Element)option).getAttribute("name"), ((Element)option).getAttribute("value"));
        }
      }
    }
  }

  /**
   * The custom settings of the given class held by these settings, created with their defaults
   * by the registered provider that makes them, on first request.
   */
  @NotNull
  public synchronized <T extends CustomCodeStyleSettings> T getCustomSettings(@NotNull Class<T> aClass) {
    CustomCodeStyleSettings settings = myCustomSettings.get(aClass);
    if (settings == null) {
      for (CodeStyleSettingsProvider provider : ExtensionPointName.<CodeStyleSettingsProvider>create(CodeStyleSettingsProvider.EP_NAME).getExtensionList()) {
        CustomCodeStyleSettings created = provider.createCustomSettings(this);
        if (aClass.isInstance(created)) settings = created;
      }
      if (settings == null) throw new IllegalStateException("No code style settings provider creates " + aClass.getName());
      applyStoredOptions(settings);
      myCustomSettings.put(aClass, settings);
    }
    return aClass.cast(settings);
  }

  private void applyStoredOptions(@NotNull CustomCodeStyleSettings settings) {
    Map<String, String> options = myStoredOptions.get(settings.getTagName());
    if (options == null) return;
    for (Map.Entry<String, String> option : options.entrySet()) {
      try {
        Field field = settings.getClass().getField(option.getKey());
        if (Modifier.isFinal(field.getModifiers()) || Modifier.isStatic(field.getModifiers())) continue;
        Class<?> type = field.getType();
        String value = option.getValue();
        if (type == boolean.class) field.setBoolean(settings, Boolean.parseBoolean(value));
        else if (type == int.class) field.setInt(settings, Integer.parseInt(value));
        else if (type == String.class) field.set(settings, value);
      }
      catch (NoSuchFieldException | IllegalAccessException | NumberFormatException ignored) {
      }
    }
  }
}
