// Stand-in for the host platform: listener of projects becoming trusted, published on the application message bus.
package com.intellij.ide.trustedProjects

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.util.messages.Topic
import java.util.concurrent.atomic.AtomicBoolean

interface TrustedProjectsListener {
  fun onProjectTrusted(project: Project) {
  }

  companion object {
    @JvmField
    val TOPIC: Topic<TrustedProjectsListener> = Topic.create("Trusted project status", TrustedProjectsListener::class.java)

    /**
     * Calls [listener] when the next project becomes trusted, once; the subscription ends then, or
     * when [parentDisposable] is disposed.
     */
    @JvmStatic
    @JvmOverloads
    fun onceWhenProjectTrusted(parentDisposable: Disposable? = null, listener: (Project) -> Unit) {
      val connection = ApplicationManager.getApplication().messageBus.connect()
      if (parentDisposable != null) Disposer.register(parentDisposable, connection)
      val called = AtomicBoolean()
      connection.subscribe(TOPIC, object : TrustedProjectsListener {
        override fun onProjectTrusted(project: Project) {
          if (!called.compareAndSet(false, true)) return
          connection.disconnect()
          listener(project)
        }
      })
    }
  }
}
