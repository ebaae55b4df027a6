// Stand-in for the host platform: an in-memory file with binary content.
package com.intellij.testFramework;

import org.jetbrains.annotations.NotNull;

import java.nio.charset.StandardCharsets;

public class BinaryLightVirtualFile extends LightVirtualFile {
  /**
   * Writes through the inherited getOutputStream skip this array; the platform's class stores them
   * here.
   */
  private byte[] myContent;

  public BinaryLightVirtualFile(@NotNull String name) {
    this(name, new byte[0]);
  }

  public BinaryLightVirtualFile(@NotNull String name, @NotNull byte[] content) {
    super(name);
    myContent = content;
  }

  @NotNull
  @Override
  public byte[] contentsToByteArray() {
    return myContent;
  }

  @NotNull
  @Override
  public CharSequence getContent() {
    return new String(myContent, StandardCharsets.ISO_8859_1);
  }

  @Override
  public long getLength() {
    return myContent.length;
  }
}
