/*
 * Builds a PSI pattern for Go string literals inside an argument list, restricted by
 * functionCallArgumentByIndex to the gorilla definition functions, plus helpers for those
 * functions' short names and an import-path test.
 */
package com.selradex.microservices

import com.selradex.psi.GoArgumentList
import com.selradex.psi.GoStringLiteral
import com.selradex.util.GoUtil
import com.intellij.patterns.PlatformPatterns
import com.intellij.patterns.PsiElementPattern
import com.intellij.psi.PsiElement

val goGorillaDeclarationPattern: PsiElementPattern.Capture<GoStringLiteral> = PlatformPatterns.psiElement(GoStringLiteral::class.java)
  .inside(GoArgumentList::class.java)
  .with(functionCallArgumentByIndex(knownGorillaUrlLocations()))

fun knownGorillaUrlLocations(): List<FunctionOrMethodParameterInfo> = GoGorillaDefinitionFunction.entries

/**
 * Collecting into a set means any repeated short name appears only once.
 */
fun knownGorillaShortNames(): Set<String> = knownGorillaUrlLocations().map { it.fqn.shortName }.toSet()

/**
 * Compares the import path with the gorilla/mux path exactly; a null or any other path gives
 * false.
 */
fun isGorilla(psi: PsiElement): Boolean = GoUtil.getImportPath(psi, psi.context) == "github.com/gorilla/mux"
