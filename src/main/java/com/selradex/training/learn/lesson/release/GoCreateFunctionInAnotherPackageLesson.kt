/*
 * Defines an interactive Go lesson in which the learner creates a missing function in another
 * package through an intention action. Before the tasks start, the lesson queues removal of any
 * leftover greetings directory and, when no greetings.go sits at the project root, queues creation
 * of a fresh greetings directory holding that file. The tasks then run in order: pick the
 * create-function intention, confirm its dialog, complete the statement, and type the return line.
 * Each task advances only when its trigger or state check passes.
 */
package com.selradex.training.learn.lesson.release

import com.selradex.i18n.GoBundle
import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import com.intellij.openapi.application.invokeLater
import com.intellij.openapi.application.runWriteAction
import com.intellij.openapi.editor.impl.EditorComponentImpl
import training.dsl.LessonContext
import training.dsl.LessonUtil
import training.dsl.TaskContext
import training.dsl.TaskRuntimeContext
import training.project.ProjectUtils
import training.util.isToStringContains
import javax.swing.JButton

class GoCreateFunctionInAnotherPackageLesson :
    GoLesson("Go.Release.Create.Function.In.Another.Package",
             GoLessonsBundle.message("go.new.create.function.in.another.package.name")) {

    private val demoName = "greetings"
    private val demoFileInAnotherPackage = "$demoName.go"
    private val demoDirectoryName = "greetings"
    /**
     * Go source written into greetings.go: a greetings package exporting Hi, which returns its
     * string argument as interface{}.
     */
    private val interfaceFileContents = "package $demoName\n\n" +
            "func Hi(s string) interface{} {\n" +
            "\treturn s\n" +
            "}"

    override val lessonContent: LessonContext.() -> Unit = {
        prepareRuntimeTask {
            val root = ProjectUtils.getCurrentLearningProjectRoot()
            if (root.findChild(demoDirectoryName) != null) {
                // File system changes are wrapped in invokeLater and runWriteAction because the
                // IntelliJ virtual file system requires a write action on the event thread; this
                // delete is queued before the creation below, so it runs first.
                invokeLater {
                    runWriteAction {
                        root.findChild(demoDirectoryName)?.delete(this)
                    }
                }
            }
            if (root.findChild(demoFileInAnotherPackage) == null) {
                invokeLater {
                    runWriteAction {
                        val newDirectory = root.createChildDirectory(this, demoDirectoryName)
                        val newFile = newDirectory.createChildData(this, demoFileInAnotherPackage)
                        newFile.setBinaryContent(interfaceFileContents.encodeToByteArray())
                    }
                }
            }
        }
        val sample = loadSample("Create.Function.In.Another.Package.sample")
        prepareSample(sample)

        val actionName = GoBundle.message("go.fix.introduce.function.text", "GoodBye")

        caret("GoodBye")

        lateinit var callIntentionActions: TaskContext.TaskId
        task {
            callIntentionActions = taskId
            text(GoLessonsBundle.message("go.new.create.function.intention.actions",
                                         code("createInAnotherPackage/foo"),
                                         code("import"),
                                         code("foo"),
                                         code("Hi"),
                                         code("GoodBye"),
                                         action("ShowIntentionActions"),
                                         strong(actionName)))
            // Completes when the intention popup shows a list item whose text contains the
            // create-function action name, and highlights that item.
            triggerAndBorderHighlight().listItem { ui -> ui.isToStringContains(actionName) }
            proposeRestore {
                // If the editor text no longer matches the sample recorded before this task, the
                // lesson offers to restore it.
                LessonUtil.checkExpectedStateOfEditor(previous.sample, true)
            }
        }

        val createButtonName = GoBundle.message("go.fix.introduce.function.ok.button.text")
        val createFunctionDialog = GoBundle.message("go.fix.introduce.function.title")

        task {
            text(GoLessonsBundle.message("go.new.create.function.click.create",
                                         strong(createFunctionDialog),
                                         strong(createButtonName)))

            // Highlighting the Create button is only a hint. Completion comes from the state
            // check, which needs focus back in the editor and the generated GoodBye signature in
            // the document.
            triggerAndFullHighlight().component { button: JButton ->
                button.text.isToStringContains(createButtonName)
            }
            stateCheck {
                focusOwner is EditorComponentImpl && checkStringExists("func GoodBye(s string) interface{} {")
            }
        }

        actionTask("EditorCompleteStatement") {
            GoLessonsBundle.message("go.new.create.function.complete.statement", action(it))
        }

        task("EditorChooseLookupItem") {
            text(GoLessonsBundle.message("go.new.create.function.return.s", code("Goodbye"), code(" return s")))
            triggers(it, it)
        }

        task {
            stateCheck {
                // The last task finishes once return s appears in the editor text.
                checkStringExists("return s")
            }
        }
    }

    /**
     * Plain substring search over the whole document, so a match anywhere in the file counts, not
     * only inside GoodBye.
     */
    private fun TaskRuntimeContext.checkStringExists(string: String) =
        editor.document.text.contains(string)
}
