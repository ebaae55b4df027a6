// Stand-in for the host platform: how an element is accessed at a usage (read, write or both).
package com.intellij.codeInsight.highlighting;

public abstract class ReadWriteAccessDetector {
  public enum Access { Read, Write, ReadWrite }
}
