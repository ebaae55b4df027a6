/*
 * Shows a warning banner on go.mod and Go source files when the platform's external-system
 * auto-import is switched off while the Go modules integration is on. A null result from
 * collectNotificationData means the file gets no banner.
 */
package com.selradex.vgo

import com.selradex.GoFileType
import com.selradex.i18n.GoBundle
import com.selradex.vgo.configuration.VgoProjectSettings
import com.selradex.vgo.mod.VgoFileType
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileTypes.FileTypeRegistry
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.EditorNotificationPanel
import com.intellij.ui.EditorNotificationProvider
import java.util.function.Function
import javax.swing.JComponent

class VgoExternalSystemAutoImportDisabledNotificationProvider : EditorNotificationProvider {
  override fun collectNotificationData(project: Project, file: VirtualFile): Function<FileEditor, JComponent?>? {
    // No banner appears unless auto-import is disabled, and none appears while the legacy go list
    // scheduler key is set.
    if (!Registry.`is`("external.system.auto.import.disabled") ||
      Registry.`is`("go.modules.enable.legacy.go.list.scheduler")) return null
    if (!VgoProjectSettings.getInstance(project).isIntegrationEnabled) return null
    if (FileTypeRegistry.getInstance().isFileOfType(file, VgoFileType.INSTANCE) ||
      FileTypeRegistry.getInstance().isFileOfType(file, GoFileType.INSTANCE)) {
      // A new panel is built for each editor the function is applied to.
      return Function { fileEditor ->
        EditorNotificationPanel(fileEditor, EditorNotificationPanel.Status.Warning).apply {
          this.setText(GoBundle.message("go.external.system.auto.import.is.disabled"))
        }
      }
    }
    return null
  }
}
