// Stand-in for the host platform: reads stub data.
package com.intellij.psi.stubs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Strings, names and varints use readUTF and base-128, unlike the platform's.
 */
public class StubInputStream extends DataInputStream {
  public StubInputStream(@NotNull InputStream in) {
    super(in);
  }

  @NotNull
  public String readUTFFast() throws IOException {
    return readUTF();
  }

  @Nullable
  public String readNameString() throws IOException {
    return readBoolean() ? readUTF() : null;
  }

  public int readVarInt() throws IOException {
    int result = 0;
    int shift = 0;
    while (true) {
      int b = readUnsignedByte();
      result |= (b & 0x7F) << shift;
      if ((b & 0x80) == 0) return result;
      shift += 7;
    }
  }
}
