/*
 * Lets the user pick a target file inside the source file's own package for one declaration. It
 * validates the chosen name, asks before using a file that does not exist, looks up the target
 * file in the same directory, runs the move processor and then saves all documents. The package
 * combo only ever holds the source file's package and is disabled. The file combo lists the
 * package's other files and becomes editable on F2. The "open in editor" choice is stored per
 * declaration kind through PropertiesComponent.
 */
package com.selradex.refactor.move;

import com.selradex.GoIcons;
import com.selradex.execution.testing.GoTestFinder;
import com.selradex.psi.GoCompositeElement;
import com.selradex.psi.GoConstDeclaration;
import com.selradex.psi.GoConstSpec;
import com.selradex.psi.GoFile;
import com.selradex.psi.GoFunctionDeclaration;
import com.selradex.psi.GoMethodDeclaration;
import com.selradex.psi.GoTypeDeclaration;
import com.selradex.psi.GoVarDeclaration;
import com.selradex.psi.GoVarSpec;
import com.selradex.psi.impl.GoPackage;
import com.google.common.annotations.VisibleForTesting;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.FixedComboBoxEditor;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.refactoring.ui.RefactoringDialog;
import com.intellij.ui.CollectionComboBoxModel;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.ListCellRendererWrapper;
import com.intellij.ui.components.JBLabelDecorator;
import com.intellij.ui.components.JBTextField;
import com.intellij.util.PathUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.UI;

