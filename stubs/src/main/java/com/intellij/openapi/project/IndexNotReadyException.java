// Stand-in for the host platform: thrown when indexes are asked for while they are built (never, here).
package com.intellij.openapi.project;

public class IndexNotReadyException extends RuntimeException {
  public IndexNotReadyException() {
  }

  public IndexNotReadyException(String message) {
    super(message);
  }
}
