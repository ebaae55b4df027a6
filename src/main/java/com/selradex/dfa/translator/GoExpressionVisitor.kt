/*
 * Walks Go PSI and records how each construct affects variables by adding statements to an
 * IrCfgBuilder, using IDs from the GoPsiMapper. Pointer and channel unary operators, field
 * selections and method calls add dereferences. Address-of and the variables that
 * findUnpredictableVars returns for function literals are marked uncontrolled, and error-typed
 * call arguments are invalidated. Each visit method calls visitElement first, so in recursive mode
 * the statements for inner expressions come before those of the enclosing expression.
 */
package com.selradex.dfa.translator

import com.selradex.dataflow.GoDataFlowUtil
import com.selradex.inspections.GoNilnessInspection
import com.selradex.psi.GoAnonymousFieldDefinition
import com.selradex.psi.GoCallExpr
import com.selradex.psi.GoFieldDefinition
import com.selradex.psi.GoFunctionLit
import com.selradex.psi.GoMethodDeclaration
import com.selradex.psi.GoMethodSpec
import com.selradex.psi.GoReferenceExpression
import com.selradex.psi.GoResolvable
import com.selradex.psi.GoUnaryExpr
import com.selradex.psi.GoVisitor
import com.selradex.psi.impl.GoPsiUtil
import com.selradex.util.GoStdlibUtil
import com.intellij.psi.PsiElement
import com.intellij.rml.dfa.api.ir.cfg.IrCfgBuilder

internal class GoExpressionVisitor(
  private val cfgBuilder: IrCfgBuilder,
  private val mapper: GoPsiMapper,
  private val recursive: Boolean
) : GoVisitor() {

  override fun visitElement(o: PsiElement) {
    if (recursive) {
      o.acceptChildren(this)
    }
  }

  override fun visitUnaryExpr(expr: GoUnaryExpr) {
    visitElement(expr)
    val varOrParam = expr.expression?.getVariableOrParameterOrReceiverDefinition()
    if (varOrParam != null) {
      // `<-ch` and `*p` dereference the operand, and requireNotNull is true, so the variable is
      // treated as non-nil after this point.
      if (expr.arrow != null || expr.mul != null) {
        cfgBuilder.addVarDereferenceStmt(mapper.getVarID(varOrParam), mapper.getObjectID(expr), true)
      }
      else if (expr.bitAnd != null) {
        cfgBuilder.addUncontrolledVarStmt(mapper.getVarID(varOrParam))
      }
    }
  }

  // selectorExpr // GoReferenceExpression
  override fun visitReferenceExpression(ref: GoReferenceExpression) {
    visitElement(ref)

    val resolve = ref.resolve()
    // Only a selection that resolves to a field dereferences its qualifier, and the qualifier
    // itself is the usage location.
    if (resolve is GoFieldDefinition || resolve is GoAnonymousFieldDefinition) {
      val qualifier = ref.resolvableQualifier ?: return
      addVarDereference(cfgBuilder, qualifier, qualifier, true, mapper)
    }
  }

  // callExpr
  override fun visitCallExpr(callExpr: GoCallExpr) {
    visitElement(callExpr)

    // An argument whose type implements error is invalidated after the call.
    for (argument in callExpr.argumentList.expressionList) {
      val def = argument.getVariableOrParameterOrReceiverDefinition()
      if (def != null && GoStdlibUtil.implementsError(def.getGoType(null), def)) {
        cfgBuilder.addVarInvalidationStmt(mapper.getVarID(def))
      }
    }

    val methodRef = GoPsiUtil.getCallReference(callExpr)
    val method = methodRef?.resolve()
    when (method) {
      is GoMethodDeclaration, is GoMethodSpec -> {
        // A call without a qualifier adds no dereference. requireNotNull is false when
        // allowsNilReceiver accepts the method; a GoMethodSpec casts to null here.
        val receiverRef = methodRef?.resolvableQualifier ?: return
        addVarDereference(
          cfgBuilder,
          receiverRef,
          callExpr,
          !GoNilnessInspection.allowsNilReceiver(method as? GoMethodDeclaration),
          mapper
        )
      }
    }
  }

  override fun visitFunctionLit(function: GoFunctionLit) {
    // The function literal body is not visited. Instead, each variable that findUnpredictableVars
    // returns for it becomes uncontrolled.
    for (varOrParameter in GoDataFlowUtil.findUnpredictableVars(function)) {
      cfgBuilder.addUncontrolledVarStmt(mapper.getVarID(varOrParameter))
    }
  }

  private fun addVarDereference(
    cfgBuilder: IrCfgBuilder,
    ref: GoResolvable,
    loc: PsiElement,
    requireNotNullAfterDereference: Boolean,
    mapper: GoPsiMapper
  ) {
    // A reference that does not resolve to a variable or parameter adds no statement.
    val v = GoNilnessInspection.tryCastToVariableOrParameterDefinition(ref.resolve()) ?: return
    val varUsageAttr = mapper.getObjectID(loc)
    cfgBuilder.addVarDereferenceStmt(mapper.getVarID(v), varUsageAttr, requireNotNullAfterDereference)
  }
}
