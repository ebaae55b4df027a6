/*
 * Provides the Imports tab of the Go code style page, made of check boxes and a sorting combo box.
 * Their choices are shown live on a fixed sample file, and on apply they are stored partly in the
 * code style settings and partly in the project's import settings. createPanel builds the controls
 * and wires their enabled states. doReformat sorts and rewrites the sample's imports using the
 * current, unsaved control values, while resetImpl, isModified and apply move the same six values
 * between the controls and the two stores.
 */
package com.selradex.formatter.settings;

import com.selradex.GoFileType;
import com.selradex.codeInsight.imports.GoImportsSettings;
import com.selradex.codeInsight.imports.GoImportsSettings.ImportSorting;
import com.selradex.highlighting.GoSyntaxHighlighter;
import com.selradex.psi.GoFile;
import com.selradex.psi.GoImportDeclaration;
import com.selradex.psi.GoImportSpec;
import com.selradex.psi.impl.GoElementFactory;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.selradex.util.GoImportsSorter;
import com.intellij.application.options.CodeStyleAbstractPanel;
import com.intellij.ide.highlighter.HighlighterFactory;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ui.ListCellRendererWrapper;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.FormBuilder;

import java.awt.BorderLayout;
import java.util.HashSet;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoCodeStyleImportsPanel extends CodeStyleAbstractPanel {

  /**
   * Passed to the sorter as the set of standard-library paths when sorting the preview; all three
   * names appear as imports in PREVIEW_TEXT.
   */
  private static final HashSet<String> PREDEFINED_SDK_PATHS = ContainerUtil.newHashSet("fmt", "errors", "bytes");

  /**
   * The sample mixes single-word paths with dotted ones, splits its import block with a blank line
   * and ends with an unparenthesised single import, so the sorting, grouping and parentheses
   * options have a visible effect.
   */
  private static final String PREVIEW_TEXT = "package main\n" +
    "\n" +
    "import (\n" +
    "\t\"fmt\"\n" +
    "\t\"bytes\"\n" +
    "\t\"localPackage\"\n" +
    "\t\"golang.org/x/tools/cmd/gotype\"\n" +
    "\t\"appengine\"\n" +
    "\n" +
    "\t\"errors\"\n" +
    ")\n" +
    "import \"github.com/sampleuser/go-metrics\"";

  /**
   * Field initializers run in declaration order, and createPanel assigns the six control fields
   * below. Those fields have no initializers of their own, so they keep these values; giving them
   * one, even = null, would overwrite the controls after the panel is built.
   */
  private JPanel myPanel = createPanel();

  private JCheckBox myUseBackQuotesForImports;
  private JCheckBox myAddParenthesesForImport;
  private ComboBox<ImportSorting> myImportSortingComboBox;
  private JCheckBox myCbGroupStdlibImports;
  private JCheckBox myCbMoveAllImportsInOneDeclaration;
  private JCheckBox myCbMoveAllStdlibImportsInOneGroup;

  /**
   * Must stay after myPanel, because the project is guessed from that component.
   */
  private final GoImportsSettings myImportsSettings = GoImportsSettings.getInstance(ProjectUtil.guessCurrentProject(myPanel));

  public GoCodeStyleImportsPanel(@NotNull CodeStyleSettings settings) {
    super(settings);
  }

  private JPanel createPanel() {
    myUseBackQuotesForImports = new JCheckBox("Use back quotes for imports");
    myAddParenthesesForImport = new JCheckBox("Add parentheses for a single import");

    myImportSortingComboBox =
      new ComboBox<>(new ImportSorting[]{ImportSorting.NONE, ImportSorting.GOFMT, ImportSorting.GOIMPORTS});
    myImportSortingComboBox.setRenderer(new ListCellRendererWrapper<ImportSorting>() {
      @Override
      public void customize(JList list, ImportSorting value, int index, boolean selected, boolean hasFocus) {
        setText(value.getDescription());
      }
    });
    myCbGroupStdlibImports = new JCheckBox("Group stdlib imports");

    myCbMoveAllImportsInOneDeclaration = new JCheckBox("Move all imports in a single declaration");

    myCbMoveAllStdlibImportsInOneGroup = new JCheckBox("Move all stdlib imports in a single group");

    // Sorting NONE disables the options that only matter when sorting, and the stdlib-group box
    // also needs grouping selected. A combo box reports the deselected old item before the newly
    // selected one, so the last pass uses the new choice.
    myImportSortingComboBox.addItemListener(e -> {
      myCbGroupStdlibImports.setEnabled(e.getItem() != ImportSorting.NONE);
      myCbMoveAllStdlibImportsInOneGroup.setEnabled(e.getItem() != ImportSorting.NONE && myCbGroupStdlibImports.isSelected());
      myCbMoveAllImportsInOneDeclaration.setEnabled(e.getItem() != ImportSorting.NONE);
    });
    // This listener ignores the sorting choice, which is why resetImpl applies the full enable
    // rule again after setting the values.
    myCbGroupStdlibImports.addChangeListener(e -> myCbMoveAllStdlibImportsInOneGroup.setEnabled(myCbGroupStdlibImports.isSelected()));

    JPanel result = new JPanel(new BorderLayout());

    // The 10-pixel left indent covers only the move-stdlib check box, which depends on grouping.
    // The filler panel at the end takes the remaining height, so the controls stay at the top.
    FormBuilder builder = FormBuilder.createFormBuilder()
      .addComponent(myUseBackQuotesForImports)
      .addComponent(myAddParenthesesForImport)
      .addLabeledComponent("Sorting type", myImportSortingComboBox)
      .addComponent(myCbGroupStdlibImports)
      .setFormLeftIndent(10)
      .addComponent(myCbMoveAllStdlibImportsInOneGroup)
      .setFormLeftIndent(0)
      .addComponent(myCbMoveAllImportsInOneDeclaration)
      .addComponentFillVertically(new JPanel(), 0);
    JPanel leftPanel = builder.getPanel();
    leftPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    result.add(leftPanel, BorderLayout.WEST);

    JPanel previewPanel = new JPanel();
    installPreviewPanel(previewPanel);
    result.add(previewPanel, BorderLayout.CENTER);

    return result;
  }

  @Override
  protected PsiFile doReformat(Project project, PsiFile psiFile) {
    FileDocumentManager.getInstance().getDocument(psiFile.getViewProvider().getVirtualFile());

    // requireNonNull fails fast if the combo box has no selection.
    ImportSorting sorting = (ImportSorting)Objects.requireNonNull(myImportSortingComboBox.getSelectedItem());
    // Uses the current control states rather than the saved settings, so the preview shows choices
    // before they are applied.
    final GoImportsSorter sorter = new GoImportsSorter((GoFile)psiFile, sorting,
                                                       myCbGroupStdlibImports.isSelected(),
                                                       myCbMoveAllImportsInOneDeclaration.isSelected(),
                                                       myCbMoveAllStdlibImportsInOneGroup.isSelected(),
                                                       PREDEFINED_SDK_PATHS);
    sorter.sortImports();
    // After sorting, each import spec found is regenerated. A declaration holding exactly one spec
    // is replaced whole, so the parentheses option applies to it; specs in larger declarations are
    // replaced one at a time through the element factory. In the sample, the trailing single
    // import gains or loses parentheses according to the check box.
    GoPsiImplUtil.goTraverser().withRoot(psiFile).filter(GoImportSpec.class).forEach(importSpec -> {
      GoImportDeclaration importDeclaration = PsiTreeUtil.getParentOfType(importSpec, GoImportDeclaration.class);
      if (importDeclaration != null && importDeclaration.getImportSpecList().size() == 1) {
        GoImportDeclaration declaration = GoElementFactory
          .createImportDeclaration(psiFile, importSpec.getPath(), importSpec.getAlias(), myAddParenthesesForImport.isSelected());
        importDeclaration.replace(declaration);
      }
      else {
        GoImportSpec spec = GoElementFactory.createImportSpec(psiFile, importSpec.getPath(), importSpec.getAlias());
        importSpec.replace(spec);
      }
    });

    return super.doReformat(project, psiFile);
  }

  @Override
  protected String getTabTitle() {
    return "Imports";
  }

  @Override
  protected int getRightMargin() {
    return 0;
  }

  @Nullable
  @Override
  protected EditorHighlighter createHighlighter(EditorColorsScheme scheme) {
    return HighlighterFactory.createHighlighter(new GoSyntaxHighlighter(), scheme);
  }

  @NotNull
  @Override
  protected FileType getFileType() {
    return GoFileType.INSTANCE;
  }

  @Nullable
  @Override
  protected String getPreviewText() {
    return PREVIEW_TEXT;
  }

  public void apply(CodeStyleSettings rootSettings) throws ConfigurationException {
    // Two options live in the Go custom code style settings and four in the project's import
    // settings object, so apply writes to both.
    GoCodeStyleSettings settings = rootSettings.getCustomSettings(GoCodeStyleSettings.class);
    settings.USE_BACK_QUOTES_FOR_IMPORTS = myUseBackQuotesForImports.isSelected();
    settings.ADD_PARENTHESES_FOR_SINGLE_IMPORT = myAddParenthesesForImport.isSelected();

    myImportsSettings.setImportSorting((ImportSorting)myImportSortingComboBox.getSelectedItem());
    myImportsSettings.setGroupStdlibImports(myCbGroupStdlibImports.isSelected());
    myImportsSettings.setMoveAllImportsInOneDeclaration(myCbMoveAllImportsInOneDeclaration.isSelected());
    myImportsSettings.setMoveAllStdlibImportsInOneGroup(myCbMoveAllStdlibImportsInOneGroup.isSelected());
  }

  @Override
  public boolean isModified(CodeStyleSettings rootSettings) {
    GoCodeStyleSettings settings = rootSettings.getCustomSettings(GoCodeStyleSettings.class);
    // Must compare the same six values that apply writes and resetImpl reads; a value left out
    // here would not mark the page as changed.
    if (myUseBackQuotesForImports.isSelected() != settings.USE_BACK_QUOTES_FOR_IMPORTS) return true;
    if (myAddParenthesesForImport.isSelected() != settings.ADD_PARENTHESES_FOR_SINGLE_IMPORT) return true;

    return myImportsSettings.getImportSorting() != myImportSortingComboBox.getSelectedItem() ||
           myImportsSettings.isGroupStdlibImports() != myCbGroupStdlibImports.isSelected() ||
           myImportsSettings.isMoveAllStdlibImportsInOneGroup() != myCbMoveAllStdlibImportsInOneGroup.isSelected() ||
           myImportsSettings.isMoveAllImportsInOneDeclaration() != myCbMoveAllImportsInOneDeclaration.isSelected();
  }

  @Nullable
  public JComponent getPanel() {
    return myPanel;
  }

  @Override
  protected void resetImpl(CodeStyleSettings rootSettings) {
    GoCodeStyleSettings settings = rootSettings.getCustomSettings(GoCodeStyleSettings.class);
    myUseBackQuotesForImports.setSelected(settings.USE_BACK_QUOTES_FOR_IMPORTS);
    myAddParenthesesForImport.setSelected(settings.ADD_PARENTHESES_FOR_SINGLE_IMPORT);

    myImportSortingComboBox.setSelectedItem(myImportsSettings.getImportSorting());
    myCbGroupStdlibImports.setSelected(myImportsSettings.isGroupStdlibImports());
    myCbMoveAllImportsInOneDeclaration.setSelected(myImportsSettings.isMoveAllImportsInOneDeclaration());
    myCbMoveAllStdlibImportsInOneGroup.setSelected(myImportsSettings.isMoveAllStdlibImportsInOneGroup());

    // Enabled states are set after all the values, because setting a value can fire the
    // createPanel listeners against a partial state. For example, the grouping box's change
    // listener enables the stdlib box even when sorting is NONE.
    myCbGroupStdlibImports.setEnabled(myImportsSettings.getImportSorting() != ImportSorting.NONE);
    myCbMoveAllImportsInOneDeclaration.setEnabled(myImportsSettings.getImportSorting() != ImportSorting.NONE);
    myCbMoveAllStdlibImportsInOneGroup.setEnabled(myImportsSettings.isGroupStdlibImports() &&
                                                  myImportsSettings.getImportSorting() != ImportSorting.NONE);
  }
}
