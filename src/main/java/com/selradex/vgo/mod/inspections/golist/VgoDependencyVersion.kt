package com.selradex.vgo.mod.inspections.golist

/**
 * A module path at a version, as a go.mod line names it.
 */
data class VgoDependencyVersion(val importPath: String, val version: String) {
  /** The argument `go get` takes for this version: path@version. */
  val queryString: String
    get() = "$importPath@$version"
}
