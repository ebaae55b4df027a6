package com.selradex.vgo.wizard;

import com.selradex.project.GoModuleBuilderBase;
import com.selradex.sdk.GoSdk;
import com.selradex.sdk.GoSdkService;
import com.selradex.sdk.GoSdkUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds a Go modules module: the content root with a go.mod naming the module after the project
 * and the Go version of the SDK chosen in the peer's panel.
 */
public class VgoModuleBuilder extends GoModuleBuilderBase {
  private static final Logger LOG = Logger.getInstance(VgoModuleBuilder.class);
  private static final String GO_MOD = "go.mod";

  @NotNull private final VgoProjectGeneratorPeer myPeer;
  private final boolean myIsCreatingNewProject;

  public VgoModuleBuilder(@NotNull VgoProjectGeneratorPeer peer, boolean isCreatingNewProject) {
    myPeer = peer;
    myIsCreatingNewProject = isCreatingNewProject;
  }

  @Override
  public void setupRootModel(ModifiableRootModel rootModel) {
    // The base creates the content root folder and adds it to the module.
    super.setupRootModel(rootModel);
    String contentEntryPath = getContentEntryPath();
    if (contentEntryPath != null) {
      createGoModFile(new File(contentEntryPath), moduleName(contentEntryPath), myPeer.getSdk().getVersion());
    }
  }

  @Override
  protected void moduleCreated(@NotNull Module module, boolean isCreatingNewProject) {
    // The wizard tells this builder whether a project is being created (the base learns it only
    // from the legacy settings step). A new project takes the chosen SDK; an existing project keeps
    // its own.
    GoSdk sdk = myPeer.getSdk();
    if (myIsCreatingNewProject && sdk != GoSdk.NULL) {
      GoSdkService.getInstance(module.getProject()).setSdkHomePath(sdk.getHomePath());
    }
  }

  @NotNull
  private String moduleName(@NotNull String contentEntryPath) {
    String name = getName();
    return StringUtil.isEmptyOrSpaces(name) ? new File(contentEntryPath).getName() : name.trim();
  }

  /**
   * Writes root/go.mod: "module <modulePath>" and, when the SDK's version is known, "go <major
   * version>" ("go 1.19" for Go 1.19.8). A go.mod already there is kept.
   */
  private static void createGoModFile(@NotNull File root, @NotNull String modulePath, @Nullable String sdkVersion) {
    File goMod = new File(root, GO_MOD);
    if (goMod.exists()) return;
    StringBuilder text = new StringBuilder("module ").append(modulePath).append('\n');
    String goVersion = GoSdkUtil.getSdkMajorVersion(sdkVersion);
    if (goVersion != null) {
      text.append('\n').append("go ").append(goVersion).append('\n');
    }
    try {
      Files.write(goMod.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
    }
    catch (IOException e) {
      LOG.warn("Cannot create " + goMod.getPath(), e);
    }
  }
}
