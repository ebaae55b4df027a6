/*
 * Local inspection with the short name VgoDependencyVersionRetracted; it adds nothing beyond its
 * base class and interface.
 */
package com.selradex.vgo.mod.inspections.golist

import com.intellij.codeInspection.LocalInspectionTool

class VgoDependencyVersionRetractedInspection : LocalInspectionTool(), VgoGoListUpdateAnnotatorBatchInspection {
  override fun getShortName(): String = SHORT_NAME

  companion object {
    const val SHORT_NAME: String = "VgoDependencyVersionRetracted"
  }
}
