package com.selradex.vgo

import com.selradex.vgo.project.VgoModule
import com.intellij.openapi.vfs.VirtualFile

/**
 * A directory holding a go.mod (or a main module of a go.work) and the Go module found there; the
 * module is null while its dependencies could not be read.
 */
data class VgoRootToModule(val root: VirtualFile, val module: VgoModule?)
