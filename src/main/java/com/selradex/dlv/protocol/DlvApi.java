package com.selradex.dlv.protocol;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The data of Delve's JSON-RPC 2 API. The public fields carry the names of Delve's JSON, so gson
 * reads the replies into them.
 */
public final class DlvApi {
  private DlvApi() {
  }

  public static class DebuggerState {
    @SerializedName("Running")
    public boolean running;
    @SerializedName("Recording")
    public boolean recording;
    public Thread currentThread;
    public Goroutine currentGoroutine;
    public boolean exited;
    public int exitStatus;
    /**
     * Not sent by Delve: set here when a failed request is shown as an error stop.
     */
    public transient String err;
  }

  public static class Thread {
    public long id;
    public String file;
    public int line;
    public Function function;
    public long goroutineID;
    public Breakpoint breakPoint;
    public List<Variable> ReturnValues;
  }

  public static class Goroutine {
    public long id;
    public Location currentLoc;
    public Location userCurrentLoc;
    public Location goStatementLoc;
    public Location startLoc;
    public long threadID;
  }

  public static class Location {
    public long pc;
    public String file;
    public int line;
    public Function function;
  }

  public static class Function {
    public String name;
  }

  public static class Breakpoint {
    public int id;
    public String name;
    public String file;
    public int line;
    public String functionName;
    public String Cond;
  }

  public static class Variable {
    public String name;
    public long addr;
    public String type;
    public String realType;
    public int kind;
    public String value;
    public long len;
    public long cap;
    public List<Variable> children;
    public String unreadable;
  }

  public static class ListGoroutinesOut {
    public List<Goroutine> Goroutines;
    /**
     * The start of the next page, -1 after the last one.
     */
    public int Nextg;
  }

  public static class Version {
    public String DelveVersion;
    public String TargetGoVersion;
    public String MinSupportedVersionOfGo;
  }

  public static class RecordedOut {
    public boolean Recorded;
    public String TraceDirectory;
  }
}
