// Stand-in for the host platform: runs a module builder from a wizard step.
package com.intellij.ide.wizard

import com.intellij.ide.util.projectWizard.ModuleBuilder
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project

/**
 * Creates the builder's module in the project (named by the builder, over its content entry path),
 * sets up its roots and tells the builder's listeners; returns the module.
 */
fun setupProjectFromBuilder(project: Project, builder: ModuleBuilder): Module? =
  builder.commit(project).firstOrNull()
