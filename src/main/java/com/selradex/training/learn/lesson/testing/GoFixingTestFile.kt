/*
 * A guided lesson walks the user through repairing a broken Go test file. The sample is loaded
 * first, then the tasks run in order: open and close the Problems tool window, fix an
 * int-to-string conversion, add the missing "}," to the table rows with multiple carets, rename
 * the test function and negate its condition. Each task places the caret, shows localized text,
 * and ends when an action fires or the document holds the expected text.
 */
package com.selradex.training.learn.lesson.testing

import com.selradex.i18n.GoBundle
import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import com.intellij.codeInsight.CodeInsightBundle
import com.intellij.ide.IdeBundle
import org.intellij.lang.annotations.Language
import training.dsl.LessonContext
import training.dsl.LessonSample
import training.dsl.TaskRuntimeContext
import training.dsl.parseLessonSample

class GoFixingTestFile : GoLesson("Fixing a test file", GoLessonsBundle.message("go.fixing.test.lesson.name")) {
  override val sampleFilePath: String = "main_test.go"
  override val lessonContent: LessonContext.() -> Unit = {
    prepareSample(sample)
    task {
      caret(0, 0)
      text(GoLessonsBundle.message("go.fixing.test.open.problems.toolwindow", strong(IdeBundle.message("toolwindow.stripe.Problems_View")),
                                   action("ActivateProblemsViewToolWindow")))
      // The same action toggles the tool window, so this task and the next one open and then close
      // it.
      trigger("ActivateProblemsViewToolWindow")
    }
    task {
      caret(0, 0)
      text(GoLessonsBundle.message("go.fixing.test.close.problems", strong("Problems"), strong("Problems"), action("ActivateProblemsViewToolWindow")))
      trigger("ActivateProblemsViewToolWindow")
    }
    task {
      caret(10, 27)
      text(GoLessonsBundle.message("go.fixing.test.fix.string.conversion", code("string"), code("Itoa"),
                                   code("strconv"), action("ShowIntentionActions"),
                                   strong(GoBundle.message("go.fix.convert.int.to.string.using.conversion.call", "strconv.Itoa(result)"))))
      // Running the intention only finishes the task if the editor then holds the converted call.
      trigger("ShowIntentionActions") { checkStringExists("fmt.Println(strconv.Itoa(result))") }
    }
    task {
      // The offsets assume the earlier fix added 17 characters (the strconv import line plus
      // "strconv.Itoa(" in place of "string("). Shifted back, 255 to 304 spans the five table
      // rows, from "\t\t{2, 4" to the end of "{3, 6".
      before { editor.selectionModel.setSelection(272, 321) }
      text(GoLessonsBundle.message("go.fixing.test.use.multicursors", action("EditorAddCaretPerSelectedLine"), code("},")))
      // The tab indentation and "}," on each row must match exactly.
      stateCheck { checkStringExists("{2, 4},\n\t\t{6, 12},\n\t\t{-2, -4},\n\t\t{9999, 19998},\n\t\t{3, 6},") }
    }
    task {
      val link = "https://golang.org/pkg/testing/"
      caret(33, 12)
      text(GoLessonsBundle.message("go.fixing.test.fix.camelcase",
                                   link,
                                   code("testing"),
                                   code("func TestXxx(*testing.T)"),
                                   code("Testmultiply"),
                                   action("ShowIntentionActions"),
                                   strong(CodeInsightBundle.message("rename.named.element.text", "Testmultiply", "TestMultiply"))))
      trigger("ShowIntentionActions") { checkStringExists("func TestMultiply(t *testing.T) {") }
    }
    task {
      caret(34, 36)
      text(GoLessonsBundle.message("go.fixing.test.negate", code("TestMultiply"), action("ShowIntentionActions"), code("Negate '==' to '!='"),
                                   action("QuickJavaDoc"), code("Negate '==' to '!='"), action("EditorEnter")))
      // The check needs the plain "!=" form, so any version that keeps the "!(...)" wrapper does
      // not count.
      stateCheck { checkStringExists("if CalculateMultiplyByTwo(0) != 0 {") }
    }
  }

  /**
   * The sample holds every error the tasks repair: a string() call on an int, table rows without
   * "},", and a lowercase test name.
   */
  @Language("go")
  private val sample = parseLessonSample("""package main

import (
	"fmt"
	"testing"
)

func CalculateMultiplyByTwo(x int) (result int) {
	result = x * 2
	fmt.Println(string(result))
	return result
}

func TestMultiplyTable(t *testing.T) {
	tests := []struct {
		input      int
		wantResult int
	}{
		{2, 4
		{6, 12
		{-2, -4
		{9999, 19998
		{3, 6
	}
	for _, tt := range tests {
		if gotResult := CalculateMultiplyByTwo(tt.input); gotResult != tt.wantResult {
			t.Errorf("CalculateMultiplyByTwo(%v) = %v, want %v", tt.input, gotResult, tt.wantResult)
		}
	}
}

func Testmultiply(t *testing.T) {
	if !(CalculateMultiplyByTwo(0) == 0) {
		t.Error("Failed")
	}
}""")

  /**
   * A plain substring search over the whole document, so matching text anywhere counts and
   * whitespace must match exactly.
   */
  private fun TaskRuntimeContext.checkStringExists(string: String) = editor.document.text.contains(string)
}
