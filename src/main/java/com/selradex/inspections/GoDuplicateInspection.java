/*
 * Reports Go names that are declared more than once in the same scope. The visitor walks the file
 * and, for each element that forms a scope, runs a matching GoDuplicatesSearch strategy through
 * processDuplicates. That method groups the found declarations by name and reports each group that
 * has two or more members. The visitor also checks the variable lists of :=, receive statements
 * and range clauses for names repeated on the left side. A problem is registered only for elements
 * in the file being inspected, and its message and quick fixes depend on the element's kind and on
 * whether all duplicates share a kind.
 */
package com.selradex.inspections;

import com.selradex.inspections.GoDuplicatesSearch.*;
import com.selradex.psi.GoBlock;
import com.selradex.psi.GoFile;
import com.selradex.psi.GoFunctionLit;
import com.selradex.psi.GoFunctionType;
import com.selradex.psi.GoImportSpec;
import com.selradex.psi.GoInterfaceType;
import com.selradex.psi.GoLabelDefinition;
import com.selradex.psi.GoMethodDeclaration;
import com.selradex.psi.GoMethodSpec;
import com.selradex.psi.GoNamedElement;
import com.selradex.psi.GoNamedSignatureOwner;
import com.selradex.psi.GoParamDefinition;
import com.selradex.psi.GoRangeClause;
import com.selradex.psi.GoRecvStatement;
import com.selradex.psi.GoShortVarDeclaration;
import com.selradex.psi.GoSignatureOwner;
import com.selradex.psi.GoSpecType;
import com.selradex.psi.GoStructType;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeSpec;
import com.selradex.psi.GoVarDefinition;
import com.selradex.psi.GoVisitor;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.selradex.quickfix.GoDeleteImportQuickFix;
import com.selradex.quickfix.GoNavigateToQuickFix;
import com.selradex.quickfix.GoRenameQuickFix;
import com.selradex.quickfix.GoViewAllDuplicatesQuickFix;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.progress.ProgressIndicatorProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.selradex.inspections.GoInspectionUtil.isPrimaryDefinition;
import static com.selradex.psi.impl.GoPsiImplUtil.isFieldDefinition;
import static com.intellij.util.containers.ContainerUtil.newArrayList;
import static com.intellij.util.containers.ContainerUtil.newHashSet;

public class GoDuplicateInspection extends GoInspectionBase {
  @NotNull
  @Override
  protected GoVisitor buildGoVisitor(@NotNull final ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
    GoVisitor visitor = new GoVisitor() {
      @Override
      public void visitFile(PsiFile file) {
        if (file instanceof GoFile) {
          processDuplicates((GoFile)file, new TopLevelScopeSearch(), holder);
          // receiver types declared in other files are checked once each
          Set<GoTypeSpec> processedSpecs = newHashSet();
          for (GoMethodDeclaration method : ((GoFile)file).getMethods()) {
            GoTypeSpec spec = GoPsiImplUtil.getTypeSpecFromReceiver(method.getReceiver());
            // processedSpecs.add returns false for the second method on the same receiver, so each
            // spec is searched once per file. Specs declared in this file are not searched here
            // because visitTypeSpec searches them. Since registerProblem drops elements from other
            // files, searching a foreign spec reports only the duplicates that sit in this file.
            if (spec != null && !file.equals(spec.getContainingFile()) && processedSpecs.add(spec)) {
              processDuplicates(spec, new TypeSpecScopeSearch(), holder);
            }
          }
        }
      }

      @Override
      public void visitTypeSpec(@NotNull GoTypeSpec o) {
        super.visitTypeSpec(o);
        processDuplicates(o, new TypeSpecScopeSearch(), holder);
      }

      @Override
      public void visitStructType(@NotNull GoStructType o) {
        super.visitStructType(o);
        // Struct types whose parent is a GoSpecType are skipped here and get no StructScopeSearch
        // of their own from this visitor.
        if (!(o.getParent() instanceof GoSpecType)) {
          processDuplicates(o, new StructScopeSearch(), holder);
        }
      }

      @Override
      public void visitInterfaceType(@NotNull GoInterfaceType o) {
        super.visitInterfaceType(o);
        if (!(o.getParent() instanceof GoSpecType)) {
          processDuplicates(o, new InterfaceScopeSearch(), holder);
        }
      }

      @Override
      public void visitFunctionLit(@NotNull GoFunctionLit o) {
        super.visitFunctionLit(o);
        // Function literals get two searches: one over their signature-owner scope and one over
        // the labels they define.
        processDuplicates(o, new SignatureOwnerScopeSearch(), holder);
        processDuplicates(o, new LabelScopeSearch(), holder);
      }

      @Override
      public void visitFunctionType(@NotNull GoFunctionType o) {
        super.visitFunctionType(o);
        processDuplicates(o, new SignatureScopeSearch(), holder);
      }

      @Override
      public void visitNamedSignatureOwner(@NotNull GoNamedSignatureOwner o) {
        super.visitNamedSignatureOwner(o);

        processDuplicates(o, new SignatureOwnerScopeSearch(), holder);
        processDuplicates(o, new LabelScopeSearch(), holder);
      }

      @Override
      public void visitBlock(@NotNull GoBlock o) {
        super.visitBlock(o);
        // Blocks that are the body of a signature owner are skipped, so function bodies do not get
        // a StatementsHolderScopeSearch; the owner's own visit runs its searches instead.
        if (!(o.getParent() instanceof GoSignatureOwner)) {
          processDuplicates(o, new StatementsHolderScopeSearch(), holder);
        }
      }

      @Override
      public void visitShortVarDeclaration(@NotNull GoShortVarDeclaration o) {
        super.visitShortVarDeclaration(o);
        // Only short variable declarations pass true, which leaves definitions for which
        // isPrimaryDefinition holds out of the count. Receive statements and range clauses count
        // every non-blank name.
        checkVarAssign(o.getVarDefinitionList(), true);
      }

      @Override
      public void visitRecvStatement(@NotNull GoRecvStatement o) {
        super.visitRecvStatement(o);
        checkVarAssign(o.getVarDefinitionList(), false);
      }

      @Override
      public void visitRangeClause(@NotNull GoRangeClause o) {
        super.visitRangeClause(o);
        checkVarAssign(o.getVarDefinitionList(), false);
      }

      // Groups non-blank definitions by name and flags every definition whose name occurs at least
      // twice, each with a rename fix. For example, in for k, k := range m both k definitions go
      // under key k, the group size is 2, and each one is reported.
      private void checkVarAssign(@NotNull List<GoVarDefinition> varDefinitions, boolean ignoreFirstDefinition) {
        MultiMap<String, GoVarDefinition> namesMap = MultiMap.create();
        for (GoVarDefinition def : varDefinitions) {
          if (!def.isBlank() && !(ignoreFirstDefinition && isPrimaryDefinition(def))) {
            namesMap.putValue(def.getName(), def);
          }
        }
        for (Map.Entry<String, Collection<GoVarDefinition>> entry : namesMap.entrySet()) {
          String name = entry.getKey();
          Collection<GoVarDefinition> defs = entry.getValue();
          if (name != null && defs.size() >= 2) {
            for (GoVarDefinition def : defs) {
              holder.registerProblem(def, "<code>#ref</code> repeated on left side of := #loc", new GoRenameQuickFix(def));
            }
          }
        }
      }
    };
    return visitor;
  }

