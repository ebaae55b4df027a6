package com.selradex.vgo.mod.inspections.golist

/** The files the `go list -m -u` annotator reads. */
internal val ALLOWED_FILE_NAMES: Set<String> = setOf("go.mod", "go.work")

/** The inspections whose problems the annotator reports. */
internal val ALL_ALLOWED_INSPECTIONS: Set<String> = setOf(
  VgoDependencyUpdateAvailableInspection.SHORT_NAME,
  VgoDependencyVersionRetractedInspection.SHORT_NAME,
  VgoDependencyDeprecatedInspection.SHORT_NAME,
)
