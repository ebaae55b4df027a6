/*
 * Walks the user through three editor steps on a Go sample, in order: unpacking a slice passed to
 * a variadic function, inlining the slice into the call, and extracting the literal back into a
 * variable. Each task places the caret, shows a localized message, and finishes when the named
 * action runs and the document holds the expected text.
 */
package com.selradex.training.learn.lesson.advanced

import com.selradex.i18n.GoBundle
import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import org.intellij.lang.annotations.Language
import training.dsl.LessonContext
import training.dsl.LessonUtil
import training.dsl.TaskRuntimeContext
import training.dsl.parseLessonSample

internal class GoWorkingWithVariadicFunctions: GoLesson("Working with variadic functions",
                                                        GoLessonsBundle.message(
                                                          "go.variadic.functions.lesson.name")) {
  /**
   * The call in main passes numbers without `...`, which is the mismatch the first task asks the
   * user to resolve.
   */
  @Language("go") private val sample = parseLessonSample("""
    package main
    
    import "fmt"
    
    // Calculates the sum of all the numbers in a slice and passes to the printSum function
    func sumNumbers(numbers ...int) int {
    	sum := 0
    	for _, number := range numbers {
    		sum += number
    	}
    	return sum
    }
    
    func main() {
    	numbers := []int{5, 3, 4, 2, 5, 2, 62}
    	sum := sumNumbers(numbers) 
    	fmt.Println(sum)
    }""".trimIndent())

  override val lessonContent: (LessonContext.() -> Unit) = {
    // True when the editor text contains the given fragment
    fun TaskRuntimeContext.checkStringExists(string: String) = editor.document.text.contains(string)

    prepareSample(sample)

    task {
      caret(16, 27)
      text(GoLessonsBundle.message("go.variadic.functions.unpack.slice",
                                   code("fmt.Println"), code("sumNumbers"),
                                   code("numbers"), code("sumNumbers"), code("..."),
                                   action("ShowIntentionActions"), strong(GoBundle.message("go.fix.unpack.slice.name"))))
      trigger("ShowIntentionActions") {
        // The check matches exact spacing, so a spread written with extra spaces would not count.
        checkStringExists("sumNumbers(numbers...)")
      }
    }

    task("Inline") {
      caret(16, 27)
      text(GoLessonsBundle.message("go.variadic.functions.inline",
                                   action(it), LessonUtil.actionName(it)))
      trigger(it) {
        // The call must list all seven values directly.
        checkStringExists("sumNumbers(5, 3, 4, 2, 5, 2, 62)")
      }
    }

    task("IntroduceVariable") {
      caret(15, 23)
      text(GoLessonsBundle.message("go.variadic.functions.introduce.variable",
                                   LessonUtil.actionName("Inline"), LessonUtil.actionName(it),
                                   action(it), code("[]int{5, 3, 4, 2, 5, 2, 62}")))
      trigger(it) {
        // The extracted variable must be named numbers and hold exactly this literal for the
        // lesson to finish.
        checkStringExists("numbers := []int{5, 3, 4, 2, 5, 2, 62}")
      }
    }
  }
}
