package com.selradex.microservices

import com.selradex.psi.GoArgumentList
import com.selradex.psi.GoCallExpr
import com.selradex.psi.GoFunctionOrMethodDeclaration
import com.selradex.psi.GoMethodDeclaration
import com.selradex.psi.GoReferenceExpression
import com.selradex.psi.GoTypeReferenceExpression
import com.intellij.patterns.PatternCondition
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.util.ProcessingContext

/**
 * A Go function or method by its package import path and its name qualified by the package name
 * (and the receiver type for a method), e.g. "http.Header.Get".
 */
open class GoQualifiedName(val importPath: String, val name: String) {
  val shortName: String get() = name.substringAfterLast('.')

  class Method(importPath: String, packageName: String, typeName: String, methodName: String) :
    GoQualifiedName(importPath, "$packageName.$typeName.$methodName")
}

/** An element known to frameworks by its qualified name. */
interface NamedElementInfo {
  val fqn: GoQualifiedName
}

/** An argument of a known function or method. */
interface FunctionOrMethodParameterInfo : FunctionParameterInfo

/**
 * The element is the argument, at its listed index, of a call of one of the listed functions or
 * methods (the callee resolves to a declaration with that import path and qualified name).
 */
fun functionCallArgumentByIndex(infos: List<FunctionParameterInfo>): PatternCondition<PsiElement> =
  object : PatternCondition<PsiElement>("functionCallArgumentByIndex") {
    override fun accepts(element: PsiElement, context: ProcessingContext?): Boolean {
      val arguments = element.parent as? GoArgumentList ?: return false
      val call = arguments.parent as? GoCallExpr ?: return false
      val index = arguments.expressionList.indexOf(element)
      val declaration = (call.expression as? GoReferenceExpression)?.reference?.resolve() as? GoFunctionOrMethodDeclaration ?: return false
      val file = declaration.containingFile
      var name = "${file.packageName}.${declaration.name}"
      if (declaration is GoMethodDeclaration) {
        val receiverType = PsiTreeUtil.findChildOfType(declaration.receiverType, GoTypeReferenceExpression::class.java)?.text ?: return false
        name = "${file.packageName}.$receiverType.${declaration.name}"
      }
      return infos.any { it.argumentIndex == index && it.fqn.name == name && it.fqn.importPath == file.getImportPath(true) }
    }
  }
