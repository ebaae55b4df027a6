/*
 * Defines a guided lesson that opens a Go sample where NormalConnection lacks the Exec method of
 * DBConnection, then runs two tasks in order. The first finishes only after the action named by
 * actionId runs and the editor holds the generated Exec signature. The second only explains the
 * generated stub and waits for the user to click the proceed link.
 */
package com.selradex.training.learn.lesson.generating

import com.selradex.i18n.GoBundle
import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import com.intellij.idea.ActionsBundle
import org.intellij.lang.annotations.Language
import training.dsl.LessonContext
import training.dsl.LessonSample
import training.dsl.LessonUtil
import training.dsl.TaskRuntimeContext
import training.dsl.parseLessonSample
import training.dsl.proceedLink

class GoImplementMethodsSpecifyParameters: GoLesson("Generate missing methods", GoLessonsBundle.message("go.generate.missing.methods.lesson.name")) {

  @Language("go")
  private val sample: LessonSample = parseLessonSample("""
                package main

                import (
                	"database/sql"
                )

                type DBConnection interface {
                	Exec(string, ...interface{}) (sql.Result, error)
                }

                type NormalConnection struct {
                	DB sql.DB
                }
              """.trimIndent())

  override val lessonContent: LessonContext.() -> Unit = {
    fun TaskRuntimeContext.checkStringExists(string: String): Boolean = editor.document.text.contains(string)

    prepareSample(sample)
    task ("ImplementMethods") {actionId ->
      caret(7, 11)
      text(GoLessonsBundle.message("go.generate.missing.methods.task",
              LessonUtil.actionName(actionId),
              action(actionId),
              code("NormalConnection"),
              strong(GoBundle.message("go.refactoring.implement.methods.prompt")),
              code("DBConnection"),
              action("EditorEnter")))
      // The parameter names s and i must appear as written. A signature with other names or other
      // formatting leaves the task open even after the action has run.
      trigger(actionId) { checkStringExists("Exec(s string, i ...interface{}) (sql.Result, error)") }
    }
    task {
      caret(8, 5)
      text(GoLessonsBundle.message("go.generate.missing.methods.todo", code("TODO implement me"),
              strong(GoBundle.message("go.fix.implement.missing.methods.name")),
              strong(ActionsBundle.message("group.TodoMainGroup.text"))))
      proceedLink()
    }
  }
}
