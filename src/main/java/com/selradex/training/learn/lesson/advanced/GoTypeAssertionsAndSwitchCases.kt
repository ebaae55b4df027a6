/*
 * Defines a lesson on smart type completion in two Go spots: the empty type assertion `v.()` and
 * the empty `case :` in a type switch. The sample is loaded first. Two tasks then run in order,
 * and each one moves the caret and shows a localized instruction. A task finishes once a
 * completion item is chosen and the filled-in code appears in the document.
 */
package com.selradex.training.learn.lesson.advanced

import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import org.intellij.lang.annotations.Language
import training.dsl.LessonContext
import training.dsl.LessonSample
import training.dsl.TaskRuntimeContext
import training.dsl.parseLessonSample

class GoTypeAssertionsAndSwitchCases : GoLesson("Smart type completion for type assertions and switch constructions",
                                                GoLessonsBundle.message("go.smart.type.completion.special.cases.lesson.name")) {
  @Language("go")
  private val sample: LessonSample = parseLessonSample("""
    package main
    
    import "fmt"
    
    func checkType(v interface{}) {
    	switch v := v.(type) {
    	case Number:
    		fmt.Printf("%v is an integer.\n", v.value)
    	case bool:
    		fmt.Printf("%v is a boolean.\n", v)
    	case :
    		fmt.Printf("A %v is a word.\n", v.value)
    	default:
    		fmt.Printf("The type of v is unknown.\n")
    	}
    }
    
    func isInteger(v interface{}) {
    	fmt.Printf("%v is the answer.\n", v.().value)
    }
    
    func main() {
    	newObject := Line{value: "bird"}
    	newNumber := Number{value: 42}
    	isInteger(newNumber)
    	checkType(newObject)
    }
    
    type Line struct {
    	value string
    }
    
    type Number struct {
    	value int
    }
  """.trimIndent())


  override val lessonContent: LessonContext.() -> Unit = {
    fun TaskRuntimeContext.checkStringExists(str : String): Boolean {
      // Searches the whole document text, so a match anywhere passes, not just at the caret.
      return editor.document.text.contains(str)
    }

    prepareSample(sample)

    task {
      caret(19, 42)
      text(GoLessonsBundle.message("go.smart.type.completion.special.cases.number",
                                   code("isInteger"), code("Number"), code("v"), action("SmartTypeCompletion"), code("Number")))
      // Completes only when a lookup item is accepted and the check then finds the expected text.
      trigger("EditorChooseLookupItem") {
        // The doubled backslash gives a literal backslash-n, so this matches the Go string as the
        // sample writes it.
        checkStringExists("fmt.Printf(\"%v is the answer.\\n\", v.(Number).value)")
      }
    }

    task {
      caret(11, 10)
      text(GoLessonsBundle.message("go.smart.type.completion.special.cases.line",
                                   code("isInteger"), code("interface conversion"), action("SmartTypeCompletion"), code("Line")))
      trigger("EditorChooseLookupItem") {
        // Any `case Line:` in the document satisfies this.
        checkStringExists("case Line:")
      }
    }
  }
}
