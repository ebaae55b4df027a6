package com.selradex.intentions

import com.selradex.psi.GoExpression
import com.selradex.psi.GoFile
import com.selradex.psi.GoFunctionOrMethodDeclaration
import com.selradex.psi.GoType
import com.selradex.psi.impl.GoElementFactory
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.refactoring.ui.ConflictsDialog
import com.intellij.util.IncorrectOperationException
import com.intellij.util.containers.MultiMap

/**
 * Turns a declaration of one kind into the other (a function into a method or back) and rewrites
 * the references to it.
 *
 * [migrate] first collects the conflicts that the new declaration would have in the declaration's
 * package; when there are any they are shown and nothing is changed. Otherwise every reference
 * found for the old declaration is replaced as [getReferenceReplacements] says, and then the
 * declaration is replaced by the one [createNewDeclaration] builds.
 *
 * @param S the declaration that is migrated
 * @param T the declaration it becomes
 */
abstract class GoMigratorBase<S : GoFunctionOrMethodDeclaration, T : GoFunctionOrMethodDeclaration> {
  /**
   * The new declaration for the old one, built from its texts (the old one is not changed), or null
   * when the old one lacks a part it needs.
   */
  abstract fun createNewDeclaration(project: Project, decl: S): T?

  /**
   * Adds to [conflicts] the declarations of [file] that clash with a new declaration called [name],
   * each with the message to show for it. It is called for every file of the declaration's package.
   */
  abstract fun addConflicts(file: GoFile, name: String, conflicts: MultiMap<PsiElement, String>)

  /**
   * The elements that have to change with the declaration (calls, function values, declared
   * function types), each with the element that takes its place. All of them are computed before
   * anything is changed.
   */
  abstract fun getReferenceReplacements(project: Project, decl: S): Map<PsiElement, PsiElement>

  /**
   * Migrates [decl] of [file]: shows the conflicts and stops when there are any, else rewrites the
   * references and replaces the declaration, all in one write command.
   */
  fun migrate(project: Project, decl: S, file: GoFile) {
    val name = decl.name ?: return
    // Nothing is changed when the new declaration cannot be built.
    createNewDeclaration(project, decl) ?: return

    val conflicts = MultiMap<PsiElement, String>()
    for (packageFile in getPackageFiles(file)) {
      addConflicts(packageFile, name, conflicts)
    }
    if (!conflicts.isEmpty && !ConflictsDialog(project, conflicts).showAndGet()) {
      return
    }

    val replacements = getReferenceReplacements(project, decl)
    WriteCommandAction.runWriteCommandAction(project) {
      applyReplacements(project, replacements)
      // The declaration is built again now, so that the references in its own body that were
      // rewritten above are kept.
      if (decl.isValid) {
        val newDecl = createNewDeclaration(project, decl)
        if (newDecl != null) {
          decl.replace(newDecl)
        }
        else {
          LOGGER.warn("Cannot build the new declaration of $name")
        }
      }
    }
  }

  /**
   * Replaces the elements. The replacements were built from the texts of the unchanged tree, so for
   * an element inside another one (a call in the argument of a call: `f(f(a, 1), 2)`) only the
   * outer element is replaced, with the inner replacement's text put in place of the inner
   * element's text (`a.f(1).f(2)`).
   */
  private fun applyReplacements(project: Project, replacements: Map<PsiElement, PsiElement>) {
    val entries = replacements.entries.filter { it.key.isValid }.map { Replacement(it.key, it.value, it.key.text) }
    for (entry in entries) {
      if (entries.any { it !== entry && PsiTreeUtil.isAncestor(it.element, entry.element, true) }) continue
      val text = getReplacementText(entry, entries)
      val replacement = if (text == entry.replacement.text) entry.replacement else createElement(project, entry.replacement, text)
      entry.element.replace(replacement)
    }
  }

  private fun getReplacementText(entry: Replacement, entries: List<Replacement>): String {
    val inner = entries.filter { it !== entry && PsiTreeUtil.isAncestor(entry.element, it.element, true) }
    if (inner.isEmpty()) return entry.replacement.text
    val direct = inner.filter { i -> inner.none { it !== i && PsiTreeUtil.isAncestor(it.element, i.element, true) } }
    var text = entry.replacement.text
    var from = 0
    for (i in direct.sortedBy { it.element.textRange.startOffset }) {
      val at = text.indexOf(i.originalText, from)
      if (at < 0) continue
      val innerText = getReplacementText(i, entries)
      text = text.substring(0, at) + innerText + text.substring(at + i.originalText.length)
      from = at + innerText.length
    }
    return text
  }

  /**
   * An element of the replacement's kind made of the text, or the replacement itself when the text
   * does not make one.
   */
  private fun createElement(project: Project, replacement: PsiElement, text: String): PsiElement {
    try {
      return when (replacement) {
        is GoExpression -> GoElementFactory.createExpression(project, text, replacement)
        is GoType -> GoElementFactory.createType(project, text, replacement) ?: replacement
        else -> replacement
      }
    }
    catch (e: IncorrectOperationException) {
      LOGGER.warn("Cannot create an element of '$text'", e)
      return replacement
    }
  }

  private class Replacement(val element: PsiElement, val replacement: PsiElement, val originalText: String)

  /**
   * The Go files of the file's package: the files of its directory with the same package name, the
   * file itself first.
   */
  private fun getPackageFiles(file: GoFile): List<GoFile> {
    val directory = file.originalFile.containingDirectory ?: return listOf(file)
    val packageName = file.packageName
    val others = directory.files.filterIsInstance<GoFile>().filter { it != file && it != file.originalFile && it.packageName == packageName }
    return listOf(file) + others
  }

  companion object {
    @JvmStatic
    protected val LOGGER: Logger = Logger.getInstance(GoMigratorBase::class.java)
  }
}
