/*
 * Builds Delve JSON-RPC calls: each subclass constructor turns its arguments into a params object,
 * the base constructor serializes it once into a byte buffer, and the subclass's simple name gives
 * the method. When the reply arrives, decode picks the named field of the result, or the whole
 * result, and one shared Gson turns it into the subclass's type.
 */
package com.selradex.dlv.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One call of Delve's RPCServer: the method is named after the subclass, the buffer holds its
 * params as JSON, and decode reads the reply's result (one field of it, or all of it).
 */
public abstract class DlvRequest<T> {
  /**
   * One Gson serves every request; Gson instances may be used from several threads.
   */
  private static final Gson GSON = new Gson();
  /**
   * Delve's load limits for variables: follow pointers, recurse one level, 64 bytes of a string,
   * 64 array values, and -1 for all struct fields.
   */
  private static final JsonObject LOAD_CONFIG = params("FollowPointers", true, "MaxVariableRecurse", 1, "MaxStringLen", 64,
                                                       "MaxArrayValues", 64, "MaxStructFields", -1);

  private final ByteBuf myBuffer;
  private final Type myResultType;
  @Nullable private final String myResultField;

  private DlvRequest(@NotNull JsonObject params, @NotNull Type resultType, @Nullable String resultField) {
    myBuffer = Unpooled.copiedBuffer(GSON.toJson(params), StandardCharsets.UTF_8);
    myResultType = resultType;
    myResultField = resultField;
  }

  @NotNull
  public String getMethodName() {
    // Renaming a subclass renames the RPC method: ListGoroutines calls RPCServer.ListGoroutines.
    return "RPCServer." + getClass().getSimpleName();
  }

  @NotNull
  public ByteBuf getBuffer() {
    return myBuffer;
  }

  public T decode(@NotNull JsonObject result) {
    // State reads result.State, while ListGoroutines, with no field, reads the whole result; a
    // field missing from the reply gives a null element, which Gson decodes to null.
    JsonElement value = myResultField != null ? result.get(myResultField) : result;
    return GSON.fromJson(value, myResultType);
  }

  /**
   * Names and values in turn. A null value is left out of the JSON.
   */
  @NotNull
  private static JsonObject params(Object @NotNull ... namesAndValues) {
    JsonObject params = new JsonObject();
    // namesAndValues needs an even count with a String at each even index; a value may itself be a
    // params object, which nests, as in CreateBreakpoint.
    for (int i = 0; i < namesAndValues.length; i += 2) {
      params.add((String)namesAndValues[i], GSON.toJsonTree(namesAndValues[i + 1]));
    }
    return params;
  }

  @NotNull
  private static JsonObject scope(long goroutineId, int frame) {
    // Delve's evaluation scope: the goroutine and the frame on its stack, 0 being the innermost.
    return params("GoroutineID", goroutineId, "Frame", frame);
  }

  @NotNull
  private static Type listOf(@NotNull Class<?> itemClass) {
    // The parameterized type makes Gson build items of the class rather than generic maps.
    return TypeToken.getParameterized(List.class, itemClass).getType();
  }

  public static final class State extends DlvRequest<DlvApi.DebuggerState> {
    public State() {
      this(false);
    }

    public State(boolean nonBlocking) {
      // With nonBlocking Delve answers at once even while the target runs, instead of waiting for
      // it to stop.
      super(params("NonBlocking", nonBlocking), DlvApi.DebuggerState.class, "State");
    }
  }

  public static final class Command extends DlvRequest<DlvApi.DebuggerState> {
    public Command(@NotNull String name) {
      // name is a Delve command such as halt; the load config also limits the return values in the
      // reply's threads.
      super(params("name", name, "ReturnInfoLoadConfig", LOAD_CONFIG), DlvApi.DebuggerState.class, "State");
    }
  }

