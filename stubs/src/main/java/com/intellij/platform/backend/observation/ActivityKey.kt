// Stand-in for the host platform: names a kind of background activity of a project.
package com.intellij.platform.backend.observation

interface ActivityKey {
  val presentableName: String
}
