/*
 * Translates one Go control-flow instruction into a small IR control-flow graph for the dataflow
 * analysis. translate dispatches on the kind of instruction to helpers that add assignment,
 * return, unknown and nil-assumption statements to a fresh IrCfgBuilder. Every Go variable becomes
 * a VarID through the shared GoPsiMapper, which may add entries to its table as a side effect.
 * Declarations without initializers get constant zero values, matching assignments get simplified
 * expressions, and mismatched ones leave their targets unknown. If a translation adds nothing, the
 * result is replaced by a block with one unknown statement labelled with the instruction's debug
 * string.
 */
package com.selradex.dfa.translator

import com.selradex.controlflow.instructions.GoAssignmentStatementInstruction
import com.selradex.controlflow.instructions.GoBranchInstruction
import com.selradex.controlflow.instructions.GoExpressionInstruction
import com.selradex.controlflow.instructions.GoExpressionStatementInstruction
import com.selradex.controlflow.instructions.GoForLoopBranchInstruction
import com.selradex.controlflow.instructions.GoIncDecStatementInstruction
import com.selradex.controlflow.instructions.GoInstruction
import com.selradex.controlflow.instructions.GoParameterDeclarationInstruction
import com.selradex.controlflow.instructions.GoReceiverInstruction
import com.selradex.controlflow.instructions.GoReturnStatementInstruction
import com.selradex.controlflow.instructions.GoShortVarDeclarationInstruction
import com.selradex.controlflow.instructions.GoVarDeclarationInstruction
import com.selradex.dataflow.GoDataFlowUtil
import com.selradex.dfa.analysis.GoVarWithErrAssociationInstruction
import com.selradex.inspections.GoInspectionUtil
import com.selradex.psi.GoAssignmentStatement
import com.selradex.psi.GoCallExpr
import com.selradex.psi.GoExpression
import com.selradex.psi.GoIncDecStatement
import com.selradex.psi.GoNamedElement
import com.selradex.psi.GoParameterDeclaration
import com.selradex.psi.GoReceiver
import com.selradex.psi.GoResult
import com.selradex.psi.GoReturnStatement
import com.selradex.psi.GoShortVarDeclaration
import com.selradex.psi.GoType
import com.selradex.psi.GoVarDeclaration
import com.selradex.psi.impl.GoTypeUtil
import com.selradex.util.GoStdlibUtil
import com.selradex.util.Value
import com.intellij.codeInsight.controlflow.Instruction
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.rml.dfa.api.ir.ast.IrConstExpr
import com.intellij.rml.dfa.api.ir.ast.IrExpr
import com.intellij.rml.dfa.api.ir.ast.IrNullExpr
import com.intellij.rml.dfa.api.ir.ast.IrUnknownExpr
import com.intellij.rml.dfa.api.ir.ast.IrVarRefExpr
import com.intellij.rml.dfa.api.ir.ast.VarID
import com.intellij.rml.dfa.api.ir.cfg.IrCfg
import com.intellij.rml.dfa.api.ir.cfg.IrCfgBuilder
import com.intellij.rml.dfa.atttributes.Attribute

/**
 * Holds the mapper used by every helper, so variable IDs stay consistent across all instructions
 * translated by one instance.
 */
class GoInstructionTranslator(private val mapper: GoPsiMapper) {
    // todo check either block is not empty or it is switch/branch instruction or the instruction is not supposed to contain anything
    fun translate(inst: GoInstruction): IrCfg {
        // Each call uses its own builder, so every instruction gets an independent graph.
        val builder = IrCfgBuilder()
        // Instruction kinds not listed here add nothing and fall through to the unknown-block
        // fallback below.
        when (inst) {
            is GoBranchInstruction -> return builder.build()
            is GoAssignmentStatementInstruction -> translateAssignment(builder, inst.psi)
            is GoShortVarDeclarationInstruction -> translateShortVarDeclaration(builder, inst.psi)
            is GoVarDeclarationInstruction -> translateVarDeclaration(builder, inst.psi)
            is GoReturnStatementInstruction -> translateReturn(builder, inst.psi)
            is GoExpressionStatementInstruction -> processElement(builder, inst.psi, mapper, allowUnknownStmt = false)
            is GoExpressionInstruction -> processElement(builder, inst.psi, mapper, allowUnknownStmt = false)
            is GoParameterDeclarationInstruction -> translateParameterDeclaration(builder, inst.psi)
            is GoIncDecStatementInstruction -> translateIncDec(builder, inst.psi)
            is GoForLoopBranchInstruction -> translateRangeClauseTrueBranch(builder, inst)
            is GoReceiverInstruction -> translateReceiverInstruction(builder, inst.psi)
        }
        val cfgBlock = builder.build()
        // For example, an inc/dec whose operand resolves to no definition, or a false for-loop
        // branch, adds no statements and ends up here.
        if (cfgBlock.isEmpty()) {
            return makeUnknownBlock(inst)
        }
        return cfgBlock
    }

