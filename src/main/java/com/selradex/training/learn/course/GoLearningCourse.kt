/*
 * Builds the Go learning course: a fixed list of Go lesson modules, each tied to a sample
 * directory and a list of lessons built on demand, followed by the common Git modules.
 * GoLearningModule is an inner class, so every module reads the enclosing course's langSupport for
 * its language support and its tool window anchor. modules() joins the Go modules with the common
 * ones, and getLessonIdToTipsMap() links lesson IDs to tip IDs, then merges in the Git course's
 * own mapping. Module IDs, directory names and tip keys are plain strings, so a typo in any of
 * them is not caught at compile time.
 */
package com.selradex.training.learn.course

import com.selradex.GoLanguage
import com.selradex.training.GoLessonsBundle
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsSafe
import com.intellij.openapi.wm.ToolWindowAnchor
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.NonNls
import training.dsl.LessonUtil
import training.learn.CourseManager
import training.learn.course.IftModule
import training.learn.course.KLesson
import training.learn.course.LearningCourseBase
import training.learn.course.LessonType
import training.learn.lesson.general.GotoActionLesson
import training.learn.lesson.general.SelectLesson
import com.selradex.training.learn.lesson.advanced.GoRedundantTypeConversionsLesson
import com.selradex.training.learn.lesson.advanced.GoStructInspection
import com.selradex.training.learn.lesson.advanced.GoTypeAssertionsAndSwitchCases
import com.selradex.training.learn.lesson.advanced.GoUnsafeContextCancellation
import com.selradex.training.learn.lesson.advanced.GoWorkingWithVariadicFunctions
import com.selradex.training.learn.lesson.codestyle.GoFormattingLesson
import com.selradex.training.learn.lesson.codestyle.GoRunningGoFmtLesson
import com.selradex.training.learn.lesson.completion.GoBasicCompletionLesson
import com.selradex.training.learn.lesson.completion.GoCodeCompletionForPointers
import com.selradex.training.learn.lesson.completion.GoCompletionForTimePackage
import com.selradex.training.learn.lesson.completion.GoErrorStringFormatting
import com.selradex.training.learn.lesson.completion.GoMethodLikeFunctionCompletionLesson
import com.selradex.training.learn.lesson.completion.GoPostfixCompletionLesson
import com.selradex.training.learn.lesson.completion.GoSmartTypeCompletionLesson
import com.selradex.training.learn.lesson.completion.GoSupportOfGoEmbed
import com.selradex.training.learn.lesson.debugging.GoDebugFunctionCallsLesson
import com.selradex.training.learn.lesson.debugging.GoDebugNilInterfacesHideTypes
import com.selradex.training.learn.lesson.debugging.GoDumpGoroutines
import com.selradex.training.learn.lesson.editing.GoAutocompleteJson
import com.selradex.training.learn.lesson.editing.GoCodeWrapping
import com.selradex.training.learn.lesson.editing.GoCommentsLesson
import com.selradex.training.learn.lesson.editing.GoDocComments
import com.selradex.training.learn.lesson.editing.GoQuickDocumentation
import com.selradex.training.learn.lesson.editing.GoWorkingWithJson
import com.selradex.training.learn.lesson.errorhandling.GoBetterNamesForErrorVariablesLesson
import com.selradex.training.learn.lesson.errorhandling.GoHandlingErrorsWithLiveAndPostfixTemplates
import com.selradex.training.learn.lesson.errorhandling.GoHandlingUnhandledErrors
import com.selradex.training.learn.lesson.errorhandling.GoPostfixTemplates
import com.selradex.training.learn.lesson.errorhandling.GoVarCheckErrorPostfixTemplate
import com.selradex.training.learn.lesson.generating.GoImplementMethodsSpecifyParameters
import com.selradex.training.learn.lesson.generating.GoLiveTemplatesVarsFori
import com.selradex.training.learn.lesson.generating.GoWorkingWithTypes
import com.selradex.training.learn.lesson.generics.GoGeneratingTestsForGenerics
import com.selradex.training.learn.lesson.generics.GoGenericsImplementMethods
import com.selradex.training.learn.lesson.generics.GoGenericsInspections
import com.selradex.training.learn.lesson.generics.GoGenericsRunCode
import com.selradex.training.learn.lesson.intentions.GoCreateFunctionFromFunctionTypeLesson
import com.selradex.training.learn.lesson.intentions.GoCreateStructsAndCreateStructFields
import com.selradex.training.learn.lesson.intentions.GoExportTypes
import com.selradex.training.learn.lesson.intentions.GoGenerateGettersAndSetters
import com.selradex.training.learn.lesson.intentions.GoImplementMissingMethodsLesson
import com.selradex.training.learn.lesson.intentions.GoQuickFixesRefactoringsDocumentation
import com.selradex.training.learn.lesson.intentions.GoWorkingWithParametersLesson
import com.selradex.training.learn.lesson.navigation.GoCommentNavigation
import com.selradex.training.learn.lesson.navigation.GoNavigateToInternalAndBuildConstraints
import com.selradex.training.learn.lesson.refactorings.GoExtractMethodsWithReturnsLesson
import com.selradex.training.learn.lesson.refactorings.GoExtractVariablesLesson
import com.selradex.training.learn.lesson.refactorings.GoRenameLesson
import com.selradex.training.learn.lesson.release.GoLessonIntentionActionsAndCodeCompletionEnhancements
import com.selradex.training.learn.lesson.running.GoPlaygroundFromScratchFiles
import com.selradex.training.learn.lesson.testing.GoCodeCompletionForBenchMarksBn
import com.selradex.training.learn.lesson.testing.GoFixingTestFile
import com.selradex.training.learn.lesson.testing.GoSupportFuzzTesting
import com.selradex.training.learn.lesson.testing.GoSupportTableTests

