// Stand-in for the host platform: charset constants and helpers.
package com.intellij.openapi.vfs;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class CharsetToolkit {
  public static final Charset UTF8_CHARSET = StandardCharsets.UTF_8;
  public static final Charset US_ASCII_CHARSET = StandardCharsets.US_ASCII;
  public static final byte[] UTF8_BOM = {(byte)0xEF, (byte)0xBB, (byte)0xBF};

  private CharsetToolkit() {
  }
}
