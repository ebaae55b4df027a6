/*
 * Defines an interactive Go lesson on completing paths in //go:embed directives. Before the sample
 * loads, a runtime task deletes any existing img directory in the learning project and, when the
 * project root has no goland.png child, schedules creating img/goland.png. Three tasks then run in
 * order: complete README.md for a string variable, jump to the next error, and complete
 * img/goland.png for an embed.FS variable.
 */
package com.selradex.training.learn.lesson.completion

import com.selradex.sdk.GoSdk
import com.selradex.sdk.GoSdkService
import com.selradex.sdk.GoSdkVersion
import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import com.intellij.openapi.application.invokeLater
import com.intellij.openapi.application.runWriteAction
import com.intellij.openapi.project.Project
import org.intellij.lang.annotations.Language
import training.dsl.LessonContext
import training.dsl.LessonSample
import training.dsl.TaskRuntimeContext
import training.dsl.parseLessonSample
import training.project.ProjectUtils
import training.util.isToStringContains

@Suppress("IdentifierGrammar")
class GoSupportOfGoEmbed : GoLesson(
  "support_of_go_embed",
  GoLessonsBundle.message("go.support.of.go.embed.name")) {

  @Language("go")
  private val demoFileName = "goland.png"

  private val demoDirectoryName = "img"

  private val sample: LessonSample = parseLessonSample("""
      package main
      
      import (
      	"embed"
      	"fmt"
      )
      
      //go:embed 
      var s string
      
      //go:embed nonExistingDirectory
      var f embed.FS
      
      
      func main() {
      	fmt.Println("Printing the s variable:" + s)
      	data, _ := f.ReadFile("README.md")
      	fmt.Println("Printing the f variable:" + string(data))
      }""".trimIndent())

  override val lessonContent: LessonContext.() -> Unit = {
    fun TaskRuntimeContext.checkStringExists(string: String): Boolean {
      // Plain substring search over the whole document, so the directive counts wherever it
      // appears in the file.
      return editor.document.text.contains(string)
    }

    prepareRuntimeTask {
      val root = ProjectUtils.getCurrentLearningProjectRoot()
      if (root.findChild(demoDirectoryName) != null) {
        // File-system changes must run inside a write action, so they are queued with invokeLater;
        // they run after this block returns, not immediately.
        invokeLater {
          runWriteAction {
            root.findChild(demoDirectoryName)?.delete(this)
          }
        }
      }
      if (root.findChild(demoFileName) == null) {
        invokeLater {
          runWriteAction {
            root.createChildDirectory(this, demoDirectoryName).createChildData(this, demoFileName)
          }
        }
      }
    }

    prepareSample(sample)
    caret(8, 12)

    task("CodeCompletion") {
      val currentVersion = project.getSdk().majorVersion
      // Adds the note only for SDKs older than 1.16, the first Go release with //go:embed; for
      // example, 1.15 gets the note plus a newline, while 1.16 or newer gets an empty prefix.
      val minimumVersion = if (currentVersion.isLessThan(GoSdkVersion.GO_1_16)) {
        GoLessonsBundle.message("go.support.of.go.embed.note", strong("Note"), code("//go:embed"),
                                "https://help.example/go/configuring-goroot-and-gopath.html#download-go-sdk") + "\n"
      }
      else {
        ""
      }
      text(minimumVersion + GoLessonsBundle.message("go.support.of.go.embed.string", code("//go:embed"), code("README.md"), code("string"),
                                                    action("CodeCompletion")))
      // Highlights the completion popup once it lists an item whose text contains README.md.
      triggerAndBorderHighlight().listItem { isToStringContains(it, "README.md") }
      stateCheck {
        checkStringExists("//go:embed README.md")
      }
    }
    task("GotoNextError") {
      text(GoLessonsBundle.message("go.support.of.go.embed.navigate", action("GotoNextError")))
      // The task id doubles as the action id, so running GotoNextError completes this step.
      trigger(it)
    }
    select(11, 12, 11, 32)
    task("CodeCompletion") {
      text(GoLessonsBundle.message("go.support.of.go.embed.fs", action("CodeCompletion"), code("img"), code("/"), code("goland.png")))
      triggerAndBorderHighlight().listItem { isToStringContains(it, "img") }
      // Directory and file are completed in two steps, so both popup items must appear before the
      // final check.
      triggerAndBorderHighlight().listItem { isToStringContains(it, "goland.png") }
      stateCheck {
        checkStringExists("//go:embed img/goland.png")
      }
    }
  }

  /**
   * Used by the first completion task to read the SDK's major version.
   */
  private fun Project.getSdk(): GoSdk {
    return GoSdkService.getInstance(this).getSdk(null)
  }
}
