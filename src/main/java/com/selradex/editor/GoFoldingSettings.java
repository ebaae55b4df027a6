/*
 * Persists the Go folding defaults as one component: the platform writes the object from getState
 * into editor.xml under the GoFoldingSettings name, and passes what it reads back to loadState.
 * The public upper-case fields are the stored values. Each getter/setter pair reads or writes
 * exactly one of them, so both ways of access see the same state.
 */
package com.selradex.editor;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.util.xmlb.XmlSerializerUtil;

import org.jetbrains.annotations.NotNull;

/**
 * What the Go code folding folds by default; edited on the Code Folding settings page.
 */
@State(name = "GoFoldingSettings", storages = @Storage("editor.xml"))
public class GoFoldingSettings implements PersistentStateComponent<GoFoldingSettings> {
  public enum FoldedReturnSyntax { RETURN, ARROW }

  public enum FoldedPanicSyntax { PANIC, BOMB }

  /**
   * Every fold flag starts true, and the two syntax choices start at RETURN and PANIC. These
   * initial values are also what a setting keeps when the saved state does not mention it, because
   * the loaded object starts from them.
   */
  public boolean ONE_LINE_RETURNS = true;
  public FoldedReturnSyntax FOLDED_RETURN_SYNTAX = FoldedReturnSyntax.RETURN;
  public boolean ONE_LINE_PANICS = true;
  public FoldedPanicSyntax FOLDED_PANIC_SYNTAX = FoldedPanicSyntax.PANIC;
  public boolean ONE_LINE_ERROR_HANDLING_BLOCKS = true;
  public boolean ONE_LINE_RETURN_FUNCTIONS = true;
  public boolean ONE_LINE_CASE_CLAUSES = true;
  public boolean EMPTY_FUNCTIONS = true;
  public boolean EMPTY_STRUCT_OR_INTERFACE_TYPE_DEFS = true;
  public boolean FORMAT_STRINGS = true;

  @NotNull
  public static GoFoldingSettings getInstance() {
    // Go through this shared service. A GoFoldingSettings made with new holds only the field
    // defaults and none of the saved values.
    return ServiceManager.getService(GoFoldingSettings.class);
  }

  public boolean isOneLineReturns() { return ONE_LINE_RETURNS; }
  public void setOneLineReturns(boolean value) { ONE_LINE_RETURNS = value; }
  public FoldedReturnSyntax getFoldedReturnSyntax() { return FOLDED_RETURN_SYNTAX; }
  public void setFoldedReturnSyntax(FoldedReturnSyntax value) { FOLDED_RETURN_SYNTAX = value; }
  public boolean isOneLinePanics() { return ONE_LINE_PANICS; }
  public void setOneLinePanics(boolean value) { ONE_LINE_PANICS = value; }
  public FoldedPanicSyntax getFoldedPanicSyntax() { return FOLDED_PANIC_SYNTAX; }
  public void setFoldedPanicSyntax(FoldedPanicSyntax value) { FOLDED_PANIC_SYNTAX = value; }
  public boolean isOneLineErrorHandlingBlocks() { return ONE_LINE_ERROR_HANDLING_BLOCKS; }
  public void setOneLineErrorHandlingBlocks(boolean value) { ONE_LINE_ERROR_HANDLING_BLOCKS = value; }
  public boolean isOneLineReturnFunctions() { return ONE_LINE_RETURN_FUNCTIONS; }
  public void setOneLineReturnFunctions(boolean value) { ONE_LINE_RETURN_FUNCTIONS = value; }
  public boolean isOneLineCaseClauses() { return ONE_LINE_CASE_CLAUSES; }
  public void setOneLineCaseClauses(boolean value) { ONE_LINE_CASE_CLAUSES = value; }
  public boolean isEmptyFunctions() { return EMPTY_FUNCTIONS; }
  public void setEmptyFunctions(boolean value) { EMPTY_FUNCTIONS = value; }
  public boolean isEmptyStructOrInterfaceTypeDefs() { return EMPTY_STRUCT_OR_INTERFACE_TYPE_DEFS; }
  public void setEmptyStructOrInterfaceTypeDefs(boolean value) { EMPTY_STRUCT_OR_INTERFACE_TYPE_DEFS = value; }
  public boolean isFormatStrings() { return FORMAT_STRINGS; }
  public void setFormatStrings(boolean value) { FORMAT_STRINGS = value; }

  @NotNull
  @Override
  public GoFoldingSettings getState() {
    // Returning this rather than a copy lets the serializer read the live fields, so a value set
    // by a setter is saved with no extra step.
    return this;
  }

  @Override
  public void loadState(@NotNull GoFoldingSettings state) {
    // copyBean writes the loaded values onto this object instead of replacing it, so references
    // already taken from getInstance see the restored settings.
    XmlSerializerUtil.copyBean(state, this);
  }
}
