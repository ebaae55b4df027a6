// Stand-in for the host's learning course framework: the lesson DSL; building a lesson records its sample and tasks (triggers and checks are kept, not run).
package training.dsl

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import java.awt.Component
import java.util.concurrent.CompletableFuture

/** What building a lesson records: the sample it opens and its tasks in order. */
class LessonContext(val project: Project) {
  var recordedSample: LessonSample? = null
    private set
  val recordedTasks: MutableList<TaskContext> = mutableListOf()

  fun prepareSample(sample: LessonSample, checkSdkConfiguration: Boolean = true) {
    recordedSample = sample
  }

  /** Runs when the lesson starts, before the sample opens. */
  fun prepareRuntimeTask(preparation: TaskRuntimeContext.() -> Unit) {
  }

  /** Moves the caret when the lesson runs (1-based line and column). */
  fun caret(line: Int, column: Int) {
  }

  /** Moves the caret to the text when the lesson runs. */
  fun caret(text: String) {
  }

  /** Selects the range when the lesson runs (1-based lines and columns). */
  fun select(startLine: Int, startColumn: Int, endLine: Int, endColumn: Int) {
  }

  fun action(actionId: String): String = "[$actionId]"

  fun code(sourceSample: String): String = "`$sourceSample`"

  fun strong(text: String): String = text

  /** A task that only shows the text. */
  fun text(text: String) {
    task { text(text) }
  }

  fun task(taskContent: TaskContext.() -> Unit) {
    val task = TaskContext(project, recordedTasks.size)
    recordedTasks.add(task)
    task.taskContent()
  }

  fun task(actionId: String, taskContent: TaskContext.(actionId: String) -> Unit) {
    task { taskContent(actionId) }
  }

  /** A task that shows the text and waits for the action. */
  fun actionTask(actionId: String, getText: TaskContext.(actionId: String) -> String) {
    task(actionId) {
      text(getText(it))
      trigger(it)
    }
  }
}

/** One task: the text shown, and the triggers and checks that end it. */
class TaskContext(val project: Project, index: Int) {
  class TaskId(val idx: Int)
  class RestoreNotification(val message: String, val callback: () -> Unit)

  val taskId: TaskId = TaskId(index)
  val texts: MutableList<String> = mutableListOf()
  val triggers: MutableList<String> = mutableListOf()
  val stateChecks: MutableList<TaskRuntimeContext.() -> Boolean> = mutableListOf()
  val steps: MutableList<CompletableFuture<Boolean>> = mutableListOf()

  fun text(text: String) {
    texts.add(text)
  }

  /** The action as its id in brackets (the host shows its shortcut). */
  fun action(actionId: String): String = "[$actionId]"

  fun code(sourceSample: String): String = "`$sourceSample`"

  fun strong(text: String): String = text

  fun before(preparation: TaskRuntimeContext.() -> Unit) {
  }

  fun trigger(actionId: String) {
    triggers.add(actionId)
  }

  fun trigger(actionId: String, checkState: TaskRuntimeContext.() -> Boolean) {
    triggers.add(actionId)
    stateChecks.add(checkState)
  }

  /** Waits for an action whose id passes the check. */
  fun trigger(checkId: (String) -> Boolean) {
    triggers.add("<action matching a check>")
  }

  /** Waits for the actions one after another. */
  fun triggers(vararg actionIds: String) {
    triggers.addAll(actionIds)
  }

  fun stateCheck(check: TaskRuntimeContext.() -> Boolean) {
    stateChecks.add(check)
  }

  fun addStep(step: CompletableFuture<Boolean>) {
    steps.add(step)
  }

  fun proposeRestore(restoreCheck: TaskRuntimeContext.() -> RestoreNotification?) {
  }

  fun triggerAndBorderHighlight(): HighlightTriggerParametersContext = HighlightTriggerParametersContext(this)

  fun triggerAndFullHighlight(options: HighlightingOptions.() -> Unit = {}): HighlightTriggerParametersContext =
    HighlightTriggerParametersContext(this).also { HighlightingOptions().options() }
}

class HighlightingOptions {
  var usePulsation: Boolean = false
}

/** Which UI part the task highlights and waits for. */
class HighlightTriggerParametersContext(val task: TaskContext) {
  val checks: MutableList<TaskRuntimeContext.(Any) -> Boolean> = mutableListOf()

  fun listItem(checkList: TaskRuntimeContext.(item: Any) -> Boolean) {
    checks.add(checkList)
  }

  inline fun <reified C : Component> component(noinline finderFunction: TaskRuntimeContext.(C) -> Boolean) {
    checks.add { it is C && finderFunction(it) }
  }
}

/** What a running task sees: the lesson's editor and project. */
class TaskRuntimeContext(val editor: Editor, val project: Project, val focusOwner: Component?, val previous: PreviousTaskInfo)

class PreviousTaskInfo(val text: String, val position: Int, val sample: LessonSample)

/** A link that ends the task when followed. */
fun TaskContext.proceedLink(additionalAbove: Int = 0) {
  triggers.add("<proceed link>")
}

/** Waits until the tool window is opened (or closed). */
fun TaskContext.checkToolWindowState(toolWindowId: String, isOpened: Boolean) {
  triggers.add((if (isOpened) "open " else "close ") + toolWindowId)
}

/** The text without its mnemonic mark. */
fun dropMnemonic(text: String): String {
  val mark = text.indexOfFirst { it == '&' || it == '_' }
  return if (mark < 0) text else text.removeRange(mark, mark + 1)
}

@JvmName("dropMnemonicOf")
fun String.dropMnemonic(): String = dropMnemonic(this)
