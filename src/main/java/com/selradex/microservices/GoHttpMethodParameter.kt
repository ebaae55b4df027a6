/*
 * Records where the HTTP method argument sits in each net/http request constructor;
 * NewRequestWithContext takes a context first, so its index is 1.
 */
package com.selradex.microservices

enum class GoHttpMethodParameter(
  override val fqn: GoQualifiedName,
  override val argumentIndex: Int
) : FunctionParameterInfo {
  NEW_REQUEST(
    GoQualifiedName("net/http", "http.NewRequest"),
    0,
  ),

  NEW_REQUEST_WITH_CONTEXT(
    GoQualifiedName("net/http", "http.NewRequestWithContext"),
    1,
  ),
}
