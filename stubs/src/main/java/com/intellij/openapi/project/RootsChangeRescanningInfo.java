// Stand-in for the host platform: what a roots change asks the indexes to rescan.
package com.intellij.openapi.project;

public class RootsChangeRescanningInfo {
  public static final RootsChangeRescanningInfo NO_RESCAN_NEEDED = new RootsChangeRescanningInfo();
  public static final RootsChangeRescanningInfo RESCAN_DEPENDENCIES_IF_NEEDED = new RootsChangeRescanningInfo();
}
