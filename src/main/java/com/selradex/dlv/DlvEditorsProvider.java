package com.selradex.dlv;

import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;

/**
 * Editors of the Delve session's expressions (conditions, log expressions, evaluations).
 */
public class DlvEditorsProvider extends XDebuggerEditorsProvider {
}
