package com.selradex;

import com.intellij.notification.NotificationGroup;

import org.jetbrains.annotations.NonNls;

/**
 * Constants shared by the Go plug-in.
 */
public final class GoConstants {
  /**
   * Words that follow "//" directly in Go directive comments: compiler pragmas, build constraints,
   * go generate/embed, line directives and the cgo export directives. The formatter must not put a
   * space after "//" before them.
   */
  @NonNls public static final String[] COMPILER_FLAGS = {
    "line", "export",
    "go:build", "go:generate", "go:embed", "go:linkname", "go:noinline", "go:nosplit", "go:noescape",
    "go:norace", "go:nocheckptr", "go:uintptrescapes", "go:notinheap", "go:systemstack",
    "go:nowritebarrier", "go:nowritebarrierrec", "go:yeswritebarrierrec", "go:registerparams",
    "go:wasmimport", "go:wasmexport", "go:debug",
    "go:cgo_import_dynamic", "go:cgo_import_static", "go:cgo_export_dynamic", "go:cgo_export_static",
    "go:cgo_ldflag", "go:cgo_dynamic_linker", "go:cgo_unsafe_args", "go:cgo_nocallback", "go:cgo_noescape"
  };

  /**
   * Size in bytes up to which a Go file keeps code insight, even above the platform's own limit
   * for intelligence (2.5 MB by default): large generated Go files stay navigable.
   */
  public static final int GO_FILE_INTELLISENSE_LIMIT = 10 * 1024 * 1024;

  public static final NotificationGroup GO_BUILD_NOTIFICATION_GROUP = NotificationGroup.balloonGroup("Go build");
  public static final NotificationGroup GO_EXECUTION_NOTIFICATION_GROUP = NotificationGroup.toolWindowGroup("Go execution", "Run");
  public static final NotificationGroup GO_DEBUG_NOTIFICATION_GROUP = NotificationGroup.toolWindowGroup("Go debug", "Debug");

  private GoConstants() {
  }
}