    private fun translateReceiverInstruction(
        builder: IrCfgBuilder,
        receiver: GoReceiver
    ) {
        // The receiver's value is not known on entry, so it is bound to an unknown expression to
        // make it a defined variable.
        builder.addAssignmentStmt(mapper.getVarID(receiver), IrUnknownExpr)
    }

    private fun translateRangeClauseTrueBranch(builder: IrCfgBuilder, branch: GoForLoopBranchInstruction) {
        // Only the true branch of a range loop binds the iteration variables; other branches add
        // nothing.
        if (!branch.isTrue) return
        val rangeClause = branch.rangeClause ?: return
        val vars = when {
            // `for k, v := range m` declares new variables, taken from the definition list.
            rangeClause.varAssign != null -> rangeClause.varDefinitionList
            // `for k, v = range m` reuses existing variables; left-hand expressions that resolve
            // to no definition are dropped.
            rangeClause.assign != null -> rangeClause.leftExpressionsList.mapNotNull(::getVariableOrParameterOrReceiverDefinition)
            else -> emptyList()
        }
        // Values produced by each iteration are not modelled, so every bound variable becomes
        // unknown.
        vars.forEach { v ->
            builder.addAssignmentStmt(mapper.getVarID(v), IrUnknownExpr)
        }
    }

    private fun translateIncDec(builder: IrCfgBuilder, expr: GoIncDecStatement) {
        val expression = expr.expression
        // Returns without adding statements when the operand resolves to no definition, leaving
        // translate to build an unknown block.
        val varOrParam = getVariableOrParameterOrReceiverDefinition(expression) ?: return
        // The incremented value is not computed; after `i++` the variable is simply unknown.
        builder.addAssignmentStmt(mapper.getVarID(varOrParam), IrUnknownExpr)
    }

    private fun translateParameterDeclaration(builder: IrCfgBuilder, declaration: GoParameterDeclaration) {
        // A parameter declared inside a result list is a named return value, which Go initializes
        // to its type's zero value.
        val isNamedReturn = PsiTreeUtil.getParentOfType(declaration, GoResult::class.java) != null
        if (isNamedReturn) {
            // For example, `func f() (n int, err error)` starts with n as constant 0 and err as
            // null.
            addDefaultVariableValues(builder, declaration.paramDefinitionList)
        } else {
            for (item in declaration.paramDefinitionList) {
                // Ordinary parameters come from the caller, so their values are unknown.
                builder.addAssignmentStmt(mapper.getVarID(item), IrUnknownExpr)
            }
        }
    }

    private fun translateVarDeclaration(builder: IrCfgBuilder, decl: GoVarDeclaration) {
        for (varSpec in decl.varSpecList) {
            // A spec such as `var x int` has no initializer and gets its zero value; each spec in
            // the declaration is handled on its own.
            if (varSpec.expressionList.isEmpty()) {
                addDefaultVariableValues(builder, varSpec.varDefinitionList)
                continue
            }
            translateAssignmentChain(builder, varSpec.varDefinitionList, varSpec.expressionList)
        }
    }

    private fun translateShortVarDeclaration(builder: IrCfgBuilder, decl: GoShortVarDeclaration) {
        // There is no compile error if the same variable is redefined in multiple `:=`, so we need to use the primary definition
        val primaryDefs = decl.definitionList.map { GoInspectionUtil.getPrimaryDefinition(it) }
        // Expressions are paired positionally with the primary definitions, not with the
        // redeclared names.
        translateAssignmentChain(builder, primaryDefs, decl.expressionList)
    }

