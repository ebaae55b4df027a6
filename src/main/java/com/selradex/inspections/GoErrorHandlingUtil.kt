package com.selradex.inspections

import com.selradex.GoTypes
import com.selradex.i18n.GoBundle
import com.selradex.psi.GoCaseClause
import com.selradex.psi.GoExpression
import com.selradex.psi.GoFile
import com.selradex.psi.GoStatement
import com.selradex.refactor.template.GoTemplate
import com.selradex.sdk.GoSdkService
import com.selradex.sdk.GoSdkUtil
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiComment
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.elementType

/**
 * Building blocks of the fixes that rewrite comparisons of errors into errors.Is / errors.As calls
 * through a live template: the parts of the old code that are kept are copied as text segments.
 */
object GoErrorHandlingUtil {
  /** The template variable that holds a switch value evaluated once before the switch. */
  private const val SWITCH_VALUE_VARIABLE = "SWITCH_VALUE"

  /** errors.Is and errors.As came with Go 1.13. */
  @JvmStatic
  fun goSdkSupportsErrorsIsAndAs(element: PsiElement): Boolean {
    val module = ModuleUtilCore.findModuleForPsiElement(element)
    val sdk = GoSdkService.getInstance(element.project).getSdk(module)
    return GoSdkUtil.sdkVersionAtLeast(sdk.version, "1.13")
  }

  /**
   * Replaces [rangeToReplace] with the template [build] fills in, started at [startOffset], and
   * imports package errors the new calls need.
   */
  @JvmStatic
  fun withTemplate(editor: Editor, file: GoFile, startOffset: Int, rangeToReplace: TextRange, build: GoTemplate.() -> Unit) {
    val template = GoTemplate(file)
    // the operators and calls are written without spaces; the formatter lays them out
    template.template.setToReformat(true)
    template.build()
    template.startTemplate(editor, startOffset, GoBundle.message("go.fix.replace.equality.check.with.errors.is"), rangeToReplace)
    PsiDocumentManager.getInstance(file.project).commitDocument(editor.document)
    if (file.isValid && !file.importedPackagesMap.containsKey("errors")) {
      file.addImport("errors", null)
    }
  }

  /** `name(first, second)`. */
  @JvmStatic
  fun addFunctionCall(template: GoTemplate, name: String, first: GoTemplate.() -> Unit, second: GoTemplate.() -> Unit) {
    template.addTextSegment("$name(")
    template.first()
    template.addTextSegment(", ")
    template.second()
    template.addTextSegment(")")
  }

  /**
   * The checked value: its own text, or the variable that holds it when the switch value was
   * moved into a variable ([declareVarForSwitchExpr]).
   */
  @JvmStatic
  fun addFirstArgument(template: GoTemplate, text: String, shouldIntroduceNewVariableForCallExpr: Boolean) {
    if (shouldIntroduceNewVariableForCallExpr) template.addVariableSegment(SWITCH_VALUE_VARIABLE)
    else template.addTextSegment(text)
  }

  /**
   * The init statement (if any) and `err := f()`, each with a new line with the switch's indent, put
   * before the `switch` keyword, so a call is evaluated once although several cases check it. The
   * name is an editable variable.
   */
  @JvmStatic
  fun declareVarForSwitchExpr(template: GoTemplate, initStatement: GoStatement?, condition: GoExpression) {
    val indent = indentOfLine(condition.parent ?: condition)
    if (initStatement != null) template.addTextSegment(initStatement.text + "\n" + indent)
    template.addPrimaryVariable(SWITCH_VALUE_VARIABLE, "err")
    template.addTextSegment(" := " + condition.text + "\n" + indent)
  }

  /** What stands between the `switch` keyword and the init statement or the condition (a space at least). */
  @JvmStatic
  fun addWhitespaceAndCommentsAfterSwitch(template: GoTemplate, switchStart: PsiElement, initStatement: GoStatement?, next: PsiElement) {
    val gap = textBetween(switchStart, initStatement ?: next)
    template.addTextSegment(if (gap.isEmpty()) " " else gap)
  }

