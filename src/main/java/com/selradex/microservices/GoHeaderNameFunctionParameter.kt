/*
 * Lists the net/http Header methods that take the header name as their first argument, which is
 * why every entry uses index 0.
 */
package com.selradex.microservices

enum class GoHeaderNameFunctionParameter(
  override val fqn: GoQualifiedName,
  override val argumentIndex: Int
) : FunctionParameterInfo {

  HEADER_GET(GoQualifiedName("net/http", "http.Header.Get"), 0),
  HEADER_SET(GoQualifiedName("net/http", "http.Header.Set"), 0),
  HEADER_ADD(GoQualifiedName("net/http", "http.Header.Add"), 0),
  HEADER_DEL(GoQualifiedName("net/http", "http.Header.Del"), 0),
}