    private fun translateAssignment(builder: IrCfgBuilder, assign: GoAssignmentStatement) {
        // Targets that resolve to no definition stay as null entries, so positions keep lining up
        // with the right-hand side.
        val ls = assign.leftHandExprList.expressionList.map(::getVariableOrParameterOrReceiverDefinition)
        val rs = assign.expressionList
        // Only plain `=` is modelled as a value transfer; compound operators such as `+=` take the
        // else branch.
        if (assign.assignOp.assign != null) {
            translateAssignmentChain(builder, ls, rs)
        } else {
            // The whole statement goes to processElement with unknown statements allowed, then
            // every resolved target is set to unknown because the operator's result is not
            // computed.
            processElement(builder, assign, mapper, allowUnknownStmt = true)
            for (v in ls) {
                if (v == null) continue
                builder.addAssignmentStmt(mapper.getVarID(v), IrUnknownExpr)
            }
        }
    }

    private fun addDefaultVariableValues(builder: IrCfgBuilder, vars: List<GoNamedElement>) {
        for (v in vars) {
            val type = v.getGoType(null)
            // Uses the zero value of the declared type, or an unknown expression when the type
            // does not resolve.
            builder.addAssignmentStmt(mapper.getVarID(v), getDefaultValue(type, v))
        }
    }

    private fun translateAssignmentChain(builder: IrCfgBuilder, vars: List<GoNamedElement?>, exprs: List<GoExpression>) {
        // With equal counts each expression is paired with the target at the same position.
        if (vars.size == exprs.size) {
            // With more than one target, all right-hand sides are first stored in temporaries, so
            // `a, b = b, a` swaps instead of letting b read the already updated a.
            if (isDependentMultiAssignment(vars, exprs)) {
                val varsAndTmpVars = vars.zip(createTmpVars(exprs.size))
                for ((varAndTmpVar, expr) in varsAndTmpVars.zip(exprs)) {
                    val (v, tmp) = varAndTmpVar
                    // Expressions for unresolved targets are still simplified, but their results
                    // are not stored.
                    simplifyStatement(builder, expr, mapper) {
                        if (v != null) addAssignmentStmt(tmp, it)
                    }
                }
                // Second pass copies each temporary into its variable, only after every right-hand
                // side has been evaluated.
                varsAndTmpVars.forEach { (v, tmpVar) ->
                    if (v != null) {
                        val vId = v.getVarId() ?: return@forEach
                        builder.addAssignmentStmt(vId, IrVarRefExpr(tmpVar, v.getVarType()))
                    }
                }
            } else {
                // Single-target path: the simplified expression is assigned straight to the
                // variable.
                for ((v, expr) in vars.zip(exprs)) {
                    simplifyStatement(builder, expr, mapper) {
                        if (v != null) addAssignmentStmt(v.getVarId(), it)
                    }
                }
            }
            // Runs after the values are assigned on both paths, so any nil assumption applies to
            // the new value.
            addNullabilityAssumptionIfNeeded(builder, vars, exprs)
        } else { // weird multi-assignment, e.g. a, b = returnTwoValues()
            // For example, `a, b = f()`: each expression is processed as a whole and every
            // resolved target becomes unknown.
            exprs.forEach { processElement(builder, it, mapper, allowUnknownStmt = true) }
            val notNullVars = vars.filterNotNull()
            notNullVars.forEach { builder.addAssignmentStmt(mapper.getVarID(it), IrUnknownExpr) }
            val errorVar = GoDataFlowUtil.findLastErrorInMultiValueAssignment(notNullVars, exprs)
            // When the helper picks one target as the error variable, each other target is linked
            // to it, and the error variable is marked as possibly nil.
            if (errorVar != null) {
                val dependentVarDefs = notNullVars.filter { it != errorVar }.map(mapper::getVarID)
                val errorVarID = mapper.getVarID(errorVar)
                // For `x, err = f()`, this adds one association instruction linking x to err.
                dependentVarDefs.forEach { vID -> builder.addInstruction(GoVarWithErrAssociationInstruction(vID, errorVarID)) }
                builder.addVarMayBeNilAssumptionStmt(errorVarID)
            }
        }
    }

