/*
 * Turns a Go method into a top-level function whose first parameter is the former receiver, and
 * rewrites the method's uses to match. createNewDeclaration builds the function from the method's
 * parts, addConflicts reports same-named functions, and getReferenceReplacements maps each old PSI
 * element to its new one. Each reference is handled by the kind of its parent: a direct call gets
 * its qualifier moved into the argument list; a method value bound to a variable has the
 * variable's calls rewritten and its func type widened; and the method value itself becomes a bare
 * function name. All rewrites go into one shared map, keyed by the element to replace.
 */
package com.selradex.intentions

import com.selradex.psi.GoAssignmentStatement
import com.selradex.psi.GoCallExpr
import com.selradex.psi.GoFile
import com.selradex.psi.GoFunctionDeclaration
import com.selradex.psi.GoFunctionType
import com.selradex.psi.GoMethodDeclaration
import com.selradex.psi.GoNamedElement
import com.selradex.psi.GoPointerType
import com.selradex.psi.GoQualifier
import com.selradex.psi.GoReferenceExpression
import com.selradex.psi.GoReferencesSearch
import com.selradex.psi.GoStructType
import com.selradex.psi.GoType
import com.selradex.psi.GoTypeSpec
import com.selradex.psi.GoVarDefinition
import com.selradex.psi.GoVarSpec
import com.selradex.psi.impl.GoElementFactory
import com.selradex.psi.impl.GoTypeUtil
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.util.containers.MultiMap

class GoMethodReceiverToFunctionParameterMigrator : GoMigratorBase<GoMethodDeclaration, GoFunctionDeclaration>() {
  /**
   * Returns null when the method lacks a signature, receiver or name. The receiver is folded into
   * the parameter list by getParameterDeclarations, while type parameters, result and body text
   * are carried over and the name is kept.
   */
  override fun createNewDeclaration(project: Project, decl: GoMethodDeclaration): GoFunctionDeclaration? {
    val signature = decl.signature ?: return null
    val receiver = decl.receiver ?: return null
    val declIdentifier = decl.identifier ?: return null
    val parameters = GoMigrationUtil.getParameterDeclarations(receiver, signature)
    val newSignature = GoElementFactory.createFunctionSignature(project,
                                                                GoMigrationUtil.getTypeParameters(signature),
                                                                parameters,
                                                                GoMigrationUtil.getResult(signature),
                                                                signature)
    return GoElementFactory.createFunctionDeclaration(project, declIdentifier.text, newSignature.text, GoMigrationUtil.getText(decl.block), decl)
  }

  /**
   * Any function in the file already using the method's name is flagged, since the new function
   * would take that name.
   */
  override fun addConflicts(file: GoFile, name: String, conflicts: MultiMap<PsiElement, String>) {
    for (function in file.getFunctions(name)) {
      conflicts.putValue(function, "Function with name '$name' is already declared in this package")
    }
  }

  override fun getReferenceReplacements(project: Project, decl: GoMethodDeclaration): MutableMap<PsiElement, PsiElement> {
    // A LinkedHashMap keeps replacements in the order the references were found; the map comes
    // back empty when the receiver or its type is missing.
    val replacements: MutableMap<PsiElement, PsiElement> = LinkedHashMap()

    val receiver = decl.receiver ?: return replacements
    val receiverType = receiver.type ?: return replacements

    for (reference in GoReferencesSearch.search(decl)) {
      val referenceExpression = reference.element
      if (referenceExpression !is GoReferenceExpression) continue

      // Example for the GoVarSpec branch: in `var f = d.Bark`, calls `f(x)` become `f(d, x)`,
      // `d.Bark` becomes `Bark`, and a declared func type on `f` gains the receiver parameter.
      val parent = reference.element.parent
      when (parent) {
        is GoCallExpr -> replaceCallExpr(project, referenceExpression, parent, receiverType, replacements)
        is GoAssignmentStatement -> replaceMethodValueReferenceInAssignment(project, referenceExpression, parent, receiverType, replacements)
        is GoVarSpec -> {
          val varDefinitions = listOfNotNull(GoMigrationUtil.findLhsVariableDefinitionForRhsExpression(parent, referenceExpression))
          replaceReferencesToMethodValue(project, referenceExpression, varDefinitions, receiverType, replacements)
          replaceMethodValue(project, referenceExpression, replacements)
          replaceVarDeclarationType(project, parent, receiverType, replacements)
        }
        else -> {
          // For other parents only the method value itself is renamed; surrounding uses are left
          // as they are.
          LOGGER.warn("Method value in unsupported case: " + parent.javaClass.simpleName)
          replaceMethodValue(project, referenceExpression, replacements)
        }
      }
    }
    return replacements
  }

