// Stand-in for the host platform: a language runtime that a run target may have (languageRuntimeType): its config, page and introspection.
package com.intellij.execution.target;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.intellij.util.xmlb.XmlSerializerUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

public abstract class LanguageRuntimeType<C extends LanguageRuntimeConfiguration> {
  public static final ExtensionPointName<LanguageRuntimeType<?>> EXTENSION_NAME = ExtensionPointName.create("com.intellij.languageRuntimeType");

  private final String myId;

  protected LanguageRuntimeType(@NotNull String id) {
    myId = id;
  }

  @NotNull
  public final String getId() {
    return myId;
  }

  @NotNull
  public abstract Icon getIcon();

  @NotNull
  public abstract String getDisplayName();

  @NotNull
  public abstract String getConfigurableDescription();

  @NotNull
  public abstract String getLaunchDescription();

  @NotNull
  public abstract C createDefaultConfig();

  @NotNull
  public abstract PersistentStateComponent<?> createSerializer(@NotNull C config);

  @NotNull
  public abstract Configurable createConfigurable(@NotNull Project project, @NotNull C config, @NotNull TargetEnvironmentConfiguration target);

  @NotNull
  public Configurable createConfigurable(@NotNull Project project, @NotNull C config, @NotNull TargetEnvironmentType<?> targetEnvironmentType,
                                         @NotNull Supplier<@NotNull TargetEnvironmentConfiguration> targetSupplier) {
    return createConfigurable(project, config, targetSupplier.get());
  }

  @Nullable
  public abstract C findLanguageRuntime(@NotNull TargetEnvironmentConfiguration target);

  public boolean isApplicableTo(@NotNull RunnerAndConfigurationSettings runConfig) {
    return true;
  }

  @Nullable
  public abstract Introspector<C> createIntrospector(@NotNull C config);

  @NotNull
  public abstract C duplicateConfig(@NotNull C config);

  /** A new default config of the type holding a copy of the config's persisted state. */
  @NotNull
  @SuppressWarnings("unchecked")
  protected static <C extends LanguageRuntimeConfiguration> C duplicatePersistentComponent(@NotNull LanguageRuntimeType<C> type, @NotNull C config) {
    C copy = type.createDefaultConfig();
    Object state = type.createSerializer(config).getState();
    PersistentStateComponent<Object> target = (PersistentStateComponent<Object>)type.createSerializer(copy);
    Object copied = target.getState();
    if (state != null && copied != null) {
      XmlSerializerUtil.copyBean(state, copied);
      target.loadState(copied);
    }
    return copy;
  }

  /** Detects a runtime's settings on a target. */
  public interface Introspector<C extends LanguageRuntimeConfiguration> {
    @NotNull
    CompletableFuture<C> introspect(@NotNull Introspectable subject);
  }

  /** A target that an introspector can ask: runs a shell script there and gives its standard output. */
  public abstract static class Introspectable {
    @NotNull
    public abstract CompletableFuture<String> promiseExecuteScript(@NotNull String script);
  }
}
