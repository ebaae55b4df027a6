// Stand-in for the host: the `markers FILE` command (the gutter icons the editor shows in the file: line:col  tooltip).
package com.intellij.idea;

import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProvider;
import com.intellij.codeInsight.daemon.LineMarkerProviderDescriptor;
import com.intellij.codeInsight.daemon.LineMarkerSettings;
import com.intellij.codeInspection.InspectionEngineWalker;
import com.intellij.openapi.extensions.ExtensionBean;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

final class MarkersCommand {
  private static final ExtensionPointName<Object> LINE_MARKER_EP = ExtensionPointName.create("com.intellij.codeInsight.lineMarkerProvider");

  private final Project myProject;

  MarkersCommand(@NotNull Project project) {
    myProject = project;
  }

  int run(@NotNull List<String> args) {
    if (args.size() != 1) throw new Main.CommandLineException("usage: markers FILE");
    PsiFile file = GotoCommand.findFile(myProject, Main.argumentPath(args.get(0)));

    LineIndex lines = new LineIndex(file.getText());
    List<PsiElement> elements = InspectionEngineWalker.collect(file);
    for (ExtensionBean bean : LINE_MARKER_EP.getBeans()) {
      // Only a provider whose `language` attribute equals the file's language ID exactly is used
      // here, while the host's gutter also runs providers registered for the language's base
      // languages or for any language.
      if (!file.getLanguage().getID().equals(bean.getAttribute("language"))) continue;
      Object provider = InspectCommand.createExtension(bean);
      if (!(provider instanceof LineMarkerProvider)) continue;
      // a provider switched off on the Gutter Icons page shows nothing
      if (provider instanceof LineMarkerProviderDescriptor &&
          !LineMarkerSettings.getSettings().isEnabled((LineMarkerProviderDescriptor)provider)) continue;
      List<LineMarkerInfo> markers = new ArrayList<>();
      for (PsiElement element : elements) {
        LineMarkerInfo<?> marker = ((LineMarkerProvider)provider).getLineMarkerInfo(element);
        if (marker != null) markers.add(marker);
      }
      ((LineMarkerProvider)provider).collectSlowLineMarkers(elements, markers);
      for (LineMarkerInfo<?> marker : markers) {
        System.out.println(lines.at(marker.getRange().getStartOffset()) + "  " + marker.getLineMarkerTooltip());
      }
    }
    return 0;
  }
}
