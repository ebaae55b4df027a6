// Stand-in for the host platform: an executable with parameters, work directory and environment, started through ProcessBuilder.
package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeneralCommandLine {
  public enum ParentEnvironmentType {NONE, SYSTEM, CONSOLE}

  @Nullable private String myExePath;
  private final List<String> myParameters = new ArrayList<>();
  @Nullable private File myWorkDirectory;
  /**
   * The default charset here is UTF-8, while the platform defaults to the system default charset.
   */
  private final Map<String, String> myEnvironment = new LinkedHashMap<>();
  @NotNull private ParentEnvironmentType myParentEnvironmentType = ParentEnvironmentType.CONSOLE;
  @NotNull private Charset myCharset = StandardCharsets.UTF_8;

  public GeneralCommandLine() {
  }

  public GeneralCommandLine(@NotNull String... command) {
    this(Arrays.asList(command));
  }

  public GeneralCommandLine(@NotNull List<String> command) {
    if (!command.isEmpty()) {
      myExePath = command.get(0);
      myParameters.addAll(command.subList(1, command.size()));
    }
  }

  public void addParameters(@NotNull String... parameters) {
    addParameters(Arrays.asList(parameters));
  }

  public void addParameters(@NotNull List<String> parameters) {
    myParameters.addAll(parameters);
  }

  @NotNull
  public GeneralCommandLine withParameters(@NotNull String... parameters) {
    addParameters(parameters);
    return this;
  }

  @NotNull
  public GeneralCommandLine withParameters(@NotNull List<String> parameters) {
    addParameters(parameters);
    return this;
  }

  @NotNull
  public List<String> getParameters() {
    return Collections.unmodifiableList(myParameters);
  }

  public void setWorkDirectory(@Nullable String path) {
    myWorkDirectory = path != null ? new File(path) : null;
  }

  public void setWorkDirectory(@Nullable File workDirectory) {
    myWorkDirectory = workDirectory;
  }

  @NotNull
  public GeneralCommandLine withWorkDirectory(@Nullable String path) {
    setWorkDirectory(path);
    return this;
  }

  @NotNull
  public GeneralCommandLine withWorkDirectory(@Nullable File workDirectory) {
    setWorkDirectory(workDirectory);
    return this;
  }

  /** The variables set for this command on top of the parent environment (mutable). */
  @NotNull
  public Map<String, String> getEnvironment() {
    return myEnvironment;
  }

  @NotNull
  public GeneralCommandLine withEnvironment(@Nullable Map<String, String> environment) {
    if (environment != null) myEnvironment.putAll(environment);
    return this;
  }

  @NotNull
  public GeneralCommandLine withEnvironment(@NotNull String key, @NotNull String value) {
    myEnvironment.put(key, value);
    return this;
  }

  @NotNull
  public GeneralCommandLine withParentEnvironmentType(@NotNull ParentEnvironmentType type) {
    myParentEnvironmentType = type;
    return this;
  }

  public boolean isPassParentEnvironment() {
    return myParentEnvironmentType != ParentEnvironmentType.NONE;
  }

  @NotNull
  public Charset getCharset() {
    return myCharset;
  }

  /** The environment the process gets: the parent's (unless NONE) with this command's variables over it. */
  @NotNull
  public Map<String, String> getEffectiveEnvironment() {
    Map<String, String> environment = new LinkedHashMap<>();
    // SYSTEM and CONSOLE both take System.getenv() in this stub, while the platform takes the
    // environment loaded for the IDE for CONSOLE (on macOS, the one read from the login shell).
    if (isPassParentEnvironment()) environment.putAll(System.getenv());
    for (Map.Entry<String, String> entry : myEnvironment.entrySet()) {
      if (entry.getValue() == null) environment.remove(entry.getKey());
      else environment.put(entry.getKey(), entry.getValue());
    }
    return environment;
  }

  @NotNull
  public List<String> getCommandLineList(@Nullable String exeName) {
    List<String> list = new ArrayList<>();
    list.add(exeName != null ? exeName : String.valueOf(myExePath));
    list.addAll(myParameters);
    return list;
  }

  /** The command as one line; parameters with spaces or quotes are quoted. */
  @NotNull
  public String getCommandLineString() {
    StringBuilder result = new StringBuilder();
    for (String part : getCommandLineList(null)) {
      if (result.length() > 0) result.append(' ');
      boolean quote = part.isEmpty() || part.indexOf(' ') >= 0 || part.indexOf('\t') >= 0 || part.indexOf('"') >= 0;
      result.append(quote ? '"' + part.replace("\"", "\\\"") + '"' : part);
    }
    return result.toString();
  }

  @NotNull
  public Process createProcess() throws ExecutionException {
    if (myExePath == null || myExePath.isEmpty()) throw new ExecutionException("Executable is not specified");
    if (myWorkDirectory != null && !myWorkDirectory.isDirectory()) {
      throw new ExecutionException("Cannot start process, the working directory '" + myWorkDirectory + "' does not exist");
    }
    // The list reaches ProcessBuilder as it is, while the platform quotes and escapes the command
    // first on Windows.
    ProcessBuilder builder = new ProcessBuilder(getCommandLineList(null));
    if (myWorkDirectory != null) builder.directory(myWorkDirectory);
    Map<String, String> environment = builder.environment();
    environment.clear();
    environment.putAll(getEffectiveEnvironment());
    try {
      return builder.start();
    }
    catch (IOException e) {
      throw new ExecutionException("Cannot run program \"" + myExePath + "\": " + e.getMessage(), e);
    }
  }

  @Override
  public String toString() {
    return getCommandLineString();
  }
}
