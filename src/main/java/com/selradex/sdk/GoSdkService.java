/*
 * Keeps one project-wide GOROOT path as persistent state, stored in the workspace file, with
 * project-file storage deprecated. getSdk turns that path into a GoSdk cached per module or per
 * project. The cache depends on this tracker's modification count, so changing the path through
 * setSdkHomePath drops every cached SDK. That method also clears the resolve cache, fires a roots
 * change and notifies modules whose build target follows the default version. Each loaded or newly
 * set path is added to the global GoSdkList.
 */
package com.selradex.sdk;

import com.selradex.project.GoModuleSettings;
import com.selradex.sdk.combobox.GoSdkList;
import com.selradex.ultimate.PluginVerifier;
import com.selradex.util.GoUtil;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ex.ProjectRootManagerEx;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.EmptyRunnable;
import com.intellij.openapi.util.SimpleModificationTracker;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.ultimate.UltimateVerifier;
import com.intellij.util.ObjectUtils;
import com.intellij.util.messages.MessageBus;
import com.intellij.util.xmlb.XmlSerializerUtil;
import com.intellij.util.xmlb.annotations.Attribute;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@State(
  name = "GOROOT",
  storages = {
    @Storage("$WORKSPACE_FILE$"),
    @Storage(value = "$PROJECT_FILE$", deprecated = true)
  }
)
public class GoSdkService extends SimpleModificationTracker implements PersistentStateComponent<GoSdkService.GoProjectsSdkState> {

  /**
   * The SDK a command-line inspection run replaced by its own choice, kept on the project.
   */
  public static final Key<GoSdk> CLI_ORIGINAL_SDK = Key.create("go.cli.original.sdk");

  // Static, so it applies to every project at once. It is set by setTestingSdkVersion and cleared
  // when the given disposable is disposed.
  private static String ourTestSdkVersion;
  private final GoProjectsSdkState myState = new GoProjectsSdkState();
  @NotNull private final Project myProject;

  protected GoSdkService(@NotNull Project project, @NotNull UltimateVerifier verifier) {
    PluginVerifier.verifyUltimatePlugin(verifier);
    myProject = project;
  }

  public static GoSdkService getInstance(@NotNull Project project) {
    return ServiceManager.getService(project, GoSdkService.class);
  }

  @NotNull
  public GoSdk getSdk(@Nullable Module module) {
    // A disposed module or an unset GOROOT both give GoSdk.NULL, never null.
    if (module != null && module.isDisposed()) return GoSdk.NULL;
    String goRoot = myState.goRoot;
    if (goRoot == null) return GoSdk.NULL;
    // With a test version set, a fresh SDK is built on each call with no version file, bypassing
    // the cache.
    if (ourTestSdkVersion != null) {
      return new GoSdkImpl(goRoot, ourTestSdkVersion, null);
    }
    // The cache is held on the module when one is given, otherwise on the project. Because the
    // provider depends on this tracker, every incModificationCount forces GoSdk.fromHomePath to
    // run again.
    ComponentManager componentManager = ObjectUtils.notNull(module, myProject);
    return CachedValuesManager.getManager(myProject).getCachedValue(
      componentManager,
      () -> CachedValueProvider.Result.create(GoSdk.fromHomePath(goRoot), this));
  }

  public void setSdkHomePath(@Nullable String path) {
    // The path is normalized before comparing, so setting an equivalent path again changes
    // nothing. A null path clears GOROOT without touching the SDK list.
    String sdkPath = GoSdkUtil.adjustSdkPath(path);
    if (!StringUtil.equals(sdkPath, myState.goRoot)) {
      myState.goRoot = sdkPath;
      if (sdkPath != null) {
        GoSdkList.getInstance().addSdk(sdkPath);
      }
      // On a disposed project the new path is stored but nothing is invalidated or announced.
      if (!myProject.isDisposed()) {
        // The count is raised before the roots change, so listeners that call getSdk already get
        // the new SDK.
        incModificationCount();
        GoUtil.cleanResolveCache(myProject);

        // noinspection ConstantConditions
        ApplicationManager.getApplication().assertIsDispatchThread();
        // Runs inside a write action on the dispatch thread asserted above, so that root-dependent
        // data is recomputed for the new SDK.
        WriteAction.run(
          () -> ProjectRootManagerEx.getInstanceEx(myProject).makeRootsChange(EmptyRunnable.getInstance(), false, true));

        MessageBus messageBus = myProject.getMessageBus();
        for (Module module : ModuleManager.getInstance(myProject).getModules()) {
          GoModuleSettings moduleSettings = GoModuleSettings.getInstance(module);
          // Only modules whose build target Go version is "default" follow the project SDK, so
          // only they receive a changed event.
          if ("default".equals(moduleSettings.getBuildTargetSettings().goVersion)) {
            //noinspection ConstantConditions
            messageBus.syncPublisher(GoModuleSettings.BUILD_TARGET_TOPIC).changed(module, false);
          }
        }
      }
    }
  }

  @Contract("null -> false")
  public boolean isGoModule(@Nullable Module module) {
    // A module counts as Go when it is live and its SDK has a non-empty home path. It must also be
    // either the project's only module or have Go support explicitly enabled.
    return module != null &&
           !module.isDisposed() &&
           !getSdk(module).getHomePath().isEmpty() &&
           (ModuleManager.getInstance(myProject).getModules().length == 1 || GoModuleSettings.getInstance(module).isGoSupportEnabled());
  }

  public static void setTestingSdkVersion(@Nullable String version, @NotNull Disposable disposable) {
    ourTestSdkVersion = version;
    // The caller's disposable restores the normal path by resetting the override to null.
    Disposer.register(disposable, () -> ourTestSdkVersion = null);
  }

  @NotNull
  @Override
  public GoProjectsSdkState getState() {
    return myState;
  }

  @Override
  public void loadState(@NotNull GoProjectsSdkState state) {
    // Copies into the existing object rather than replacing it, because getState hands out this
    // same instance.
    XmlSerializerUtil.copyBean(state, myState);
    String goRoot = state.goRoot;
    if (goRoot != null) {
      GoSdkList.getInstance().addSdk(goRoot);
    }
  }

  static class GoProjectsSdkState {
    /**
     * Serialized as the "path" attribute; null means no GOROOT is configured.
     */
    @Attribute("path") @Nullable private String goRoot;
  }
}
