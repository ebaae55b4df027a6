/*
 * Checks the data-flow analysis on one Go function. inspect must run the analysis without printing
 * anything. With the rml.dfa.dev.mode property set, the dev actions at 11:2 print the control
 * flow, the IR and the PSI flow as graph text. Tests set the property themselves and it is cleared
 * after each test, so the actions offered at the caret depend on whether it is set.
 */
package com.selradex;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The data-flow analysis: the DFA inspections and its dev actions (-Drml.dfa.dev.mode=true) on a function. */
public class GoDataFlowTest extends StartTestCase {
  private static final String TEXT = "package p\n\ntype node struct {\n\tnext *node\n\tn    int\n}\n\n" +
                                     "func find(k string) (*node, error) { return nil, nil }\n\n" +
                                     "func walk(k string) int {\n\tv, err := find(k)\n\tif err != nil {\n\t\treturn 0\n\t}\n\ttotal := 0\n" +
                                     "\tfor i := 0; i < 3; i++ {\n\t\ttotal += v.n\n\t}\n\tif v.next == nil {\n\t\treturn -1\n\t}\n\treturn total\n}\n";

  @After
  public void leaveDevMode() {
    // Without this, dev mode set by one test would still show the dev actions in the next test.
    System.clearProperty("rml.dfa.dev.mode");
  }

  private String devFix(String name) throws Exception {
    System.setProperty("rml.dfa.dev.mode", "true");
    return run("fix", write("a.go", TEXT).toString(), "11:2", name);
  }

  @Test
  public void inspectRunsTheAnalysisOnEachFunctionWithoutError() throws Exception {
    assertEquals("", run("inspect", write("a.go", TEXT).toString()));
    assertFalse(err, err.contains("GoDfa"));
  }

  @Test
  public void controlFlowHasAnInstructionPerStatementAndTwoBranchesPerCondition() throws Exception {
    // Dev mode is still off at this point, so no action is offered at the caret.
    assertEquals("", run("intentions", write("a.go", TEXT).toString(), "11:2"));
    String flow = devFix("Show DFA Control Flow");
    assertTrue(flow, flow.contains("n2 [label=\"2 ShortVarDeclaration: v, err := find(k)\"];\n  n3 [label=\"3 Expression: err != nil\"];\n" +
                                   "  n4 [label=\"4 Branch TRUE: err != nil\"];\n  n5 [label=\"5 ReturnStatement: return 0\"];\n"));
    assertTrue(flow, flow.contains("n11 [label=\"11 AssignmentStatement: total += v.n\"];\n  n12 [label=\"12 IncDecStatement: i++\"];\n"));
    assertTrue(flow, flow.contains("n19 [label=\"19 EXIT\"];\n  n0 -> n1;\n"));
    // The err check branches to its true node 4 and to node 6 after the if. The return inside goes
    // straight to EXIT.
    assertTrue(flow, flow.contains("n3 -> n4;\n  n3 -> n6;\n  n4 -> n5;\n  n5 -> n19;\n"));
    // Node 9 is the loop condition. Its body runs through i++ at node 12 and back to 9, and its
    // false edge leaves at node 13.
    assertTrue(flow, flow.contains("n9 -> n10;\n  n9 -> n13;\n  n10 -> n11;\n  n11 -> n12;\n  n12 -> n9;\n"));
  }

  @Test
  public void labeledBreakAndContinueLeaveTheOuterLoop() throws Exception {
    String text = "package p\n\nfunc walk(k int) int {\n\ttotal := 0\nouter:\n\tfor i := 0; i < 3; i++ {\n\t\tfor j := 0; j < 3; j++ {\n" +
                  "\t\t\tif j == k {\n\t\t\t\tcontinue outer\n\t\t\t}\n\t\t\tbreak outer\n\t\t}\n\t}\n\treturn total\n}\n";
    System.setProperty("rml.dfa.dev.mode", "true");
    String flow = run("fix", write("a.go", text).toString(), "4:2", "Show DFA Control Flow");
    // continue outer goes on at i++ (n14), break outer at the return (n16)
    assertTrue(flow, flow.contains("  n10 -> n14;\n  n11 -> n16;\n"));
  }

  @Test
  public void irAssociatesErrorsDereferencesAndConditions() throws Exception {
    String ir = devFix("Show DFA IR");
    // The number after @ is the character offset of the declaration in TEXT. "v" sits at 138,
    // after the 137 characters of the lines before it, and "err" is three later at 141. "#160:170"
    // is likewise the offset range of "err != nil".
    assertTrue(ir, ir.contains("[GO] VAR&ERR_ASSOCIATION: v=v@138, err=err@141\\nassume err@141 may be nil\"];"));
    assertTrue(ir, ir.contains("[label=\"deref v@138 #236:237 (not nil after)\\ntotal@188 = ?\"];"));
    assertTrue(ir, ir.contains("b13 [label=\"if err@141 != nil #160:170\"];\n  b13 -> b3 [label=\"true\"];\n  b13 -> b4 [label=\"false\"];"));
    assertTrue(ir, ir.contains("b14 [label=\"if i@204 < 3 #212:217\"];"));
  }

  @Test
  public void psiControlFlowIsDrawnWhereTheLanguageHasADebugProvider() throws Exception {
    String graph = devFix("Show PSI Control Flow");
    assertTrue(graph, graph.startsWith("digraph graph {\n  n0 [label=\"0 ENTRY\"];\n  n1 [label=\"1 ParameterDeclaration: k string\"];\n"));
    // devFix set dev mode above, so the same caret now offers all three dev actions.
    assertEquals("Show DFA Control Flow\nShow DFA IR\nShow PSI Control Flow\n", run("intentions", write("a.go", TEXT).toString(), "11:2"));
  }
}
