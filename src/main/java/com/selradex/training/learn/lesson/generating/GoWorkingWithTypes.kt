/*
 * Builds an interactive lesson on Go live templates for struct and interface types, completion
 * inside a comment, adding a second return value, and completing a struct literal. The sample
 * holds placeholder comments, and lessonContent opens it and then runs its tasks in order. Each
 * task places the caret, shows a bundle message, and finishes when the editor text contains an
 * expected string, which checkStringExists checks. Caret positions are fixed coordinates, so
 * changes to the sample or to earlier tasks move where later carets land.
 */
package com.selradex.training.learn.lesson.generating

import com.selradex.i18n.GoBundle
import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import org.intellij.lang.annotations.Language
import training.dsl.LessonContext
import training.dsl.LessonSample
import training.dsl.TaskRuntimeContext
import training.dsl.parseLessonSample

class GoWorkingWithTypes : GoLesson("Using live templates with types",
                                    GoLessonsBundle.message("go.live.templates.with.types.lesson.name")) {


    @Language("go")
    private val sample: LessonSample = parseLessonSample("""
        package main

        import (
        	"fmt"
        )

        // Create the 'Rectangle' struct with 'width, height float64' fields

        // Create the 'Figure' interface with the 'Area() float64' method signature.

        //  The  function counts area of the rectangle
        func (r *Rectangle) Area() string {
        	text := "Rectangle area is: "
          return text, r.width * r.height
        }

        func main() {
        	newRectangle := 
        	fmt.Print(newRectangle.Area())
        }

    """.trimIndent())


    /**
     * Every task here waits for its check, so the later tasks build on text that the earlier tasks
     * inserted.
     */
    override val lessonContent: LessonContext.() -> Unit = {
        prepareSample(sample)

        task {
            caret(8, 1)
            text(GoLessonsBundle.message("go.live.templates.with.types.struct.template", code("type"), code("type name struct {...}"), code("Rectangle"),
                                         action("EditorEnter")))
            // Passes as soon as the typed struct header appears, including the newline that the
            // template expansion adds after the brace.
            stateCheck {
                checkStringExists(this, "type Rectangle struct {\n")
            }
        }

        task {
            text(GoLessonsBundle.message("go.live.templates.with.types.type.fields", code("width, height float64"), code("Rectangle")))
            stateCheck {
                checkStringExists(this, "width, height float64\n")
            }
        }

        task {
            caret(12, 1)
            text(GoLessonsBundle.message("go.live.templates.with.types.interface.template", code("type"),
                                         code("type name interface {...}"),
                                         code("Figure"), action("EditorEnter")))
            stateCheck {
                checkStringExists(this, "type Figure interface {\n")
            }
        }

        task {
            text(GoLessonsBundle.message("go.live.templates.with.types.add.method", code("Area() float64"), code("Figure")))
            stateCheck {
                checkStringExists(this, "Area() float64\n")
            }
        }

        task {
            caret(15, 9)
            text(GoLessonsBundle.message("go.live.templates.with.types.complete.in.comment", action("CodeCompletion"), code("Area"), code("Area")))
            // Completes only when a lookup item is chosen and the check then holds.
            trigger("EditorChooseLookupItem") {
                // The sample comment has two spaces between "The" and "function", so choosing Area
                // there yields exactly this text.
                checkStringExists(this, "//  The Area function counts area of the rectangle")
            }
        }

        task {
            caret(16, 34)
            text(GoLessonsBundle.message("go.live.templates.with.types.add.second.return.value", code("Area"),
                                         code("float64"),
                                         code(","), code("float64")))
            stateCheck {
                // Passes only once the single string result becomes the parenthesised pair shown,
                // with this exact spacing.
                checkStringExists(this, "func (r *Rectangle) Area() (string, float64) {")
            }
        }

        task {
            caret(22, 21)
            // Taken from the Go bundle so the highlighted text matches the label of the completion
            // item.
            val s = GoBundle.message("go.completion.fill.all.fields.lookup.string")
            text(GoLessonsBundle.message("go.live.templates.with.types.fill.all.fields", code("height"),
                                         code("width"),
                                         code("Rectangle"), strong(s), code("height"), code("width")))
            trigger("EditorChooseLookupItem") {
                checkStringExists(this, "newRectangle := Rectangle{")
            }
        }
    }


    /**
     * A plain substring search over the whole document, so a match anywhere passes, and spacing
     * and newlines must match exactly.
     */
    private fun checkStringExists(context: TaskRuntimeContext, string: String) = context.editor.document.text.contains(string)


}
