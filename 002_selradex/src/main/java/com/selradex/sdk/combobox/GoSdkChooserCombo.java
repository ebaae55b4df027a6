/*
 * A Swing widget for choosing a Go SDK. It is a combo box with a browse button, plus a large add
 * button that is shown by itself until a real SDK is added. The constructor fills the model in a
 * fixed order: first the caller-supplied SDKs, then the validated SDKs already loaded by
 * GoSdkList, then the NULL placeholder. It then starts background discovery, whose results are
 * added on the UI thread. The list is changed only in addSdk, which defers selection and revealing
 * the combo to the UI thread. The combo and both buttons notify change listeners, and dispose sets
 * a flag that the discovery callbacks check.
 */
package com.selradex.sdk.combobox;

import com.selradex.configuration.ColoredListCellRendererWithProgressIcon;
import com.selradex.configuration.GoUIUtil;
import com.selradex.i18n.GoBundle;
import com.selradex.sdk.GoSdk;
import com.selradex.sdk.GoSdkProvider;
import com.intellij.facet.ui.ValidationResult;
import com.intellij.icons.AllIcons;
import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.project.ProjectBundle;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.ui.CollectionComboBoxModel;
import com.intellij.ui.ComboboxWithBrowseButton;
import com.intellij.ui.ComponentUtil;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.AsyncProcessIcon;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoSdkChooserCombo extends ComboboxWithBrowseButton {
  /**
   * Copy-on-write list, so notifyChanged iterates over a snapshot and a listener added during
   * notification causes no concurrent-modification failure.
   */
  private final List<ActionListener> myChangedListeners = ContainerUtil.createLockFreeCopyOnWriteList();
  /**
   * The combo model is built over this list, so additions become visible only after the model's
   * update() is called.
   */
  private final List<GoSdk> mySdks;
  private final AsyncProcessIcon myAsyncProcessIcon;
  @NotNull private final Validator myValidator;
  @NotNull private final JButton myAddSdkBigButton = new JButton(GoBundle.message("go.settings.sdk.add.button"));
  /**
   * Volatile because discovery reads it first on a pooled thread and then again on the UI thread.
   */
  private volatile boolean isDisposed = false;

  @Override
  public void dispose() {
    super.dispose();

    // Both discovery callbacks check this flag, so a result that arrives after disposal is dropped
    // instead of being added to a dead component.
    isDisposed = true;
    myChangedListeners.clear();
    JComboBox<?> comboBox = getComboBox();
    UIUtil.dispose(myAddSdkBigButton);
    // This also removes the constructor's listener, which calls notifyChanged and updateTooltip.
    for (ActionListener listener : comboBox.getActionListeners()) {
      comboBox.removeActionListener(listener);
    }
  }

  /**
   * Decides which SDKs from GoSdkList and from discovery are offered; SDKs passed to the
   * constructor skip it.
   */
  public interface Validator {
    ValidationResult validate(@NotNull GoSdk sdk);
  }

  public GoSdkChooserCombo(GoSdk... additionalSdks) {
    // The default validator accepts every SDK.
    this(sdk -> ValidationResult.OK, additionalSdks);
  }

  public GoSdkChooserCombo(@NotNull Validator validator, GoSdk... additionalSdks) {
    super(new ComboBox());

    // The widget starts hidden, with only the big add button visible, until addSdk receives a
    // non-NULL SDK.
    initUi();

    myValidator = validator;

    //noinspection unchecked
    ComboBox<GoSdk> comboBox = (ComboBox)getComboBox();
    // The renderer shows this icon while discovery runs; it is disposed once the results are
    // applied.
    myAsyncProcessIcon = GoUIUtil.createProcessIcon("Go SDK", this, () -> this.repaint());
    mySdks = new ArrayList<>();
    comboBox.setModel(new CollectionComboBoxModel(mySdks));

    // The flag stays true only until the first SDK is added. So the first caller SDK is selected,
    // otherwise the first valid loaded SDK, otherwise NULL. The leftover value goes to
    // discoverSdks: with no SDKs at all, NULL is selected and the first valid discovered SDK is
    // then selected instead.
    boolean selectAddedSdk = true;
    for (GoSdk sdk : additionalSdks) {
      addSdk(sdk, selectAddedSdk);
      selectAddedSdk = false;
    }
    for (GoSdk sdk : GoSdkList.getInstance().getAllGoSdks()) {
      if (myValidator.validate(sdk).isOk()) {
        addSdk(sdk, selectAddedSdk);
        selectAddedSdk = false;
      }
    }

    // The placeholder is always last and is shown as the missing-SDK item. It does not reveal the
    // combo, because addSdk skips showComboBox for NULL.
    addSdk(GoSdk.NULL, selectAddedSdk);
    comboBox.setRenderer(new GoSdkRenderer());
    // Pressing the browse button opens the SDK action popup under it and also notifies change
    // listeners.
    addActionListener(e -> {
      showOptions(getButton());
      notifyChanged(e);
    });
    myAddSdkBigButton.addActionListener(e -> {
      showOptions(myAddSdkBigButton);
      notifyChanged(e);
    });
    comboBox.addActionListener(e -> {
      notifyChanged(e);
      updateTooltip();
    });

    updateTooltip();
    discoverSdks(selectAddedSdk);
  }

  private void initUi() {
    add(myAddSdkBigButton, BorderLayout.WEST);
    myAddSdkBigButton.setToolTipText(GoBundle.message("go.settings.sdk.combo.tooltip"));
    getButton().setToolTipText(GoBundle.message("go.settings.sdk.add.button.tooltip", getButton().getToolTipText()));
    setButtonIcon(AllIcons.General.Add);
    hideComboBox();
  }

  private void hideComboBox() {
    getComboBox().setVisible(false);
    getButton().setVisible(false);
    myAddSdkBigButton.setVisible(true);
  }

  public void showComboBox() {
    getComboBox().setVisible(true);
    getButton().setVisible(true);
    myAddSdkBigButton.setVisible(false);
  }

  /**
   * The reload runs on a pooled thread so the SDK scan stays off the UI thread. The modality state
   * is taken from this component's window, so the invokeLater update can still run while a modal
   * dialog holding the combo is open.
   */
  private void discoverSdks(boolean selectFirstAddedSdk) {
    ApplicationManager.getApplication().executeOnPooledThread(() -> {
      waitForWindow(this);
      ModalityState modalityState = ModalityState.stateForComponent(this);
      GoSdkList.getInstance().reloadSdks(modalityState, discoveredSdks -> {
        if (isDisposed) {
          return;
        }
        ApplicationManager.getApplication().invokeLater(() -> {
          if (isDisposed) {
            return;
          }
          boolean firstSdk = true;
          for (GoSdk sdk : discoveredSdks) {
            if (myValidator.validate(sdk).isOk()) {
              addSdk(sdk, firstSdk && selectFirstAddedSdk);
              firstSdk = false;
            }
          }
          ((CollectionComboBoxModel)getComboBox().getModel()).update();
          Disposer.dispose(myAsyncProcessIcon);
          repaint();
        }, modalityState);
      });
    });
  }

  /**
   * In non-headless mode, if there is no window yet, this blocks the pooled thread with an
   * invokeAndWait at any modality. Pending UI events are processed first, and the assertion then
   * expects a window to exist. In headless mode it returns at once.
   */
  private static void waitForWindow(@NotNull final Component component) {
    final Application application = ApplicationManager.getApplication();
    if (application.isHeadlessEnvironment()) {
      return;
    }
    if (ComponentUtil.getWindow(component) == null) {
      application.invokeAndWait(() -> {
        assert ComponentUtil.getWindow(component) != null : component.getClass().getSimpleName() + " without window";
      }, ModalityState.any());
    }
  }

  @NotNull
  public GoSdk getSdk() {
    Object selectedItem = getComboBox().getSelectedItem();
    // A null or non-SDK selection maps to NULL, so callers never get null.
    GoSdk sdk = selectedItem instanceof GoSdk ? (GoSdk)selectedItem : GoSdk.NULL;
    assert sdk != null;
    return sdk;
  }

  private void updateTooltip() {
    Object item = getComboBox().getSelectedItem();
    // The tooltip shows the selected SDK's home as a local path, or is cleared when nothing is
    // selected.
    getComboBox().setToolTipText(item instanceof GoSdk ? VfsUtilCore.urlToPath(((GoSdk)item).getHomeUrl()) : null);
  }

  private void showOptions(@NotNull Component sourceComponent) {
    // The actions receive this combo, and the popup opens under whichever button was pressed.
    DefaultActionGroup group = new DefaultActionGroup(GoSdkProvider.createSdkActions(this));
    DataContext dataContext = DataManager.getInstance().getDataContext(sourceComponent);
    JBPopupFactory.getInstance().createActionGroupPopup(null, group, dataContext, JBPopupFactory.ActionSelectionAid.MNEMONICS, false)
      .showUnderneathOf(sourceComponent);
  }

  @NotNull
  public Validator getValidator() {
    assert myValidator != null;
    return myValidator;
  }

  /**
   * Synchronized because it is public and may be called off the UI thread (discovery adds on the UI
   * thread); list changes happen here, while selection and revealing are deferred to the UI thread.
   */
  public synchronized void addSdk(@NotNull GoSdk newSdk, boolean selectAddedSdk) {
    JComboBox comboBox = getComboBox();
    // Duplicates are found by equals, so an SDK already in the list is only reselected, never
    // added twice. Example: two calls to addSdk(x, true) leave one x, and the second call just
    // selects it.
    GoSdk sdk = ContainerUtil.find(mySdks, newSdk);
    if (sdk == null) {
      mySdks.add(newSdk);
      if (selectAddedSdk) {
        ((CollectionComboBoxModel)comboBox.getModel()).update();
        UIUtil.invokeLaterIfNeeded(() -> comboBox.setSelectedItem(newSdk));
      }
    }
    else if (selectAddedSdk) {
      UIUtil.invokeLaterIfNeeded(() -> comboBox.setSelectedItem(sdk));
    }
    // Any non-NULL SDK reveals the combo, even one that was already present.
    if (newSdk != GoSdk.NULL) {
      UIUtil.invokeLaterIfNeeded(() -> showComboBox());
    }
  }

  private void notifyChanged(ActionEvent e) {
    for (ActionListener changedListener : myChangedListeners) {
      changedListener.actionPerformed(e);
    }
  }

  public void addChangedListener(@NotNull ActionListener listener) {
    myChangedListeners.add(listener);
  }

  public void selectSdkByUrl(@Nullable String url) {
    ComboBoxModel<?> model = getComboBox().getModel();
    int size = model.getSize();
    for (int i = 0; i < size; i++) {
      Object elementAt = model.getElementAt(i);
      // The URL must match exactly by string equality. An empty or null URL matches only a null
      // element, and the selection is left unchanged if nothing matches.
      if (StringUtil.isEmpty(url) && elementAt == null || elementAt instanceof GoSdk && ((GoSdk)elementAt).getHomeUrl().equals(url)) {
        model.setSelectedItem(elementAt);
        break;
      }
    }
  }

  public void selectFirstNotNullSdk() {
    ComboBoxModel<?> model = getComboBox().getModel();
    int size = model.getSize();
    for (int i = 0; i < size; i++) {
      Object elementAt = model.getElementAt(i);
      // The NULL placeholder is skipped, so a model that holds only NULL keeps its current
      // selection.
      if (elementAt instanceof GoSdk && elementAt != GoSdk.NULL) {
        model.setSelectedItem(elementAt);
        break;
      }
    }
  }

  private final class GoSdkRenderer extends ColoredListCellRendererWithProgressIcon<GoSdk> {
    private GoSdkRenderer() {
      super(myAsyncProcessIcon);
    }

    @Override
    protected void customizeCellRenderer(@NotNull JList<? extends GoSdk> list, GoSdk value, int index, boolean selected, boolean hasFocus) {
      // Both null and the NULL placeholder are shown as the missing-SDK text.
      if (value == null || value == GoSdk.NULL) {
        append(ProjectBundle.message("sdk.missing.item"));
      }
      else {
        setIcon(value.getIcon());
        // The name is drawn in error style for an invalid SDK. The home path that follows is
        // grayed unless the row is selected.
        append(value.getName(), value.isValid() ? SimpleTextAttributes.REGULAR_ATTRIBUTES : SimpleTextAttributes.ERROR_ATTRIBUTES);
        append(" " + FileUtil.toSystemDependentName(VfsUtilCore.urlToPath(value.getHomeUrl())),
               selected ? SimpleTextAttributes.REGULAR_ATTRIBUTES : SimpleTextAttributes.GRAYED_ATTRIBUTES);
      }
    }
  }
}
