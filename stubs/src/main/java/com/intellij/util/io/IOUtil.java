// Stand-in for the host platform: reading and writing strings.
package com.intellij.util.io;

import org.jetbrains.annotations.NotNull;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class IOUtil {
  private IOUtil() {
  }

  public static void writeUTF(@NotNull DataOutput storage, @NotNull String value) throws IOException {
    byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
    // Writes a four-byte byte count and then the UTF-8 bytes, not the platform's layout for this
    // data.
    storage.writeInt(bytes.length);
    storage.write(bytes);
  }

  @NotNull
  public static String readUTF(@NotNull DataInput storage) throws IOException {
    int length = storage.readInt();
    byte[] bytes = new byte[length];
    storage.readFully(bytes);
    return new String(bytes, StandardCharsets.UTF_8);
  }

  public static void writeString(String s, @NotNull DataOutput stream) throws IOException {
    stream.writeBoolean(s != null);
    if (s != null) writeUTF(stream, s);
  }

  public static String readString(@NotNull DataInput stream) throws IOException {
    return stream.readBoolean() ? readUTF(stream) : null;
  }
}
