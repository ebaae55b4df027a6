package com.selradex.vgo.wizard;

import com.selradex.sdk.GoSdk;
import com.selradex.sdk.GoSdkUtil;
import com.selradex.sdk.combobox.GoSdkChooserCombo;
import com.intellij.facet.ui.ValidationResult;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.util.ui.FormBuilder;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The settings of a new Go modules project: the Go SDK it is built with. The module builder reads
 * the chosen SDK from here, so one peer serves both the settings panel and the builder.
 */
public class VgoProjectGeneratorPeer {
  /** Go modules came with Go 1.11. */
  private static final String MODULES_SINCE_VERSION = "1.11";

  private final boolean myModulesSdksOnly;
  @Nullable private GoSdkChooserCombo myCombo;

  /**
   * @param modulesSdksOnly the SDK list offers only SDKs that know Go modules (1.11 and later);
   *                        otherwise every known SDK
   */
  public VgoProjectGeneratorPeer(boolean modulesSdksOnly) {
    myModulesSdksOnly = modulesSdksOnly;
  }

  /**
   * The panel with the Go SDK choice. The combo is disposed with parentDisposable; onChange (if
   * given) runs whenever the chosen SDK changes, so the wizard can check its page again.
   */
  @NotNull
  public JComponent createSettingsPanel(@NotNull Disposable parentDisposable, @Nullable Runnable onChange) {
    GoSdkChooserCombo combo = myModulesSdksOnly ? new GoSdkChooserCombo(VgoProjectGeneratorPeer::validateModulesSdk)
                                                : new GoSdkChooserCombo();
    Disposer.register(parentDisposable, combo);
    // An SDK already known is chosen at once; otherwise the combo chooses the first one its
    // discovery finds.
    combo.selectFirstNotNullSdk();
    if (onChange != null) {
      combo.addChangedListener(e -> onChange.run());
    }
    myCombo = combo;
    return FormBuilder.createFormBuilder().addLabeledComponent("Go SDK:", combo).getPanel();
  }

  /** The SDK chosen in the panel; GoSdk.NULL before the panel is created or when none is chosen. */
  @NotNull
  public GoSdk getSdk() {
    GoSdkChooserCombo combo = myCombo;
    return combo != null ? combo.getSdk() : GoSdk.NULL;
  }

  @NotNull
  private static ValidationResult validateModulesSdk(@NotNull GoSdk sdk) {
    return GoSdkUtil.sdkVersionAtLeast(sdk.getVersion(), MODULES_SINCE_VERSION)
           ? ValidationResult.OK
           : new ValidationResult("Go modules need Go " + MODULES_SINCE_VERSION + " or later");
  }
}
