@file:JvmName("GoImportChangePreprocessorKt")

package com.selradex.inspections.imports

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ModificationTracker
import com.intellij.psi.impl.PsiTreeChangePreprocessor

/**
 * Fails if the GoImportChangePreprocessor extension isn't registered for the project.
 */
fun getGoImportModificationTracker(project: Project): ModificationTracker =
    PsiTreeChangePreprocessor.EP.findExtensionOrFail(GoImportChangePreprocessor::class.java, project).getModificationTracker()
