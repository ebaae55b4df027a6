/*
 * Runs an interactive lesson in which the user debugs a Go sample where nil interface values hide
 * their types, with the Delve show-types setting forced on while it runs. Tasks run in order: set
 * a breakpoint, start debugging and wait for a pause, select the debugger tab, look at the
 * variables, find the show-types toggle, then stop. The user's own show-types value is saved in a
 * field during runtime preparation and read back in onLessonEnd. hitBreakpoint ties a task step to
 * the first debugger pause through a future that is completed on the UI thread.
 */
package com.selradex.training.learn.lesson.debugging

import com.selradex.dlv.DlvSettings
import com.selradex.i18n.GoBundle
import com.selradex.sdk.GoSdkService
import com.selradex.sdk.GoSdkVersion
import com.selradex.training.GoIFTDisposable
import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import com.intellij.execution.ui.layout.impl.JBRunnerTabs
import com.intellij.openapi.actionSystem.impl.ActionMenuItem
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.SystemInfo
import com.intellij.ui.tabs.impl.JBTabsImpl
import com.intellij.util.ui.UIUtil
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XDebugSessionListener
import com.intellij.xdebugger.XDebuggerBundle
import com.intellij.xdebugger.XDebuggerManager
import com.intellij.xdebugger.XDebuggerManagerListener
import training.dsl.LessonContext
import training.dsl.TaskContext
import training.dsl.checkToolWindowState
import training.dsl.dropMnemonic
import training.dsl.proceedLink
import training.util.LessonEndInfo
import training.util.isToStringContains
import java.util.concurrent.CompletableFuture

internal class GoDebugNilInterfacesHideTypes : GoLesson("debug_nil_interfaces_hide_types", GoLessonsBundle.message("go.debug.nil.hide.types.name")) {
  /**
   * Holds the user's show-types value from before the lesson; it starts as true, so nothing is
   * written back if preparation never ran.
   */
  private var showTypesPreference: Boolean = true

  override val lessonContent: LessonContext.() -> Unit = {
    prepareRuntimeTask {
      // The value must be read before the next line overwrites it, or the saved value would always
      // be true.
      showTypesPreference = DlvSettings.getInstance().showTypes
      DlvSettings.getInstance().showTypes = true
    }
    prepareSample(loadSample("Debug.nil.interfaces.hide.types.sample"))

    task("ToggleLineBreakpoint") {
      caret(10, 5)
      // The warning is added only when the SDK's major version is below GO_1_11; otherwise an
      // empty string is passed in its place.
      val versionWarning = if (debuggerSupportsFunctionCalls(project)) "" else "\n" + GoLessonsBundle.message("go.debug.function.calls.version.warning")
      text(GoLessonsBundle.message("go.debug.nil.hide.types.introduction", code("nil"), action(it), versionWarning))
      trigger("ToggleLineBreakpoint")
    }

    task {
      val macNote = if (SystemInfo.isMac) " " + GoLessonsBundle.message("go.debug.function.calls.mac.note") else ""
      text(GoLessonsBundle.message("go.debug.function.context.menu") + "\n" +
           GoLessonsBundle.message("go.debug.run.sample", strong(dropMnemonic(XDebuggerBundle.message("debugger.runner.start.action.text"))), action("DebugClass")) +
           macNote)
      checkToolWindowState("Debug", true)
      hitBreakpoint(this)
    }

    task {
      // Passes once the focused component sits inside runner tabs whose selected tab has the
      // debugger tab title.
      stateCheck { UIUtil.getParentOfType(JBRunnerTabs::class.java, focusOwner)?.selectedInfo?.text == XDebuggerBundle.message("xdebugger.debugger.tab.title") }
    }

    task {
      text(GoLessonsBundle.message("go.debug.nil.hide.types.variables",
                                   strong(XDebuggerBundle.message("debugger.session.tab.variables.title")), code("a"), code("b"), code("nil"), code("*int")))
      triggerAndFullHighlight().component { ui: JBTabsImpl ->
        isToStringContains(ui.accessibleContext.accessibleName, XDebuggerBundle.message("debugger.session.tab.variables.title"))
      }
      proceedLink()
    }

    task {
      text(GoLessonsBundle.message("go.debug.nil.hide.types",
                                   strong(XDebuggerBundle.message("debugger.configurable.display.name")),
                                   strong(XDebuggerBundle.message("debugger.session.tab.variables.title")),
                                   strong(GoBundle.message("action.DlvShowTypesToggleAction.text"))))
      triggerAndFullHighlight {
        usePulsation = true
      }.component { ui: ActionMenuItem ->
        isToStringContains(ui.text, GoBundle.message("action.DlvShowTypesToggleAction.text"))
      }
    }

    task("Stop") {
      text(GoLessonsBundle.message("go.debug.stop.debug", action(it)))
      trigger("Stop")
    }
  }

  override fun onLessonEnd(project: Project, lessonEndInfo: LessonEndInfo) {
    // The setting is written back only when it was false, because the lesson only ever changes it
    // to true.
    if (!showTypesPreference) {
      DlvSettings.getInstance().showTypes = false
    }
  }

  private fun debuggerSupportsFunctionCalls(project: Project): Boolean {
    return GoSdkService.getInstance(project).getSdk(null).majorVersion.isAtLeast(GoSdkVersion.GO_1_11)
  }

  private fun hitBreakpoint(taskContext: TaskContext) {
    // Completing this future with true finishes the step added at the end of this method.
    val future = CompletableFuture<Boolean>()
    val disposable = Disposer.newDisposable("Go IFT debug process started listener")
    taskContext.before {
      val service = project.getService(GoIFTDisposable::class.java)
      service ?: throw IllegalStateException("Cannot find service ${GoIFTDisposable::class.java.name} " +
                                             "in $project (classloader=${GoIFTDisposable::class.java.classLoader}")
      // Registering under the project service ties the listener's lifetime to that service, so it
      // is still disposed if no debug process ever starts.
      Disposer.register(service, disposable)
      val connection = project.messageBus.connect(disposable)
      connection.subscribe(XDebuggerManager.TOPIC, object : XDebuggerManagerListener {
        override fun processStarted(debugProcess: XDebugProcess) {
          debugProcess.session.addSessionListener(object : XDebugSessionListener {
            override fun sessionPaused() {
              ApplicationManager.getApplication().invokeLater {
                // Later pauses in the same session find the future already done and leave it
                // unchanged.
                if (!future.isDone && !future.isCancelled) {
                  future.complete(true)
                }
              }
            }
          })
          // Disposing closes the message bus connection, so only the first debug process started
          // after the task begins gets a session listener.
          Disposer.dispose(disposable)
        }
      })
    }
    // The task cannot finish until a debug session pauses and the future completes.
    taskContext.addStep(future)
  }
}
