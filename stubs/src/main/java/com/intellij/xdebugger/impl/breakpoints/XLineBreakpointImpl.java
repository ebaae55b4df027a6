// Stand-in for the host platform: a line breakpoint as the breakpoint manager keeps it.
package com.intellij.xdebugger.impl.breakpoints;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.XExpression;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.intellij.xdebugger.breakpoints.XLineBreakpointType;
import com.intellij.xdebugger.impl.XSourcePositionImpl;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class XLineBreakpointImpl<P extends XBreakpointProperties> implements XLineBreakpoint<P> {
  private final XLineBreakpointType<P> myType;
  private final VirtualFile myFile;
  private final int myLine;
  private volatile XExpression myCondition;
  private volatile XExpression myLogExpression;

  /**
   * The properties are dropped, unlike the platform breakpoint, which keeps them.
   */
  public XLineBreakpointImpl(@NotNull XLineBreakpointType<P> type, @NotNull VirtualFile file, int line, @Nullable P properties) {
    myType = type;
    myFile = file;
    myLine = line;
  }

  @NotNull
  public XLineBreakpointType<P> getType() {
    return myType;
  }

  @Override
  public int getLine() {
    return myLine;
  }

  @Nullable
  @Override
  public XSourcePosition getSourcePosition() {
    return XSourcePositionImpl.create(myFile, myLine);
  }

  @Nullable
  @Override
  public XExpression getConditionExpression() {
    return myCondition;
  }

  @Override
  public void setCondition(@Nullable String condition) {
    // Running sessions are not told of the change, unlike the platform.
    myCondition = XExpressionImpl.fromText(condition);
  }

  @Nullable
  @Override
  public XExpression getLogExpressionObject() {
    return myLogExpression;
  }

  @Override
  public void setLogExpression(@Nullable String expression) {
    myLogExpression = XExpressionImpl.fromText(expression);
  }
}