  public static final class CreateBreakpoint extends DlvRequest<DlvApi.Breakpoint> {
    public CreateBreakpoint(@NotNull String file, int line, @Nullable String condition) {
      // A null condition leaves Cond out, giving an unconditional breakpoint; the reply holds the
      // breakpoint with its id.
      super(params("Breakpoint", params("file", file, "line", line, "Cond", condition)), DlvApi.Breakpoint.class, "Breakpoint");
    }
  }

  public static final class ClearBreakpoint extends DlvRequest<DlvApi.Breakpoint> {
    public ClearBreakpoint(int id) {
      super(params("Id", id), DlvApi.Breakpoint.class, "Breakpoint");
    }
  }

  public static final class ListBreakpoints extends DlvRequest<List<DlvApi.Breakpoint>> {
    public ListBreakpoints() {
      super(params(), listOf(DlvApi.Breakpoint.class), "Breakpoints");
    }
  }

  public static final class ListGoroutines extends DlvRequest<DlvApi.ListGoroutinesOut> {
    public ListGoroutines(int start, int count) {
      // Pages through the goroutines: Start is where this page begins, and the reply's Nextg gives
      // the next start.
      super(params("Start", start, "Count", count), DlvApi.ListGoroutinesOut.class, null);
    }
  }

  public static final class Stacktrace extends DlvRequest<List<DlvApi.Location>> {
    public Stacktrace(long goroutineId) {
      // Depth 50 bounds how many frames Delve walks for the goroutine.
      super(params("Id", goroutineId, "Depth", 50), listOf(DlvApi.Location.class), "Locations");
    }
  }

  public static final class FindLocation extends DlvRequest<List<DlvApi.Location>> {
    public FindLocation(@NotNull String location) {
      super(params("Scope", params("GoroutineID", -1), "Loc", location), listOf(DlvApi.Location.class), "Locations");
    }
  }

  public static final class ListSources extends DlvRequest<List<String>> {
    public ListSources() {
      super(params(), listOf(String.class), "Sources");
    }
  }

  public static final class GetVersion extends DlvRequest<DlvApi.Version> {
    public GetVersion() {
      super(params(), DlvApi.Version.class, null);
    }
  }

  public static final class Recorded extends DlvRequest<DlvApi.RecordedOut> {
    public Recorded() {
      super(params(), DlvApi.RecordedOut.class, null);
    }
  }

  public static final class IsMulticlient extends DlvRequest<Boolean> {
    public IsMulticlient() {
      super(params(), Boolean.class, "IsMulticlient");
    }
  }

  public static final class AttachedToExistingProcess extends DlvRequest<Boolean> {
    public AttachedToExistingProcess() {
      super(params(), Boolean.class, "Answer");
    }
  }

  public static final class Detach extends DlvRequest<Object> {
    public Detach(boolean kill) {
      super(params("Kill", kill), Object.class, null);
    }
  }

  public static final class StopRecording extends DlvRequest<Object> {
    public StopRecording() {
      super(params(), Object.class, null);
    }
  }

  public static final class ListLocalVars extends DlvRequest<List<DlvApi.Variable>> {
    public ListLocalVars(long goroutineId, int frame) {
      super(params("Scope", scope(goroutineId, frame), "Cfg", LOAD_CONFIG), listOf(DlvApi.Variable.class), "Variables");
    }
  }

  public static final class ListFunctionArgs extends DlvRequest<List<DlvApi.Variable>> {
    public ListFunctionArgs(long goroutineId, int frame) {
      super(params("Scope", scope(goroutineId, frame), "Cfg", LOAD_CONFIG), listOf(DlvApi.Variable.class), "Args");
    }
  }

  public static final class Eval extends DlvRequest<DlvApi.Variable> {
    public Eval(long goroutineId, int frame, @NotNull String expression) {
      super(params("Scope", scope(goroutineId, frame), "Expr", expression, "Cfg", LOAD_CONFIG), DlvApi.Variable.class, "Variable");
    }
  }
}
