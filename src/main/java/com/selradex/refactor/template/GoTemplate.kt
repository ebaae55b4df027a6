package com.selradex.refactor.template

/**
 * The live-template builder the Kotlin fixes use: the same class as [com.selradex.refactor.GoTemplate].
 */
typealias GoTemplate = com.selradex.refactor.GoTemplate
