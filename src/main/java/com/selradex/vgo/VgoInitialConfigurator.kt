/*
 * Sets a project's auto-configured Go proxy only when four checked conditions hold, and delays
 * building the VgoModFileIsAbsentNotificationManager until project setup finishes.
 */
package com.selradex.vgo

import com.selradex.project.GoProjectLifecycle
import com.selradex.vgo.configuration.VgoEnvironmentVariable
import com.selradex.vgo.configuration.VgoProjectSettings
import com.intellij.openapi.Disposable
import com.intellij.openapi.options.advanced.AdvancedSettings
import com.intellij.openapi.project.Project
import java.util.Locale

object VgoInitialConfigurator {
  @JvmStatic
  fun patchGoProxyInChina(project: Project) {
    val vgoProjectSettings = VgoProjectSettings.getInstance(project)
    if (!vgoProjectSettings.isIntegrationEnabled) return

    val goproxy = getVariableFromSystemEnvironment(VgoEnvironmentVariable.GOPROXY.name)
    // A GOPROXY already present in the system environment takes precedence, so the setting is left
    // untouched.
    if (goproxy != null) return

    val isAutomaticGoproxySwitchOn = true == AdvancedSettings.getBoolean("go.automatic.goproxy.switch")
    // Only the country is compared, so any language paired with country CN, such as en_CN,
    // matches.
    val isChinaLocaleConfigured = Locale.CHINA.country == Locale.getDefault().country
    if (isChinaLocaleConfigured && isAutomaticGoproxySwitchOn) {
      vgoProjectSettings.autoConfiguredGoProxy = "https://goproxy.cn,direct"
    }
  }

  @JvmStatic
  fun startModFileIsAbsentNotificationManagerLater(project: Project, parentDisposable: Disposable) {
    // The manager is created inside the callback with parentDisposable, not at call time.
    GoProjectLifecycle.runWhenProjectSetupFinished(project) { VgoModFileIsAbsentNotificationManager(project, parentDisposable) }
  }
}
