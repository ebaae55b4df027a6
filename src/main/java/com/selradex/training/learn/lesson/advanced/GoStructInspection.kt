/*
 * Defines a two-step lesson on struct tag inspections. In the embedded Go sample, OddString has
 * the same json tag as LastName. The learner first jumps from the start of the file to the next
 * reported problem. They then delete the offending line, and the second step completes once the
 * editor text holds the struct fields without the OddString line.
 */
package com.selradex.training.learn.lesson.advanced

import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import org.intellij.lang.annotations.Language
import training.dsl.LessonContext
import training.dsl.TaskRuntimeContext
import training.dsl.parseLessonSample

class GoStructInspection : GoLesson(
  "Struct inspections",
  GoLessonsBundle.message("go.struct.inspections.lesson.name")) {


  /**
   * Marks the literal as Go code for the IDE; the parsed result is the sample handed to
   * prepareSample below.
   */
  @Language("go")
  private val sample = parseLessonSample("""
        package main
        
        import (
        	"encoding/json"
        	"fmt"
        	"log"
        	"os"
        	"time"
        )
        
        type User struct {
        	FirstName string    `json:"firstname"`
        	LastName  string    `json:"lastname"`
        	OddString string    `json:"lastname"`
        	Password  string    `json:"password"`
        	IsAdmin   bool      `json:"isAdmin"`
        	CreatedAt time.Time `json:"createdAt"`
        }
        
        func main() {
        	u := &User{
        		FirstName: "John",
        		LastName:  "Smith",
        		Password:  "myPassword",
        		IsAdmin:   true,
        		CreatedAt: time.Now(),
        	}
        	output := createJSON(u)
        	printJSON(output)
        }
        
        //Prints JSON received from the createJSON function
        func printJSON(output []byte) {
        	fmt.Println(string(output))
        }
        
        //Generates JSON
        func createJSON(u *User) []byte {
        	output, err := json.MarshalIndent(u, "", "  ")
        	if err != nil {
        		log.Println(err)
        		os.Exit(1)
        	}
        	return output
        }
  """.trimIndent())

  override val lessonContent: LessonContext.() -> Unit = {

    fun checkStringExists(taskContext: TaskRuntimeContext, string: String): Boolean {
      // Reads the live document on every call, so each check sees the learner's latest edits.
      val text = taskContext.editor.document.text
      return text.contains(string)
    }

    prepareSample(sample)

    // Task 1
    actionTask("GotoNextError") {
      // Starting at the top of the file means GotoNextError moves forward from the beginning of
      // the sample.
      caret(0, 0)
      GoLessonsBundle.message("go.struct.inspections.jump.to.warning", "https://pkg.go.dev/reflect#StructTag",
                              code("OddString"), action(it))
    }

    // Task 2
    task("EditorDeleteLine") {
      caret(14, 10)
      text(GoLessonsBundle.message("go.struct.inspections.delete.line",
                                   code("LastName"), code("OddString"), action(it)))
      trigger(it) {
        // A substring match on the whole field list succeeds only when LastName is directly
        // followed by Password and the other fields are intact. Deleting any other line, or none,
        // keeps the task open.
        checkStringExists(this, "\n" +
                                "\tFirstName string    `json:\"firstname\"`\n" +
                                "\tLastName  string    `json:\"lastname\"`\n" +
                                "\tPassword  string    `json:\"password\"`\n" +
                                "\tIsAdmin   bool      `json:\"isAdmin\"`\n" +
                                "\tCreatedAt time.Time `json:\"createdAt\"`\n") }
    }

  }
}
