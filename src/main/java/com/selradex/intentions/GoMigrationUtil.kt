package com.selradex.intentions

import com.selradex.psi.GoAssignmentStatement
import com.selradex.psi.GoCallExpr
import com.selradex.psi.GoExpression
import com.selradex.psi.GoFile
import com.selradex.psi.GoFunctionOrMethodDeclaration
import com.selradex.psi.GoParameterDeclaration
import com.selradex.psi.GoParenthesesExpr
import com.selradex.psi.GoReceiver
import com.selradex.psi.GoReferenceExpression
import com.selradex.psi.GoSignature
import com.selradex.psi.GoTypeSpec
import com.selradex.psi.GoUnaryExpr
import com.selradex.psi.GoVarDefinition
import com.selradex.psi.GoVarSpec
import com.selradex.psi.impl.GoPsiImplUtil
import com.selradex.psi.impl.GoPsiUtil
import com.selradex.psi.impl.GoTypeUtil
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

/**
 * Helpers shared by the migrations between a function's first parameter and a method receiver: the
 * parts of a signature as texts, and the places an expression stands at.
 */
object GoMigrationUtil {
  /**
   * The first parameter declaration of the function or method (for `func f(a, b T, c int)` it is
   * `a, b T`), or null when it has no signature or no parameters.
   */
  fun getFirstParameterDeclaration(decl: GoFunctionOrMethodDeclaration): GoParameterDeclaration? {
    return decl.signature?.let { getParameterDecls(it) }?.firstOrNull()
  }

  /**
   * The parameter declarations of the signature in source order.
   */
  fun getParameterDecls(signature: GoSignature): List<GoParameterDeclaration> {
    return signature.parameters.parameterDeclarationList
  }

  /**
   * The parameter texts of a function made of the method: the receiver first, then the method's own
   * parameters. Go does not allow named and unnamed parameters in one list, so an unnamed receiver
   * is called `_` when the parameters are named, and unnamed parameters are called `_` when the
   * receiver is named.
   */
  fun getParameterDeclarations(receiver: GoReceiver, signature: GoSignature): List<String> {
    val parameters = getParameterDecls(signature)
    val receiverType = receiver.type?.text ?: return parameters.map { it.text }
    val receiverName = receiver.identifier?.text
    val namedParameters = parameters.any { it.paramDefinitionList.isNotEmpty() }
    val receiverParameter = when {
      receiverName != null -> "$receiverName $receiverType"
      namedParameters -> "_ $receiverType"
      else -> receiverType
    }
    val otherParameters = if (receiverName != null && !namedParameters) parameters.map { "_ " + it.text } else parameters.map { it.text }
    return listOf(receiverParameter) + otherParameters
  }

  /**
   * The type parameter list of the signature's function without its brackets (`T any, U comparable`
   * for `func f[T any, U comparable]()`), as one text; empty when there are none.
   */
  fun getTypeParameters(signature: GoSignature): List<String> {
    val typeParameters = signature.typeParameters ?: return emptyList()
    val text = typeParameters.text
    val start = typeParameters.lbrack.startOffsetInParent + 1
    val end = typeParameters.rbrack?.startOffsetInParent ?: text.length
    val inner = if (start <= end) text.substring(start, end).trim().removeSuffix(",").trim() else ""
    return if (inner.isEmpty()) emptyList() else listOf(inner)
  }

  /**
   * The result part of the signature as written (`int`, `(int, error)`), or null when there is none.
   */
  fun getResult(signature: GoSignature): String? {
    return signature.result?.text
  }

  /**
   * The text of the element, or null for no element (a declaration without a body).
   */
  fun getText(element: PsiElement?): String? {
    return element?.text
  }

  /**
   * The left-hand expression an assignment assigns the given right-hand expression to (`g` for `f`
   * in `x, g = 1, f`), or null when the two sides do not pair up.
   */
  fun findLhsExprForRhsExpr(assignment: GoAssignmentStatement, rhsExpr: GoExpression): GoExpression? {
    val index = indexOfExpression(assignment.expressionList, rhsExpr)
    if (index < 0) return null
    val leftHandExpressions = assignment.leftHandExprList.expressionList
    if (leftHandExpressions.size != assignment.expressionList.size) return null
    return leftHandExpressions.getOrNull(index)
  }

