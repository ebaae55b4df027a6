// Stand-in for the host: the debugger tool window of the `debug` command: at each stop of a session it prints the position,
// the goroutine, the top frame's variables, the watched expression's value and once the debugger toolbar's actions' output
// (the goroutine dump), then steps once or resumes.
package com.intellij.idea;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XDebugSessionListener;
import com.intellij.xdebugger.XDebuggerManager;
import com.intellij.xdebugger.XDebuggerManagerListener;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;
import com.intellij.xdebugger.frame.XCompositeNode;
import com.intellij.xdebugger.frame.XExecutionStack;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.frame.XSuspendContext;
import com.intellij.xdebugger.frame.XValue;
import com.intellij.xdebugger.frame.XValueChildrenList;
import com.intellij.xdebugger.frame.XValuePlace;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

final class DebugPauses {
  private final Project myProject;
  @Nullable private final String myEval;
  @Nullable private String myStep;
  private boolean myDump;
  private final BlockingQueue<XDebugSession> myPauses = new LinkedBlockingQueue<>();

  DebugPauses(@NotNull Project project, @Nullable String eval, @Nullable String step, boolean dump) {
    myProject = project;
    myEval = eval;
    myStep = step;
    myDump = dump;
  }

  /** Each session that starts is watched; its stops are shown one by one on a thread of their own. */
  void listen() {
    myProject.getMessageBus().connect().subscribe(XDebuggerManager.TOPIC, new XDebuggerManagerListener() {
      @Override
      public void processStarted(@NotNull XDebugProcess debugProcess) {
        XDebugSession session = debugProcess.getSession();
        session.addSessionListener(new XDebugSessionListener() {
          @Override
          public void sessionPaused() {
            myPauses.add(session);
          }
        });
      }
    });
    Thread thread = new Thread(() -> {
      while (true) {
        try {
          XDebugSession session = myPauses.take();
          show(session);
          if ("over".equals(myStep)) session.stepOver(false);
          else if ("into".equals(myStep)) session.stepInto();
          else if ("out".equals(myStep)) session.stepOut();
          else session.resume();
          myStep = null;
        }
        catch (Exception e) {
          System.out.println("failed: " + e);
        }
      }
    }, "Debugger views");
    thread.setDaemon(true);
    thread.start();
  }

  private void show(@NotNull XDebugSession session) throws Exception {
    XSuspendContext context = session.getSuspendContext();
    XExecutionStack stack = context != null ? context.getActiveExecutionStack() : null;
    XStackFrame frame = stack != null ? stack.getTopFrame() : null;
    XSourcePosition position = frame != null ? frame.getSourcePosition() : null;
    System.out.println("Stopped at " + (position != null ? relative(position.getFile()) + ":" + (position.getLine() + 1) : "an unknown position") +
                       (stack != null ? " in " + stack.getDisplayName() : ""));
    if (frame == null) return;
    CompletableFuture<XValueChildrenList> variables = new CompletableFuture<>();
    frame.computeChildren(new XCompositeNode() {
      @Override
      public void addChildren(@NotNull XValueChildrenList children, boolean last) {
        // This completes on the first batch, so any later batches are dropped, while the IDE's
        // Variables view keeps adding children until a call with last set to true.
        variables.complete(children);
      }

      @Override
      public void setErrorMessage(@NotNull String errorMessage) {
        variables.completeExceptionally(new IllegalStateException(errorMessage));
      }
    });
    XValueChildrenList children = variables.get(30, TimeUnit.SECONDS);
    for (int i = 0; i < children.size(); i++) {
      System.out.println("  " + children.getValue(i).getName() + " = " + presentation(children.getValue(i)));
    }
    XDebuggerEvaluator evaluator = frame.getEvaluator();
    if (myEval != null && evaluator != null) {
      CompletableFuture<String> value = new CompletableFuture<>();
      evaluator.evaluate(myEval, new XDebuggerEvaluator.XEvaluationCallback() {
        @Override
        public void evaluated(@NotNull XValue result) {
          value.complete(presentation(result));
        }

        @Override
        public void errorOccurred(@NotNull String errorMessage) {
          value.complete("error: " + errorMessage);
        }
      }, position);
      System.out.println("  evaluate " + myEval + " = " + value.get(30, TimeUnit.SECONDS));
    }
    if (myDump) {
      myDump = false;
      DefaultActionGroup toolbar = new DefaultActionGroup();
      // Only the left toolbar group is used, and each of its actions is performed once at the
      // first stop, while the IDE only shows these actions as buttons.
      session.getDebugProcess().registerAdditionalActions(toolbar, new DefaultActionGroup(), new DefaultActionGroup());
      for (AnAction action : toolbar.getChildren(null)) {
        if (action instanceof Separator) continue;
        System.out.println("== " + action.getTemplateText());
        // The event's data context answers only the project, while in the IDE the debugger
        // toolbar's actions also get the debug session and other debugger data from it.
        action.actionPerformed(AnActionEvent.createFromDataContext("DebuggerToolbar", null,
                                                                   dataId -> CommonDataKeys.PROJECT.getName().equals(dataId) ? myProject : null));
      }
    }
  }

  @NotNull
  private static String presentation(@NotNull XValue value) {
    CompletableFuture<String> text = new CompletableFuture<>();
    // The first presentation the value gives is taken, while in the IDE a node's presentation can
    // be set again later and the tree shows the latest one.
    value.computePresentation((icon, type, valueText, hasChildren) -> text.complete(type != null ? valueText + "  (" + type + ")" : valueText),
                              XValuePlace.TREE);
    return text.join();
  }

  @NotNull
  private String relative(@NotNull VirtualFile file) {
    String base = myProject.getBasePath();
    return base != null && file.getPath().startsWith(base + "/") ? Path.of(base).relativize(Path.of(file.getPath())).toString() : file.getPath();
  }
}
