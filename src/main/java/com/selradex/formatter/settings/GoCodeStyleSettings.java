package com.selradex.formatter.settings;

import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CustomCodeStyleSettings;

import org.jetbrains.annotations.NotNull;

/**
 * Go options of the code style settings.
 */
@SuppressWarnings("PublicField")
public class GoCodeStyleSettings extends CustomCodeStyleSettings {
  /**
   * Write import paths as raw strings (`fmt`) instead of interpreted ones ("fmt").
   */
  public boolean USE_BACK_QUOTES_FOR_IMPORTS = false;
  /**
   * Keep a single import in parentheses: import ("fmt").
   */
  public boolean ADD_PARENTHESES_FOR_SINGLE_IMPORT = false;
  /**
   * Put a space after "//" of line comments, when commenting code and when formatting.
   */
  public boolean ADD_LEADING_SPACE_TO_COMMENTS = false;

  public GoCodeStyleSettings(@NotNull CodeStyleSettings settings) {
    super("GoCodeStyleSettings", settings);
  }
}
