package com.selradex.vgo.configuration;

import com.intellij.openapi.util.text.StringUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;

/**
 * The environment of go commands as one line of NAME=value pairs separated by spaces, e.g.
 * "GOPRIVATE=x GOFLAGS=-mod=mod".
 */
public class VgoEnvironmentVariablesField extends JTextField {
  /**
   * The pairs the text holds now; a word without '=' or without a name is left out.
   */
  @NotNull
  public Map<String, String> getEnvs() {
    Map<String, String> envs = new LinkedHashMap<>();
    for (String pair : StringUtil.split(getText(), " ")) {
      int eq = pair.indexOf('=');
      if (eq > 0) envs.put(pair.substring(0, eq), pair.substring(eq + 1));
    }
    return envs;
  }

  public void setEnvs(@NotNull Map<String, String> envs) {
    StringBuilder text = new StringBuilder();
    envs.forEach((name, value) -> text.append(text.length() > 0 ? " " : "").append(name).append('=').append(value));
    setText(text.toString());
  }

  /**
   * Rewrites the typed text as the pairs it holds, so the field shows what was stored.
   */
  public void commitEdit() {
    setEnvs(getEnvs());
  }
}
