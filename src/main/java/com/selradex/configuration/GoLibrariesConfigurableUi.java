/*
 * Builds a form showing the environment GOPATH, a text area of project GOPATH roots and two check
 * boxes, and moves these to and from a GoProjectLibrariesService. The service keeps roots as URLs
 * while the area shows one file path a line; urlsFromUi and pathsText convert between the two
 * forms. The check boxes reach their fields only through the setters, so reset, isModified and
 * apply each skip a check box that was never set.
 */
package com.selradex.configuration;

import com.selradex.project.GoProjectLibrariesService;
import com.selradex.sdk.GoSdkUtil;
import com.intellij.openapi.options.ConfigurableUi;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.ui.dsl.builder.impl.RowPanel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The GOPATH page: the project's own GOPATH roots (one path a line), whether the environment's
 * GOPATH is used too, and whether the whole GOPATH is indexed.
 */
public class GoLibrariesConfigurableUi implements ConfigurableUi<GoProjectLibrariesService> {
  private final JPanel myPanel = new JPanel(new BorderLayout());
  private final JTextArea myProjectGoPathArea = new JTextArea(6, 50);
  @Nullable private JBCheckBox myUseEnvGoPathCheckBox;
  @Nullable private JBCheckBox myIndexEntireGoPathCheckBox;

  public GoLibrariesConfigurableUi() {
    RowPanel rows = new RowPanel();
    // Computed once, when the form is built.
    rows.row(row -> row.label("Global GOPATH (environment): " + environmentGoPath()));
    rows.row(new GoLibrariesConfigurableUiUseEnvGoPathCheckBox(this)::invoke);
    rows.row(row -> row.label("Project GOPATH (one directory a line):"));
    JScrollPane scrollPane = new JScrollPane(myProjectGoPathArea);
    scrollPane.setBorder(BorderFactory.createEtchedBorder());
    rows.row(row -> row.cell(scrollPane));
    rows.row(new GoLibrariesConfigurableUiIndexEntireGoPathCheckBox(this)::invoke);
    myPanel.add(rows, BorderLayout.NORTH);
  }

  @NotNull
  private static String environmentGoPath() {
    List<String> paths = new ArrayList<>();
    for (VirtualFile root : GoSdkUtil.getGoPathsRootsFromEnvironment()) paths.add(root.getPath());
    // Joined with the platform path separator, e.g. "/a:/b" on Unix; with no roots the label reads
    // "not set".
    return paths.isEmpty() ? "not set" : StringUtil.join(paths, java.io.File.pathSeparator);
  }

  public void setUseEnvGoPathCheckBox(@NotNull JBCheckBox checkBox) {
    myUseEnvGoPathCheckBox = checkBox;
  }

  public void setIndexEntireGoPathCheckBox(@NotNull JBCheckBox checkBox) {
    myIndexEntireGoPathCheckBox = checkBox;
  }

  @NotNull
  private List<String> urlsFromUi() {
    List<String> urls = new ArrayList<>();
    // Lines are trimmed and blank ones dropped, so "  /x \n\n/y" yields the URLs of "/x" and "/y"
    // in that order.
    for (String line : StringUtil.splitByLines(myProjectGoPathArea.getText())) {
      String path = line.trim();
      if (!path.isEmpty()) urls.add(VfsUtilCore.pathToUrl(path));
    }
    return urls;
  }

  @NotNull
  private static String pathsText(@NotNull Collection<String> urls) {
    List<String> paths = new ArrayList<>();
    for (String url : urls) paths.add(VfsUtilCore.urlToPath(url));
    return StringUtil.join(paths, "\n");
  }

  @Override
  public void reset(@NotNull GoProjectLibrariesService settings) {
    myProjectGoPathArea.setText(pathsText(settings.getLibraryRootUrls()));
    if (myUseEnvGoPathCheckBox != null) myUseEnvGoPathCheckBox.setSelected(settings.isUseGoPathFromSystemEnvironment());
    if (myIndexEntireGoPathCheckBox != null) myIndexEntireGoPathCheckBox.setSelected(settings.isIndexEntireGopath());
  }

  @Override
  public boolean isModified(@NotNull GoProjectLibrariesService settings) {
    // Compared as ordered lists, so reordering lines counts as a change while extra spaces or
    // blank lines do not; the stored roots are copied into a list because a List never equals a
    // collection that is not a List. An unset check box counts as unchanged.
    return !urlsFromUi().equals(new ArrayList<>(settings.getLibraryRootUrls())) ||
           myUseEnvGoPathCheckBox != null && myUseEnvGoPathCheckBox.isSelected() != settings.isUseGoPathFromSystemEnvironment() ||
           myIndexEntireGoPathCheckBox != null && myIndexEntireGoPathCheckBox.isSelected() != settings.isIndexEntireGopath();
  }

  @Override
  public void apply(@NotNull GoProjectLibrariesService settings) {
    // Roots are always written; a check box that was never set leaves its setting as it was.
    settings.setLibraryRootUrls(urlsFromUi());
    if (myUseEnvGoPathCheckBox != null) settings.setUseGoPathFromSystemEnvironment(myUseEnvGoPathCheckBox.isSelected());
    if (myIndexEntireGoPathCheckBox != null) settings.setIndexEntireGopath(myIndexEntireGoPathCheckBox.isSelected());
  }

  @NotNull
  @Override
  public JComponent getComponent() {
    return myPanel;
  }
}
