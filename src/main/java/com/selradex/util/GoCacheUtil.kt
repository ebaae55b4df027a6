/*
 * Builds cached-value results that become stale when Go stub indexes change or dumb mode changes,
 * and the resolve variant also goes stale on any PSI change.
 */
package com.selradex.util

import com.selradex.GoFileElementType
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ModificationTracker
import com.intellij.psi.stubs.StubIndex
import com.intellij.psi.tree.StubFileElementType
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.PsiModificationTracker

/**
 * Adds the global PSI modification count, so a result that depends on resolve is dropped after any
 * PSI edit.
 */
fun <T> createResolveDependentResult(project: Project, value: T, vararg dependencies: Any): CachedValueProvider.Result<T> =
  createStubIndexDependentResult(project, value, *dependencies, PsiModificationTracker.MODIFICATION_COUNT)

/**
 * The caller's dependencies come first, and the stub tracker and DumbService are always appended
 * after them.
 */
fun <T> createStubIndexDependentResult(project: Project, value: T, vararg dependencies: Any): CachedValueProvider.Result<T> =
  CachedValueProvider.Result.create(value, *dependencies, getStubIndexModificationTracker(), DumbService.getInstance(project))

fun getStubIndexModificationTracker(): ModificationTracker =
  StubIndex.getInstance().getPerFileElementTypeModificationTracker(GoFileElementType.INSTANCE as StubFileElementType<*>)
