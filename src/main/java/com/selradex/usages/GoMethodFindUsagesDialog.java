/*
 * Builds the Find Usages dialog for a Go method, which adds one checkbox to the common options.
 * The checkbox starts from the saved findBaseMethods when the options are method options, else
 * from whether the method overrides a base method. On confirm, its state is written back into
 * method options and those are saved.
 */
package com.selradex.usages;

import com.intellij.find.findUsages.AbstractFindUsagesDialog;
import com.intellij.find.findUsages.FindUsagesHandler;
import com.intellij.find.findUsages.FindUsagesOptions;
import com.intellij.psi.PsiElement;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * The Find Usages dialog of a Go method: the common options plus "Search for base method usages",
 * which starts checked when the method overrides interface methods.
 */
class GoMethodFindUsagesDialog extends AbstractFindUsagesDialog {
  private final boolean myOverridesBase;
  private JCheckBox myCbSearchForBase;

  GoMethodFindUsagesDialog(@NotNull PsiElement element,
                           boolean overridesBase,
                           boolean toShowInNewTab,
                           boolean mustOpenInNewTab,
                           boolean isSingleFile,
                           @NotNull FindUsagesHandler handler) {
    super(element.getProject(), handler.getFindUsagesOptions(), toShowInNewTab, mustOpenInNewTab, isSingleFile, !isSingleFile);
    myOverridesBase = overridesBase;
  }

  @Override
  protected void addUsagesOptions(@NotNull JPanel optionsPanel) {
    // Method options carry the earlier choice, which wins over overridesBase; other options fall
    // back to overridesBase.
    boolean selected = myFindUsagesOptions instanceof GoMethodFindUsagesOptions
                       ? ((GoMethodFindUsagesOptions)myFindUsagesOptions).findBaseMethods
                       : myOverridesBase;
    myCbSearchForBase = new JCheckBox("Search for base method usages", selected);
    optionsPanel.add(myCbSearchForBase);
  }

  @Override
  public void calcFindUsagesOptions(@NotNull FindUsagesOptions options) {
    // The parent fills in the common options first, so the method-only choice is layered on top of
    // them.
    super.calcFindUsagesOptions(options);
    if (options instanceof GoMethodFindUsagesOptions) {
      GoMethodFindUsagesOptions methodOptions = (GoMethodFindUsagesOptions)options;
      // The checkbox is null if addUsagesOptions never ran, and then the stored findBaseMethods
      // stays as it was.
      if (myCbSearchForBase != null) methodOptions.findBaseMethods = myCbSearchForBase.isSelected();
      // The text-occurrences choice is shared with the other Go elements.
      methodOptions.saveOptions();
    }
  }
}
