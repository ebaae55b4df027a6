/*
 * Popup quick fix for a retracted dependency version: the base class shows the retraction notice,
 * and the name listed for the fix embeds the current version string.
 */
package com.selradex.vgo.mod.quickfix

import com.selradex.i18n.GoBundle
import com.selradex.vgo.mod.inspections.golist.VgoDependencyVersion

class VgoShowRetractionNoticePopupFix(
  private val currentVersion: VgoDependencyVersion,
  retractionNotice: String,
) : VgoShowMessagePopupFix(retractionNotice) {

  override fun getFamilyName(): String {
    return GoBundle.message("vgo.fix.dependency-version-retracted.family-name")
  }

  override fun getName(): String {
    return GoBundle.message("vgo.fix.dependency-version-retracted.message", currentVersion.version)
  }
}
