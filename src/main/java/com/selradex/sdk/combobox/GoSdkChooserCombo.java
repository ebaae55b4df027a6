/*
 * A combo box with a browse button for picking a Go SDK home directory. The constructor fills one
 * shared list with the caller's extra SDKs, the cached SDKs from GoSdkList that pass the
 * validator, and a GoSdk.NULL entry. It then starts background discovery, which appends more SDKs
 * on the UI thread and ends a spinner shown in the closed combo. The browse button opens a
 * directory chooser whose result is merged into the same list by home path. Selection changes from
 * the combo and from the button are forwarded to the registered change listeners.
 */
package com.selradex.sdk.combobox;

import com.selradex.GoIcons;
import com.selradex.sdk.GoSdk;
import com.selradex.sdk.GoSdkType;
import com.selradex.sdk.GoSdkUtil;
import com.intellij.facet.ui.ValidationResult;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.ui.CollectionComboBoxModel;
import com.intellij.ui.ColoredListCellRenderer;
import com.intellij.ui.ComboboxWithBrowseButton;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.AsyncProcessIcon;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.Timer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoSdkChooserCombo extends ComboboxWithBrowseButton {
  /**
   * A lock-free copy-on-write list, so notifyChanged iterates over a snapshot even if a listener
   * is added during notification.
   */
  private final List<ActionListener> myChangedListeners = ContainerUtil.createLockFreeCopyOnWriteList();
  /**
   * The same instance backs the CollectionComboBoxModel, so each addition needs a model update()
   * before the combo shows it; it is written by the constructor, the discovery callback and the
   * chooser callback.
   */
  private final List<GoSdk> mySdks;
  private final AsyncProcessIcon myAsyncProcessIcon;
  @NotNull private final Validator myValidator;
  
  /**
   * Set in dispose and read by the discovery callback on a pooled thread, hence volatile.
   */
  private volatile boolean isDisposed;

  @Override
  public void dispose() {
    super.dispose();
    isDisposed = true;
    // Dropping both listener sets means no change notifications reach outside code after disposal.
    myChangedListeners.clear();
    JComboBox comboBox = getComboBox();
    for (ActionListener listener : comboBox.getActionListeners()) {
      comboBox.removeActionListener(listener);
    }
  }

  /**
   * Decides which known and discovered SDKs the combo offers; the extra SDKs passed in are always
   * offered.
   */
  public interface Validator {
    ValidationResult validate(@NotNull GoSdk sdk);
  }

  /**
   * The default validator accepts every SDK, so all cached and discovered SDKs are offered.
   */
  public GoSdkChooserCombo(GoSdk... additionalSdks) {
    this(sdk -> ValidationResult.OK, additionalSdks);
  }

  public GoSdkChooserCombo(@NotNull Validator validator, GoSdk... additionalSdks) {
    super(new ComboBox());
    myValidator = validator;
    // The raw cast matches the raw ComboBox given to the superclass.
    ComboBox<GoSdk> comboBox = (ComboBox)getComboBox();

    // A spinner shown beside the selected value while discovery runs; resume starts its animation.
    myAsyncProcessIcon = new AsyncProcessIcon("Discovering Go SDK").setUseMask(false);
    myAsyncProcessIcon.resume();
    Disposer.register(this, myAsyncProcessIcon);

    ActionListener repaint = e -> repaint();
    // Renderer output is not a live component, so the whole chooser is repainted every 66 ms to
    // animate the spinner.
    Timer repaintIconTimer = UIUtil.createNamedTimer("Go SDK repaint", 66, repaint);
    repaintIconTimer.start();
    // The timer is tied to the icon, so it stops when discovery disposes the icon.
    Disposer.register(myAsyncProcessIcon, () -> {
      repaintIconTimer.stop();
      repaintIconTimer.removeActionListener(repaint);
    });

    // Extra SDKs go first and skip validation; addSdk then drops any cached SDK whose home path is
    // already listed.
    mySdks = ContainerUtil.newArrayList(additionalSdks);
    for (GoSdk sdk : GoSdkList.getInstance().getAllGoSdks()) {
      if (myValidator.validate(sdk).isOk()) addSdk(sdk);
    }
    // Added directly, after the cached SDKs, so later discovered SDKs are appended after this "<No
    // SDK>" entry.
    mySdks.add(GoSdk.NULL);
    
    comboBox.setModel(new CollectionComboBoxModel(mySdks));
    comboBox.setRenderer(new GoSdkRenderer());

    // Browse button: open the chooser, then tell listeners with the button's event.
    addActionListener(e -> {
      showOptions();
      notifyChanged(e);
    });
    // Each combo selection notifies listeners and refreshes the tooltip to the selected home path.
    comboBox.addActionListener(e -> {
      notifyChanged(e);
      updateTooltip();
    });
    updateTooltip();
    // Started last, so the callback finds the model, renderer and listeners in place.
    discoverSdks();
  }
  
  /**
   * reloadSdks calls the consumer on this pooled thread. Discovered SDKs are validated there and
   * added to mySdks on the UI thread, like the chooser callback.
   */
  private void discoverSdks() {
    // Discovery scans the file system, so it runs off the UI thread.
    ApplicationManager.getApplication().executeOnPooledThread(
      () -> {
        GoSdkList.getInstance().reloadSdks(discoveredSdks -> {
          // After dispose the results are dropped and the combo is left untouched.
          if (isDisposed) {
            return;
          }
          List<GoSdk> validSdks = ContainerUtil.newArrayList();
          for (GoSdk sdk : discoveredSdks) {
            // Here the validator runs on the pooled thread, whereas the constructor calls it on
            // the caller's thread.
            if (myValidator.validate(sdk).isOk()) validSdks.add(sdk);
          }
          // The list and model are changed only on the UI thread; this runs at once if already
          // there.
          UIUtil.invokeLaterIfNeeded(() -> {
            for (GoSdk sdk : validSdks) {
              addSdk(sdk);
            }
            ((CollectionComboBoxModel)getComboBox().getModel()).update();
            // With no SDK chosen yet, the newest discovered SDK is selected.
            if (getSdk() == GoSdk.NULL) {
              selectFirstNotNullSdk();
            }
          });
          // Disposing the icon stops the repaint timer and makes the renderer drop the spinner;
          // this can happen before the queued UI update runs.
          Disposer.dispose(myAsyncProcessIcon);
          // One final repaint removes the spinner; the component's modality state lets it run
          // inside a modal dialog.
          ApplicationManager.getApplication().invokeLater(this::repaint, ModalityState.stateForComponent(this));
        }); 
      });
  }

  @NotNull
  public GoSdk getSdk() {
    Object selectedItem = getComboBox().getSelectedItem();
    // Callers never get null: an empty or non-GoSdk selection reads as GoSdk.NULL.
    return selectedItem instanceof GoSdk ? (GoSdk)selectedItem : GoSdk.NULL;
  }

  private void updateTooltip() {
    Object item = getComboBox().getSelectedItem();
    // A non-GoSdk selection clears the tooltip.
    getComboBox().setToolTipText(item instanceof GoSdk ? ((GoSdk)item).getHomePath() : null);
  }

  private void showOptions() {
    VirtualFile selectedDir = VirtualFileManager.getInstance().findFileByUrl(VfsUtilCore.pathToUrl(getSdk().getHomePath()));
    // If the current SDK's home can't be resolved to a file, the chooser opens at the suggested
    // SDK directory.
    VirtualFile suggestedDir = selectedDir != null ? selectedDir : GoSdkUtil.suggestSdkDirectory();
    FileChooser.chooseFiles(new GoSdkType().getHomeChooserDescriptor(), null, this, suggestedDir,
                            new FileChooser.FileChooserConsumer() {
                              @Override
                              public void consume(List<VirtualFile> selectedFiles) {
                                // Only the first chosen file is used; a directory that yields
                                // GoSdk.NULL changes nothing.
                                GoSdk newSdk = GoSdk.fromHomePath(selectedFiles.get(0).getPath());
                                if (newSdk != GoSdk.NULL) {
                                  GoSdk addedSdk = addSdk(newSdk);
                                  JComboBox comboBox = getComboBox();
                                  // addSdk returns the argument itself only when it was appended;
                                  // otherwise the existing entry with that path is selected and no
                                  // model update is needed.
                                  if (addedSdk == newSdk) {
                                    ((CollectionComboBoxModel)comboBox.getModel()).update();
                                  }
                                  comboBox.setSelectedItem(addedSdk);
                                }
                              }

                              @Override
                              public void cancelled() {}
                            });
  }

  /**
   * Returns the first listed SDK whose home path FileUtil.comparePaths deems equal, or appends the
   * new one, so the list never holds two such entries.
   */
  private synchronized GoSdk addSdk(@NotNull GoSdk newSdk) {
    GoSdk existing = ContainerUtil.find(mySdks, s -> FileUtil.comparePaths(s.getHomePath(), newSdk.getHomePath()) == 0);
    if (existing == null) {
      mySdks.add(newSdk);
      return newSdk;
    }
    return existing;
  }

  private void notifyChanged(ActionEvent e) {
    // Each listener gets the original event from either the combo or the browse button.
    for (ActionListener changedListener : myChangedListeners) {
      changedListener.actionPerformed(e);
    }
  }

  public void addChangedListener(@NotNull ActionListener listener) {
    myChangedListeners.add(listener);
  }

  @NotNull
  public Validator getValidator() {
    return myValidator;
  }

  public void selectSdkByPath(@Nullable String path) {
    ComboBoxModel model = getComboBox().getModel();
    for (int i = 0, size = model.getSize(); i < size; i++) {
      Object elementAt = model.getElementAt(i);
      // An empty path matches only a null element; otherwise the home path must equal the path
      // string exactly, and with no match the selection stays as it was.
      if (StringUtil.isEmpty(path) && elementAt == null ||
          elementAt instanceof GoSdk && Comparing.equal(path, ((GoSdk)elementAt).getHomePath())) {
        model.setSelectedItem(elementAt);
        break;
      }
    }
  }

  public void selectFirstNotNullSdk() {
    ComboBoxModel model = getComboBox().getModel();
    for (int i = 0, size = model.getSize(); i < size; i++) {
      Object elementAt = model.getElementAt(i);
      // GoSdk.NULL is skipped; if no real SDK is listed, the selection is left unchanged.
      if (elementAt instanceof GoSdk && elementAt != GoSdk.NULL) {
        model.setSelectedItem(elementAt);
        break;
      }
    }
  }

  private class GoSdkRenderer extends ColoredListCellRenderer<GoSdk> {
    @Override
    public Component getListCellRendererComponent(JList<? extends GoSdk> list,
                                                  GoSdk value,
                                                  int index,
                                                  boolean selected,
                                                  boolean hasFocus) {
      Component result = super.getListCellRendererComponent(list, value, index, selected, hasFocus);
      // Swing renders the closed combo's value with index -1, so only that cell carries the
      // spinner, and only until discovery disposes it.
      if (index == -1 && !myAsyncProcessIcon.isDisposed()) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(result, BorderLayout.CENTER);
        panel.add(myAsyncProcessIcon, BorderLayout.EAST);
        return panel;
      } 
      return result;
    }

    @Override
    protected void customizeCellRenderer(@NotNull JList<? extends GoSdk> list,
                                         GoSdk value,
                                         int index,
                                         boolean selected,
                                         boolean hasFocus) {
      if (value != null && value != GoSdk.NULL) {
        setIcon(GoIcons.ICON);
        // SDKs that report themselves invalid get the error style.
        append(value.getName(), value.isValid() ? SimpleTextAttributes.REGULAR_ATTRIBUTES : SimpleTextAttributes.ERROR_ATTRIBUTES);
        // The home path is grayed except on the selected row; a null path shows as empty
        // parentheses.
        append(" (" + FileUtil.toSystemDependentName(StringUtil.notNullize(value.getHomePath())) + ")",
               selected ? SimpleTextAttributes.REGULAR_ATTRIBUTES : SimpleTextAttributes.GRAYED_ATTRIBUTES);
      }
      else {
        // Covers both a null value and GoSdk.NULL.
        append("<No SDK>");
      }
    }
  }
}
