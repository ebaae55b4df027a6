package com.selradex.vgo.statistics

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import java.util.concurrent.atomic.AtomicInteger

/**
 * Usage statistics of the Go modules integration. Events are written to the log only; nothing is
 * sent anywhere.
 */
object VgoCounterUsagesCollector {
  private val LOG = Logger.getInstance(VgoCounterUsagesCollector::class.java)
  private const val GROUP_ID = "go.modules"

  /**
   * Automatic download of the dependencies of Go modules.
   */
  @JvmField
  val DEPS_DOWNLOAD = IdeActivity("deps.download")

  class IdeActivity(val eventId: String) {
    private val lastId = AtomicInteger()

    /**
     * [data] is read at once, so it describes the activity at its start.
     */
    fun started(project: Project?, data: () -> List<Pair<String, Any?>>): StartedActivity {
      val activity = StartedActivity(this, lastId.incrementAndGet(), System.nanoTime())
      log(activity, "started", project, data())
      return activity
    }

    internal fun log(activity: StartedActivity, stage: String, project: Project?, data: List<Pair<String, Any?>>) {
      if (!LOG.isDebugEnabled) return
      val fields = data.joinToString(", ") { (name, value) -> "$name=$value" }
      LOG.debug("$GROUP_ID.$eventId.$stage #${activity.id}${project?.let { " [${it.name}]" } ?: ""}: $fields")
    }
  }

  class StartedActivity internal constructor(private val definition: IdeActivity, internal val id: Int, private val startNanos: Long) {
    /**
     * [data] is read at once; the duration since the start is added to it.
     */
    fun finished(data: () -> List<Pair<String, Any?>>) {
      val durationMs = (System.nanoTime() - startNanos) / 1_000_000
      definition.log(this, "finished", null, data() + ("duration_ms" to durationMs))
    }
  }
}
