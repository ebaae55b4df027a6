/*
 * Listens to a `go mod download` process whose stdout is a stream of JSON objects, passing `#
 * `-prefixed stderr lines to an optional progress reporter while it runs. When apply is called,
 * the collected stdout is parsed into ModuleDownloadResult records, and successes and errors are
 * echoed to the given handler. Modules are synced if at least one download succeeded. The
 * companion parser is shared with hasAnyDependencyDownloaded, which uses it to decide whether the
 * output brings in a module the VgoModule does not yet have locally.
 */
package com.selradex.vgo.mod.quickfix

import com.selradex.util.GoHistoryProcessListener
import com.selradex.vgo.project.VgoDependency
import com.selradex.vgo.project.VgoDependencyImpl
import com.selradex.vgo.project.VgoModule
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.process.ProcessOutputTypes
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.module.Module
import com.intellij.openapi.progress.RawProgressReporter
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vfs.VirtualFile
import java.io.IOException
import java.io.StringReader

class VgoDownloadHistoryProcessListener(
  private val myProject: Project,
  private val myModule: Module?,
  private val myModuleRoot: VirtualFile,
  private val progressReporter: RawProgressReporter? = null
) : GoHistoryProcessListener() {

  /**
   * Calls super first, then forwards only stderr lines starting with `# ` with the prefix removed,
   * e.g. `# example.com/m` is reported as `example.com/m`.
   */
  override fun onTextAvailable(event: ProcessEvent, outputType: Key<*>) {
    super.onTextAvailable(event, outputType)

    // Stderr lines with the `# ` prefix are reported as progress text
    if (progressReporter != null && outputType == ProcessOutputTypes.STDERR && event.text.startsWith("# ")) {
      progressReporter.text(event.text.removePrefix("# "))
    }
  }

  /**
   * Output is shown only when the process did not finish successfully.
   */
  override fun shouldShowOutput(isFinishedSuccessfully: Boolean): Boolean = !isFinishedSuccessfully

  override fun apply(listener: ProcessHandler) {
    val output = stdout
    val downloadResults = parseDownloadOutput(output)

    if (downloadResults.isNotEmpty()) {
      // A result counts as successful exactly when its Error is null; Version and Dir are not
      // checked here.
      val (successfulResults, erroneousResults) = downloadResults.partition { it.Error == null }

      for (result in successfulResults) {
        listener.notifyTextAvailable("Downloaded ${result.Path}@${result.Version}\n", ProcessOutputTypes.STDOUT)
      }
      for (result in erroneousResults) {
        listener.notifyTextAvailable("Error: ${result.Error}\n", ProcessOutputTypes.STDERR)
      }

      // Sync go modules once any dependency has been downloaded
      if (successfulResults.isNotEmpty()) {
        VgoSyncDependencyFix.syncModules(myProject, myModule, myModuleRoot, false, true)
      }
    }
    else {
      // Output that is empty or fails to parse yields an empty list, so the raw lines are passed
      // through unchanged as stdout.
      for (line in output) {
        listener.notifyTextAvailable(line, ProcessOutputTypes.STDOUT)
      }
    }

    // Stderr is echoed in both branches, after the parsed or raw stdout.
    for (error in stderr) {
      listener.notifyTextAvailable(error, ProcessOutputTypes.STDERR)
    }
  }

  companion object {
    private val LOG = Logger.getInstance(VgoDownloadHistoryProcessListener::class.java)

    /**
     * Joins all lines with no separator and reads JSON values leniently until end of document, so
     * it accepts objects spread over lines or placed back to back. Empty input gives an empty
     * list. Any parse or read failure logs an error and discards every result, including those
     * parsed before the failure.
     */
    fun parseDownloadOutput(jsonOutput: List<String>): Collection<ModuleDownloadResult> {
      val downloadResults = mutableListOf<ModuleDownloadResult>()

      if (jsonOutput.isNotEmpty()) {
        val gson = Gson()
        val reader = StringReader(StringUtil.join(jsonOutput, ""))
        try {
          JsonReader(reader).use {
            it.isLenient = true
            while (it.peek() != JsonToken.END_DOCUMENT) {
              val downloadedModule: ModuleDownloadResult = gson.fromJson(it, ModuleDownloadResult::class.java)
              downloadResults.add(downloadedModule)
            }
          }
        }
        catch (e: JsonParseException) {
          LOG.error("Failed to parse `go mod download` output", e)
          return emptyList()
        }
        catch (e: IOException) {
          LOG.error("Failed to read `go mod download` output", e)
          return emptyList()
        }
      }

      return downloadResults
    }

    /**
     * Whether the output reports a downloaded module that is unknown to [vgoModule] or has no local directory yet.
     */
    fun hasAnyDependencyDownloaded(vgoModule: VgoModule, output: List<String>): Boolean {
      // Maps each dependency's import path to itself, and also maps a replacement's path to the
      // replacement when it differs, so a result reported under either path is found.
      val dependencyMap = LinkedHashMap<String, VgoDependency>()
      for (dep in vgoModule.dependencies) {
        dependencyMap[dep.importPath] = dep
        (dep as? VgoDependencyImpl)?.replace?.let {
          if (dep.importPath != it.importPath) {
            dependencyMap[it.importPath] = it
          }
        }
      }

      val downloadResults = parseDownloadOutput(output)
      // A result counts only if it has a Dir and no Error, and its Path is either missing from the
      // map or maps to a VgoDependencyImpl with a null dirPath. For example, Path `a` with Dir
      // set, where `a` is known but has no dirPath, gives true.
      return downloadResults.any {
        it.Dir != null && it.Error == null && dependencyMap[it.Path].let { dependency ->
          dependency == null || (dependency is VgoDependencyImpl && dependency.dirPath == null)
        }
      }
    }

    /**
     * Gson fills these fields by name, so the capitalized names must match the JSON keys; any key
     * that is absent leaves its field null.
     */
    class ModuleDownloadResult {
      var Path: String? = null
      var Version: String? = null
      var Error: String? = null
      var Dir: String? = null
    }
  }
}
