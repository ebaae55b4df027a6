/*
 * Defines a lesson that teaches completing a JSON struct tag on the LastName field of a Go sample.
 * The first task puts the caret on that field and has the user pick the list item whose text
 * contains "json". The second task has the user pick the "last_name" style. Each task is done once
 * the document text contains its expected fragment, so the two steps must run in order.
 */
package com.selradex.training.learn.lesson.editing

import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import org.intellij.lang.annotations.Language
import training.dsl.LessonContext
import training.dsl.LessonSample
import training.dsl.TaskRuntimeContext
import training.dsl.parseLessonSample
import training.util.isToStringContains

class GoAutocompleteJson : GoLesson("autocomplete_json", GoLessonsBundle.message("go.autocomplete.json.name")) {

  override val lessonContent: LessonContext.() -> Unit = {
    prepareSample(sample)
    task("json") {
      caret(14, 21)
      text(GoLessonsBundle.message("go.autocomplete.json.autocomplete", code("`"), code(it)))
      // The item is matched by its toString containing the task id, here "json".
      triggerAndBorderHighlight().listItem { item -> item.isToStringContains(it) }
      // Finding "LastName string `json:" shows the tag was started on the right field; other
      // fields already carry json tags.
      stateCheck { checkStringExists("LastName string `json:") }
    }
    task("last_name") {
      text(GoLessonsBundle.message("go.autocomplete.json.select.style", code(it)))
      triggerAndBorderHighlight().listItem { item -> item.isToStringContains(it) }
      stateCheck { checkStringExists("`json:\"last_name\"`") }
    }
  }

  /**
   * The check is a plain substring test on the whole document text.
   */
  private fun TaskRuntimeContext.checkStringExists(string: String) = editor.document.text.isToStringContains(string)

  @Language("go")
  private val sample: LessonSample = parseLessonSample(
    """package main

import (
	"fmt"
)

type Occupation interface {
	myOccupation() string
}

type users struct {
	Nickname string `json:"nickname"`
	Email    string `json:"email"`
	LastName string 
}

func MakeJSON(n, e, l string) users {
	var user users
	user.Nickname = n
	user.Email = e
	user.LastName = l
	return user
}

func main() {
	fmt.Println(MakeJSON("John", "Doe", "user@mail.example"))
}"""
  )
}
