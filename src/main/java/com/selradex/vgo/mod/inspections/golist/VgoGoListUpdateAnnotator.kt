/*
 * Marks dependency specs in module files with deprecation, retraction and update-available
 * annotations, following the external-annotator pipeline. collectInformation runs first and
 * resolves the module and its dependency-list source, doAnnotate fetches update info from
 * VgoUpdateInfoService keyed by import path, and apply walks the module specs and replace
 * directives and matches each one against that map. annotateSpec can issue up to three independent
 * annotations per spec, and each passes through the ExecutionMode at three gates: targeting,
 * annotator enablement and per-element suppression. newAnnotation takes severity, text attributes
 * and the tooltip link from the profile's scope tool state.
 */
package com.selradex.vgo.mod.inspections.golist

import com.selradex.highlighting.GoAnnotationHolder
import com.selradex.highlighting.errors.withFix
import com.selradex.highlighting.errors.withLocalQuickFix
import com.selradex.inspections.core.GoInspectionMessage
import com.selradex.inspections.core.GoInspectionMessageWithI18n
import com.selradex.vgo.mod.psi.VgoModuleSpec
import com.selradex.vgo.mod.psi.VgoReplacement
import com.selradex.vgo.mod.quickfix.VgoMassUpdateIntention
import com.selradex.vgo.mod.quickfix.VgoShowDeprecationNoticePopupFix
import com.selradex.vgo.mod.quickfix.VgoShowRetractionNoticePopupFix
import com.selradex.vgo.mod.quickfix.VgoUpdateDependencyWithGoGetQuickFix
import com.selradex.vgo.mod.quickfix.VgoUpdateReplaceTargetVersionQuickFix
import com.selradex.vgo.project.VgoDependencyImpl
import com.selradex.vgo.project.VgoDependencyListSource
import com.selradex.vgo.project.VgoModulesRegistry
import com.intellij.codeInsight.daemon.HighlightDisplayKey
import com.intellij.codeInsight.daemon.impl.analysis.DaemonTooltipsUtil
import com.intellij.codeInspection.ex.InspectionProfileImpl
import com.intellij.codeInspection.ex.ScopeToolState
import com.intellij.lang.annotation.AnnotationBuilder
import com.intellij.lang.annotation.AnnotationHolder
import com.intellij.lang.annotation.ExternalAnnotator
import com.intellij.openapi.components.service
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.util.text.StringUtil
import com.intellij.profile.codeInspection.InspectionProjectProfileManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.descendants
import com.intellij.ui.ColorUtil
import com.intellij.ui.JBColor
import com.intellij.xml.util.XmlStringUtil

/**
 * The type arguments carry the Pair from collectInformation into doAnnotate, whose import-path map
 * then reaches apply; without an explicit mode, the profile-driven OnTheFlyMode is used.
 */
