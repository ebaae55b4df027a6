/*
 * Defines Gin server function entries, each pairing a qualified Go method name with an argument
 * index.
 */
package com.selradex.microservices

@Suppress("SpellCheckingInspection")
enum class GoGinServerFunction(override val fqn: GoQualifiedName,
                               override val argumentIndex: Int) : FunctionOrMethodParameterInfo {
    RUN(GoQualifiedName.Method("github.com/gin-gonic/gin", "gin", "Engine", "Run"), 0)
}
