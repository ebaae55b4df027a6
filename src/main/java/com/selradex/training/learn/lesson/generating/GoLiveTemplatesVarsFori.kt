/*
 * Defines a three-step Go lesson on live and postfix templates, using a sample whose sum()
 * function has no loop yet. The first two steps wait on document state: first for a fori loop
 * header, then for its body. The third preselects the opening statements of sum() and waits for a
 * lookup item that produces a var block.
 */
package com.selradex.training.learn.lesson.generating

import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import org.intellij.lang.annotations.Language
import training.dsl.LessonContext
import training.dsl.LessonSample
import training.dsl.TaskRuntimeContext
import training.dsl.parseLessonSample

class GoLiveTemplatesVarsFori: GoLesson("Live and postfix templates: else, fori, and vars", GoLessonsBundle.message("go.general.templates.lesson.name")) {

  @Language("go")
  private val sample: LessonSample = parseLessonSample("""
                package main
                
                import (
                	"fmt"
                )
                
                func sum() {
                	var n, sum int
                	fmt.Print("Enter a positive number: ")
                	fmt.Scan(&n)
                
                	//create the `for` loop that starts with `0` till `n`
                	//and each iteration makes `sum += i`
                
                	fmt.Print("Sum : ", sum, "\n")
                }
                
                func main() {
                	newUsers := []User{{"John", false}, {"Mike", true}, {"Sarah", true}}
                	for _, user := range newUsers {
                		if !user.admin {
                			sum()
                		}
                	}
                }
                
                type User struct {
                	name  string
                	admin bool
                }

              """.trimIndent())

  override val lessonContent: LessonContext.() -> Unit = {
    fun TaskRuntimeContext.checkStringExists(string: String): Boolean = editor.document.text.contains(string)

    prepareSample(sample)
    task {
      caret(14, 5)
      text(GoLessonsBundle.message("go.general.templates.intro"))
      text(GoLessonsBundle.message("go.general.templates.fori", code("fori"), code("i := 0; i < n; i++")))
      stateCheck { checkStringExists("for i := 0; i < n; i++ {") }
    }
    task {
      text(GoLessonsBundle.message("go.general.templates.type.iteration", code("for"), code("sum += i")))
      // Needs the body line indented with two tabs and the closing brace with one tab, so a body
      // indented with spaces does not pass.
      stateCheck { checkStringExists("{\n\t\tsum += i\n\t}") }
    }
    task {
      caret(8, 1)
      // Runs before the task is shown. The offsets assume the sample text before these statements
      // is unchanged. The package, import and func sum() { lines take 46 characters. Adding 16, 40
      // and 14 for the var, fmt.Print and fmt.Scan lines, newlines included, gives 116. The loop
      // added by earlier tasks sits after offset 116, so the range still holds.
      before {
        // Select the first three statements of sum()
        editor.selectionModel.setSelection(46, 116)
      }
      text(GoLessonsBundle.message("go.general.templates.vars", code("for"), strong("consts"), strong("vars"), strong("types"),
                                   strong("imports"), code("n"), code("sum"), code("vars")))
      // Passes only when a lookup item is chosen and the document then contains a var block
      // opener.
      trigger("EditorChooseLookupItem") { checkStringExists("var (") }
    }
  }
}