class VgoGoListUpdateAnnotator(private val executionMode: ExecutionMode = OnTheFlyMode) :
    ExternalAnnotator<Pair<Module, VgoDependencyListSource>, Map<String, VgoDependencyImpl>>() {

    /**
     * Matches only the exact file name against ALLOWED_FILE_NAMES; the path and contents are not
     * inspected.
     */
    fun isFileSupported(file: PsiFile): Boolean = file.name in ALLOWED_FILE_NAMES

    /**
     * Returning null here ends the pipeline, because doAnnotate passes the null on and apply then
     * returns without annotating.
     */
    override fun collectInformation(file: PsiFile): Pair<Module, VgoDependencyListSource>? {
        val profile = InspectionProjectProfileManager.getInstance(file.project).currentProfile
        // In OnTheFlyMode this is true only when none of ALL_ALLOWED_INSPECTIONS is enabled for
        // the file; BatchMode never skips at this point.
        if (executionMode.isAnnotatorDisabled(profile, file)) return null
        val module = ModuleUtilCore.findModuleForFile(file) ?: return null
        // The registry lookup is keyed by both module and virtual file, so a file that is not a
        // known dependency list for its module yields null and is skipped.
        val dependencyListSource = VgoModulesRegistry.getInstance(file.project)
                                       .findDependencyListSource(module, file.virtualFile) ?: return null
        return module to dependencyListSource
    }

    override fun doAnnotate(
        collectedInfo: Pair<Module, VgoDependencyListSource>?
    ): Map<String, VgoDependencyImpl>? {
        if (collectedInfo == null) return null
        val (module, source) = collectedInfo
        // If two entries share an import path, associateBy keeps the last one; a null result from
        // the service means no annotations.
        return VgoUpdateInfoService
            .getInstance()
            .getUpdateInfo(module, source)
            ?.associateBy { it.importPath }
    }

    override fun apply(
        file: PsiFile,
        annotationResult: Map<String, VgoDependencyImpl>?,
        holder: AnnotationHolder
    ) {
        // Both a null result and an empty map mean there is nothing to match, so no annotations
        // are produced.
        if (annotationResult.isNullOrEmpty()) return
        val annotationHolder = GoAnnotationHolder(holder)
        // The profile is read again here because apply receives only the file and the map, not the
        // data gathered in collectInformation.
        val profile = file.project.service<InspectionProjectProfileManager>().currentProfile
        // Module specs and replace directives are annotation targets; their contents are not traversed
        val annotationTargets = file.descendants(true) { it !is VgoModuleSpec && it !is VgoReplacement }
            .filter { it is VgoModuleSpec || it is VgoReplacement }
        for (spec in annotationTargets) {
            when (spec) {
                is VgoModuleSpec -> {
                    // A spec without version text yields null from getDependencyVersion and is
                    // skipped, along with any spec whose import path has no update info.
                    val dependencyVersion = getDependencyVersion(spec) ?: continue
                    val updateInfo = annotationResult[dependencyVersion.importPath] ?: continue
                    annotateSpec(annotationHolder, profile, spec, dependencyVersion, updateInfo)
                }

                is VgoReplacement -> {
                    // The lookup uses the replaced source's import path, but the annotation goes
                    // on the replace target and is driven by updateInfo.replace; directives
                    // without replace info, without a target or whose target has no version are
                    // skipped.
                    val updateInfo = annotationResult[spec.source.getUnquotedImportPath()] ?: continue
                    val replaceDep = updateInfo.replace ?: continue
                    val target = spec.target ?: continue
                    val currentVersion = getDependencyVersion(target) ?: continue
                    annotateSpec(annotationHolder, profile, target, currentVersion, replaceDep)
                }
            }
        }
    }

    /**
     * The three checks are independent, so a retracted version that also has an update candidate
     * gets update fixes on its retraction annotation as well as a separate update-available
     * annotation.
     */
    private fun annotateSpec(
        annotationHolder: GoAnnotationHolder,
        inspectionProfile: InspectionProfileImpl,
        spec: VgoModuleSpec,
        currentVersion: VgoDependencyVersion,
        info: VgoDependencyImpl
    ) {
        // Deprecation concerns the module as a whole, so its annotation is anchored on the
        // identifier, while the other two sit on the version.
        info.deprecationNotice?.let { deprecationNotice ->
            createDeprecationAnnotation(annotationHolder, inspectionProfile, spec, currentVersion, deprecationNotice)
        }
        info.retractionNotice?.let { retractionNotice ->
            createRetractedVersionAnnotation(
                annotationHolder,
                inspectionProfile,
                spec,
                currentVersion,
                retractionNotice,
                info.updateCandidateVersion
            )
        }
        info.updateCandidateVersion?.let { updateVersion ->
            createUpdateAvailableAnnotation(annotationHolder, inspectionProfile, spec, currentVersion, updateVersion)
        }
    }

    /**
     * For example, identifier text "foo/bar" with version text "v1.2.3" gives
     * VgoDependencyVersion("foo/bar", "v1.2.3"); unquoteString strips surrounding quotes and
     * leaves unquoted text unchanged.
     */
    private fun getDependencyVersion(spec: VgoModuleSpec): VgoDependencyVersion? {
        val moduleVersion = spec.moduleVersion?.text ?: return null
        return VgoDependencyVersion(spec.getUnquotedImportPath(), StringUtil.unquoteString(moduleVersion))
    }

    private fun VgoModuleSpec.getUnquotedImportPath(): String = StringUtil.unquoteString(identifier.text)

    private fun createUpdateAvailableAnnotation(
        annotationHolder: GoAnnotationHolder,
        currentProfile: InspectionProfileImpl,
        spec: VgoModuleSpec,
        currentVersion: VgoDependencyVersion,
        updateVersion: String
    ) {
        // A null key means this inspection is not targeted by the current mode, and no annotation
        // is made.
        val key = executionMode.findDisplayKeyIfTargeted("VgoDependencyUpdateAvailable") ?: return
        val message = GoInspectionMessageWithI18n.message(
            "vgo.inspection.dependency-update.message",
            currentVersion.importPath,
            currentVersion.version,
            updateVersion
        )
        val tooltip = GoInspectionMessageWithI18n.message("vgo.inspection.dependency-update.tooltip", updateVersion)
        // The !! holds because annotateSpec is only reached with a version from
        // getDependencyVersion, which returns null when moduleVersion is absent.
        newAnnotation(annotationHolder, currentProfile, key, spec.moduleVersion!!, message, tooltip)
            ?.withUpdateFixes(spec, currentVersion, updateVersion, message, key)
            ?.create()
    }

    private fun createRetractedVersionAnnotation(
        annotationHolder: GoAnnotationHolder,
        profile: InspectionProfileImpl,
        spec: VgoModuleSpec,
        currentVersion: VgoDependencyVersion,
        retractionNotice: String,
        updateVersion: String?
    ) {
        val key = executionMode.findDisplayKeyIfTargeted("VgoDependencyVersionRetracted") ?: return
        val message =
            GoInspectionMessageWithI18n.message(
                "vgo.inspection.dependency-version-retracted.message",
                currentVersion.importPath,
                currentVersion.version
            )
        // The shared template takes a headline, an option label, the notice text and a hex colour
        // for the title.
        val tooltip = GoInspectionMessageWithI18n.message(
            "vgo.inspection.dependency-deprecated-retracted.tooltip-template",
            GoInspectionMessageWithI18n.message("vgo.inspection.dependency-version-retracted.tooltip", currentVersion.version),
            GoInspectionMessageWithI18n.message("vgo.inspection.dependency-deprecated-retracted.option.retraction-notice"),
            XmlStringUtil.escapeString(retractionNotice),
            getDescriptionTitleColor()
        )
        newAnnotation(annotationHolder, profile, key, spec.moduleVersion!!, message, tooltip)
            ?.withLocalQuickFix(VgoShowRetractionNoticePopupFix(currentVersion, retractionNotice), spec.moduleVersion!!, message, key)
            ?.apply {
                // Update fixes are attached only when an update candidate exists; otherwise the
                // annotation offers just the retraction popup.
                updateVersion?.let {
                    withUpdateFixes(spec, currentVersion, it, message, key)
                }
            }
            ?.create()
    }

    private fun createDeprecationAnnotation(
        annotationHolder: GoAnnotationHolder,
        profile: InspectionProfileImpl,
        spec: VgoModuleSpec,
        currentVersion: VgoDependencyVersion,
        deprecationNotice: String
    ) {
        val key = executionMode.findDisplayKeyIfTargeted("VgoDependencyDeprecated") ?: return
        val message = GoInspectionMessageWithI18n.message(
            "vgo.inspection.dependency-deprecated.message",
            currentVersion.importPath
        )
        val tooltip = GoInspectionMessageWithI18n.message(
            "vgo.inspection.dependency-deprecated-retracted.tooltip-template",
            message,
            GoInspectionMessageWithI18n.message("vgo.inspection.dependency-deprecated-retracted.option.deprecation-notice"),
            XmlStringUtil.escapeString(deprecationNotice),
            getDescriptionTitleColor()
        )
        newAnnotation(annotationHolder, profile, key, spec.identifier, message, tooltip)
            ?.withLocalQuickFix(
                VgoShowDeprecationNoticePopupFix(currentVersion.importPath, deprecationNotice),
                spec.identifier,
                message,
                key
            )
            ?.create()
    }

    /**
     * Uses the theme's ToolTip.infoForeground colour, falling back to 0x919191 in both light and
     * dark themes, and returns it as a hex string for the tooltip template.
     */
    private fun getDescriptionTitleColor(): String =
        ColorUtil.toHex(JBColor.namedColor("ToolTip.infoForeground", JBColor(0x919191, 0x919191)))

    private fun newAnnotation(
        annotationHolder: GoAnnotationHolder,
        profile: InspectionProfileImpl,
        key: HighlightDisplayKey,
        element: PsiElement,
        message: GoInspectionMessage,
        tooltip: GoInspectionMessage = message
    ): AnnotationBuilder? {
        // getState(element) picks the scope-specific state that applies to this element; a key
        // unknown to the profile yields null, and no annotation is made.
        val toolState = profile.getToolsOrNull(key.toString(), element.project)?.getState(element) ?: return null
        // OnTheFlyMode drops disabled or suppressed inspections here, while BatchMode always
        // proceeds.
        if (executionMode.isInspectionDisabledOrSuppressedFor(toolState, element)) return null
        return annotationHolder
            .newAnnotation(toolState.level.severity, element, message)
            .apply {
                // The tool's editor attributes key overrides the default styling only when the
                // state defines one.
                toolState.editorAttributesKey?.let(this::textAttributes)
            }.tooltip(tooltipWithInspectionLink(tooltip, toolState))
    }

    /**
     * Wraps the tooltip with a link to the inspection by short name; the description flag is true
     * when the static description is non-empty or null.
     */
    private fun tooltipWithInspectionLink(tooltip: GoInspectionMessage, scopeToolState: ScopeToolState): String =
        DaemonTooltipsUtil.getWrappedTooltip(
            tooltip.toString(),
            scopeToolState.tool.shortName,
            scopeToolState.tool.staticDescription?.isNotEmpty() ?: true
        )

    /**
     * Returns the same builder, and adds nothing when the spec has no version element.
     */
    private fun AnnotationBuilder.withUpdateFixes(
        spec: VgoModuleSpec,
        currentVersion: VgoDependencyVersion,
        updateVersion: String,
        message: GoInspectionMessage,
        key: HighlightDisplayKey
    ): AnnotationBuilder = apply {
        val moduleVersion = spec.moduleVersion ?: return@apply
        // A spec whose parent is a replace directive is a replace target, so only its version in
        // the directive is rewritten; ordinary requirements get a go-get update plus the
        // mass-update intention.
        if (spec.parent is VgoReplacement) {
            withLocalQuickFix(
                VgoUpdateReplaceTargetVersionQuickFix(moduleVersion, currentVersion, updateVersion),
                moduleVersion,
                message,
                key
            )
        } else {
            withLocalQuickFix(
                VgoUpdateDependencyWithGoGetQuickFix(currentVersion, updateVersion),
                moduleVersion,
                message,
                key
            )
            withFix(VgoMassUpdateIntention(), key)
        }
    }

    /**
     * Produces annotations for exactly one inspection; the constructor assert rejects names
     * outside ALL_ALLOWED_INSPECTIONS only when JVM assertions are enabled.
     */
    class BatchMode(private val inspectionShortName: String) : ExecutionMode {
        init {
            assert(inspectionShortName in ALL_ALLOWED_INSPECTIONS) {
                "Only $ALL_ALLOWED_INSPECTIONS are allowed, but $inspectionShortName was provided"
            }
        }

        override fun isAnnotatorDisabled(profile: InspectionProfileImpl, file: PsiFile): Boolean = false

        /**
         * Only an exact match on the short name yields a key, so the other two annotation kinds
         * return early.
         */
        override fun findDisplayKeyIfTargeted(shortName: String): HighlightDisplayKey? =
            if (inspectionShortName == shortName) HighlightDisplayKey.find(shortName) else null

        /**
         * Batch runs ignore both the enabled state and suppression, so every matching spec is
         * reported for the targeted inspection.
         */
        override fun isInspectionDisabledOrSuppressedFor(
            scopeToolState: ScopeToolState,
            psiElement: PsiElement
        ): Boolean = false
    }

    /**
     * Each method is consulted at a separate gate: once per file in collectInformation, once per
     * annotation kind, and once per element in newAnnotation.
     */
    sealed interface ExecutionMode {
        fun isAnnotatorDisabled(profile: InspectionProfileImpl, file: PsiFile): Boolean

        fun isInspectionDisabledOrSuppressedFor(scopeToolState: ScopeToolState, psiElement: PsiElement): Boolean

        fun findDisplayKeyIfTargeted(shortName: String): HighlightDisplayKey?
    }

    /**
     * Follows the user's current profile, so enabling or suppressing an inspection in the editor
     * changes which annotations appear.
     */
    object OnTheFlyMode : ExecutionMode {
        override fun isAnnotatorDisabled(profile: InspectionProfileImpl, file: PsiFile): Boolean =
            ALL_ALLOWED_INSPECTIONS.none { inspectionName ->
                profile.isToolEnabled(HighlightDisplayKey.find(inspectionName), file)
            }

        override fun findDisplayKeyIfTargeted(shortName: String): HighlightDisplayKey? =
            if (shortName in ALL_ALLOWED_INSPECTIONS) HighlightDisplayKey.find(shortName) else null

        /**
         * Suppression is checked through the wrapped tool's isSuppressedFor, which applies to this
         * element specifically rather than to the whole file.
         */
        override fun isInspectionDisabledOrSuppressedFor(
            scopeToolState: ScopeToolState,
            psiElement: PsiElement
        ): Boolean =
            !scopeToolState.isEnabled || scopeToolState.tool.tool.isSuppressedFor(psiElement)
    }
}
