/*
 * Describes a named element that also records which call argument it refers to.
 */
package com.selradex.microservices

interface FunctionParameterInfo : NamedElementInfo {
  val argumentIndex: Int
}
