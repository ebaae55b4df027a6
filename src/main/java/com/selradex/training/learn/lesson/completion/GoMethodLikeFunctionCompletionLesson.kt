/*
 * Defines an interactive lesson that opens a Go sample with the caret after a string literal and a
 * dot. It asks the user to run code completion twice, then to pick the Split function from the
 * list. It finishes only when the edited source shows main holding the exact call
 * path.Split("/hello/world").
 */
package com.selradex.training.learn.lesson.completion

import com.selradex.psi.GoFile
import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import com.intellij.psi.PsiDocumentManager
import org.intellij.lang.annotations.Language
import training.dsl.LessonContext
import training.dsl.LessonSample
import training.dsl.parseLessonSample

class GoMethodLikeFunctionCompletionLesson : GoLesson("Code completion for functions",
                                                      GoLessonsBundle.message("go.completion.for.functions.lesson.name")) {
    override val lessonContent: LessonContext.() -> Unit = {
        prepareSample(sample)
        task {
            text(GoLessonsBundle.message("go.completion.for.functions.press.twice", action("CodeCompletion")))
            // Listing the same action id twice requires two completion invocations in a row, not
            // just one.
            triggers("CodeCompletion", "CodeCompletion")
        }
        task {
            text(GoLessonsBundle.message("go.completion.for.functions.choose.item", code("Split(path string)"), action("EditorEnter")))
            trigger("EditorChooseLookupItem") {
                // The PSI is re-read from the live document on each lookup choice; if the file is
                // not a GoFile the check returns false and the task does not advance.
                val file = PsiDocumentManager.getInstance(project).getPsiFile(editor.document) as? GoFile
                           ?: return@trigger false
                file.functions.firstOrNull { it.name == "main" }?.block?.statementList?.any {
                    // This is an exact text match, so a call written with different spacing or a
                    // different argument does not count.
                    it.text == "path.Split(\"/hello/world\")"
                } == true
            }
        }

    }

    @Language("go")
    val sample: LessonSample = parseLessonSample(
            """package main

func main() {
	"/hello/world".<caret>
}
""")
}
