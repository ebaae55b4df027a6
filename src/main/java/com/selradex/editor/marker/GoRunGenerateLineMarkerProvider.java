/*
 * Puts a gutter icon on each comment that GoPsiUtil.isFlaggedComment reports as a go:generate
 * directive, and gives that icon a popup menu of run actions instead of a click action. The menu
 * holds the registered GoGenerateFileAction wrapped for the comment, then two actions built from
 * run-generate intentions; each of those re-checks the comment and the editor on every update and
 * runs its intention against that comment. Markers come only from the fast pass, and the provider
 * stays off until the user enables it.
 */
package com.selradex.editor.marker;

import com.selradex.intentions.generate.GoRunGenerateCommentIntention;
import com.selradex.intentions.generate.GoRunGenerateCommentIntentionBase;
import com.selradex.intentions.generate.GoRunGenerateCommentOnPackageIntention;
import com.selradex.psi.impl.GoPsiUtil;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProviderDescriptor;
import com.intellij.execution.lineMarker.LineMarkerActionWrapper;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.psi.PsiElement;
import com.intellij.util.FunctionUtil;

import java.util.Collection;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoRunGenerateLineMarkerProvider extends LineMarkerProviderDescriptor {
  @Nullable
  @Override
  public LineMarkerInfo getLineMarkerInfo(@NotNull PsiElement element) {
    // Any other element, or a missing GoGenerateFileAction registration, yields null, so no icon
    // is shown.
    if (GoPsiUtil.isFlaggedComment(element, "go:generate")) {
      AnAction action = ActionManager.getInstance().getAction("GoGenerateFileAction");
      if (action != null) {
        DefaultActionGroup group = new DefaultActionGroup();
        // LineMarkerActionWrapper hands the shared action this comment as its context instead of
        // the element at the caret.
        group.add(new LineMarkerActionWrapper(element, action));
        group.add(createAction(element, new GoRunGenerateCommentOnPackageIntention(true)));
        group.add(createAction(element, new GoRunGenerateCommentIntention(true)));
        group.add(new Separator());

        // The tooltip is the provider name via FunctionUtil.constant; no navigation handler is
        // given, since the icon acts only through its popup.
        return new LineMarkerInfo<PsiElement>(element, element.getTextRange(), AllIcons.General.Run, 11,
                                              FunctionUtil.constant(getName()), null, GutterIconRenderer.Alignment.CENTER) {
          @Override
          public GutterIconRenderer createGutterRenderer() {
            return new LineMarkerGutterIconRenderer<PsiElement>(this) {
              @Override
              public AnAction getClickAction() {
                // With no click action, clicking the icon opens the group returned by
                // getPopupMenuActions.
                return null;
              }
              
              @Override
              public boolean isNavigateAction() {
                return true;
              }

              @NotNull
              @Override
              public ActionGroup getPopupMenuActions() {
                return group;
              }
            };
          }
        };
      }
    }
    return null;
  }

  /**
   * Adapts an intention into a menu action that closes over the comment element, so the intention
   * is always given that comment rather than the element under the caret.
   */
  @NotNull
  private static DumbAwareAction createAction(@NotNull final PsiElement element,
                                              @NotNull final GoRunGenerateCommentIntentionBase intention) {
    return new DumbAwareAction(intention.getFamilyName()) {
      @Override
      public void update(AnActionEvent e) {
        Editor editor = e.getData(CommonDataKeys.EDITOR);
        // The comment may have been deleted or reparsed since the marker was built, and the
        // intention needs an editor, so the action is hidden in either case.
        if (!element.isValid() || editor == null) {
          e.getPresentation().setEnabledAndVisible(false);
          return;
        }
        e.getPresentation().setEnabledAndVisible(intention.isAvailable(element.getProject(), editor, element));
        e.getPresentation().setText(intention.getText());
        e.getPresentation().setIcon(intention.getIcon(0));
      }

      @Override
      public void actionPerformed(AnActionEvent e) {
        // Validity is checked again because the document can change between the last update and
        // the click.
        if (!element.isValid()) return;
        Editor editor = e.getData(CommonDataKeys.EDITOR);
        if (editor != null) {
          intention.invoke(element.getProject(), editor, element);
        }
      }
    };
  }

  @Override
  public void collectSlowLineMarkers(@NotNull List<PsiElement> elements, @NotNull Collection<LineMarkerInfo> result) {}

  @Nullable
  @Override
  public String getName() {
    return "Run go generate on comment";
  }

  @Nullable
  @Override
  public Icon getIcon() {
    return AllIcons.General.Run;
  }

  @Override
  public boolean isEnabledByDefault() {
    // Returning false means the marker appears only after the user turns it on in the line marker
    // settings, where getName and getIcon label it.
    return false;
  }
}
