/*
 * Builds a two-step smart type completion lesson on an inline Go sample. Each step puts the caret
 * at a gap and accepts a lookup item. The step passes only if the expected pointer expression
 * appears in the document.
 */
package com.selradex.training.learn.lesson.completion

import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import org.intellij.lang.annotations.Language
import training.dsl.LessonContext
import training.dsl.LessonSample
import training.dsl.TaskRuntimeContext
import training.dsl.parseLessonSample

class GoCodeCompletionForPointers : GoLesson("Smart type completion and pointers",
                                             GoLessonsBundle.message("go.smart.type.completion.and.pointers.lesson.name")) {
  /**
   * The sample's bare `return` and empty `grantAdmin()` call are the two gaps that the tasks fill.
   */
  @Language("go")
  private val sample: LessonSample = parseLessonSample(
    """
      package main
      
      import (
      	"fmt"
      )
      
      func createUser(name string, role string) *User {
      	newUser := User{
      		name:   name,
      		access: role,
      	}
      	return 
      }
      
      func grantAdmin(a *User) {
      	a.access = "admin"
      }
      
      func main() {
      	user := createUser("John", "user")
      	createUserPointer := &user
      	grantAdmin()
      	fmt.Println(user.name, "is", user.access)
      }
      
      type User struct {
      	name   string
      	access string
      }
    """.trimIndent()
  )

  override val lessonContent: LessonContext.() -> Unit = {
      prepareSample(sample)

      task {
        // The caret goes to the bare `return` in createUser.
        caret(12, 12)
        text(GoLessonsBundle.message("go.smart.type.completion.and.pointers.first.task",
                                     code("newUser"),
                                     code("createUser"),
                                     action("SmartTypeCompletion"),
                                     code("&newUser")))
        // createUser returns `*User` but newUser is a `User`, so the fitting completion is
        // `&newUser`.
        trigger("EditorChooseLookupItem") {
          checkStringExists("return &newUser")
        }
      }

      task {
        // The caret goes into the empty `grantAdmin()` call. `createUserPointer` is `&user`, where
        // user is already `*User`, so it is `**User`. grantAdmin takes `*User`, so
        // `*createUserPointer` fits.
        caret(22, 16)
        text(GoLessonsBundle.message("go.smart.type.completion.and.pointers.second.task",
                                     action("SmartTypeCompletion"), code("*createUserPointer")))
        trigger("EditorChooseLookupItem") {
          checkStringExists("grantAdmin(*createUserPointer)")
        }
      }
    }

  /**
   * This is an exact substring search over the whole document, so spacing must match, and a match
   * anywhere counts.
   */
  private fun TaskRuntimeContext.checkStringExists(fragment: String): Boolean {
    val documentText = editor.document.text

    return documentText.contains(fragment)
  }
}