import java.awt.BorderLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class GoMoveDeclarationDialog extends RefactoringDialog {
  private final GoCompositeElement myDeclaration;
  /**
   * Feeds the title, the bold header label and the key under which the open-in-editor preference
   * is stored.
   */
  private final String myDeclarationKind;
  private final GoFile myFile;

  /**
   * These three widgets are created in createCenterPanel, so they are null until init runs.
   */
  private ComboBox<String> myPackageComboBox;
  private ComboBox<String> myFileComboBox;
  private JCheckBox myOpenEditorCb;

  GoMoveDeclarationDialog(@NotNull GoCompositeElement declaration, @NotNull GoFile file) {
    super(declaration.getProject(), true);
    myDeclaration = declaration;
    myDeclarationKind = getKind(declaration);
    myFile = file;
    setTitle("Move " + myDeclarationKind);
    // init builds the center panel, which reads myFile and myDeclarationKind, so both must be set
    // before this call.
    init();
  }

  private static String getKind(@NotNull GoCompositeElement element) {
    if (element instanceof GoFunctionDeclaration) {
      return "Function";
    }
    else if (element instanceof GoMethodDeclaration) {
      return "Method";
    }
    else if (element instanceof GoTypeDeclaration) {
      return "Type";
    }
    else if (element instanceof GoVarDeclaration || element instanceof GoVarSpec) {
      return "Variable";
    }
    else if (element instanceof GoConstDeclaration || element instanceof GoConstSpec) {
      return "Constant";
    }
    // Any other element type fails here, since the dialog has no label for it.
    throw new IllegalStateException("Unexpected element kind during move refactoring: " + element.getClass().getName());
  }

  @Override
  protected void canRun() throws ConfigurationException {
    String fileName = getFileName();
    if (!PathUtil.isValidFileName(fileName)) {
      throw new ConfigurationException("Target file name is not valid");
    }
    // Names are compared without their extension, so for source "main.go" a target of "main" is
    // rejected.
    if (fileName.equals(FileUtil.getNameWithoutExtension(myFile.getName()))) {
      throw new ConfigurationException("Target file must differ from source file");
    }
  }
  
  @Override
  protected void doAction() {
    saveOpenInEditorOption();
    String fileName = getFileName();
    // The typed name never carries an extension, so ".go" is appended here; with directory /p/pkg
    // and name "util" the path becomes /p/pkg/util.go.
    String filePath = myFile.getVirtualFile().getParent().getPath() + File.separator + fileName + ".go";
    VirtualFile newFile = LocalFileSystem.getInstance().findFileByPath(filePath);
    if (newFile == null || !newFile.exists()) {
      int choice = Messages.showYesNoDialog(myProject, "File " + PathUtil.getFileName(filePath) + " does not exist.\nDo you want to create it?",
                                            getTitle(), Messages.getQuestionIcon());
      // Only an explicit Yes continues; No or closing the dialog cancels the whole move.
      if (choice != Messages.YES) {
        return;
      }
    }
    PsiDirectory targetDir = myFile.getParent();
    // This matches Go files in the same directory by base name, so "util" finds util.go. If none
    // matches, targetFile stays null while fileName is still passed on.
    GoFile targetFile = targetDir != null ? StreamEx.of(targetDir.getFiles())
      .select(GoFile.class)
      .filter(file -> fileName.equals(FileUtil.getNameWithoutExtension(file.getName())))
      .findAny()
      .orElse(null) : null;
    invokeRefactoring(new GoMoveDeclarationProcessor(myDeclaration, getPackageName(), fileName, targetDir, targetFile, isOpenInEditor()));
    FileDocumentManager.getInstance().saveAllDocuments();
  }

  private String getPackageName() {
    // Reads the editor text rather than the selected item, so a name typed after F2 is used.
    return (String)myPackageComboBox.getEditor().getItem();
  }

  private String getFileName() {
    return (String)myFileComboBox.getEditor().getItem();
  }

  @Nullable
  @Override
  protected JComponent createCenterPanel() {
    // This list is empty when the file has no package name and holds exactly one entry otherwise.
    List<String> packageNames = ContainerUtil.createMaybeSingletonList(myFile.getPackageName());
    myPackageComboBox = createComboBox(packageNames, __ -> GoIcons.PACKAGE);
    // Changing the package refills the file list with that package's files.
    myPackageComboBox.addItemListener(e -> myFileComboBox.setModel(new CollectionComboBoxModel<>(getFilesInPackage((String)e.getItem()))));
    myPackageComboBox.setEnabled(false);
    List<String> filesInPackage = getFilesInPackage((String)myPackageComboBox.getSelectedItem());
    // Names ending in "_test", such as "foo_test", get the test icon; every other name gets the Go
    // icon.
    myFileComboBox = createComboBox(filesInPackage, n -> n != null && n.endsWith("_test") ? GoIcons.TEST_RUN : GoIcons.ICON);

    JPanel panel = new JPanel(new BorderLayout());
    panel.add(initOpenInEditorCb(), BorderLayout.EAST);
    return UI.PanelFactory.grid()
      .add(UI.PanelFactory.panel(
          JBLabelDecorator.createJBLabelDecorator("Move " + myDeclarationKind).setBold(true)
        ).moveLabelOnTop())
      .add(UI.PanelFactory.panel(myPackageComboBox).withLabel("To package:"))
      .add(UI.PanelFactory.panel(myFileComboBox).withLabel("To file:")
             .withComment("Press F2 to edit target file"))
      .add(UI.PanelFactory.panel(panel))
      .createPanel();
  }

  @NotNull
  private ComboBox<String> createComboBox(@NotNull List<String> items, @NotNull Function<String, Icon> iconProvider) {
    // The second argument sets the combo's width.
    ComboBox<String> comboBox = new ComboBox<>(new CollectionComboBoxModel<>(items), 300);

    comboBox.setRenderer(new ListCellRendererWrapper<String>() {
      @Override
      public void customize(JList list, String value, int index, boolean selected, boolean hasFocus) {
        setText(value);
        setIcon(iconProvider.apply(value));
      }
    });

    FixedComboBoxEditor editor = new FixedComboBoxEditor();
    // Seeding the editor with the current selection lets getItem return a valid name before the
    // user types anything.
    editor.setItem(comboBox.getSelectedItem());
    JBTextField editorField = editor.getField();
    editorField.addFocusListener(new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent e) {
        // Leaving the text field returns the combo to plain selection mode.
        comboBox.setEditable(false);
      }
    });
    editorField.getDocument().addDocumentListener(new DocumentAdapter() {
      @Override
      protected void textChanged(DocumentEvent e) {
        // Every edit re-runs validation, so canRun can enable or disable the action as the user
        // types.
        validateButtons();
      }
    });
    comboBox.setEditor(editor);
    comboBox.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_F2) {
          // With F2 the combo becomes editable and the current name is fully selected, so typing
          // replaces it.
          comboBox.setEditable(true);
          String text = (String)comboBox.getSelectedItem();
          if (StringUtil.isNotEmpty(text)) editorField.select(0, text.length());
          validateButtons();
        }
      }
    });
    return comboBox;
  }

  @VisibleForTesting
  @NotNull
  List<String> getFilesInPackage(@Nullable String packageName) {
    PsiDirectory dir = myFile.getParent();
    // With no directory or no package name, the list is empty.
    if (dir == null || packageName == null) return Collections.emptyList();
    // A test source may move into test files; a non-test source is only offered non-test files.
    boolean inTests = GoTestFinder.isTestFile(myFile);
    GoPackage pkg = GoPackage.in(dir, packageName, false);
    return StreamEx.of(pkg.files())
      .remove(myFile::equals)
      .filter(f -> inTests || !GoTestFinder.isTestFile(f))
      .map(PsiFileImpl::getName)
      .map(FileUtil::getNameWithoutExtension)
      .toList();
  }

  @Nullable
  @Override
  public JComponent getPreferredFocusedComponent() {
    return myFileComboBox;
  }

  @Override
  protected boolean hasPreviewButton() {
    return false;
  }

  
  private void saveOpenInEditorOption() {
    if (myOpenEditorCb != null) {
      // The key includes the kind, for example "MoveGoFunction.OpenInEditor", so each kind keeps
      // its own setting.
      String propName = "Move" + getMovePropertySuffix() + ".OpenInEditor";
      // The default of true here matches the default used when the value is read back in
      // initOpenInEditorCb.
      PropertiesComponent.getInstance().setValue(propName, myOpenEditorCb.isSelected(), true);
    }
  }
  
  private JCheckBox initOpenInEditorCb() {    
    String propName = "Move" + getMovePropertySuffix() + ".OpenInEditor";
    // When nothing has been stored yet, the checkbox starts checked.
    boolean isOpenInEditor = PropertiesComponent.getInstance().getBoolean(propName, true);
    myOpenEditorCb = new JCheckBox("Open moved in editor", isOpenInEditor);
    return myOpenEditorCb;
  }
  
  private boolean isOpenInEditor() {
    // This is false when the checkbox was never created.
    return myOpenEditorCb != null && myOpenEditorCb.isSelected();
  }
  
  private String getMovePropertySuffix() {
    // This is only the middle part of the preference key, not a complete name.
    return "Go" + myDeclarationKind;
  }
}
