// Stand-in for the host's learning course framework: the learning project's folder.
package training.project

import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile

object ProjectUtils {
  /** The folder of the open project, where the lessons' files are written. */
  fun getCurrentLearningProjectRoot(): VirtualFile {
    val project = ProjectManager.getInstance().openProjects.firstOrNull() ?: error("no learning project is open")
    val path = project.basePath ?: error("the learning project has no folder")
    return LocalFileSystem.getInstance().findFileByPath(path) ?: error("no folder $path")
  }
}