  private fun replaceCallExpr(project: Project,
                              referenceExpression: GoReferenceExpression,
                              callExpr: GoCallExpr,
                              receiverType: GoType,
                              replacements: MutableMap<PsiElement, PsiElement>) {
    // A reference without a qualifier leaves the call untouched.
    val qualifier = referenceExpression.qualifier ?: return
    val firstArgument = getFirstArgument(qualifier, receiverType)
    // A null first argument is dropped by listOfNotNull. For example, the method expression
    // `T.M(t, a)` has a qualifier that resolves to a type spec, so it becomes `M(t, a)` with the
    // receiver already passed explicitly.
    val arguments = listOfNotNull(firstArgument) + callExpr.argumentList.expressionList.map { it.text }
    val functionName = getFunctionName(callExpr)
    val newCallExpression = GoElementFactory.createCallExpression(project, functionName, arguments)
    // A later entry for the same call element overwrites an earlier one.
    replacements[callExpr] = newCallExpression
  }

  private fun replaceMethodValueReferenceInAssignment(project: Project,
                                                      methodValueReference: GoReferenceExpression,
                                                      assignmentStatement: GoAssignmentStatement,
                                                      receiverType: GoType,
                                                      replacements: MutableMap<PsiElement, PsiElement>) {
    // Only a plain reference on the left-hand side is followed; other targets keep their calls.
    val lhsExpr = GoMigrationUtil.findLhsExprForRhsExpr(assignmentStatement, methodValueReference) as? GoReferenceExpression
    // The left-hand variable is resolved, and its calls are followed only when its definition sits
    // in a var spec.
    val ref = lhsExpr?.resolve()
    val parent = ref?.parent
    if (parent is GoVarSpec) {
      val varDefinitionList = listOfNotNull(ref as? GoVarDefinition)
      replaceReferencesToMethodValue(project, methodValueReference, varDefinitionList, receiverType, replacements);
      replaceVarDeclarationType(project, parent, receiverType, replacements);
    }
    // The method value on the right is renamed even when the left side is not followed.
    replaceMethodValue(project, methodValueReference, replacements);
  }

  private fun replaceVarDeclarationType(
    project: Project,
    varSpec: GoVarSpec,
    receiverType: GoType,
    replacements: MutableMap<PsiElement, PsiElement>) {
    val functionType = varSpec.type
    if (functionType !is GoFunctionType) return
    val signature = functionType.signature ?: return
    // Pointer stars are stripped only to pick a parameter name: for receiver `*Dog` the text
    // becomes `Dog` and the name `d`, while the parameter keeps the full type, `d *Dog`.
    val receiverTypeText = receiverType.text.trimStart('*')
    if (receiverTypeText.isEmpty()) return
    val firstParameterName = receiverTypeText.first().lowercaseChar()
    // For `var f func(n int) string` and receiver `*Dog`, the parameters become `d *Dog` and `n
    // int`, giving `func(d *Dog, n int) string`.
    val newParameters = listOf("$firstParameterName ${receiverType.text}") + signature.parameters.parameterDeclarationList.map { it.text }
    // The factory yields only the signature, so the `func` keyword is prepended before the type
    // text is parsed.
    val newResultTypeSignature = "func" +  GoElementFactory.createFunctionSignature(project,
                                                                             emptyList(),
                                                                             newParameters,
                                                                             GoMigrationUtil.getResult(signature),
                                                                             signature).text
    val newFunctionType = GoElementFactory.createType(project, newResultTypeSignature, functionType)
    // If the type text cannot be parsed into a type, the declared type is left unchanged.
    if (newFunctionType != null) {
        replacements[functionType] = newFunctionType
    }
  }

  private fun replaceMethodValue(project: Project,
                                 methodValueReferenceExpression: GoReferenceExpression,
                                 replacements: MutableMap<PsiElement, PsiElement>) {
    // Only the identifier text is kept, so `d.Bark` becomes `Bark` and its qualifier is dropped.
    val funcName = methodValueReferenceExpression.identifier
    val functionReferenceExpression = GoElementFactory.createReferenceExpression(project, funcName.text)
    replacements[methodValueReferenceExpression] = functionReferenceExpression
  }

