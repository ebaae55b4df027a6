/*
 * Prepares the project for command-line inspection when at least one module's content scope holds
 * Go files; if none does, it logs a message and stops. Otherwise it enables Go support on those
 * modules, reloads and initializes the Go SDK, and then downloads dependencies for every
 * non-vendored go.mod directory. Index queries run as read actions once indexing is done, while
 * settings, SDK and download work run inside invokeAndWait. Because invokeAndWait blocks, each
 * stage finishes before the next begins. The SDK that was set before initialization is saved on
 * the project only when initialization replaced it.
 */
package com.selradex.project

import com.selradex.GoFileType
import com.selradex.i18n.GoBundle
import com.selradex.sdk.GoSdk
import com.selradex.sdk.GoSdkService
import com.selradex.sdk.GoSdkUtil
import com.selradex.sdk.combobox.GoSdkList
import com.selradex.vendor.GoVendoringUtil
import com.selradex.vgo.mod.quickfix.VgoModuleDownloader
import com.intellij.ide.CommandLineInspectionProgressReporter
import com.intellij.ide.CommandLineInspectionProjectConfigurator
import com.intellij.ide.CommandLineInspectionProjectConfigurator.ConfiguratorContext
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Computable
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.search.FileTypeIndex
import com.intellij.psi.search.FilenameIndex

/**
 * Prepares Go modules for command-line inspections: enables Go support,
 * initializes the Go SDK and downloads Go module dependencies.
 */
class GoCommandLineInspectionProjectConfigurator : CommandLineInspectionProjectConfigurator {
  override fun getName() = "go"

  override fun getDescription() = GoBundle.message("go.command.line.inspection.project.configurator.description")

  /**
   * The three calls run in this order, and each one blocks until its work is done, so downloads
   * start only after the SDK step has finished.
   */
  override fun configureProject(project: Project, context: ConfiguratorContext) {
    val logger = context.logger
    val goModules = getGoModules(project)
    if (goModules.isEmpty()) {
      // Every message in this class is reported at level 3.
      logger.reportMessage(3, "Skipping Go project configuration (no Go files)")
      return
    }
    enableGoSupport(goModules)
    automaticallyInitializeSdk(project, logger)
    downloadDependencies(project, goModules, logger)
  }

  // only Go modules (containing Go files)
  private fun getGoModules(project: Project): List<Module> =
    DumbService.getInstance(project).runReadActionInSmartMode(Computable {
      ModuleManager
        .getInstance(project)
        .modules
        .filter { FileTypeIndex.containsFileOfType(GoFileType.INSTANCE, it.moduleContentScope) }
    })

  private fun enableGoSupport(goModules: List<Module>) {
    @Suppress("UsePropertyAccessSyntax")
    ApplicationManager.getApplication().invokeAndWait {
      for (module in goModules) {
        GoModuleSettings.getInstance(module).setGoSupportEnabled(true)
      }
    }

  }

  private fun automaticallyInitializeSdk(project: Project, logger: CommandLineInspectionProgressReporter) {
    // The empty lambda attaches no follow-up work to the reload.
    GoSdkList.getInstance().reloadSdks(project) {}
    @Suppress("UsePropertyAccessSyntax")
    ApplicationManager.getApplication().invokeAndWait {
      logger.reportMessage(3, "Initializing Go SDK...")
      val service = GoSdkService.getInstance(project)
      // Takes the current SDK before auto-initialization so a change can be detected by comparing
      // it with the SDK afterwards.
      val oldSdk = service.getSdk(null)
      GoSdkUtil.automaticallyInitializeSdk(project, null)
      val newSdk = service.getSdk(null)
      if (oldSdk != newSdk) {
        logger.reportMessage(3, "Updated Go SDK configuration")
        logger.reportMessage(3, "Before ${oldSdk.version} => ${oldSdk.homeUrl}")
        logger.reportMessage(3, "After ${newSdk.version} => ${newSdk.homeUrl}")
        // Stores the pre-initialization SDK under CLI_ORIGINAL_SDK, but only when initialization
        // replaced it.
        project.putUserData(GoSdkService.CLI_ORIGINAL_SDK, oldSdk)
      }
      logger.reportMessage(3, "Go SDK is initialized")
    }
  }

  private fun downloadDependencies(project: Project, goModules: List<Module>, logger: CommandLineInspectionProgressReporter) {
    // The go.mod roots are collected in a read action before the download loop starts.
    val vgoModules = getVgoModules(project, goModules)
    @Suppress("UsePropertyAccessSyntax")
    ApplicationManager.getApplication().invokeAndWait {
      for ((module, vgoModuleRoots) in vgoModules) {
        for (vgoModuleRoot in vgoModuleRoots) {
          logger.reportMessage(3, "Downloading Go module dependencies ($vgoModuleRoot)...")
          val downloadTitle = GoBundle.message("go.command.line.inspection.project.configurator.download.dependencies")
          VgoModuleDownloader.downloadModule(project, module, vgoModuleRoot, "all", downloadTitle, false)
          logger.reportMessage(3, "Go module dependencies are downloaded ($vgoModuleRoot)")
        }
      }
    }
  }

  private fun getVgoModules(project: Project, goModules: List<Module>): Map<Module, Collection<VirtualFile>> =
    DumbService.getInstance(project).runReadActionInSmartMode(Computable {
      val result = LinkedHashMap<Module, Collection<VirtualFile>>()
      // The LinkedHashMap keeps the order of goModules, so downloads follow that order. A module
      // with no go.mod maps to an empty list and gets no download.
      for (module in goModules) {
        result[module] =
          FilenameIndex
            .getVirtualFilesByName("go.mod", module.moduleContentScope)
            .filter { !GoVendoringUtil.isVendoredFile(it, module) }
            .mapNotNull { it.parent }
      }
      result
    })
}
