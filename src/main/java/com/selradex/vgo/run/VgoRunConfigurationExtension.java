/*
 * Points Go run configurations created from a source location at the enclosing Go module's root.
 * The extension applies only while the project's integration setting is on, and once applicable it
 * is enabled for every runner. When the configuration builds code, the module root that contains
 * the file, skipping vendor directories, is used. It becomes the working directory for application
 * configurations and the root directory for other building ones.
 */
package com.selradex.vgo.run;

import com.selradex.execution.GoBuildingRunConfiguration;
import com.selradex.execution.GoRunConfigurationBase;
import com.selradex.execution.application.GoApplicationConfiguration;
import com.selradex.execution.extension.GoRunConfigurationExtension;
import com.selradex.vgo.VgoUtil;
import com.selradex.vgo.configuration.VgoProjectSettings;
import com.intellij.execution.Location;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VgoRunConfigurationExtension extends GoRunConfigurationExtension {
  @Override
  protected void extendCreatedConfiguration(@NotNull GoRunConfigurationBase<?> configuration, @NotNull Location location) {
    VirtualFile file = location.getVirtualFile();
    if (configuration instanceof GoBuildingRunConfiguration) {
      Module module = configuration.getConfigurationModule().getModule();
      VirtualFile root = VgoUtil.findModuleRootSkippingVendor(module, file);
      // If no module root is found, the configuration keeps its existing directories.
      if (root != null) {
        if (configuration instanceof GoApplicationConfiguration) {
          configuration.setWorkingDirectory(root.getPath());
        }
        else {
          ((GoBuildingRunConfiguration)configuration).setRootDirectory(root.getPath());
        }
      }
    }
  }

  @Override
  public boolean isApplicableFor(@NotNull GoRunConfigurationBase configuration) {
    return VgoProjectSettings.getInstance(configuration.getProject()).isIntegrationEnabled();
  }

  @Override
  public boolean isEnabledFor(@NotNull GoRunConfigurationBase applicableConfiguration, @Nullable RunnerSettings runnerSettings) {
    return true;
  }
}