  private static <T extends PsiElement> void processDuplicates(@Nullable T container,
                                                               @NotNull GoDuplicatesSearch<T> search,
                                                               @NotNull ProblemsHolder holder) {
    if (container == null) return;

    // The MultiMap is set-backed, so a value equal to one already stored under the same key is not
    // counted a second time.
    MultiMap<String, Duplicate> map = MultiMap.createSet();
    search.processAllElements(container, (key, value) -> {
      // Checking for cancellation on every element lets a cancelled inspection stop in the middle
      // of a large scope.
      ProgressIndicatorProvider.checkCanceled();
      map.putValue(key, value);
      return true;
    });
    for (Map.Entry<String, Collection<Duplicate>> entry : map.entrySet()) {
      String name = entry.getKey();
      Collection<Duplicate> duplicates = entry.getValue();
      if (duplicates.size() <= 1) continue;
      boolean sameElementsKind = areElementOfSameKind(duplicates);
      // The receiver type text is taken from the first method declaration in the group. It is used
      // in the messages for methods and for field/method clashes, and it is null when the group
      // has no method.
      GoMethodDeclaration methodDeclaration = duplicates.stream().map(it -> it.duplicatedElement)
        .filter(GoMethodDeclaration.class::isInstance).map(GoMethodDeclaration.class::cast).findFirst().orElse(null);
      GoType receiverType = methodDeclaration != null ? methodDeclaration.getReceiverType() : null;
      String typeText = receiverType != null ? receiverType.getPresentationText() : null;
      // When a name has exactly two declarations, each one is reported with a navigate fix that
      // points to the other. For example, with declarations A and B, A gets a fix to B and B gets
      // a fix to A.
      if (duplicates.size() == 2) {
        Iterator<Duplicate> iterator = duplicates.iterator();
        Duplicate firstItem = iterator.next();
        Duplicate secondItem = iterator.next();
        registerProblem(holder, name, firstItem, sameElementsKind, typeText, createNavigateQuickFixes(secondItem));
        registerProblem(holder, name, secondItem, sameElementsKind, typeText, createNavigateQuickFixes(firstItem));
      }
      else {
        // When a name has three or more declarations, all of them share one fix that can reproduce
        // the search from the container.
        GoViewAllDuplicatesQuickFix<T> defaultQuickFix = new GoViewAllDuplicatesQuickFix<T>(name, container, search);
        for (Duplicate duplicate : duplicates) {
          registerProblem(holder, name, duplicate, sameElementsKind, typeText, defaultQuickFix);
        }
      }
    }
  }