    /**
     * Zero values by type: integers give 0, floats and complex numbers give 0.0, booleans give
     * false, nil-comparable types such as pointers give a null expression, and any other type,
     * e.g. a struct, stays unknown.
     */
    private fun getDefaultValue(type: GoType?, context: PsiElement): IrExpr = when {
        type == null -> IrUnknownExpr
        else -> {
            val defaultTypeValue = when {
                GoTypeUtil.isIntegerType(type, context) -> Value.of(0)
                GoTypeUtil.isFloatType(type, context) -> Value.of(0.0)
                GoTypeUtil.isComplexType(type, context) -> Value.of(0.0)
                GoTypeUtil.isString(type, context) -> Value.of("")
                GoTypeUtil.isBoolean(type, context) -> Value.of(false)
                else -> null
            }
            when {
                // The constant is stored as the value's string form, together with the IR type
                // derived from the Go type.
                defaultTypeValue != null -> IrConstExpr(defaultTypeValue.toString(), type.getIrType(context))
                GoTypeUtil.isAllowedComparingToNil(type, context) -> IrNullExpr
                else -> IrUnknownExpr
            }
        }
    }

    private fun translateReturn(builder: IrCfgBuilder, returnStmt: GoReturnStatement) {
        val retExprs = returnStmt.expressionList
        // Only a single-value return becomes a return statement; bare returns and multi-value
        // returns such as `return x, err` go to processElement as a whole.
        if (retExprs.size != 1) {
            processElement(builder, returnStmt, mapper, allowUnknownStmt = true)
        } else {
            // The returned expression is simplified first, and its final form becomes the return
            // statement's value.
            simplifyStatement(builder, retExprs[0], mapper) {
                addReturnStmt(it)
            }
        }
    }

    /**
     * Has side effects: adds new variables to the table
     */
    internal fun GoNamedElement.getVarId(): VarID {
        return mapper.getVarID(this)
    }

    private fun makeUnknownBlock(inst: GoInstruction): IrCfg {
        // The debug string labels the unknown statement so the untranslated instruction can still
        // be identified in the graph.
        val repr = (inst as Instruction).toDebugString()
        val builder = IrCfgBuilder()
        builder.addUnknownStmt(repr)
        return builder.build()
    }

    private fun isDependentMultiAssignment(vars: List<GoNamedElement?>, exprs: List<GoExpression>): Boolean {
        // Callers check the counts first, so a mismatch here means the lists were built wrongly.
        require(vars.size == exprs.size)
        // Obviously, `a, b = b, a * 2` is dependent but nobody cares, it is convention in go that if you write
        // `a, b := 1, 2`, then these assignments will be evaluated concurrently without dependency.
        // In the same way, Go compiler flags `a, b := a, b`.
        return vars.size > 1
    }

    private fun createTmpVars(n: Int): List<VarID> {
        // The same names come out on every call, e.g. n = 3 gives $tmpVar0 to $tmpVar2, so each
        // graph writes a temporary before it reads it.
        return (0 until n).map { VarID(Attribute("\$tmpVar$it")) }
    }

    /**
     * `x, err := someFunc()` assumes that var `x` may be nil because `err != nil`.
     * We add assumptions for `err`-like variables to prevent false positives in an edge case if that assumption breaks:
     *
     * `err` is not nil (so `x` is nil now, but the type checker does not see it), but it's okay to access `x`
     * because `someFunc` is `errors.Wrap` or alike.
     *
     * If it is the case, we prevent reporting on next instruction.
     */
    private fun addNullabilityAssumptionIfNeeded(
        builder: IrCfgBuilder,
        vars: List<GoNamedElement?>,
        exprs: List<GoExpression>
    ) {
        // Targets and expressions are zipped by position, so their lengths must match.
        require(vars.size == exprs.size)
        // A target assigned straight from a call of error type is marked as possibly nil, unless
        // the call is an error constructor or one of the listed pkg/errors wrappers; `err =
        // doWork()` gets the assumption, `err = errors.Wrap(e, msg)` does not.
        vars.zip(exprs).forEach { (v, e) ->
            if (
                v != null
                && e is GoCallExpr
                && GoTypeUtil.isError(e.getGoType(null), e)
                && !GoStdlibUtil.isErrorConstructor(e)
                && !GoStdlibUtil.isPkgErrorsCall(e, "WithMessage", "WithMessagef", "WithStack", "Wrap", "Wrapf", "Cause")
            ) {
                builder.addVarMayBeNilAssumptionStmt(mapper.getVarID(v))
            }
        }
    }
}
