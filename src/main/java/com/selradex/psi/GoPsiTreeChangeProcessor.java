/*
 * Keeps one modification tracker per directory and increments it whenever a Go or Intel assembly
 * file in that directory has a tree change or an out-of-code-block modification.
 * packageModificationTracker hands out the tracker for an element's directory, so dependents see
 * only changes in that package. If the feature is switched off by a system property, or no
 * directory is found, it falls back to the PSI manager's global tracker.
 */
package com.selradex.psi;

import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.SimpleModificationTracker;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.PsiTreeChangeEventImpl;
import com.intellij.psi.impl.PsiTreeChangePreprocessor;
import com.intellij.psi.impl.PsiTreeChangePreprocessorBase;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.plan9.intel.AsmIntelFileType;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class GoPsiTreeChangeProcessor extends PsiTreeChangePreprocessorBase {
  /**
   * Values are held weakly, so an entry can vanish once no caller holds its tracker, and a later
   * lookup then creates a fresh one.
   */
  private final Map<PsiDirectory, SimpleModificationTracker> myPackageTrackers = ContainerUtil.createConcurrentWeakValueMap();
  
  public GoPsiTreeChangeProcessor(@NotNull PsiManager psiManager) {
    super(psiManager);
  }

  @Override
  protected void onOutOfCodeBlockModification(@NotNull PsiTreeChangeEventImpl event) {
    super.onOutOfCodeBlockModification(event);
    incPackageTrackers(event);
  }

  @Override
  protected void onTreeChanged(@NotNull PsiTreeChangeEventImpl event) {
    super.onTreeChanged(event);
    incPackageTrackers(event);
  }

  private void incPackageTrackers(@NotNull PsiTreeChangeEventImpl event) {
    PsiFile file = event.getFile();
    // Events with no file, or with a file that is no longer valid, can't be tied to a directory
    // and are skipped.
    if (file == null || !file.isValid()) return;
    if (file instanceof GoFile || file.getFileType() == AsmIntelFileType.INSTANCE) {
      PsiDirectory dir = file.getContainingDirectory();
      if (dir != null) {
        getTracker(dir).incModificationCount();
      }
    }
  }

  @NotNull
  public static ModificationTracker packageModificationTracker(@NotNull PsiElement element) {
    // parseBoolean is true only for "true" in any letter case. Any other value of the property
    // switches to the global tracker.
    if (!Boolean.parseBoolean(System.getProperty("goland.package.modification.tracker.enabled", "true"))) {
      return element.getManager().getModificationTracker();
    }
    // A directory is used as it is. Any other element maps to the directory of its containing
    // file, or to null if it has none.
    PsiDirectory dir = element instanceof PsiDirectory ? (PsiDirectory) element : ObjectUtils.doIfNotNull(element.getContainingFile(), PsiFile::getContainingDirectory);  
    // The instance registered for the element's project is looked up, so callers get the same
    // trackers that this processor's event handlers increment.
    return dir == null ? element.getManager().getModificationTracker() : 
           ((GoPsiTreeChangeProcessor)Extensions.findExtension(PsiTreeChangePreprocessor.EP_NAME, element.getProject(), GoPsiTreeChangeProcessor.class)).getTracker(dir);
  }

  @NotNull
  private SimpleModificationTracker getTracker(PsiDirectory dir) {
    return myPackageTrackers.computeIfAbsent(dir, d -> new SimpleModificationTracker());
  }

  @Override
  protected boolean acceptsEvent(@NotNull PsiTreeChangeEventImpl event) {
    PsiFile file = event.getFile();
    // Uses the same file filter as incPackageTrackers.
    return (file instanceof GoFile || (file != null && file.getFileType() == AsmIntelFileType.INSTANCE));
  }

  @Override
  protected boolean isOutOfCodeBlock(@NotNull PsiElement element) {
    return false;
  }
}
