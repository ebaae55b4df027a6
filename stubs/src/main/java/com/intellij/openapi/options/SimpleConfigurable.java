// Stand-in for the host: a settings page made of a settings object and the class of its form.
package com.intellij.openapi.options;

import org.jetbrains.annotations.NotNull;

import java.util.function.Supplier;

public final class SimpleConfigurable<UI extends ConfigurableUi<S>, S> extends ConfigurableBase<UI, S> {
  private final Class<UI> myUiClass;
  private final Supplier<? extends S> mySettings;

  private SimpleConfigurable(@NotNull String id, @NotNull String displayName, @NotNull Class<UI> uiClass,
                             @NotNull Supplier<? extends S> settings) {
    super(id, displayName, null);
    myUiClass = uiClass;
    mySettings = settings;
  }

  @NotNull
  public static <UI extends ConfigurableUi<S>, S> SimpleConfigurable<UI, S> create(@NotNull String id, @NotNull String displayName,
                                                                                   @NotNull Class<UI> uiClass,
                                                                                   @NotNull Supplier<? extends S> settings) {
    return new SimpleConfigurable<>(id, displayName, uiClass, settings);
  }

  @Override
  protected S getSettings() {
    return mySettings.get();
  }

  @Override
  protected UI createUi() {
    try {
      return myUiClass.getDeclaredConstructor().newInstance();
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}
