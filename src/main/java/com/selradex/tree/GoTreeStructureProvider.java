/*
 * When member display is on, this provider swaps each project-view file node that holds a GoFile
 * for a GoFileNode, whose children are the file's top-level declarations. Each declaration is
 * wrapped in a GoElementNode. Type specs backed by a struct or interface expand further into field
 * or method-spec nodes. Every element node builds its own label: elements with signatures show
 * that signature, with methods prefixed by their receiver type, and other elements show "name:
 * type". Sort weights group the nodes by kind when the view sorts by type.
 */
package com.selradex.tree;

import com.selradex.psi.GoConstDefinition;
import com.selradex.psi.GoFile;
import com.selradex.psi.GoFunctionDeclaration;
import com.selradex.psi.GoInterfaceType;
import com.selradex.psi.GoMethodDeclaration;
import com.selradex.psi.GoMethodSpec;
import com.selradex.psi.GoNamedElement;
import com.selradex.psi.GoSignatureOwner;
import com.selradex.psi.GoStructType;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeSpec;
import com.selradex.psi.presentation.GoPsiPresentationBuilder;
import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.TreeStructureProvider;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.projectView.impl.nodes.BasePsiNode;
import com.intellij.ide.projectView.impl.nodes.PsiFileNode;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.IndexNotReadyException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiFile;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.JBIterable;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoTreeStructureProvider implements TreeStructureProvider {
  @NotNull
  @Override
  public Collection<AbstractTreeNode> modify(@NotNull AbstractTreeNode parent,
                                             @NotNull Collection<AbstractTreeNode> children,
                                             ViewSettings settings) {
    // Without member display the tree needs no Go-specific nodes, so the children pass through
    // untouched.
    if (settings.isShowMembers()) {
      // The mapping is one-to-one, so the order and count of children stay the same; only a
      // PsiFileNode whose value is a GoFile is replaced, reusing the same file and settings.
      List<AbstractTreeNode> result = ContainerUtil.map(children, child -> child instanceof PsiFileNode &&
                                                                           ((PsiFileNode)child).getValue() instanceof GoFile ?
                                                                           new GoFileNode(parent.getProject(),
                                                                                          (PsiFile)((PsiFileNode)child).getValue(),
                                                                                          settings) :
                                                                           child);
      return result;
    }
    return children;
  }

  @Nullable
  @Override
  public Object getData(Collection<AbstractTreeNode> selected, String dataId) {
    // No extra data is offered for selected nodes.
    return null;
  }

  private static class GoFileNode extends PsiFileNode {
    public GoFileNode(Project project, PsiFile value, ViewSettings settings) {
      super(project, value, settings);
    }

    /**
     * Returning false keeps a double click on the file node from toggling its expansion.
     */
    @Override
    public boolean expandOnDoubleClick() {
      return false;
    }

    @Override
    public Collection<AbstractTreeNode> getChildrenImpl() {
      PsiFile element = getValue();
      if (element instanceof GoFile) {
        ViewSettings settings = getSettings();
        // Children come in fixed groups (types, constants, variables, functions, then methods),
        // each in the order its GoFile getter returns, before any sorting by getTypeSortWeight is
        // applied.
        return JBIterable.<GoNamedElement>from(((GoFile)element).getTypes())
          .append(((GoFile)element).getConstants())
          .append(((GoFile)element).getVars())
          .append(((GoFile)element).getFunctions())
          .append(((GoFile)element).getMethods())
          .<AbstractTreeNode>transform(child -> new GoElementNode(child, settings)).toList();
      }
      // This falls back to the ordinary file-node children when the value is not a GoFile.
      return super.getChildrenImpl();
    }
  }

  private static class GoElementNode extends BasePsiNode<GoNamedElement> {
    public GoElementNode(GoNamedElement value, ViewSettings viewSettings) {
      super(value.getProject(), value, viewSettings);
    }

    @Override
    protected Collection<AbstractTreeNode> getChildrenImpl() {
      GoNamedElement element = getValue();
      // Only type specs have children; every other element is a leaf.
      if (element instanceof GoTypeSpec) {
        List<AbstractTreeNode> result = ContainerUtil.newArrayList();
        GoTypeSpec typeSpec = (GoTypeSpec)element;
        // The spec's underlying type decides the children, e.g. `type Point struct { X, Y int }`
        // yields field nodes X and Y, and an interface yields one node per method spec.
        GoType type = typeSpec.getSpecType().getType();
        ViewSettings settings = getSettings();
        if (type instanceof GoStructType) {
          result.addAll(ContainerUtil.map(((GoStructType)type).getFieldDefinitions(), child -> new GoElementNode(child, settings)));
        }
        else if (type instanceof GoInterfaceType) {
          for (GoMethodSpec m : ((GoInterfaceType)type).getMethodSpecList()) {
            result.add(new GoElementNode(m, settings));
          }
        }
        return result;
      }
      // Type specs over any other kind of type, such as `type ID string`, fall through the
      // branches above and get an empty list.
      return Collections.emptyList();
    }

    @Override
    protected void updateImpl(PresentationData data) {
      GoNamedElement value = getValue();
      // A node with no value keeps its previous presentation instead of failing.
      if (value == null) return;
      String presentableText = calcPresentation(value);
      data.setPresentableText(presentableText);
      data.setIcon(value.getIcon(0));
    }

    @NotNull
    private static String calcPresentation(@NotNull GoNamedElement value) {
      // Signature owners are rendered by GoPsiPresentationBuilder, with parts shown as type
      // presentation text, element name, or raw source text in that order of preference; a method
      // with receiver `*Point` gets "*Point." in front of the built text.
      if (value instanceof GoSignatureOwner) {
        GoType receiverType = value instanceof GoMethodDeclaration ? ((GoMethodDeclaration)value).getReceiverType() : null;
        String prefix = receiverType != null ? receiverType.getPresentationText() + "." : "";
        String text = prefix + GoPsiPresentationBuilder.create()
          .withPresentationFunction(element -> element instanceof GoType ? ((GoType)element).getPresentationText()
                                                                    : element instanceof GoNamedElement ? ((GoNamedElement)element).getName() : element.getText())
          .build((GoSignatureOwner)value, false);
        return text;
      }

      // Other elements show the name, plus ": " and the type text when a type is known, e.g. a
      // constant Max typed int shows "Max: int"; a null name becomes an empty string.
      GoType type = calcType(value);
      String typeText = type == null ? null : type.getPresentationText();
      String name = StringUtil.notNullize(value.getName());
      if (typeText == null) {
        return name;
      }
      return name + ": " + typeText;
    }

    @Nullable
    private static GoType calcType(@NotNull GoNamedElement value) {
      if (value instanceof GoTypeSpec) {
        GoType inner = ((GoTypeSpec)value).getSpecType().getType();
        // Struct and interface bodies appear as child nodes, so they get no type suffix, and a
        // struct spec shows just its name.
        return inner instanceof GoInterfaceType || inner instanceof GoStructType ? null : inner;
      }
      // Type inference can need indexes; while they are not ready, IndexNotReadyException is
      // caught and the label degrades to the bare name rather than failing the tree update.
      try {
        return value.getGoType(null);
      }
      catch (IndexNotReadyException ignored) {
        return null;
      }
    }

    // Sort order by kind: types, methods, functions, constants, then everything else
    @Override
    public int getTypeSortWeight(boolean sortByType) {
      // With sorting by type off, all nodes weigh the same and kind grouping is skipped; otherwise
      // lower weights come first, and variables and fields share the catch-all 30.
      if (!sortByType) return 0;
      GoNamedElement value = getValue();
      if (value instanceof GoTypeSpec) return 10;
      if (value instanceof GoMethodDeclaration) return 13;
      if (value instanceof GoFunctionDeclaration) return 15;
      if (value instanceof GoConstDefinition) return 20;
      return 30;
    }
  }
}
