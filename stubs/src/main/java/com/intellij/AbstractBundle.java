// Stand-in for the host platform: a message bundle read from a ResourceBundle and formatted with MessageFormat.
package com.intellij;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractBundle {
  @NotNull private final String myPathToBundle;
  @Nullable private ResourceBundle myBundle;

  protected AbstractBundle(@NotNull String pathToBundle) {
    myPathToBundle = pathToBundle;
  }

  @NotNull
  public String getMessage(@NotNull String key, Object @NotNull ... params) {
    return message(getResourceBundle(), key, params);
  }

  public boolean containsKey(@NotNull String key) {
    return getResourceBundle().containsKey(key);
  }

  @NotNull
  public ResourceBundle getResourceBundle() {
    ResourceBundle bundle = myBundle;
    if (bundle == null) {
      bundle = ResourceBundle.getBundle(myPathToBundle, Locale.ROOT, getClass().getClassLoader());
      myBundle = bundle;
    }
    return bundle;
  }

  /**
   * The value of the key, with {n} placeholders filled from params; "!key!" when the key is absent.
   * Like the host, a message is formatted only when there are params, so quotes of a message without
   * params are kept as written.
   */
  @NotNull
  public static String message(@NotNull ResourceBundle bundle, @NotNull String key, Object @NotNull ... params) {
    String value;
    try {
      value = bundle.getString(key);
    }
    catch (MissingResourceException e) {
      return "!" + key + "!";
    }
    if (params.length > 0 && value.indexOf('{') >= 0) {
      return new MessageFormat(value, Locale.ROOT).format(params);
    }
    return value;
  }
}
