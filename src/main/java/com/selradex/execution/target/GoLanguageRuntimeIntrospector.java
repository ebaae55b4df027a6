package com.selradex.execution.target;

import com.intellij.execution.target.LanguageRuntimeType;
import com.intellij.openapi.util.text.StringUtil;

import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.NotNull;

/**
 * Fills in what the Go runtime of a target leaves empty: the go binary found on the target's PATH,
 * then that binary's GOPATH and version (as `go env` reports them, the version without its "go").
 */
public class GoLanguageRuntimeIntrospector implements LanguageRuntimeType.Introspector<GoLanguageRuntimeConfiguration> {
  private final GoLanguageRuntimeConfiguration myConfig;

  public GoLanguageRuntimeIntrospector(@NotNull GoLanguageRuntimeConfiguration config) {
    myConfig = config;
  }

  @NotNull
  @Override
  public CompletableFuture<GoLanguageRuntimeConfiguration> introspect(@NotNull LanguageRuntimeType.Introspectable subject) {
    CompletableFuture<String> binary = StringUtil.isEmptyOrSpaces(myConfig.getGoBinaryPath())
                                       ? subject.promiseExecuteScript("command -v go")
                                       : CompletableFuture.completedFuture(myConfig.getGoBinaryPath());
    return binary.thenCompose(path -> {
      String go = path.trim();
      // no go on the target: nothing more to find
      if (go.isEmpty()) return CompletableFuture.completedFuture(myConfig);
      myConfig.setGoBinaryPath(go);
      return subject.promiseExecuteScript("'" + go.replace("'", "'\\''") + "' env GOPATH GOVERSION").thenApply(output -> {
        String[] lines = output.trim().split("\n");
        if (lines.length == 2) {
          if (StringUtil.isEmptyOrSpaces(myConfig.getGoPath())) myConfig.setGoPath(lines[0].trim());
          if (StringUtil.isEmptyOrSpaces(myConfig.getGoVersion())) myConfig.setGoVersion(StringUtil.trimStart(lines[1].trim(), "go"));
        }
        return myConfig;
      });
    });
  }
}
