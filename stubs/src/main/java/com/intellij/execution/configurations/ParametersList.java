// Stand-in for the host: a list of command-line parameters, parsed from and joined to one string (double quotes group).
package com.intellij.execution.configurations;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ParametersList {
  private final List<String> myParameters = new ArrayList<>();

  public void addParametersString(@Nullable String parameters) {
    if (parameters != null) myParameters.addAll(parse(parameters));
  }

  public void add(@NotNull String parameter) {
    // The parameter is added as given in this stub, while the platform expands path macros written
    // as $NAME$ in each added parameter.
    myParameters.add(parameter);
  }

  public void addAll(@NotNull String... parameters) {
    Collections.addAll(myParameters, parameters);
  }

  @NotNull
  public List<String> getList() {
    return Collections.unmodifiableList(myParameters);
  }

  /** The parameters joined by spaces, those holding a space or a quote quoted. */
  @NotNull
  public String getParametersString() {
    StringBuilder result = new StringBuilder();
    for (String parameter : myParameters) {
      if (result.length() > 0) result.append(' ');
      boolean quote = parameter.isEmpty() || parameter.contains(" ") || parameter.contains("\"");
      result.append(quote ? "\"" + parameter.replace("\"", "\\\"") + "\"" : parameter);
    }
    return result.toString();
  }

  @NotNull
  public static List<String> parse(@NotNull String parameters) {
    List<String> result = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    boolean inQuotes = false, any = false;
    for (int i = 0; i < parameters.length(); i++) {
      char c = parameters.charAt(i);
      if (c == '\\' && i + 1 < parameters.length() && parameters.charAt(i + 1) == '"') {
        current.append('"');
        i++;
        any = true;
      }
      else if (c == '"') {
        inQuotes = !inQuotes;
        any = true;
      }
      else if (Character.isWhitespace(c) && !inQuotes) {
        if (any) result.add(current.toString());
        current.setLength(0);
        any = false;
      }
      else {
        current.append(c);
        any = true;
      }
    }
    if (any) result.add(current.toString());
    return result;
  }
}
