/*
 * Runs one combined data-flow analysis per Go function or method and turns the result relations
 * into highlighted problems. The visitor built for each pass owns a DFAEvaluator made from the
 * shared spec, and GoDFAService returns the result together with a mapper from analysis values
 * back to PSI. Findings fall into three kinds: possibly non-nil errors, potential nil
 * dereferences, and constant conditions. Each kind is filed under the problem group of its
 * matching GoDfaInspection.
 */
package com.selradex.dfa.inspections

import com.selradex.dfa.analysis.GoVarInvalidatedAnalysis
import com.selradex.dfa.analysis.goDfaExtendedRelations
import com.selradex.dfa.service.GoDFAService
import com.selradex.dfa.translator.GoPsiMapper
import com.selradex.inspections.GoNilnessInspection
import com.selradex.inspections.core.GoInspectionBase
import com.selradex.inspections.core.GoProblemsHolder
import com.selradex.intentions.negate.GoBooleanExpressionUtil
import com.selradex.psi.GoCallExpr
import com.selradex.psi.GoFile
import com.selradex.psi.GoFunctionOrMethodDeclaration
import com.selradex.psi.GoMethodDeclaration
import com.selradex.psi.GoUnaryExpr
import com.selradex.psi.GoVisitor
import com.selradex.psi.impl.GoPsiUtil
import com.intellij.codeInspection.LocalInspectionToolSession
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.rml.dfa.DFAEvaluator
import com.intellij.rml.dfa.SinglePassAnalysisDescription
import com.intellij.rml.dfa.api.rml.analyses.AliasAnalysis
import com.intellij.rml.dfa.api.rml.analyses.ConstantConditionAnalysis
import com.intellij.rml.dfa.api.rml.analyses.InitialAnalysis
import com.intellij.rml.dfa.api.rml.analyses.MayPointsToAnalysis
import com.intellij.rml.dfa.api.rml.analyses.NullDereferenceAnalysis
import com.intellij.rml.dfa.api.rml.analyses.PreludeAnalysis
import com.intellij.rml.dfa.api.rml.analyses.VarLeakAnalysis
import com.intellij.rml.dfa.api.rml.input.DomainInfo
import com.intellij.rml.dfa.api.rml.input.InputRelationsExtra
import com.intellij.rml.dfa.atttributes.Attribute
import com.intellij.rml.dfa.atttributes.DFATuple
import com.intellij.rml.dfa.ide.AnalysisRunnerImpl
import com.intellij.rml.dfa.ide.DFADebugProvider

/**
 * Calls the processor with the first attribute of each tuple, for single-column relations.
 */
private fun processInspection(tuples: MutableList<DFATuple>, processor: (Attribute) -> Unit) {
    tuples.forEach({
        processor(it.attributes[0])
    })
}

/**
 * Two-column variant: passes attributes 0 and 1 in order, so each tuple must carry at least two.
 */
private fun processInspection(tuples: MutableList<DFATuple>, processor: (Attribute, Attribute) -> Unit) {
    tuples.forEach({
        processor(it.attributes[0], it.attributes[1])
    })
}

class GoDfaInspectionRunner : GoInspectionBase() {
    companion object {
        /**
         * Built once and shared by every visitor; the analyses run over the standard input
         * relations plus goDfaExtendedRelations, in the order listed.
         */
        private val analysisSpec = SinglePassAnalysisDescription(DomainInfo.domainTypeManager, InputRelationsExtra.relations + goDfaExtendedRelations, listOf(
                InitialAnalysis(),
                PreludeAnalysis(),
                VarLeakAnalysis(),
                MayPointsToAnalysis(),
                AliasAnalysis(),
                ConstantConditionAnalysis(),
                NullDereferenceAnalysis(),
                GoVarInvalidatedAnalysis()))
        val LOG: Logger = Logger.getInstance(GoDfaInspectionRunner::class.java)
    }

    /**
     * One analysis pass feeds all three inspections, so enabling any single one is enough.
     */
    override fun isEnabled(project: Project): Boolean {
        return GoDfaInspection.allInspections.any { it.isEnabled(project) }
    }

    override fun isEnabledOnFile(file: GoFile): Boolean = file.project.let { isEnabled(it) } && super.isEnabledOnFile(file)

    override fun buildGoVisitor(holder: GoProblemsHolder, session: LocalInspectionToolSession): GoVisitor {
        LOG.debug("Inspection GoDfaInspectionRunner started")
        return GoIntraproceduralDfaAnalysisVisitor(holder)
    }


