/*
 * Per-module persisted Go settings, made of an enabled flag and build target settings, saved under
 * the state name "Go". Changes are announced on two project-level message bus topics. The
 * component subscribes to the build target topic itself, so a change published by any sender bumps
 * the modification count and drops the cached target system. Unless the change is a batch update,
 * it also clears the resolve caches. getTargetSystem resolves "default" placeholders against the
 * host system and the module SDK, then caches the result until the next build-target event.
 */
package com.selradex.project;

import com.selradex.configuration.GoModuleSettingsConfigurable;
import com.selradex.sdk.GoSdk;
import com.selradex.sdk.GoSdkService;
import com.selradex.util.GoTargetSystem;
import com.selradex.util.GoUtil;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;
import com.intellij.util.ThreeState;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.messages.MessageBusConnection;
import com.intellij.util.messages.Topic;
import com.intellij.util.xmlb.XmlSerializerUtil;
import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Property;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@State(name = "Go")
public final class GoModuleSettings implements PersistentStateComponent<GoModuleSettings.GoModuleSettingsState>, Disposable {
  @Topic.ProjectLevel
  public static final Topic<BuildTargetListener> BUILD_TARGET_TOPIC = new Topic<>(BuildTargetListener.class, Topic.BroadcastDirection.NONE);
  @Topic.ProjectLevel
  public static final Topic<GoSupportListener> GO_SUPPORT_TOPIC = new Topic<>(GoSupportListener.class, Topic.BroadcastDirection.NONE);

  /**
   * XML-serialized state bean; the build target fields are written inline, with no wrapping tag.
   */
  static class GoModuleSettingsState {
    @Attribute
    private boolean enabled;

    @Property(surroundWithTag = false)
    @NotNull
    private final GoBuildTargetSettings buildTargetSettings = new GoBuildTargetSettings();
  }

  /**
   * Never replaced, only filled in place by loadState and setBuildTargetSettings, so references
   * returned by getState and getBuildTargetSettings stay current.
   */
  @NotNull private final GoModuleSettingsState myState = new GoModuleSettingsState();
  @NotNull private final Module myModule;
  /**
   * Volatile so that a null reset from the listener is seen by other threads; two threads may
   * still both compute a value.
   */
  @Nullable private volatile GoTargetSystem myCachedTargetSystem;

  public GoModuleSettings(@NotNull Module module) {
    myModule = module;
    // The connection is tied to this component as a Disposable, so the subscription ends when the
    // component is disposed.
    MessageBusConnection connection = myModule.getProject().getMessageBus().connect(this);

    connection.subscribe(BUILD_TARGET_TOPIC, (module1, batchUpdate) -> {
      myState.buildTargetSettings.incModificationCount();
      myCachedTargetSystem = null;
      // For batch updates the count and cache are still reset, but resolve caches are not cleared
      // here.
      if (!batchUpdate) {
        cleanResolveCaches();
      }
    });
  }

  public static GoModuleSettings getInstance(@NotNull Module module) {
    return module.getService(GoModuleSettings.class);
  }

  public boolean isGoSupportEnabled() {
    return myState.enabled;
  }

  public void setGoSupportEnabled(boolean goSupportEnabled) {
    // Publishes only on a real change, and synchronously, so listeners have run before this
    // returns.
    if (goSupportEnabled != myState.enabled) {
      myState.enabled = goSupportEnabled;
      myModule.getProject().getMessageBus().syncPublisher(GO_SUPPORT_TOPIC).changed(myModule, false);
    }
  }

  @NotNull
  public GoBuildTargetSettings getBuildTargetSettings() {
    return myState.buildTargetSettings;
  }

  @NotNull
  public GoTargetSystem getTargetSystem() {
    // The volatile field is read once into a local so a concurrent reset cannot make this return
    // null.
    GoTargetSystem result = myCachedTargetSystem;
    if (result != null) return result;
    GoBuildTargetSettings state = myState.buildTargetSettings;

    String os = realValue(state.os, GoUtil.systemOS());
    String arch = realValue(state.arch, GoUtil.systemArch());
    // UNSURE cgo is worked out from the resolved os and arch, not from the host's, so an explicit
    // os setting affects it.
    ThreeState cgo = state.cgo == ThreeState.UNSURE ? GoUtil.systemCgo(os, arch) : state.cgo;
    GoSdk sdk = GoSdkService.getInstance(myModule.getProject()).getSdk(myModule);

    // A compiler of "Any" becomes null; goVersion "default" takes the SDK version, which may be
    // null.
    result = new GoTargetSystem(os, arch, realValue(state.goVersion, sdk.getVersion()),
                                "Any".equals(state.compiler) ? null : state.compiler, cgo, state.customFlags);
    myCachedTargetSystem = result;
    return result;
  }

  @Contract("_,!null->!null")
  private static String realValue(@NotNull String value, @Nullable String defaultValue) {
    // For example, realValue("default", "linux") gives "linux", while realValue("windows",
    // "linux") gives "windows".
    return "default".equals(value) ? defaultValue : value;
  }

  public void setBuildTargetSettings(@NotNull GoBuildTargetSettings buildTargetSettings) {
    // copyBean copies into the existing object; the event then reaches this class's own listener,
    // which clears the cache and the resolve caches.
    if (!buildTargetSettings.equals(myState.buildTargetSettings)) {
      XmlSerializerUtil.copyBean(buildTargetSettings, myState.buildTargetSettings);
      if (!myModule.isDisposed()) {
        myModule.getProject().getMessageBus().syncPublisher(BUILD_TARGET_TOPIC).changed(myModule, false);
      }
    }
  }

  private void cleanResolveCaches() {
    Project project = myModule.getProject();
    if (!project.isDisposed()) {
      GoUtil.cleanResolveCache(project);
    }
  }

  @Override
  @NotNull
  public GoModuleSettingsState getState() {
    return myState;
  }

  @Override
  public void loadState(@NotNull GoModuleSettingsState state) {
    // Copies into the existing state without publishing an event or resetting the cached target
    // system.
    XmlSerializerUtil.copyBean(state, myState);
  }

  /**
   * Empty body; the instance serves only as the parent Disposable for the bus connection.
   */
  @Override
  public void dispose() {
  }

  public interface BuildTargetListener {
    void changed(@NotNull Module module, boolean batchUpdate);
  }

  public interface GoSupportListener {
    void changed(@NotNull Module module, boolean batchUpdate);
  }

  public static void showModulesConfigurable(@NotNull Module module) {
    // Must be called on the event dispatch thread; a disposed module opens no dialog.
    ThreadingAssertions.assertEventDispatchThread();
    if (!module.isDisposed()) {
      ShowSettingsUtil.getInstance().editConfigurable(module.getProject(), new GoModuleSettingsConfigurable(module, true));
    }
  }
}
