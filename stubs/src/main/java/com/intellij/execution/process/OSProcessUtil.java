// Stand-in for the host platform: the processes of the machine, read from /proc.
package com.intellij.execution.process;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public final class OSProcessUtil {
  private OSProcessUtil() {
  }

  /** Every process whose command line can be read, by pid. */
  @NotNull
  public static ProcessInfo[] getProcessList() {
    List<ProcessInfo> result = new ArrayList<>();
    // This stub reads only /proc, so on a system without it the list is empty, unlike the
    // platform, which also lists processes on other operating systems.
    try (Stream<Path> dirs = Files.list(Paths.get("/proc"))) {
      for (Path dir : (Iterable<Path>)dirs.sorted()::iterator) {
        String name = dir.getFileName().toString();
        if (!name.matches("\\d+")) continue;
        try {
          String[] parts = new String(Files.readAllBytes(dir.resolve("cmdline")), StandardCharsets.UTF_8).split("\0");
          if (parts.length == 0 || parts[0].isEmpty()) continue;
          String args = String.join(" ", List.of(parts).subList(1, parts.length));
          String executable = parts[0].substring(parts[0].lastIndexOf('/') + 1);
          result.add(new ProcessInfo(Integer.parseInt(name), String.join(" ", parts), executable, args));
        }
        catch (IOException ignored) {
          // the process ended meanwhile
        }
      }
    }
    catch (IOException e) {
      return new ProcessInfo[0];
    }
    result.sort((a, b) -> Integer.compare(a.getPid(), b.getPid()));
    return result.toArray(new ProcessInfo[0]);
  }
}
