// Stand-in for the host platform: writes stub data.
package com.intellij.psi.stubs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Strings, names and varints use writeUTF and base-128, unlike the platform's.
 */
public class StubOutputStream extends DataOutputStream {
  public StubOutputStream(@NotNull OutputStream out) {
    super(out);
  }

  public void writeUTFFast(@NotNull String s) throws IOException {
    writeUTF(s);
  }

  public void writeName(@Nullable String s) throws IOException {
    writeBoolean(s != null);
    if (s != null) writeUTF(s);
  }

  public void writeVarInt(int value) throws IOException {
    while ((value & ~0x7F) != 0) {
      writeByte((value & 0x7F) | 0x80);
      value >>>= 7;
    }
    writeByte(value);
  }
}
