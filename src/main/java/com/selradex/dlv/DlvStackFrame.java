/*
 * A frame is identified by its goroutine id and its frame index, and every request it sends
 * carries both. Its source position comes from its location, and evaluation uses an Eval request.
 * Its variables come from two chained requests, arguments first and then locals.
 */
package com.selradex.dlv;

import com.selradex.dlv.protocol.DlvApi;
import com.selradex.dlv.protocol.DlvRequest;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;
import com.intellij.xdebugger.frame.XCompositeNode;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.frame.XValueChildrenList;
import com.intellij.xdebugger.impl.XSourcePositionImpl;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One frame of a goroutine's stack. Its variables are the function's arguments and locals, and expressions are evaluated
 * in its scope.
 */
public class DlvStackFrame extends XStackFrame {
  private final DlvDebugProcess myProcess;
  private final DlvApi.Location myLocation;
  private final long myGoroutineId;
  private final int myFrameId;
  @Nullable private final List<DlvApi.Variable> myReturnValues;
  private final boolean myCurrent;

  /**
   * The return values are listed before the arguments in the current frame, the one the goroutine stopped in.
   */
  public DlvStackFrame(@NotNull DlvDebugProcess process, @NotNull DlvApi.Location location, long goroutineId, int frameId,
                       @Nullable List<DlvApi.Variable> returnValues, boolean current) {
    myProcess = process;
    myLocation = location;
    myGoroutineId = goroutineId;
    myFrameId = frameId;
    myReturnValues = returnValues;
    myCurrent = current;
  }

  /**
   * Delve's lines are 1-based, the position's 0-based.
   */
  @Nullable
  @Override
  public XSourcePosition getSourcePosition() {
    return XSourcePositionImpl.create(myProcess.findFile(myLocation), myLocation.line - 1);
  }

  @NotNull
  @Override
  public XDebuggerEvaluator getEvaluator() {
    return new XDebuggerEvaluator() {
      @Override
      public void evaluate(@NotNull String expression, @NotNull XEvaluationCallback callback, @Nullable XSourcePosition expressionPosition) {
        // Each evaluation is scoped to this goroutine and frame. The value is named by the
        // expression text, and a failure without a message reports an empty string.
        myProcess.send(new DlvRequest.Eval(myGoroutineId, myFrameId, expression))
          .onSuccess(variable -> callback.evaluated(new DlvXValue(myProcess, expression, variable)))
          .onError(t -> callback.errorOccurred(StringUtil.notNullize(t.getMessage())));
      }
    };
  }

  @Override
  public void computeChildren(@NotNull XCompositeNode node) {
    // Variables are collected in display order: return values (current frame only), then
    // arguments, then locals.
    List<DlvApi.Variable> variables = new ArrayList<>();
    if (myCurrent && myReturnValues != null) variables.addAll(myReturnValues);
    // Locals are requested only after the arguments arrive. If either request fails, the node
    // shows that error and no variables.
    myProcess.send(new DlvRequest.ListFunctionArgs(myGoroutineId, myFrameId))
      .thenAsync(args -> {
        variables.addAll(args);
        return myProcess.send(new DlvRequest.ListLocalVars(myGoroutineId, myFrameId));
      })
      .onSuccess(locals -> {
        variables.addAll(locals);
        XValueChildrenList children = new XValueChildrenList();
        for (DlvApi.Variable variable : variables) {
          // Each variable is named by its Delve name.
          children.add(new DlvXValue(myProcess, variable.name, variable));
        }
        // `true` marks this list as the last, so the node stops waiting for more children.
        node.addChildren(children, true);
      })
      .onError(t -> node.setErrorMessage(StringUtil.notNullize(t.getMessage())));
  }
}
