/*
 * Collects goroutines with their stacks and renders them as text: callers add each goroutine with
 * addThread, may mark the dump incomplete, call sort to order by id, then read getText. The list
 * is guarded by the object's monitor, while the incomplete flag is volatile because setIncomplete
 * is not synchronized.
 */
package com.selradex.dlv.dump;

import com.selradex.dlv.DlvDebugProcess;
import com.selradex.dlv.protocol.DlvApi;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A numbered dump of the goroutines with their stacks, in the order of their ids.
 */
public class DlvThreadDump {
  private final DlvDebugProcess myProcess;
  private final String myUnknownFunctionName;
  private final String myName;
  private final String myPrefix;
  private final List<Goroutine> myGoroutines = new ArrayList<>();
  private volatile boolean myIncomplete;

  public DlvThreadDump(@NotNull DlvDebugProcess process, @NotNull String unknownFunctionName, @NotNull String name, @NotNull String prefix,
                       @Nullable DlvThreadDump previous) {
    myProcess = process;
    myUnknownFunctionName = unknownFunctionName;
    myName = name;
    myPrefix = prefix;
  }

  public synchronized void addThread(@NotNull DlvApi.Goroutine goroutine, @NotNull List<DlvApi.Location> stack) {
    myGoroutines.add(new Goroutine(goroutine, stack));
  }

  public synchronized int getThreadCount() {
    return myGoroutines.size();
  }

  /**
   * The dump was cancelled before every goroutine was added.
   */
  public void setIncomplete() {
    myIncomplete = true;
  }

  public synchronized void sort() {
    // Sorting happens only here; without this call getText lists goroutines in the order they were
    // added.
    myGoroutines.sort(Comparator.comparingLong(g -> g.goroutine.id));
  }

  /**
   * Each goroutine with its stack, one frame a line: function (file:line).
   */
  @NotNull
  public synchronized String getText() {
    // With name 3, prefix G and one goroutine 7 stopped in main.main, the text is "Dump 3\nG
    // 7\n\tmain.main (/src/main.go:12)\n".
    StringBuilder text = new StringBuilder("Dump " + myName + (myIncomplete ? " (incomplete)" : "") + "\n");
    for (Goroutine goroutine : myGoroutines) {
      text.append(myPrefix).append(' ').append(goroutine.goroutine.id).append('\n');
      for (DlvApi.Location location : goroutine.stack) {
        // The local file's path when the process finds one, else Delve's own path.
        VirtualFile file = myProcess.findFile(location);
        text.append("\t").append(location.function != null ? location.function.name : myUnknownFunctionName)
          .append(" (").append(file != null ? file.getPath() : location.file).append(':').append(location.line).append(")\n");
      }
    }
    return text.toString();
  }

  private record Goroutine(@NotNull DlvApi.Goroutine goroutine, @NotNull List<DlvApi.Location> stack) {
  }
}
