/*
 * Turns one Delve variable into a node of the debugger tree: computePresentation shows the type
 * and a one-line text, and computeChildren wraps each loaded child in a new DlvXValue with the
 * same process. The text is built recursively from the variable's kind and reads the data-views
 * settings on every call, so a changed setting shows on the next redraw. Integers go through the
 * process's renderers.
 */
package com.selradex.dlv;

import com.selradex.dlv.protocol.DlvApi;
import com.intellij.xdebugger.frame.XCompositeNode;
import com.intellij.xdebugger.frame.XNamedValue;
import com.intellij.xdebugger.frame.XValueChildrenList;
import com.intellij.xdebugger.frame.XValueNode;
import com.intellij.xdebugger.frame.XValuePlace;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A Go value Delve loaded: a variable, a field, an element or an evaluated expression. Its text follows the data-views
 * settings: the integer format, the type names and the pointer addresses.
 */
public class DlvXValue extends XNamedValue {
  // Delve's kinds are Go's reflect.Kind.
  private static final int KIND_INT = 2;
  /**
   * Kinds 2 to 12 are Go's Int, Int8 to Int64, Uint to Uint64 and Uintptr, so text checks the
   * range rather than each constant.
   */
  private static final int KIND_UINTPTR = 12;
  private static final int KIND_ARRAY = 17;
  private static final int KIND_INTERFACE = 20;
  private static final int KIND_MAP = 21;
  private static final int KIND_PTR = 22;
  private static final int KIND_SLICE = 23;
  private static final int KIND_STRING = 24;
  private static final int KIND_STRUCT = 25;

  private final DlvDebugProcess myProcess;
  private final DlvApi.Variable myVariable;

  public DlvXValue(@NotNull DlvDebugProcess process, @NotNull String name, @NotNull DlvApi.Variable variable) {
    super(name);
    myProcess = process;
    myVariable = variable;
  }

  @Override
  public void computePresentation(@NotNull XValueNode node, @NotNull XValuePlace place) {
    // A null type hides the type; the node can expand only when Delve loaded children.
    String type = DlvSettings.getInstance().showTypeNames ? myVariable.type : null;
    node.setPresentation(null, type, getValueText(), myVariable.children != null && !myVariable.children.isEmpty());
  }

  /**
   * The elements of an array or slice are named by their index.
   */
  @Override
  public void computeChildren(@NotNull XCompositeNode node) {
    XValueChildrenList children = new XValueChildrenList();
    List<DlvApi.Variable> variables = myVariable.children;
    for (int i = 0; variables != null && i < variables.size(); i++) {
      DlvApi.Variable child = variables.get(i);
      // A child without a name gets its position, so the third element reads [2].
      children.add(new DlvXValue(myProcess, child.name == null || child.name.isEmpty() ? "[" + i + "]" : child.name, child));
    }
    node.addChildren(children, true);
  }

  @NotNull
  String getValueText() {
    return text(myVariable);
  }

  @NotNull
  private String text(@NotNull DlvApi.Variable variable) {
    // An unreadable variable shows Delve's reason instead of a value, whatever its kind.
    if (variable.unreadable != null && !variable.unreadable.isEmpty()) return "unreadable: " + variable.unreadable;
    List<DlvApi.Variable> children = variable.children != null ? variable.children : List.of();
    int kind = variable.kind;
    if (kind >= KIND_INT && kind <= KIND_UINTPTR) {
      return myProcess.getRenderers().getRenderer(DlvSettings.getInstance().integerFormat).render(variable.value);
    }
    switch (kind) {
      case KIND_STRING:
        // len is the string's full length in bytes while value holds only what was loaded, so len
        // 100 with 64 loaded bytes shows those 64 and then ...
        return "\"" + variable.value + "\"" + (variable.len > variable.value.getBytes(StandardCharsets.UTF_8).length ? "..." : "");
      case KIND_PTR:
        // children[0] is the pointee: address 0 means nil, otherwise 0x with its address in hex,
        // or & with its text, such as &{X: 1}.
        if (children.isEmpty() || children.get(0).addr == 0) return "nil";
        return DlvSettings.getInstance().showPointerAddresses ? "0x" + Long.toHexString(children.get(0).addr) : "&" + text(children.get(0));
      case KIND_INTERFACE:
        // A child of kind 0, reflect's Invalid, counts as nil; otherwise the dynamic value's text
        // stands for the interface.
        return children.isEmpty() || children.get(0).kind == 0 ? "nil" : text(children.get(0));
      case KIND_ARRAY:
      case KIND_SLICE:
      case KIND_MAP:
      case KIND_STRUCT:
        // Map children alternate key and value, so odd positions get a colon: keys a, b with
        // values 1, 2 give len:2 {a: 1, b: 2}; a slice gives len:3, cap:4 [1, 2, 3].
        StringBuilder result = new StringBuilder(kind == KIND_STRUCT ? "" : "len:" + variable.len + (kind == KIND_SLICE ? ", cap:" + variable.cap : "") + " ");
        result.append(kind == KIND_STRUCT || kind == KIND_MAP ? "{" : "[");
        for (int i = 0; i < children.size(); i++) {
          DlvApi.Variable child = children.get(i);
          if (i > 0) result.append(kind == KIND_MAP && i % 2 == 1 ? ": " : ", ");
          if (kind == KIND_STRUCT) result.append(child.name).append(": ");
          result.append(text(child));
        }
        return result.append(kind == KIND_STRUCT || kind == KIND_MAP ? "}" : "]").toString();
      default:
        return variable.value != null ? variable.value : "";
    }
  }
}