/**
 * The course is keyed by the Go language ID passed to LearningCourseBase. Every module below takes
 * that course's langSupport, so all of them share the language support of the course that created
 * them.
 */
class GoLearningCourse : LearningCourseBase(GoLanguage.INSTANCE.id) {

  /**
   * Each module is of type LessonType.PROJECT. Its display name and description are localized
   * bundle text, while id and lessonsDir are fixed, non-localized strings. The class is inner
   * because the supertype call and preferredLearnWindowAnchor both read langSupport from the
   * enclosing GoLearningCourse instance, so a module can only be created through a course object,
   * as stableModules() does.
   */
  inner class GoLearningModule(id: @NonNls String,
                               name: @Nls String,
                               description: @Nls String,
                               val lessonsDir: @NlsSafe String,
                               initLessons: () -> List<KLesson>)
    : IftModule(id, name, description, langSupport, LessonType.PROJECT, initLessons) {
    /**
     * The sample file name is the directory name plus a .go suffix. For example, lessonsDir
     * "CodeCompletion" gives "CodeCompletion.go", so renaming a module's directory also renames
     * its sample file.
     */
    override val sampleFilePath: String = "$lessonsDir.go"

    /**
     * Prefixes the directory with modules/go, so "Navigation" becomes "modules/go/Navigation". The
     * value is computed once at construction from the read-only lessonsDir and never changes
     * afterwards.
     */
    val lessonsPath: String = "modules/go/$lessonsDir"

    /**
     * The project argument is not consulted, so every Go module reports the same anchor that the
     * course's language support gives, whichever project is open.
     */
    override fun preferredLearnWindowAnchor(project: Project): ToolWindowAnchor {
      return langSupport.getToolWindowAnchor()
    }
  }

  /**
   * Go modules come first in the result and the common Git modules after them, because the list
   * from stableModules() is the left operand of plus. If findCommonModules yields an empty
   * collection, only the Go modules are returned.
   */
  override fun modules(): Collection<IftModule> {
    return stableModules() + CourseManager.instance.findCommonModules("Git")
  }

