/*
 * Popup quick fix for a deprecated dependency: the base class shows the deprecation notice, and
 * this class supplies a family name and a name built from the import path.
 */
package com.selradex.vgo.mod.quickfix

import com.selradex.i18n.GoBundle

class VgoShowDeprecationNoticePopupFix(
  private val importPath: String,
  deprecationNotice: String,
) : VgoShowMessagePopupFix(deprecationNotice) {
  override fun getFamilyName(): String {
    return GoBundle.message("vgo.fix.dependency-deprecated.family-name")
  }

  override fun getName(): String {
    return GoBundle.message("vgo.fix.dependency-deprecated.message", importPath)
  }
}