  @Nullable
  private static LocalQuickFix createNavigateQuickFixes(@NotNull Duplicate secondItem) {
    // Returns null when the other element is no longer valid. addIfNotNull then adds no fix for
    // it.
    return secondItem.sourceElement.isValid() ? new GoNavigateToQuickFix(secondItem.sourceElement, "duplicate") : null;
  }

  /**
   * Compares only consecutive elements in iteration order. A pair differs when the later element
   * is not an instance of the earlier element's class, unless both are field definitions. For
   * example, a parameter followed by a variable definition gives false.
   */
  private static boolean areElementOfSameKind(@NotNull Collection<Duplicate> duplicates) {
    GoNamedElement prevElement = null;
    for (Duplicate duplicate : duplicates) {
      GoNamedElement element = duplicate.duplicatedElement;
      if (prevElement != null &&
          !prevElement.getClass().isInstance(element) &&
          (!isFieldDefinition(element) || !isFieldDefinition(prevElement))) {
        return false;
      }
      prevElement = element;
    }
    return true;
  }

  private static void registerProblem(@NotNull ProblemsHolder holder,
                                      @NotNull String name,
                                      @NotNull Duplicate duplicate,
                                      boolean sameElementsKind,
                                      @Nullable String typeName,
                                      @Nullable LocalQuickFix defaultFix) {
    PsiElement elementToReport = duplicate.sourceElement;
    // Declarations found in other files, for example through a receiver type declared elsewhere,
    // are not reported from this file.
    if (!elementToReport.getContainingFile().equals(holder.getFile())) return;
    List<LocalQuickFix> fixes = newArrayList();
    // When all duplicates are imports, the optimize-imports and delete-import fixes are placed
    // before the default fix.
    if (sameElementsKind && elementToReport instanceof GoImportSpec) {
      fixes.add(GoUnusedImportInspection.OPTIMIZE_QUICK_FIX);
      fixes.add(new GoDeleteImportQuickFix());
    }
    ContainerUtil.addIfNotNull(fixes, defaultFix);
    // Highlights the name identifier when there is one, and otherwise the whole element.
    PsiElement id = elementToReport instanceof GoNamedElement ? ((GoNamedElement)elementToReport).getIdentifier() : null;
    String errorMessage = getErrorMessage(name, duplicate.duplicatedElement, sameElementsKind, typeName);
    holder.registerProblem(id != null ? id : elementToReport, errorMessage, fixes.toArray(LocalQuickFix.EMPTY_ARRAY));
  }

  @NotNull
  private static String getErrorMessage(@NotNull String name,
                                        @NotNull GoNamedElement element,
                                        boolean sameElementsKind,
                                        @Nullable String type) {
    // The kind checks run in order and the first match wins. #ref and #loc are inspection
    // placeholders for the highlighted text and its location.
    if (element instanceof GoImportSpec) {
      String message = sameElementsKind
                       ? "<code>" + name + "</code> redeclared as imported package name"
                       : "<code>" + name + "</code> collides with name declared in this package";
      return message;
    }

    if (element instanceof GoLabelDefinition) {
      return "label <code>#ref</code> already defined #loc";
    }

    if (element instanceof GoParamDefinition) {
      // A parameter that collides with another parameter is a duplicate argument. A parameter that
      // collides with a declaration of a different kind is reported as redeclared in the function.
      return sameElementsKind ? "duplicate argument <code>#ref</code> #loc" : "<code>#ref</code> redeclared in this function #loc";
    }

    if (isFieldDefinition(element)) {
      // The field/method wording is used only when the kinds differ and a receiver type was found.
      // Otherwise the message says duplicate field.
      String prefix = sameElementsKind || type == null ? "duplicate field " : "type " + type + " has both field and method named ";
      return prefix + "<code>#ref</code> #loc";
    }

    // A method declaration without a known receiver type matches none of the earlier checks and
    // falls through to the generic redeclared message at the end.
    if (element instanceof GoMethodDeclaration && type != null) {
      String message = sameElementsKind
                       ? "method redeclared <code>" + type + "." + name + "</code>"
                       : "type " + type + " has both field and method named <code>" + name + "</code> #loc";
      return message;
    }

    if (element instanceof GoMethodSpec) {
      return "duplicate method <code>" + name + "</code> #loc";
    }

    // Elements with no enclosing GoBlock are said to be redeclared in this package. Elements
    // inside a function body get in this block.
    String place = PsiTreeUtil.getParentOfType(element, GoBlock.class) == null ? "in this package" : "in this block";
    // When the element has no identifier there is no highlighted name for #ref to show, so the
    // name is written into the message directly.
    String message = element.getIdentifier() != null
                     ? "<code>#ref</code> redeclared " + place + " #loc"
                     : "<code>" + name + "</code> redeclared " + place + " #loc";
    return message;
  }
}
