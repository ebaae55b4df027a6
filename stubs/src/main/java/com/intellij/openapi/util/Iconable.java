// Stand-in for the host platform: something that has an icon.
package com.intellij.openapi.util;

import org.intellij.lang.annotations.MagicConstant;

import javax.swing.Icon;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface Iconable {
  int ICON_FLAG_VISIBILITY = 0x0001;
  int ICON_FLAG_READ_STATUS = 0x0002;

  Icon getIcon(@IconFlags int flags);

  @MagicConstant(flags = {ICON_FLAG_VISIBILITY, ICON_FLAG_READ_STATUS})
  @Retention(RetentionPolicy.SOURCE)
  @interface IconFlags {
  }
}
