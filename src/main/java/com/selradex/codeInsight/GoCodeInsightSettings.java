/*
 * Keeps one application-level bean whose fields the platform saves to editor.codeinsight.xml.
 * getState hands out this same object for saving, and loadState copies saved values back into it.
 * The four switches default to true and the three rename choices default to UNSURE. The getter and
 * setter pairs are how the XML serializer and the settings UI read and write each option.
 */
package com.selradex.codeInsight;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.util.ThreeState;
import com.intellij.util.xmlb.XmlSerializerUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Application-wide code insight options of Go: completion, typing in raw strings, parameter info,
 * imports from the clipboard and what a rename does to the matching directory, package or file.
 * UNSURE in a rename option means "ask".
 */
@State(name = "GoCodeInsightSettings", storages = @Storage("editor.codeinsight.xml"))
public class GoCodeInsightSettings implements PersistentStateComponent<GoCodeInsightSettings> {
  /**
   * A saved file that omits an option leaves these initial values in place.
   */
  private boolean mySuggestParametersNames = true;
  private boolean myIndentOnEnterInRawStrings = true;
  private boolean myShowDocumentationInParameterPopup = true;
  private boolean myDetectGoPackageFromClipboard = true;
  /**
   * The three rename options must stay non-null. The setters accept only the three ThreeState
   * values, and UNSURE is the default that makes a rename ask.
   */
  @NotNull private ThreeState myRenamePackageOnDirectoryRenaming = ThreeState.UNSURE;
  @NotNull private ThreeState myRenameDirectoryOnPackageRenaming = ThreeState.UNSURE;
  @NotNull private ThreeState myRenameCorrespondingTestOrProductionFile = ThreeState.UNSURE;

  @NotNull
  public static GoCodeInsightSettings getInstance() {
    // Callers share the single instance the platform registers for this class, so a change made
    // through a setter is seen everywhere.
    return ServiceManager.getService(GoCodeInsightSettings.class);
  }

  @NotNull
  @Override
  public GoCodeInsightSettings getState() {
    // Returning this rather than a copy means the platform serializes the live field values at
    // save time.
    return this;
  }

  @Override
  public void loadState(@NotNull GoCodeInsightSettings state) {
    // Loaded values are copied onto the existing instance instead of replacing it, so objects
    // obtained earlier from getInstance see them.
    XmlSerializerUtil.copyBean(state, this);
  }

  public boolean isSuggestParametersNames() {
    return mySuggestParametersNames;
  }

  public void setSuggestParametersNames(boolean suggestParametersNames) {
    mySuggestParametersNames = suggestParametersNames;
  }

  public boolean isIndentOnEnterInRawStrings() {
    return myIndentOnEnterInRawStrings;
  }

  public void setIndentOnEnterInRawStrings(boolean indentOnEnterInRawStrings) {
    myIndentOnEnterInRawStrings = indentOnEnterInRawStrings;
  }

  public boolean isShowDocumentationInParameterPopup() {
    return myShowDocumentationInParameterPopup;
  }

  public void setShowDocumentationInParameterPopup(boolean showDocumentationInParameterPopup) {
    myShowDocumentationInParameterPopup = showDocumentationInParameterPopup;
  }

  public boolean isDetectGoPackageFromClipboard() {
    return myDetectGoPackageFromClipboard;
  }

  public void setDetectGoPackageFromClipboard(boolean detectGoPackageFromClipboard) {
    myDetectGoPackageFromClipboard = detectGoPackageFromClipboard;
  }

  @NotNull
  public ThreeState getRenamePackageOnDirectoryRenaming() {
    return myRenamePackageOnDirectoryRenaming;
  }

  /**
   * Nothing checks for null here beyond the annotation, so callers must pass one of the ThreeState
   * values.
   */
  public void setRenamePackageOnDirectoryRenaming(@NotNull ThreeState value) {
    myRenamePackageOnDirectoryRenaming = value;
  }

  @NotNull
  public ThreeState getRenameDirectoryOnPackageRenaming() {
    return myRenameDirectoryOnPackageRenaming;
  }

  public void setRenameDirectoryOnPackageRenaming(@NotNull ThreeState value) {
    myRenameDirectoryOnPackageRenaming = value;
  }

  @NotNull
  public ThreeState getRenameCorrespondingTestOrProductionFile() {
    return myRenameCorrespondingTestOrProductionFile;
  }

  public void setRenameCorrespondingTestOrProductionFile(@NotNull ThreeState value) {
    myRenameCorrespondingTestOrProductionFile = value;
  }
}
