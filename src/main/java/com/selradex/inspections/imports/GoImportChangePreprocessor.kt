/*
 * Watches PSI tree changes and raises a modification counter whenever an edit touches Go import
 * syntax, so callers can detect import changes by comparing counts. treeChanged picks the element
 * that identifies each event. isGoImportRelatedPsi checks whether that element sits inside an
 * import list, declaration or spec, and incModificationCount raises the shared tracker.
 * getGoImportModificationTracker exposes the registered instance's tracker.
 */
package com.selradex.inspections.imports

import com.selradex.psi.GoImportDeclaration
import com.selradex.psi.GoImportList
import com.selradex.psi.GoImportSpec
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.util.ModificationTracker
import com.intellij.openapi.util.SimpleModificationTracker
import com.intellij.psi.PsiElement
import com.intellij.psi.impl.PsiTreeChangeEventImpl
import com.intellij.psi.impl.PsiTreeChangePreprocessor
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.openapi.project.Project

internal class GoImportChangePreprocessor : PsiTreeChangePreprocessor {

    companion object {
        val LOG: Logger = logger<GoImportChangePreprocessor>()
    }

    override fun treeChanged(event: PsiTreeChangeEventImpl) {
        // Both the before and the after event of one edit raise the count, so a single change can
        // add two; only whether the count moved is meaningful.
        when (event.code) {
            PsiTreeChangeEventImpl.PsiEventType.BEFORE_CHILD_ADDITION,
            PsiTreeChangeEventImpl.PsiEventType.CHILD_ADDED,
            PsiTreeChangeEventImpl.PsiEventType.BEFORE_CHILD_REMOVAL,
            PsiTreeChangeEventImpl.PsiEventType.CHILD_REMOVED,
            PsiTreeChangeEventImpl.PsiEventType.BEFORE_CHILD_REPLACEMENT,
            PsiTreeChangeEventImpl.PsiEventType.CHILD_REPLACED,
            PsiTreeChangeEventImpl.PsiEventType.BEFORE_CHILD_MOVEMENT,
            PsiTreeChangeEventImpl.PsiEventType.CHILD_MOVED -> {
                val child = event.child ?: return
                if (isGoImportRelatedPsi(child)) {
                    incModificationCount()
                }
            }

            // These events are tested through their parent element rather than a child.
            PsiTreeChangeEventImpl.PsiEventType.CHILDREN_CHANGED,
            PsiTreeChangeEventImpl.PsiEventType.BEFORE_CHILDREN_CHANGE -> {
                val parent = event.parent ?: return
                if (isGoImportRelatedPsi(parent)) {
                    incModificationCount()
                }
            }

            else -> {
            }
        }
    }

    private val importModificationTracker = SimpleModificationTracker()

    fun getModificationTracker(): ModificationTracker = importModificationTracker

    private fun incModificationCount() {
        importModificationTracker.incModificationCount()
        LOG.debug("go import modification tracker increased: ${importModificationTracker.modificationCount}")
    }

    /**
     * True when the element is, or lies inside, an import list, declaration or spec; for example,
     * an edited path string within an import spec qualifies.
     */
    private fun isGoImportRelatedPsi(child: PsiElement): Boolean {
        return PsiTreeUtil.getNonStrictParentOfType(
            child,
            GoImportList::class.java,
            GoImportDeclaration::class.java,
            GoImportSpec::class.java
        ) != null
    }

}

/**
 * Looks up this project's registered preprocessor instance and throws if none is registered.
 */
fun getGoImportModificationTracker(project: Project): ModificationTracker =
    PsiTreeChangePreprocessor.EP.findExtensionOrFail(GoImportChangePreprocessor::class.java, project).getModificationTracker()