  /** The init statement is kept as it is, with its semicolon, unless [declareVarForSwitchExpr] put it before the switch. */
  @JvmStatic
  fun addSwitchInitStatement(template: GoTemplate, initStatement: GoStatement?, condition: GoExpression, shouldIntroduceNewVariableForCallExpr: Boolean) {
    if (initStatement != null && !shouldIntroduceNewVariableForCallExpr) template.addTextSegment(initStatement.text + ";")
  }

  /** What stands between the init statement's semicolon and the condition, which is dropped. */
  @JvmStatic
  fun addWhitespaceAndCommentAfterInitStatement(template: GoTemplate, initStatement: GoStatement?, semicolon: PsiElement?, condition: GoExpression) {
    if (initStatement == null) return
    val gap = textBetween(semicolon ?: initStatement, condition)
    template.addTextSegment(if (gap.isEmpty()) " " else gap)
  }

  /**
   * The rest of a case clause from its colon, with what follows the clause up to the next clause
   * or the closing brace. [anchor] is an element of the clause (used when the colon is missing).
   */
  @JvmStatic
  fun addCaseClauseBody(template: GoTemplate, colon: PsiElement?, anchor: PsiElement) {
    val clause = PsiTreeUtil.getParentOfType(anchor, GoCaseClause::class.java, false) ?: return
    val start = colon?.textRange?.startOffset ?: lastHeaderElement(clause, anchor).textRange.endOffset
    var end = clause.textRange.endOffset
    var next = clause.nextSibling
    while (next != null && next !is GoCaseClause && next.elementType != GoTypes.RBRACE) {
      end = next.textRange.endOffset
      next = next.nextSibling
    }
    if (next == null) end = clause.textRange.endOffset
    template.addTextSegment(clause.containingFile.text.substring(start, end))
  }

  /** The elements of a list one by one, with the text between them (", ") as it was. */
  fun <T : PsiElement> GoTemplate.addList(list: List<T>, add: GoTemplate.(T) -> Unit) {
    for ((index, element) in list.withIndex()) {
      if (index > 0) addTextSegment(textBetween(list[index - 1], element))
      add(element)
    }
  }

  @JvmStatic
  fun getText(elements: List<PsiElement>): String = elements.joinToString("") { it.text }

  /** The siblings strictly between [from] and [to]. */
  @JvmStatic
  fun elementsInBetween(from: PsiElement, to: PsiElement): List<PsiElement> = siblingsUpTo(from.nextSibling, to)

  /** The children of [parent] before [child]. */
  @JvmStatic
  fun elementsToChild(parent: PsiElement, child: PsiElement): List<PsiElement> = siblingsUpTo(parent.firstChild, child)

  private fun siblingsUpTo(first: PsiElement?, end: PsiElement): List<PsiElement> {
    val result = ArrayList<PsiElement>()
    var element = first
    while (element != null && element != end) {
      result.add(element)
      element = element.nextSibling
    }
    return if (element == end) result else emptyList()
  }

  private fun lastHeaderElement(clause: GoCaseClause, anchor: PsiElement): PsiElement {
    var last = anchor
    var element = anchor.nextSibling
    while (element != null && element !is GoStatement) {
      if (element !is PsiWhiteSpace && element !is PsiComment) last = element
      element = element.nextSibling
    }
    return if (last.parent == clause) last else anchor
  }

  private fun textBetween(from: PsiElement, to: PsiElement): String {
    val start = from.textRange.endOffset
    val end = to.textRange.startOffset
    return if (start < end) from.containingFile.text.substring(start, end) else ""
  }

  private fun indentOfLine(element: PsiElement): String {
    val text = element.containingFile.text
    val offset = element.textRange.startOffset
    val lineStart = text.lastIndexOf('\n', offset - 1) + 1
    val prefix = text.substring(lineStart, offset)
    return if (prefix.isBlank()) prefix else ""
  }
}
