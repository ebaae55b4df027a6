// Stand-in for the host platform: the language-common code style options; here only the indent options.
package com.intellij.psi.codeStyle;

public class CommonCodeStyleSettings {
  /** Tabs and indents of one language, with the defaults of the one language this host formats, Go (gofmt indents with tabs). */
  @SuppressWarnings("PublicField")
  public static class IndentOptions {
    public boolean USE_TAB_CHARACTER = true;
    public int TAB_SIZE = 4;
    public int INDENT_SIZE = 4;
    public int CONTINUATION_INDENT_SIZE = 8;
  }
}
