/*
 * Runs an interactive lesson on removing a method from an interface and adding one back, using a
 * sample where Dog and Cat implement Animal. lessonContent loads the sample and then runs three
 * tasks in order. Each task shows instructional text, may highlight the intention list item whose
 * text matches, and finishes when its stateCheck finds the expected text in the editor document.
 * checkStringExists is the shared probe, a plain substring search over the whole document.
 */
package com.selradex.training.learn.lesson.release

import com.selradex.i18n.GoBundle
import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import org.intellij.lang.annotations.Language
import training.dsl.LessonContext
import training.dsl.TaskRuntimeContext
import training.dsl.parseLessonSample
import training.util.isToStringContains

class GoAddRemoveMethodToFromInterface: GoLesson("Go.Release.Add.Method.To.Interface", GoLessonsBundle.message("go.add.method.to.interface.name")) {
  /**
   * The caret marker sits right after the Fly() string declaration inside the interface, where the
   * first task's intention actions are invoked.
   */
  @Language("go")
  val sample = parseLessonSample("""
    package main
    
    import (
    	"fmt"
    )
    
    type Animal interface {
    	Speak() string
    	Fly() string<caret>
    }
    
    type Dog struct{}
    
    func (d Dog) Fly() string {
    	panic("cannot fly")
    }
    
    func (d Dog) Speak() string {
    	return "Woof!"
    }
    
    type Cat struct{}
    
    func (c Cat) Fly() string {
    	panic("cannot fly")
    }
    
    func (c Cat) Speak() string {
    	return "Meow!"
    }
    
    func main() {
    	dog := Dog{}
    	cat := Cat{}
    
    	animals := []Animal{dog, cat}
    	for _, animal := range animals {
    		fmt.Println(animal.Speak())
    	}
    }
    """.trimIndent())

  override val lessonContent: LessonContext.() -> Unit = {
    prepareSample(sample)
    task("ShowIntentionActions") {
      val text = GoBundle.message("go.intention.remove.method.from.interface")
      text(GoLessonsBundle.message("go.add.method.to.interface.remove",
                                   code("Fly"),
                                   code("Dog"),
                                   code("Cat"),
                                   action(it),
                                   strong(text)))
      // The item is matched by its string form against the same bundle text shown to the user, so
      // both must come from one message key.
      triggerAndBorderHighlight().listItem { item -> item.isToStringContains(text) }
      // Dog and Cat each declare func ... Fly() string, which also contains this substring, so the
      // check passes only after the interface line and both implementations are gone.
      stateCheck { !checkStringExists("Fly() string") }
    }
    task("ShowIntentionActions") {
      val text = GoBundle.message("go.intention.add.method.to.interface")
      text(GoLessonsBundle.message("go.add.method.to.interface.implement",
                                   code("Fetch() string"),
                                   action(it),
                                   strong(text),
                                   code("Fetch"),
                                   action("EditorEnter"),
                                   code("string")))
      triggerAndBorderHighlight().listItem { item -> item.isToStringContains(text) }
      // Passes as soon as the substring appears anywhere in the document, wherever it was typed.
      stateCheck { checkStringExists("Fetch() string") }
    }
    task("EditorEnter") {
      text(GoLessonsBundle.message("go.add.method.to.interface.generate",
                                   action(it)))
      trigger("NextTemplateVariable")
      // Both stubs must match exactly, including receiver names d and c and the opening brace, or
      // the task stays open.
      stateCheck { checkStringExists("func (d Dog) Fetch() string {") && checkStringExists("func (c Cat) Fetch() string {") }
    }
  }

  /**
   * Case-sensitive and position-blind, so a match inside a comment or string literal also counts.
   */
  private fun TaskRuntimeContext.checkStringExists(string: String): Boolean {
    val text = editor.document.text
    return text.contains(string)
  }
}
