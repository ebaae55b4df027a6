package com.selradex.util

/**
 * How `go get` updates dependencies: to their latest version, or to the latest patch of the
 * current minor version.
 */
enum class GoGetUpdateType(val cliArgument: String) {
  TO_LATEST("-u"),
  TO_LATEST_PATCH("-u=patch"),
}
