/*
 * Runs an interactive lesson on a sample Go file, in which the user turns pasted JSON into Go
 * structs and then edits their field tags. Each task names an editor action and finishes when that
 * action fires and the document text then contains an expected snippet. The tasks run in sequence,
 * so each check relies on the text the previous task left behind. All of these checks go through
 * checkStringExists.
 */
package com.selradex.training.learn.lesson.editing

import com.selradex.i18n.GoBundle
import com.selradex.training.GoLessonsBundle
import com.selradex.training.learn.lesson.GoLesson
import training.dsl.LessonContext
import training.dsl.TaskRuntimeContext
import training.util.isToStringContains

class GoWorkingWithJson : GoLesson("working_with_json_in_go", GoLessonsBundle.message("go.working.with.json.name")) {
  override val lessonContent: LessonContext.() -> Unit = {
    prepareSample(loadSample("Working.with.json.sample"))

    select(5, 1, 19, 4)
    actionTask("EditorCopy") {
      GoLessonsBundle.message("go.working.with.json.copy", action(it))
    }

    select(3, 1, 21, 3)
    task("EditorPaste") {
      val name = GoBundle.message("go.generate.type.from.json.dialog.title")
      text(GoLessonsBundle.message("go.working.with.json.replace", action("EditorPaste"), strong(name)))
      // The paste completes the task only if the document then holds the generated email tag,
      // meaning the JSON was turned into a struct rather than pasted as raw text.
      trigger("EditorPaste") {
        checkStringExists("`json:\"email\"`")
      }
    }

    task {
      text(GoLessonsBundle.message("go.working.with.json.name.struct", code("User"), action("EditorEscape")))
      trigger("EditorEscape") {
        // This passes only after the generated struct has been named User.
        checkStringExists("type User struct")
      }
    }

    caret(8, 18)
    task("Refactorings.QuickListPopupAction") {
      val name = GoBundle.message("action.GoIntroduceTypeAction.text")
      text(GoLessonsBundle.message("go.working.with.json.introduce.type", code("Location"), code("Users"),
                                   action(it), strong(name)))
      triggerAndBorderHighlight().listItem { item -> item.isToStringContains(GoBundle.message("action.GoIntroduceTypeAction.text")) }
      // This state check passes as soon as a struct named L exists, which is the name the
      // introduced type is first given before the next task asks for it to be renamed.
      stateCheck {
        checkStringExists("type L struct")
      }
    }

    task("EditorEscape") {
      text(GoLessonsBundle.message("go.working.with.json.name.struct", code("Location"), action("EditorEscape")))
      trigger("EditorEscape") {
        // The match includes the leading tab and the two-space alignment, so the field line must
        // keep exactly this formatting.
        checkStringExists("\tLocation  Location `json:\"location\"`")
      }
    }

    caret(13, 25)
    task("ShowIntentionActions") {
      val tagName = GoBundle.message("go.intention.change.field.name.style.in.tags")
      text(GoLessonsBundle.message("go.working.with.json.change.style", action(it), strong(tagName), code("fieldName")))
      triggerAndBorderHighlight().listItem { item -> item.isToStringContains(GoBundle.message("go.intention.change.field.name.style.in.tags")) }
      stateCheck {
        checkStringExists("firstName")
      }
    }

    caret(13, 25)
    task("ShowIntentionActions") {
      val tagName = GoBundle.message("go.intention.update.value.in.tags")
      text(GoLessonsBundle.message("go.working.with.json.update.value.in.tags", code("omitempty"), action(it), strong(tagName), code(",omitempty")))
      triggerAndBorderHighlight().listItem { item -> item.isToStringContains(GoBundle.message("go.intention.update.value.in.tags")) }
      stateCheck {
        checkStringExists("firstName,omitempty")
      }
    }

    caret(13, 25)
    task("ShowIntentionActions") {
      val tagName = GoBundle.message("go.intention.add.tag.key")
      text(GoLessonsBundle.message("go.working.with.json.add.key.to.tags", action(it), strong(tagName), code("xml")))
      triggerAndBorderHighlight().listItem { item -> item.isToStringContains(GoBundle.message("go.intention.add.tag.key")) }
      stateCheck {
        // The check looks only for the new xml key next to the existing tag content.
        checkStringExists("xml:\"gender\"`")
      }
    }
  }

  /**
   * Searches the whole document text for a plain substring, so a match anywhere in the file
   * counts.
   */
  private fun TaskRuntimeContext.checkStringExists(value: String): Boolean {
    return editor.document.text.contains(value)
  }
}