  /**
   * The variable a var spec (or a short variable declaration) initializes with the given
   * expression (`g` for `f` in `var x, g = 1, f`), or null when the two sides do not pair up.
   */
  fun findLhsVariableDefinitionForRhsExpression(varSpec: GoVarSpec, rhsExpr: GoExpression): GoVarDefinition? {
    val expressions = varSpec.expressionList
    val index = indexOfExpression(expressions, rhsExpr)
    if (index < 0) return null
    val definitions = varSpec.varDefinitionList
    if (definitions.size != expressions.size) return null
    return definitions.getOrNull(index)
  }

  /**
   * Whether the element, as written, is a unary expression with that operator (`&x` for "&").
   */
  fun isUnaryExprWithOperator(element: PsiElement?, operator: String): Boolean {
    if (element !is GoUnaryExpr) return false
    return GoPsiImplUtil.getOperator(element)?.text == operator
  }

  /**
   * The element without the parentheses around it: `x` for `((x))`; any other element itself.
   */
  fun unwrapParentheses(element: PsiElement): PsiElement {
    var result = element
    while (result is GoParenthesesExpr) {
      result = result.expression ?: break
    }
    return result
  }

  /**
   * The name the package of what the expression stands for is used under at the expression, or
   * null when no package name is needed there (the expression's own package, a dot import, a local
   * value or a type literal).
   *
   * For a call it is the package of the called function or method (`pkg` for `pkg.F(x)` or for
   * `v.M()` when `M` is declared in package `pkg`). For a name qualified by a package it is that
   * qualifier. For a value declared in the expression's package it is the package of the value's
   * named type (`pkg` for a variable of type `*pkg.T`).
   */
  fun getPackageName(element: PsiElement): String? {
    val expression = (if (element is GoCallExpr) element.expression else element) as? GoExpression ?: return null
    val file = expression.containingFile as? GoFile ?: return null

    if (expression is GoReferenceExpression) {
      val qualifier = expression.qualifier
      if (qualifier is GoReferenceExpression && GoPsiUtil.isImportSpecOrPackage(qualifier.resolve())) {
        return qualifier.identifier.text
      }
      val resolved = expression.resolve()
      if (resolved is GoFunctionOrMethodDeclaration || resolved is GoTypeSpec || GoPsiUtil.isTopLevelDeclaration(resolved)) {
        return importedPackageName(file, resolved?.containingFile)
      }
      if (element is GoCallExpr) return null
    }
    else if (element is GoCallExpr) {
      return null
    }

    // A local value: the package of its named type decides.
    val type = expression.getGoType(null) ?: return null
    val baseType = GoTypeUtil.getBasePointerType(type, type) ?: type
    val typeSpec = baseType.typeReferenceExpression?.let { baseType.resolve() } as? GoTypeSpec ?: return null
    return importedPackageName(file, typeSpec.containingFile)
  }

  /**
   * The name the file uses for the package of the declaration file, or null when it is the file's
   * own package, when the package is dot-imported or not imported at all.
   */
  private fun importedPackageName(file: GoFile, declarationFile: PsiFile?): String? {
    if (declarationFile !is GoFile) return null
    val useFile = file.originalFile as? GoFile ?: file
    val declarationDirectory = declarationFile.originalFile.containingDirectory ?: return null
    val useDirectory = useFile.containingDirectory
    if (declarationDirectory == useDirectory && declarationFile.packageName == useFile.packageName) return null
    for (importSpec in useFile.imports) {
      if (importSpec.isDot || importSpec.isForSideEffects) continue
      if (importSpec.resolve(null) != declarationDirectory) continue
      return GoPsiImplUtil.getLocalPackageName(importSpec)
    }
    return null
  }

  private fun indexOfExpression(expressions: List<GoExpression>, expression: GoExpression): Int {
    val index = expressions.indexOf(expression)
    if (index >= 0) return index
    // The expression may be written in parentheses on its side.
    return expressions.indexOfFirst { unwrapParentheses(it) == expression || it.textRange == expression.textRange }
  }
}
