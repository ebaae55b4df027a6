// Stand-in for the host platform: reacts to the state changes of a progress indicator it is installed to.
package com.intellij.openapi.progress.util;

import com.intellij.openapi.wm.ex.ProgressIndicatorEx;
import org.jetbrains.annotations.NotNull;

import java.lang.reflect.Proxy;

public class ProgressIndicatorListener {
  public void cancelled() {
  }

  public void stopped() {
  }

  /** Follows the indicator: its cancel() and stop() reach this listener. */
  public void installToProgress(@NotNull ProgressIndicatorEx progress) {
    progress.addStateDelegate((ProgressIndicatorEx)Proxy.newProxyInstance(
      ProgressIndicatorEx.class.getClassLoader(), new Class<?>[]{ProgressIndicatorEx.class}, (proxy, method, args) -> {
        if (method.getName().equals("cancel")) cancelled();
        else if (method.getName().equals("stop")) stopped();
        Class<?> type = method.getReturnType();
        return type == boolean.class ? Boolean.FALSE : type == double.class ? 0.0 : type == int.class ? 0 : null;
      }));
  }
}