  /**
   * Each call creates a new list and new GoLearningModule objects, and the order of entries here
   * is the order of the Go modules in modules(). Lessons are passed as lambdas rather than ready
   * lists, so lesson objects are constructed only when a module invokes initLessons, not when this
   * list is built. Onboarding and Running both name GoPlaygroundFromScratchFiles, but each lambda
   * constructs its own instance, so the two modules never share a lesson object.
   */
  private fun stableModules(): List<GoLearningModule> {
    return listOf(
      GoLearningModule("Go.Onboarding",
                       GoLessonsBundle.message("go.onboarding.module.name"),
                       GoLessonsBundle.message("go.onboarding.module.description", LessonUtil.productName),
                       "Onboarding",
                       { listOf(GoPlaygroundFromScratchFiles()) }),
      GoLearningModule("Go.WhatsNew",
                       GoLessonsBundle.message("go.what.s.new.module.name"),
                       GoLessonsBundle.message("go.what.s.new.module.description"),
                       "Release",
                       { listOf(GoLessonIntentionActionsAndCodeCompletionEnhancements()) }),
      GoLearningModule("Go.CodeEditing",
                       GoLessonsBundle.message("go.basic.editing.module.name"),
                       GoLessonsBundle.message("go.basic.editing.module.description"),
                       "BasicEditing",
                       {
                         // SelectLesson is a general lesson, not a Go one, and gets its text from
                         // loadSample. Its path "BasicEditing/Select.go.sample" is written out in
                         // full rather than built from lessonsDir, so renaming the BasicEditing
                         // directory means editing this path too.
                         listOf(
                           GoCodeWrapping(),
                           SelectLesson(loadSample("BasicEditing/Select.go.sample")),
                           GoCommentsLesson(),
                           GoDocComments(),
                           GoWorkingWithJson(),
                           GoAutocompleteJson(),
                           GoQuickDocumentation(),
                         )
                       }),
      GoLearningModule("Go.CodeCompletion",
                       GoLessonsBundle.message("go.code.completion.module.name"),
                       GoLessonsBundle.message("go.code.completion.module.description"),
                       "CodeCompletion",
                       { listOf(GoBasicCompletionLesson(),
                                GoCompletionForTimePackage(),
                                GoMethodLikeFunctionCompletionLesson(),
                                GoSupportOfGoEmbed(),
                                GoSmartTypeCompletionLesson(),
                                GoCodeCompletionForPointers(),
                                GoPostfixCompletionLesson(),
                                GoErrorStringFormatting()) }),
      GoLearningModule("Go.IntentionActions",
                       GoLessonsBundle.message("go.intention.actions.module.name"),
                       GoLessonsBundle.message("go.intention.actions.module.description"),
                       "IntentionActions",
                       {
                         // The trailing comma after the last lesson lets entries be added, removed
                         // or reordered without touching the line before. The same style is used
                         // in the other multi-line lesson lists below.
                         listOf(
                           GoQuickFixesRefactoringsDocumentation(),
                           GoWorkingWithParametersLesson(),
                           GoCreateStructsAndCreateStructFields(),
                           GoGenerateGettersAndSetters(),
                           GoImplementMissingMethodsLesson(),
                           GoCreateFunctionFromFunctionTypeLesson(),
                           GoExportTypes(),
                         )
                       }),
      GoLearningModule("Go.GeneratingCode",
                       GoLessonsBundle.message("go.generating.code.module.name"),
                       GoLessonsBundle.message("go.generating.code.module.description"),
                       "GeneratingCode",
                       { listOf(GoImplementMethodsSpecifyParameters(),
                                GoLiveTemplatesVarsFori(),
                                GoWorkingWithTypes()) }),
      GoLearningModule("Go.Search",
                       GoLessonsBundle.message("go.search.module.name"),
                       GoLessonsBundle.message("go.search.module.description"),
                       "Search",
                       { listOf(GotoActionLesson(loadSample("Search/Actions.go.sample"))) }),
      GoLearningModule("Go.Navigation",
                       GoLessonsBundle.message("go.navigation.module.name"),
                       GoLessonsBundle.message("go.navigation.module.description"),
                       "Navigation",
                       {
                         // Navigation lists two lessons and Search, above, only one. Nothing in
                         // the constructor checks the length of the list a lambda returns.
                         listOf(
                           GoCommentNavigation(),
                           GoNavigateToInternalAndBuildConstraints(),
                         )
                       }),
      GoLearningModule("Go.CodeStyle",
                       GoLessonsBundle.message("go.code.style.module.name"),
                       GoLessonsBundle.message("go.code.style.module.description"),
                       "CodeStyle",
                       {
                         listOf(
                           GoFormattingLesson(),
                           GoRunningGoFmtLesson(),
                         )
                       }),
      GoLearningModule("Go.Running",
                       GoLessonsBundle.message("go.running.module.name"),
                       GoLessonsBundle.message("go.running.module.description"),
                       "Running",
                       { listOf(GoPlaygroundFromScratchFiles()) }),
      GoLearningModule("Go.Debugging",
                       GoLessonsBundle.message("go.debugging.module.name"),
                       GoLessonsBundle.message("go.debugging.module.description"),
                       "Debugging",
                       { listOf(
                         GoDebugFunctionCallsLesson(),
                         GoDumpGoroutines(),
                         GoDebugNilInterfacesHideTypes(),
                       ) }),
      GoLearningModule("Go.Testing",
                       GoLessonsBundle.message("go.testing.module.name"),
                       GoLessonsBundle.message("go.testing.module.description"),
                       "Testing",
                       {
                         // The four testing lessons are built fresh on every invocation of this
                         // lambda. Any state a lesson object holds therefore does not carry over
                         // between separate calls of initLessons.
                         listOf(
                           GoSupportTableTests(),
                           GoCodeCompletionForBenchMarksBn(),
                           GoFixingTestFile(),
                           GoSupportFuzzTesting(),
                         )
                       }),
      GoLearningModule("Go.Refactorings",
                       GoLessonsBundle.message("go.refactorings.module.name"),
                       GoLessonsBundle.message("go.refactorings.module.description"),
                       "Refactorings",
                       {
                         // Refactoring lessons are only listed here. Their tips are linked
                         // separately, through the "GopherCon.Rename", "GopherCon.ExtractVariable"
                         // and "Goland2019.2.ExtractMethodRefactoringWithReturns" keys in
                         // getLessonIdToTipsMap(), which must match the lessons' own ID strings.
                         listOf(
                           GoRenameLesson(),
                           GoExtractVariablesLesson(),
                           GoExtractMethodsWithReturnsLesson(),
                         )
                       }),
      GoLearningModule("Go.ErrorHandling",
                       GoLessonsBundle.message("go.error.handling.module.name"),
                       GoLessonsBundle.message("go.error.handling.module.description"),
                       "ErrorHandling",
                       {
                         // Five error-handling lessons. Their tip links, such as
                         // "go_var_check_error_postfix_template", are keyed by lesson ID in
                         // getLessonIdToTipsMap(), not by class, so renaming a class here does not
                         // affect its tips.
                         listOf(
                           GoPostfixTemplates(),
                           GoVarCheckErrorPostfixTemplate(),
                           GoHandlingErrorsWithLiveAndPostfixTemplates(),
                           GoHandlingUnhandledErrors(),
                           GoBetterNamesForErrorVariablesLesson(),
                         )
                       }),
      GoLearningModule("Go.TypeParameters",
                       GoLessonsBundle.message("go.type.parameters.module.name"),
                       GoLessonsBundle.message("go.type.parameters.description"),
                       "Generics",
                       {
                         // The module ID Go.TypeParameters and its lessonsDir "Generics" are
                         // independent strings. For this module the sample file is "Generics.go"
                         // and lessonsPath is "modules/go/Generics", with nothing taken from the
                         // ID.
                         listOf(
                           GoGenericsRunCode(),
                           GoGenericsImplementMethods(),
                           GoGenericsInspections(),
                           GoGeneratingTestsForGenerics(),
                         )
                       }),
      GoLearningModule("Go.Advanced",
                       GoLessonsBundle.message("go.advanced.module.name"),
                       GoLessonsBundle.message("go.advanced.module.description"),
                       "Advanced",
                       {
                         // Advanced is the last Go module in the list, so in modules() it is
                         // followed directly by the common Git modules.
                         listOf(
                           GoStructInspection(),
                           GoUnsafeContextCancellation(),
                           GoTypeAssertionsAndSwitchCases(),
                           GoRedundantTypeConversionsLesson(),
                           GoWorkingWithVariadicFunctions(),
                         )
                       }),
    )
  }

