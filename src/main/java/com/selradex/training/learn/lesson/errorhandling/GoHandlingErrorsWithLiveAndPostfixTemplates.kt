/*
 * A Go lesson that teaches error handling with live and postfix templates. An inline sample is
 * loaded, and three tasks run in order, each placing the caret, showing a prompt and waiting for a
 * completion item to be chosen. A task passes only when the editor text then contains an expected
 * fragment. Each later task relies on text inserted by the one before, so the caret positions only
 * match when the tasks are completed in sequence.
 */
package com.selradex.training.learn.lesson.errorhandling

import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import org.intellij.lang.annotations.Language
import training.dsl.LessonContext
import training.dsl.LessonSample
import training.dsl.LessonUtil
import training.dsl.TaskRuntimeContext
import training.dsl.parseLessonSample

class GoHandlingErrorsWithLiveAndPostfixTemplates :
  GoLesson("Handling errors with live and postfix templates: if and rr",
           GoLessonsBundle.message("go.handling.errors.with.templates.lesson.name")) {

  /**
   * The sample leaves an empty line after `os.Open` and ends `scanner.Err().` with a dot, giving
   * the learner places to expand the templates.
   */
  @Language("go")
  val sample: LessonSample = parseLessonSample("""
package main

import (
	"bufio"
	"fmt"
	"os"
)

func ReadFromFile(filename string) ([]string, error) {
	var lines []string
	file, err := os.Open(filename)
	
	scanner := bufio.NewScanner(file)
	for scanner.Scan() {
		line := scanner.Text()
		lines = append(lines, line)
	}
	err = file.Close()
	if err != nil {
		return nil, err
	}
	scanner.Err().
	
	return lines, nil
}

func main() {
	fmt.Println(ReadFromFile("filename.txt"))
}""")

  /**
   * The local helper searches the whole document text, so a matching fragment anywhere in the file
   * passes the check.
   */
  override val lessonContent: LessonContext.() -> Unit = {
    fun TaskRuntimeContext.checkStringExists(s: String) =
      editor.document.text.contains(s)

    prepareSample(sample)

    task {
      caret(12, 5)
      text(GoLessonsBundle.message("go.handling.errors.with.templates.if.not.null",
                                         code("os.Open"), code("os.File"), code("nil"), code("nil"),
                                         code("if"), code("if value != nil {...}"), action("EditorEscape")
      ))

      // The check runs when a lookup item is chosen and needs the exact tab-indented, empty `if
      // err != nil` block that the template produces.
      trigger("EditorChooseLookupItem") {
        checkStringExists("\tif err != nil {\n\t\t\n\t}")
      }
    }

    task {
      // The caret goes inside the `if` block inserted by the previous task, so this position
      // assumes that task produced exactly that block.
      caret(13, 9)
      text(GoLessonsBundle.message("go.handling.errors.with.templates.return.nil.err",
                                   code("nil"), code("err"), code("return"), code("return nil, err"))
      )

      trigger("EditorChooseLookupItem") {
        checkStringExists("return nil, err")
      }
    }

    task {
      // The caret position is counted after the lines added by the two earlier tasks.
      caret(24, 19)
      text(GoLessonsBundle.message("go.handling.errors.with.templates.error.case",
                                   strong("Code completion"), code("bufio.NewScanner"), code("Err"), code("rr"), LessonUtil.rawEnter())
      )

      trigger("EditorChooseLookupItem") {
        checkStringExists("if err := scanner.Err(); err != nil {")
      }
    }
  }
}
