/*
 * Converts a top-level Go function into a method whose receiver is the function's first parameter,
 * and rewrites code that uses the function to match. createNewDeclaration builds the method from
 * the old signature minus its first parameter. getReferenceReplacements walks the function's
 * references and fills a map from each old PSI element to its replacement. Direct calls become
 * method calls on the former first argument. Where the function is stored in a variable, calls
 * through that variable lose their first argument and the variable's declared func type loses its
 * first parameter.
 */
package com.selradex.intentions

import com.selradex.intentions.GoMigrationUtil.findLhsExprForRhsExpr
import com.selradex.intentions.GoMigrationUtil.findLhsVariableDefinitionForRhsExpression
import com.selradex.intentions.GoMigrationUtil.getFirstParameterDeclaration
import com.selradex.intentions.GoMigrationUtil.getPackageName
import com.selradex.intentions.GoMigrationUtil.getParameterDecls
import com.selradex.intentions.GoMigrationUtil.getResult
import com.selradex.intentions.GoMigrationUtil.getText
import com.selradex.intentions.GoMigrationUtil.getTypeParameters
import com.selradex.intentions.GoMigrationUtil.isUnaryExprWithOperator
import com.selradex.intentions.GoMigrationUtil.unwrapParentheses
import com.selradex.psi.GoAssignmentStatement
import com.selradex.psi.GoCallExpr
import com.selradex.psi.GoExpression
import com.selradex.psi.GoFile
import com.selradex.psi.GoFunctionDeclaration
import com.selradex.psi.GoFunctionType
import com.selradex.psi.GoMethodDeclaration
import com.selradex.psi.GoPointerType
import com.selradex.psi.GoReferenceExpression
import com.selradex.psi.GoReferencesSearch
import com.selradex.psi.GoType
import com.selradex.psi.GoUnaryExpr
import com.selradex.psi.GoVarDefinition
import com.selradex.psi.GoVarSpec
import com.selradex.psi.impl.GoElementFactory
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.util.containers.MultiMap
import com.intellij.util.containers.tail
import com.intellij.util.containers.tailOrEmpty

/**
 * Supplies the GoMigratorBase hooks for the function-to-method direction: the new declaration,
 * name conflicts and reference replacements.
 */
class GoFunctionParameterToMethodReceiverMigrator : GoMigratorBase<GoFunctionDeclaration, GoMethodDeclaration>() {
  override fun createNewDeclaration(project: Project, decl: GoFunctionDeclaration): GoMethodDeclaration? {
    val signature = decl.signature ?: return null
    val parameterDecls = getParameterDecls(signature)
    // first() throws on a function with no parameters, so the function must declare at least one
    // parameter.
    val firstParameterDecl = parameterDecls.first()
    val receiverBaseType = firstParameterDecl.type ?: return null
    val paramDefinitions = firstParameterDecl.paramDefinitionList
    // Null when the first declaration has a type but no names, as in func f(T, int); the method
    // then gets an unnamed receiver.
    val receiverName = paramDefinitions.firstOrNull()?.identifier?.text
    val receiverBaseTypeName = receiverBaseType.text

    // A grouped first declaration keeps its other names. For func f(a, b T, c int), a becomes the
    // receiver and the parameters become "b T" and "c int"; with several leftover names they are
    // joined by ", " before the type.
    val newParametersTexts: List<String> = if (paramDefinitions.size > 1) {
      val firstParameterDecl = paramDefinitions.tail().joinToString { it.text } + " " + receiverBaseTypeName
      listOf(firstParameterDecl) + parameterDecls.tail().map { it.text }
    } else {
      // One name or none: the whole first declaration moves to the receiver, and the remaining
      // declarations are kept as written.
      getParameterDecls(signature).tail().map { it.text }
    }

    val newSignature = GoElementFactory.createFunctionSignature(
      project,
      getTypeParameters(signature),
      newParametersTexts,
      getResult(signature),
      signature
    )

    // The body is copied as text, so references to the old parameter name still work because the
    // receiver keeps that name.
    return GoElementFactory.createMethodDeclaration(
      project,
      receiverName,
      receiverBaseTypeName,
      decl.identifier.text,
      newSignature.text,
      getText(decl.block),
      decl
    )
  }

