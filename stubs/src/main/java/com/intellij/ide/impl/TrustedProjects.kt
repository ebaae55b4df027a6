// Stand-in for the host platform: whether the user trusts a project (a project opened by the start is trusted).
@file:JvmName("TrustedProjects")
package com.intellij.ide.impl

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key

/**
 * Set to false on a project to treat it as not trusted; unset means trusted.
 */
@JvmField
val TRUSTED_PROJECT_KEY: Key<Boolean> = Key.create("stand-in.project.trusted")

fun Project.isTrusted(): Boolean = getUserData(TRUSTED_PROJECT_KEY) ?: true
