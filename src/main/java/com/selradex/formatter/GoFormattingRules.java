/*
 * Version-dependent formatting switches; each returns true only when the configured Go version is
 * at least "1.10", and they are all checked the same way.
 */
package com.selradex.formatter;

import com.selradex.sdk.GoSdkUtil;

public class GoFormattingRules {
  private final String myGoVersion;

  public GoFormattingRules(String goVersion) {
    myGoVersion = goVersion;
  }

  /**
   * Eg.
   * <br/>
   * <code> interface{fmt.Stringer} </code>
   */
  public boolean allowOnelineInterfaces() {
    return GoSdkUtil.sdkVersionAtLeast(myGoVersion, "1.10");
  }

  public boolean splitSliceIndices() {
    return GoSdkUtil.sdkVersionAtLeast(myGoVersion, "1.10");
  }

  public boolean indentLiteralLoneComments() {
    return GoSdkUtil.sdkVersionAtLeast(myGoVersion, "1.10");
  }
}