  override fun addConflicts(file: GoFile,
                            name: String,
                            conflicts: MultiMap<PsiElement, String>) {
    // Only methods already named the same as the function are reported; other clashes are not
    // checked here.
    file.getMethods(name).forEach {
      conflicts.putValue(it, "Method with name '$name' is already declared in this package")
    }
  }

  override fun getReferenceReplacements(project: Project, decl: GoFunctionDeclaration): Map<PsiElement, PsiElement> {
    val result = mutableMapOf<PsiElement, PsiElement>()
    val references = GoReferencesSearch.search(decl)
    for (ref in references) {
      val referenceExpression = ref.element
      // Matches that are not reference expressions are skipped, so they get no replacement.
      if (referenceExpression !is GoReferenceExpression) continue
      val refParent = ref.element.parent
      when (refParent) {
        is GoCallExpr -> {
          replaceCallExpr(project, refParent, decl, result)
        }
        is GoVarSpec -> {
          // Covers var g = f: finds the definition on the left that pairs with f, rewrites calls
          // made through g, and shortens g's declared func type if it has one.
          val varDefs = listOfNotNull(findLhsVariableDefinitionForRhsExpression(refParent, referenceExpression))
          replaceReferencesToFunctionValue(project, varDefs, result)
          replaceVarDeclarationType(project, refParent, result)
        }
        is GoAssignmentStatement -> {
          // Covers g = f, where g was declared elsewhere.
          replaceFunctionValueReferenceInAssignment(project, referenceExpression, refParent, result)
        }
        else -> LOGGER.warn("Function value in unsupported case: ${refParent.javaClass.simpleName}")
      }
    }
    // Keys are the original elements; if two references lead to the same element, the later write
    // wins.
    return result
  }

  private fun replaceFunctionValueReferenceInAssignment(project: Project,
                                                        functionValueReference: GoReferenceExpression,
                                                        assignmentStatement: GoAssignmentStatement,
                                                        replacements: MutableMap<PsiElement, PsiElement>) {
    // Only a plain identifier on the left that resolves to a definition inside a var spec is
    // handled; fields, index expressions and := definitions return without changes.
    val lhsExpr = findLhsExprForRhsExpr(assignmentStatement, functionValueReference) as? GoReferenceExpression ?: return
    val ref = lhsExpr.resolve()
    if (ref?.parent !is GoVarSpec) return
    val varSpec = ref.parent as GoVarSpec
    val varDefinitions = listOfNotNull(ref as? GoVarDefinition)
    replaceReferencesToFunctionValue(project, varDefinitions, replacements)
    replaceVarDeclarationType(project, varSpec, replacements)
  }

  /**
   * For example, var g func(T, int) bool becomes func(int) bool. A var spec without an explicit
   * func type is left alone.
   */
  private fun replaceVarDeclarationType(project: Project, varSpec: GoVarSpec, replacements: MutableMap<PsiElement, PsiElement>) {
    val functionType = varSpec.type
    if (functionType !is GoFunctionType) return
  
    val resultTypeSignature = functionType.signature ?: return
  
    // Type parameters are passed as empty because a func type literal cannot declare them.
    // tailOrEmpty leaves a parameterless func type with no parameters instead of failing.
    val newParameters = resultTypeSignature.parameters.parameterDeclarationList.tailOrEmpty().map { it.text }
    // The factory's signature text lacks the func keyword, so it is prepended before parsing the
    // text as a type.
    val newResultTypeSignature = "func" + GoElementFactory.createFunctionSignature(
      project,
      emptyList(),
      newParameters,
      getResult(resultTypeSignature),
      resultTypeSignature
    ).text
    
    val newFunctionType = GoElementFactory.createType(project, newResultTypeSignature, functionType)
    if (newFunctionType != null) {
      replacements[functionType] = newFunctionType
    }
  }

