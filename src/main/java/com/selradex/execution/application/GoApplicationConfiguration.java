/*
 * Holds what a Go Build configuration is set to build and run: a kind choosing between a
 * directory, a package or a list of files, the matching path, package or file list, and whether
 * standard input is read from a file. newRunningState hands the configuration itself to a
 * GoApplicationRunningState, which reads these values when the configuration runs.
 */
package com.selradex.execution.application;

import com.selradex.execution.GoBuildingRunConfiguration;
import com.selradex.execution.GoModuleBasedConfiguration;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.module.Module;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Go Build configuration: builds a directory, a package (by import path) or a list of files and
 * runs the binary, optionally with its standard input read from a file.
 */
public class GoApplicationConfiguration extends GoBuildingRunConfiguration<GoApplicationRunningState> {
  public enum Kind {DIRECTORY, PACKAGE, FILE}

  /**
   * A new configuration starts as PACKAGE, with an empty package, directory and file list and no
   * input redirection.
   */
  @NotNull private Kind myKind = Kind.PACKAGE;
  @NotNull private String myPackage = "";
  @NotNull private String myDirectoryPath = "";
  /**
   * getFilePaths returns this very list, so changes made through it change the configuration;
   * setFilePaths stores a copy, so later changes to the caller's list do not.
   */
  @NotNull private List<String> myFilePaths = new ArrayList<>();
  private boolean myRedirectInput;
  /**
   * Unlike the other string fields this one may be null, so readers must check it.
   */
  @Nullable private String myRedirectInputPath;

  public GoApplicationConfiguration(@NotNull String name, @NotNull GoModuleBasedConfiguration configurationModule,
                                    @NotNull ConfigurationFactory factory) {
    super(name, configurationModule, factory);
  }

  @NotNull
  @Override
  protected GoApplicationRunningState newRunningState(@NotNull ExecutionEnvironment env, @NotNull Module module) {
    // Each call makes a fresh running state bound to this configuration and the given module.
    return new GoApplicationRunningState(env, module, this);
  }

  @NotNull
  public Kind getKind() {
    return myKind;
  }

  public void setKind(@NotNull Kind kind) {
    myKind = kind;
  }

  @NotNull
  public String getPackage() {
    return myPackage;
  }

  public void setPackage(@NotNull String aPackage) {
    myPackage = aPackage;
  }

  @NotNull
  public String getDirectoryPath() {
    return myDirectoryPath;
  }

  public void setDirectoryPath(@NotNull String directoryPath) {
    myDirectoryPath = directoryPath;
  }

  @NotNull
  public List<String> getFilePaths() {
    return myFilePaths;
  }

  public void setFilePaths(@NotNull List<String> filePaths) {
    myFilePaths = new ArrayList<>(filePaths);
  }

  public boolean isRedirectInput() {
    return myRedirectInput;
  }

  @Nullable
  public String getRedirectInputPath() {
    return myRedirectInputPath;
  }
}
