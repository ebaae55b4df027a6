package com.selradex.training.learn.course

import training.dsl.LessonSample
import training.dsl.parseLessonSample

/**
 * The lesson sample at that path under "modules/go/" (for example "BasicEditing/Select.go.sample"),
 * with its caret and selection marks read out.
 */
fun loadSample(path: String): LessonSample {
  val stream = GoLearningCourse::class.java.getResourceAsStream("/modules/go/$path")
               ?: throw IllegalStateException("no lesson sample modules/go/$path")
  return stream.use { parseLessonSample(String(it.readAllBytes(), Charsets.UTF_8)) }
}
