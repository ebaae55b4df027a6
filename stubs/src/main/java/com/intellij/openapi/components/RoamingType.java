// Stand-in for the host platform: how a stored state roams between machines.
package com.intellij.openapi.components;

public enum RoamingType {
  DEFAULT, PER_OS, DISABLED
}
