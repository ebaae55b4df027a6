/*
 * Registers the Go code style settings page. createPanel returns a tabbed panel for the Go
 * language that leaves out the spaces, blank lines and wrapping tabs. It then adds an imports tab
 * and an "other" tab after the tabs the base class creates.
 */
package com.selradex.formatter.settings;

import com.selradex.GoLanguage;
import com.intellij.application.options.CodeStyleAbstractConfigurable;
import com.intellij.application.options.CodeStyleAbstractPanel;
import com.intellij.application.options.TabbedLanguageCodeStylePanel;
import com.intellij.psi.codeStyle.CodeStyleSettings;

import org.jetbrains.annotations.NotNull;

public class GoCodeStyleConfigurable extends CodeStyleAbstractConfigurable {
  public GoCodeStyleConfigurable(@NotNull CodeStyleSettings settings, CodeStyleSettings cloneSettings) {
    super(settings, cloneSettings, "Go");
  }

  @NotNull
  @Override
  protected CodeStyleAbstractPanel createPanel(CodeStyleSettings settings) {
    // The first argument is the settings currently in effect, and the second is the copy this page
    // edits.
    return new GoCodeStyleMainPanel(getCurrentSettings(), settings);
  }

  public String getHelpTopic() {
    return null;
  }

  private static class GoCodeStyleMainPanel extends TabbedLanguageCodeStylePanel {
    private GoCodeStyleMainPanel(CodeStyleSettings currentSettings, CodeStyleSettings settings) {
      super(GoLanguage.INSTANCE, currentSettings, settings);
    }

    @Override
    protected void addSpacesTab(CodeStyleSettings settings) {}

    @Override
    protected void addBlankLinesTab(CodeStyleSettings settings) {}

    @Override
    protected void addWrappingAndBracesTab(CodeStyleSettings settings) {}

    @Override
    protected void initTabs(CodeStyleSettings settings) {
      // The base tabs are added first, so the two Go tabs come after them.
      super.initTabs(settings);
      addTab(new GoCodeStyleImportsPanel(settings));
      addTab(new GoCodeStyleOtherPanel(settings));
    }
  }
}
