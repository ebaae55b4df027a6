package com.selradex.training

import com.intellij.openapi.Disposable

/**
 * A project service that lessons tie their listeners to, so the listeners go with the project.
 */
class GoIFTDisposable : Disposable {
  override fun dispose() {
  }
}