  private fun replaceReferencesToMethodValue(
    project: Project,
    referenceExpression: GoReferenceExpression,
    varDefinitions: List<GoVarDefinition>,
    receiverType: GoType,
    replacements: MutableMap<PsiElement, PsiElement>) {
    // Without a qualifier there is no receiver to pass, so calls through the variable are left as
    // they are.
    val qualifier = referenceExpression.qualifier ?: return
    for (varDefinition in varDefinitions) {
      for (ref in GoReferencesSearch.search(varDefinition)) {
        val parent = ref.element.parent
        if (parent !is GoCallExpr) continue
        val callExpr = parent
        // The argument is derived from the qualifier of the original method value, not from
        // anything at the call site.
        val newFirstArgument = getFirstArgument(qualifier, receiverType)
        val expression = callExpr.expression
        val packageName = GoMigrationUtil.getPackageName(expression)
        // When getPackageName returns a name for the callee, that name and a dot are prefixed to
        // the new first argument.
        var prefix = if (packageName == null) "" else "$packageName."
        val newArgumentList = listOfNotNull(newFirstArgument?.let { prefix + it }) + callExpr.argumentList.expressionList.map { it.text }
        // The callee text is kept, since the variable keeps its name and only its arguments grow.
        val newCallExpr = GoElementFactory.createCallExpression(project, callExpr.expression.text, newArgumentList)
        replacements[callExpr] = newCallExpr
      }
    }
  }

  private fun getFunctionName(callExpr: GoCallExpr): String {
    // The cast assumes the callee is a reference expression and throws a ClassCastException
    // otherwise.
    val callExprExpression = callExpr.expression as GoReferenceExpression
    val packageName = GoMigrationUtil.getPackageName(callExpr)
    val prefix = if (packageName != null) "$packageName." else ""
    return prefix + callExprExpression.identifier.text
  }

  /**
   * Returns the text of the argument that takes the place of the method qualifier in a call of the new function,
   * or null when no argument is to be added. For example, converts the method call `p.Dog.Bark()` to `Bark(p.Dog)`
   * if `Dog` is a field of the struct `p`.
   */
  private fun getFirstArgument(qualifier: GoQualifier, receiverType: GoType): String? {
    // Parentheses are removed only to classify the qualifier; the returned text still comes from
    // the qualifier as written.
    val unwrappedQualifier = GoMigrationUtil.unwrapParentheses(qualifier)

    if (unwrappedQualifier is GoReferenceExpression) {
      val resolvedQualifier = unwrappedQualifier.resolve()
      // A qualifier naming a type is a method expression whose call already lists the receiver, so
      // no argument is added.
      if (resolvedQualifier is GoTypeSpec) return null
      if (resolvedQualifier is GoNamedElement) {
        val qualifierType = resolvedQualifier.getGoType(null)
        val qualifierName = getQualifierName(qualifier, qualifierType, receiverType)
        // A pointer receiver takes a pointer variable `p` as is, and a value variable `d` as `&d`.
        return if (receiverType is GoPointerType) {
          if (qualifierType is GoPointerType) {
            qualifierName
          }
          else {
            "&$qualifierName"
          }
        }
        // A value receiver called through a pointer variable takes `*name`.
        else if (qualifierType is GoPointerType && qualifierName == qualifier.text) "*$qualifierName"
        else qualifierName
      }
    }
    // An explicit address such as `(&d).Bark()` passes `&d` unchanged.
    if (GoMigrationUtil.isUnaryExprWithOperator(unwrappedQualifier, "&")) {
      return unwrappedQualifier.text
    }
    if (GoMigrationUtil.isUnaryExprWithOperator(unwrappedQualifier, "*")) {
      return null
    }
    // Any other qualifier, such as a call result, is passed as its own text.
    return qualifier.text
  }

  private fun getQualifierName(qualifier: GoQualifier, qualifierType: GoType?, receiverType: GoType): String {
    // Pointers are stripped from both types so that `Dog` and `*Dog` count as the same base type.
    val qualifierBaseType = GoTypeUtil.getBasePointerType(qualifierType, qualifierType) ?: qualifierType
    val receiverBaseType = GoTypeUtil.getBasePointerType(receiverType, receiverType) ?: receiverType
    // A qualifier of the receiver's base type is passed directly.
    if (GoTypeUtil.identical(qualifierBaseType, receiverBaseType, qualifier)) {
      return qualifier.text
    }
    val underlyingType = qualifierBaseType?.contextlessUnderlyingType
    // Otherwise the qualifier's struct is searched for the first field whose type matches the
    // receiver's base type, giving `p.Dog` for a struct `p` with a `Dog` field.
    if (underlyingType is GoStructType) {
      val fieldDefinitions = underlyingType.fieldDefinitions
      // we need to use the underlying type of the type that we were able to resolve the qualifier to and not the receiver type
      val element = fieldDefinitions.firstOrNull { GoTypeUtil.identical(it.getGoType(null), receiverBaseType, qualifierBaseType) }
      val fieldName = element?.name
      if (fieldName != null) {
        return qualifier.text + "." + fieldName
      }
    }
    // With no matching field, the qualifier text is used unchanged.
    return qualifier.text
  }
}
