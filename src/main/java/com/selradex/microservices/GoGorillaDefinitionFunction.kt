/*
 * Enumerates the gorilla/mux Router methods Handle and HandleFunc, each with argument index 0;
 * knownGorillaUrlLocations returns every entry of this enum.
 */
package com.selradex.microservices

@Suppress("SpellCheckingInspection")
enum class GoGorillaDefinitionFunction(override val fqn: GoQualifiedName,
                                       override val argumentIndex: Int) : FunctionOrMethodParameterInfo {
    HANDLE(GoQualifiedName.Method("github.com/gorilla/mux", "mux", "Router", "Handle"), 0),
    HANDLE_FUNC(GoQualifiedName.Method("github.com/gorilla/mux", "mux", "Router", "HandleFunc"), 0)
}