  /**
   * Maps each lesson ID to the IDs of its related tips. Keys mix naming styles (title-like
   * phrases, dotted prefixes and snake_case), and each must equal the lesson's ID string exactly,
   * because a Map matches keys only by equality. Lessons not named here have no key in the result.
   */
  override fun getLessonIdToTipsMap(): Map<String, List<String>> {
    // The map is mutable so the Git entries can be added after it is built. Each value is a list,
    // so a lesson can carry several tips; "Actions", for example, maps to both "find_action" and
    // "GoToAction". The same string may appear as both key and tip, as with "dump_goroutines".
    val map = mutableMapOf<String, List<String>>(
      "Select" to listOf("CtrlW"),
      "EditorBasics.CommentLine" to listOf("CommentLine"),
      "working_with_json_in_go" to listOf("generating_go_struct_from_json"),
      "Basic completion" to listOf("CodeCompletion"),
      "code_completion_for_time_package" to listOf("completion_for_the_time_package"),
      "Code completion for functions" to listOf("SecondBasicClassNameCompletion"),
      "support_of_go_embed" to listOf("tips_go_support_for_go_embed"),
      "Smart type completion" to listOf("SmartTypeCompletion"),
      "Postfix completion with sort" to listOf("PostfixCompletion"),
      "CreateStructsAndCreateStructFields" to listOf("tips_go_generate_struct_with_fields"),
      "generate_getters_and_setters" to listOf("tips_go_GenerateGetterSetter"),
      "Goland2019.3.CreateFunctionFromFunctionType" to listOf("create_method_function_if_there_is_no_call"),
      "Generate missing methods" to listOf("tips_go_ImplementInterface"),
      "Live and postfix templates: else, fori, and vars" to listOf("LiveTemplates"),
      "Using live templates with types" to listOf("InsertLiveTemplate"),
      "Actions" to listOf("find_action", "GoToAction"),
      "go_navigate_to_internal_and_build_constraints" to listOf("tips_go_SeeInterfaceandImplementedTypes"),
      "GopherCon.CodeFormatting" to listOf("tips_go_ReformatCode"),
      "GopherCon.GoFmt" to listOf("tips_go_gofmt_on_code_reformatting"),
      "Debug function calls" to listOf("tips_go_InspectExpression"),
      "dump_goroutines" to listOf("dump_goroutines"),
      "support_for_table_tests" to listOf("go_tip_run_all_test_in_project"),
      "code_completion_for_benchmarks_bn" to listOf("completion_for_benchmarks_and_tests"),
      "Fixing a test file" to listOf("ProblemsView"),
      "GopherCon.Rename" to listOf("Rename"),
      "GopherCon.ExtractVariable" to listOf("IntroduceVariableIncompleteCode"),
      "Goland2019.2.ExtractMethodRefactoringWithReturns" to listOf("ExtractMethod"),
      "Postfix templates (nn, panic, rr, and return)" to listOf("tips_go_RREandRRVPostfixCompletion"),
      "go_var_check_error_postfix_template" to listOf("tips_go_varcheckerror_postfix_completion"),
    )
    // Add git tips from common course
    CourseManager.instance.findCommonCourseById("Git")?.let { map.putAll(it.getLessonIdToTipsMap()) }

    // putAll runs after the Go entries are set, so a Git lesson ID equal to a Go key would replace
    // the Go tips for that lesson. If the "Git" course is not found, the ?.let call skips the
    // merge and only the Go entries are returned. The result is the same mutable map, exposed
    // through the read-only Map type.
    return map
  }
}
