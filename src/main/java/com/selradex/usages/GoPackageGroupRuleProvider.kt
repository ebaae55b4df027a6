/*
 * Hands the project's GoPackageGroupingRule service to usage grouping only in detached mode, and
 * offers no package grouping rule in any other mode.
 */
package com.selradex.usages

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.usages.impl.PackageGroupRuleProvider
import com.intellij.usages.rules.UsageGroupingRule

class GoPackageGroupRuleProvider : PackageGroupRuleProvider {
  override fun getUsageGroupingRule(project: Project, isDetachedMode: Boolean): UsageGroupingRule? {
    return if (isDetachedMode) project.service<GoPackageGroupingRule>() else null
  }
}
