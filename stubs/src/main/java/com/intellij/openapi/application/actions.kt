// Stand-in for the host platform: Kotlin helpers that run actions (at once, here).
package com.intellij.openapi.application

import com.intellij.openapi.util.Computable

fun <T> runReadAction(runnable: () -> T): T = ApplicationManager.getApplication().runReadAction(Computable(runnable))

fun <T> runWriteAction(runnable: () -> T): T = ApplicationManager.getApplication().runWriteAction(Computable(runnable))

/**
 * In the platform the runnable is queued, but here it has already finished when invokeLater
 * returns.
 */
fun invokeLater(modalityState: ModalityState? = null, runnable: () -> Unit) {
  ApplicationManager.getApplication().invokeLater({ runnable() }, modalityState ?: ModalityState.defaultModalityState())
}

fun invokeAndWaitIfNeeded(modalityState: ModalityState? = null, runnable: () -> Unit) {
  ApplicationManager.getApplication().invokeAndWait({ runnable() }, modalityState ?: ModalityState.defaultModalityState())
}