  private fun replaceReferencesToFunctionValue(project: Project,
                                               varDefinitions: List<GoVarDefinition>,
                                               replacements: MutableMap<PsiElement, PsiElement>) {
    for (varDefinition in varDefinitions) {
      val references = GoReferencesSearch.search(varDefinition)
      for (varReference in references) {
        // Only calls through the variable are rewritten; other uses, such as passing g on, stay
        // unchanged.
        if (varReference.element.parent !is GoCallExpr) continue

        val callExpr = varReference.element.parent as GoCallExpr
        // g(x, 1) becomes g(1): the callee text is kept and only the first argument is dropped.
        val newArgs = callExpr.argumentList.expressionList.tailOrEmpty().map { it.text }
        val newCallExpr = GoElementFactory.createCallExpression(project, callExpr.expression.text, newArgs)
        replacements[callExpr] = newCallExpr
      }
    }
  }

  private fun replaceCallExpr(project: Project,
                              callExpr: GoCallExpr,
                              decl: GoFunctionDeclaration,
                              replacements: MutableMap<PsiElement, PsiElement>) {
    // A call with no arguments, or a function whose first parameter has no type, is left
    // unchanged.
    val firstArgument = callExpr.argumentList.expressionList.firstOrNull() ?: return
    val firstParameterDeclarationType = getFirstParameterDeclaration(decl)?.type ?: return
    
    val newCallExpression = getMethodCallExpression(firstArgument, firstParameterDeclarationType, callExpr)

    // tail() is safe here because the earlier check guarantees a first argument.
    val newArguments = callExpr.argumentList.expressionList.tail().map { it.text }

    // For example, f(x, 1) becomes x.f(1).
    replacements[callExpr] = GoElementFactory.createCallExpression(project, newCallExpression, newArguments)
  }

  private fun getMethodCallExpression(firstArgument: GoExpression,
                                      parameterDeclarationType: GoType,
                                      callExpr: GoCallExpr): String {
    val qualifier = getQualifier(firstArgument, parameterDeclarationType)
  
    val firstArgumentPackageName = getPackageName(firstArgument)
    val methodCallExprPackageName = getPackageName(callExpr.expression)
    // When the first argument and the callee report the same package name, the callee's qualifier
    // is stripped. pkg.F(v, 2) with v in pkg yields "F" after cutting "pkg." (length 3 plus the
    // dot), giving v.F(2). Otherwise the full callee text follows the receiver.
    if (firstArgumentPackageName != null && methodCallExprPackageName != null && firstArgumentPackageName == methodCallExprPackageName) {
      // strip package qualifier
      val methodName = callExpr.expression.text.substring(methodCallExprPackageName.length + 1)
      return "$qualifier.$methodName"
    } else {
      return "$qualifier.${callExpr.expression.text}"
    }
  }
  
  private fun getQualifier(argument: GoExpression, parameterDeclarationType: GoType): String {
    // Parentheses are added only when the parameter is a pointer type and the argument, once any
    // outer parentheses are removed, is an &-expression. So f(&x, 1) becomes (&x).f(1), while f(p,
    // 1) becomes p.f(1).
    if (parameterDeclarationType is GoPointerType) {
      val unwrappedArgument = unwrapParentheses(argument)
      if (isUnaryExprWithOperator(unwrappedArgument, "&")) {
        val addressExpr = (unwrappedArgument as GoUnaryExpr).expression
        if (addressExpr != null) {
          // Without parentheses, &T{}.M() would parse as taking the address of the call result.
          // Wrapping the operand keeps the receiver as (&T{}) or (&x).
          return "(${argument.text})"
        }
      }
    }
    return argument.text
  }
}
