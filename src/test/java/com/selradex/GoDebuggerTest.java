package com.selradex;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** The debugger (Delve): its settings pages, through the start. */
public class GoDebuggerTest extends StartTestCase {
  @Test
  public void delvePageAppliesCustomLimits() {
    String page = run("settings", "dlv", "--set", "Use custom Delve settings=true", "--set", "Max string length:=200", "--apply");
    assertTrue(page, page.contains("== Go [dlv]\n  label: Stack depth:\n  text: \"50\"\n") &&
                     page.contains("  [ ] Use custom Delve settings\n  label: Max struct fields:  (disabled)\n"));
    assertTrue(page, page.contains("applied; the page now shows:\n") &&
                     page.endsWith("  [x] Use custom Delve settings\n  label: Max struct fields:\n  text: \"-1\"\n" +
                                   "  label: Max string length:\n  text: \"200\"\n  label: Max string length in calls:\n  text: \"64\"\n" +
                                   "  label: Max array values:\n  text: \"64\"\nmodified: false\n"));
  }

  @Test
  public void delvePageRefusesAStackDepthBelowOne() {
    String page = run("settings", "dlv", "--set", "Stack depth:=0", "--apply");
    assertTrue(page, page.endsWith("modified: true\ncannot apply: Enter a number from 1 to 2147483647\n"));
  }

  @Test
  public void dataViewsPageStoresTheIntegerFormat() {
    String page = run("settings", "dlv.dataViews", "--set", "Default integer format:=Hex", "--apply");
    assertTrue(page, page.contains("applied; the page now shows:\n  label: Default integer format:\n" +
                                   "  combo: Hex   items: Binary | Decimal | Hex | Octal\n  [x] Show types\n"));
  }
}