    inner class GoIntraproceduralDfaAnalysisVisitor(val holder: GoProblemsHolder) : GoVisitor() {
        /**
         * One evaluator per visitor, reused for every function in the file; visitGoFile calls
         * finish on it.
         */
        private val analysis = DFAEvaluator(analysisSpec, AnalysisRunnerImpl(holder.project))

        override fun visitFunctionOrMethodDeclaration(decl: GoFunctionOrMethodDeclaration) {
            LOG.debug("Process function ${decl.name}")
            // A null result skips the function with only a debug log.
            val (result, psiMapper) = GoDFAService.runDFAForFunction(decl, analysis) ?: run {
                LOG.debug("Skip function ${decl.name} (analysis result is null)")
                return
            }

            // key: (variable, usage), value: error variables that may be not nil
            result.errorVarMayBeNotNil.map { 
                // Grouping by attributes 0 and 2 collects every error variable in attribute 1 that
                // shares the same variable and usage. For example, tuples (x,e1,u) and (x,e2,u)
                // give a single problem listing e1 and e2.
                it.attributes
            }.groupBy(
                    { Pair(it[0], it[2]) },
                    { it[1] }
            ).forEach { (v, o), errs ->
                val def = psiMapper.getVarDefinition(v)
                val usage = psiMapper.getPsiElement(o)
                // Only in dev mode does the message name the error variables, choosing "variable"
                // or "variables" by their count.
                val message = if (DFADebugProvider.getInstance().devMode)
                    devMessage(
                            "go.inspection.problem.corresponding.error.may.be.not.nil.with.explanation",
                            code(def), code("nil"), if (errs.size > 1) "variables" else "variable",
                            errs.joinToString { code(psiMapper.getVarDefinition(it)) },
                            code("nil")
                    ) else
                        devMessage(
                            "go.inspection.problem.corresponding.error.may.be.not.nil",
                            code(def), code("nil"), code("nil")
                    )
                // For a call, the problem is placed on the qualifier of the called reference when
                // there is one, so the highlight covers the receiver rather than the whole call.
                val refinedUsage = if (usage is GoCallExpr) {
                    GoPsiUtil.getCallReference(usage)?.qualifier ?: usage
                } else {
                    usage
                }
                // The group name is the short name of a freshly created instance of the inspection
                // class.
                holder.registerProblem(refinedUsage, message, GoProblemGroup(GoDfaErrorMayBeNotNilInspection::class.java.newInstance().shortName))
            }

            // Attribute 0 is the variable and attribute 1 the usage where it may be dereferenced
            // while nil.
            processInspection(result.potentialNilDereference) { v, o ->
                val usage = psiMapper.getPsiElement(o)
                val variable = psiMapper.getVarDefinition(v)

                var specificHighlightType: ProblemHighlightType? = null
                val message = when (usage) {
                    is GoCallExpr -> {
                        val method = GoPsiUtil.getCallReference(usage)?.resolve()

                        // A call that does not resolve to a GoMethodDeclaration passes null here.
                        // When the method allows a nil receiver, the report is softened to a weak
                        // warning that only says the receiver may be nil.
                        if (!GoNilnessInspection.allowsNilReceiver(method as? GoMethodDeclaration)) {
                            devMessage("go.inspection.problem.method.call.may.lead.to.nil.pointer.dereference", REF)
                        } else {
                            specificHighlightType = nonDefaultHighlightingType(
                                    ProblemHighlightType.WEAK_WARNING,
                                    usage
                            )
                            devMessage(
                                    "go.inspection.problem.receiver.may.be.nil.in.call",
                                    code(variable),
                                    code("nil")
                            )
                        }
                    }
                    is GoUnaryExpr -> {
                        // Unary and all other usages get the same generic message.
                        devMessage("go.inspection.problem.potential.nil.pointer.dereference")
                    }
                    else -> {
                        devMessage("go.inspection.problem.potential.nil.pointer.dereference")
                    }
                }
                // The highlight type is set only in the nil-receiver branch; every other case uses
                // the holder's default.
                if (specificHighlightType != null) {
                    holder.registerProblem(usage, message, GoProblemGroup(GoDfaNilDereferenceInspection::class.java.newInstance().shortName), specificHighlightType!!)
                } else {
                    holder.registerProblem(usage, message, GoProblemGroup(GoDfaNilDereferenceInspection::class.java.newInstance().shortName))
                }
            }

            // Both constant-condition relations take the same path and differ only in the constant
            // passed down.
            processConstantCondition(psiMapper, result.alwaysTrueCondition, true)
            processConstantCondition(psiMapper, result.alwaysFalseCondition, false)
        }

        override fun visitGoFile(file: GoFile) {
            analysis.finish()
            super.visitGoFile(file)
        }

        private fun processConstantCondition(psiMapper: GoPsiMapper, conditions: MutableList<DFATuple>, constant: Boolean) {
            processInspection(conditions) {
                // NB: change negated logical expressions to report the outermost one
                fun toOutermostNonDeMorgan(element: PsiElement, const: Boolean): Pair<PsiElement, Boolean> {
                    // Recurses while the parent of the paren-stripped expression is a logical not,
                    // flipping the constant at each step. For example, c always true inside !!c
                    // flips to false at !c and back to true at !!c, which is where the report
                    // lands.
                    val expr = GoPsiUtil.skipParens(element)!!
                    if (GoBooleanExpressionUtil.isLogicalNotExpression(expr.parent)) {
                        return toOutermostNonDeMorgan(expr.parent, !const)
                    }
                    return expr to const
                }

                val usage = psiMapper.getPsiElement(it)
                val (usageNonDeMorgan, constNonDeMorgan) = toOutermostNonDeMorgan(usage, constant)

                // The message uses the adjusted constant, so its wording matches the expression
                // actually highlighted.
                val message = devMessage("go.inspection.problem.condition.is.always.true.or.false.without.condition", constNonDeMorgan)
                holder.registerProblem(usageNonDeMorgan, message, GoProblemGroup(GoDfaConstantConditionInspection::class.java.newInstance().shortName))
            }
        }
    }
}
