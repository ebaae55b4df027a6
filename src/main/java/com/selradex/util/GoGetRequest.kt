package com.selradex.util

import com.intellij.openapi.project.Project

/**
 * One `go get` run: the flags and the import paths it gets, in a working directory.
 */
data class GoGetRequest(
  val project: Project,
  val workDirectory: String?,
  val presentableName: String,
  val flags: List<String>,
  val importPaths: Collection<String>,
)
