package com.selradex.training.learn.lesson

import com.intellij.psi.PsiDocumentManager
import com.selradex.psi.GoFile
import com.selradex.psi.GoFunctionDeclaration
import com.selradex.psi.GoMethodDeclaration
import com.selradex.training.learn.course.loadSample
import training.dsl.LessonSample
import training.dsl.TaskRuntimeContext
import training.learn.course.KLesson

/**
 * A lesson of the Go course.
 */
abstract class GoLesson(id: String, name: String) : KLesson(id, name) {
  /**
   * The sample of that path under the course's modules folder.
   */
  protected fun loadSample(path: String): LessonSample = com.selradex.training.learn.course.loadSample(path)
}

/**
 * The Go file of the lesson's editor, or null when the editor holds no Go file.
 */
fun TaskRuntimeContext.getGoFile(): GoFile? = PsiDocumentManager.getInstance(project).getPsiFile(editor.document) as? GoFile

@JvmName("getGoFileOf")
fun getGoFile(context: TaskRuntimeContext): GoFile? = context.getGoFile()

/**
 * The first top-level function of that name in the file.
 */
fun GoFile.findFunction(name: String): GoFunctionDeclaration? = functions.firstOrNull { it.name == name }

@JvmName("findFunctionIn")
fun findFunction(file: GoFile, name: String): GoFunctionDeclaration? = file.findFunction(name)

/**
 * The first method of that name in the file, whatever its receiver.
 */
fun GoFile.findMethod(name: String): GoMethodDeclaration? = methods.firstOrNull { it.name == name }
