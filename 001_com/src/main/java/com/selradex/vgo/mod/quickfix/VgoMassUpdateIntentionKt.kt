@file:JvmName("VgoMassUpdateIntentionKt")

package com.selradex.vgo.mod.quickfix

import com.selradex.i18n.GoBundle
import com.selradex.util.GoGetUpdateType
import com.selradex.vgo.mod.psi.VgoFile
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.psi.PsiFile

/**
 * The when has no else branch, so every update type needs its own message here.
 */
internal val GoGetUpdateType.optionMessage: String
  get() = when (this) {
    GoGetUpdateType.TO_LATEST -> GoBundle.message("vgo.intention.dependency-update.option.latest")
    GoGetUpdateType.TO_LATEST_PATCH -> GoBundle.message("vgo.intention.dependency-update.option.latest-patch")
  }

internal fun isGoModFileAndInProject(file: PsiFile?): Boolean {
  // The name must be exactly go.mod, and the file must belong to a module.
  return file is VgoFile && file.name == "go.mod" && ModuleUtilCore.findModuleForFile(file) != null
}
