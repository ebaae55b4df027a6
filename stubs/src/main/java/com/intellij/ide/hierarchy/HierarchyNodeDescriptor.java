// Stand-in for the host platform: a node of a hierarchy tree, holding one PSI element; the base node is the one the hierarchy is built for.
package com.intellij.ide.hierarchy;

import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.navigation.ItemPresentation;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Objects;

public class HierarchyNodeDescriptor extends NodeDescriptor<PsiElement> {
  @NotNull private final PsiElement myElement;
  protected final boolean myIsBase;

  protected HierarchyNodeDescriptor(@NotNull Project project, @Nullable NodeDescriptor<?> parentDescriptor, @NotNull PsiElement element,
                                    boolean isBase) {
    super(project, parentDescriptor);
    myElement = element;
    myIsBase = isBase;
  }

  /** The element, or null once it is no longer valid. */
  @Nullable
  public PsiElement getPsiElement() {
    return myElement.isValid() ? myElement : null;
  }

  @Override
  public PsiElement getElement() {
    return getPsiElement();
  }

  public boolean isValid() {
    return getPsiElement() != null;
  }

  public final boolean isBase() {
    return myIsBase;
  }

  @Nullable
  public PsiFile getContainingFile() {
    PsiElement element = getPsiElement();
    return element != null ? element.getContainingFile() : null;
  }

  /** By default the element's presentable text and location, else its name. */
  @Override
  public boolean update() {
    String old = myName;
    PsiElement element = getPsiElement();
    if (element == null) {
      myName = "[invalid]";
    }
    else {
      ItemPresentation presentation = element instanceof NavigationItem ? ((NavigationItem)element).getPresentation() : null;
      String text = presentation != null ? presentation.getPresentableText() : null;
      if (text != null) {
        String location = presentation.getLocationString();
        myName = location != null && !location.isEmpty() ? text + " (" + location + ")" : text;
      }
      else {
        myName = element instanceof PsiNamedElement ? ((PsiNamedElement)element).getName() : element.toString();
      }
    }
    return !Objects.equals(old, myName);
  }
}
