/*
 * Sorts and groups the import specs of a Go file according to the project's import settings,
 * reports which import elements are out of order, and picks an insertion point for a new import.
 * Each import declaration is split into blank-line-separated groups (importGroups), and each group
 * is split into rank-ordered sub-groups (rankImport, splitToSubGroups). Sorted text is rebuilt
 * into a freshly parsed declaration, and its contents are added before an anchor; the old range is
 * deleted afterwards. Anchors are always computed before anything is inserted, so that the delete
 * removes only the old specs and their attached comments. Settings are fixed at construction, but
 * the SDK source directory is looked up again on each call that needs it.
 */
package com.selradex.util;

import com.selradex.codeInsight.imports.GoImportsSettings;
import com.selradex.documentation.GoDocumentationProvider;
import com.selradex.psi.GoFile;
import com.selradex.psi.GoImportDeclaration;
import com.selradex.psi.GoImportList;
import com.selradex.psi.GoImportSpec;
import com.selradex.psi.impl.GoElementFactory;
import com.selradex.sdk.GoSdkService;
import com.selradex.sdk.GoSdkUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiParserFacade;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.impl.source.codeStyle.CodeEditUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoImportsSorter {
  private static final Logger LOG = Logger.getInstance(GoImportsSorter.class);
  /**
   * Orders specs by path, then by name. For example, "fmt" comes before "os", and two "fmt"
   * imports named a and b sort with a first.
   */
  private static final Comparator<GoImportSpec> COMPARATOR = (o1, o2) -> {
    int result = Comparing.compare(o1.getPath(), o2.getPath());
    return result != 0 ? result : Comparing.compare(o1.getName(), o2.getName());
  };

  /**
   * Paths always treated as SDK imports, even when no SDK source directory is found; forFile
   * passes an empty set.
   */
  @NotNull
  private final Set<String> myPredefinedSdkImportPaths;
  @NotNull private final GoFile myFile;
  /**
   * NONE turns sorting off entirely, and GOIMPORTS switches on rank-based sub-grouping.
   */
  @NotNull private final GoImportsSettings.ImportSorting mySortingType;
  private final boolean myGroupStdlib;
  private final boolean mySingleDeclaration;
  /**
   * Has an effect only together with myGroupStdlib; both must be set before SDK imports are pulled
   * into one group.
   */
  private final boolean mySingleStdlibSubGroup;

  /**
   * Reads the current project-level import settings, so each call picks up any settings changes.
   */
  @NotNull
  public static GoImportsSorter forFile(@NotNull GoFile file) {
    GoImportsSettings settings = GoImportsSettings.getInstance(file.getProject());
    return new GoImportsSorter(file, settings.getImportSorting(), settings.isGroupStdlibImports(),
                               settings.isMoveAllImportsInOneDeclaration(), settings.isMoveAllStdlibImportsInOneGroup(), 
                               Collections.emptySet());
  }

  /**
   * The predefined path set is stored as given, and later changes to it are seen by this sorter.
   */
  public GoImportsSorter(@NotNull GoFile file,
                         @NotNull GoImportsSettings.ImportSorting sortingType,
                         boolean groupStdlib,
                         boolean singleDeclaration,
                         boolean singleStdlibSubGroup,
                         @NotNull Set<String> predefinedSdkPaths) {
    myPredefinedSdkImportPaths = predefinedSdkPaths;
    myFile = file;
    mySortingType = sortingType;
    myGroupStdlib = groupStdlib;
    mySingleDeclaration = singleDeclaration;
    mySingleStdlibSubGroup = singleStdlibSubGroup;
  }

  /**
   * Does nothing for NONE or for a file without imports; otherwise it either merges all
   * declarations first or sorts each declaration in place.
   */
  public void sortImports() {
    if (mySortingType == GoImportsSettings.ImportSorting.NONE || myFile.getImports().isEmpty()) return;
    if (mySingleDeclaration) {
      moveImportSpecsInOneDeclarationAndSort();
    }
    else {
      sortImportsInDeclarations();
    }
  }

  /**
   * Only the first declaration that has specs is examined. The new import is ranked and compared
   * with the first spec of each sub-group in order: a higher-ranked sub-group gets the insert
   * before it as a new group, and an equal-ranked one gets it at its sorted position. For example,
   * "net/http" against the rank-0 sub-group [fmt, os] goes before "os", because "os" compares
   * greater.
   */
  @Nullable 
  public NewImportInfo findBeforeAnchorForNewImport(@NotNull String importPath) { 
    if (mySortingType == GoImportsSettings.ImportSorting.NONE || myFile.getImports().isEmpty()) return null;
    
    Collection<GoImportDeclaration> declarations = getImportDeclarationsListWithoutCImport(myFile.getImportList());
    if (declarations.isEmpty()) return null;
    
    Project project = myFile.getProject();
    GoImportSpec newImport = GoElementFactory.createImportSpec(myFile, importPath, null);
    // getSrcDir may be null here; rankImport and isSdkImport accept a null SDK home.
    VirtualFile sdkHome = GoSdkService.getInstance(project).getSdk(GoUtil.module(myFile)).getSrcDir();
    int rank = rankImport(newImport, sdkHome);
    
    for (GoImportDeclaration declaration : declarations) {
      if (declaration.getImportSpecList().isEmpty()) continue;
      for (List<GoImportSpec> importsGroup : importGroups(declaration)) {
        for (List<GoImportSpec> importSpecs : splitToSubGroups(importsGroup)) {
          GoImportSpec firstItem = ContainerUtil.getFirstItem(importSpecs);
          if (firstItem == null) continue;
          int itemRank = rankImport(firstItem, sdkHome);
          if (rank < itemRank) {
            return new NewImportInfo(declaration, beforeAnchor(firstItem), true);
          }
          else if (rank == itemRank) {
            for (GoImportSpec importSpec : importSpecs) {
              if (COMPARATOR.compare(importSpec, newImport) > 0) {
                return new NewImportInfo(declaration, beforeAnchor(importSpec), false);
              }
            }
            // No spec in the matching sub-group sorts after the new one, so the anchor is whatever
            // follows the last spec's trailing comment.
            PsiElement anchor = afterAnchor(ContainerUtil.getLastItem(importSpecs));
            return new NewImportInfo(declaration, anchor != null ? anchor.getNextSibling() : null, false);
          }
        }
      }
      // the new import ranks after every existing group, so it starts a new group at the end
      return new NewImportInfo(declaration, null, true);
    }
    
    return null;
  }

  /**
   * Returns an empty list when nothing applies, the whole import list when several declarations
   * must be merged, or the specs of each unsorted group.
   */
  @NotNull
  public List<? extends PsiElement> getUnsortedElements() {
    GoImportList importList = myFile.getImportList();
    // Computed before the null check because the helper already returns an empty list for a null
    // import list.
    List<GoImportDeclaration> importDeclarationList = getImportDeclarationsListWithoutCImport(importList);
    if (importList == null 
        || mySortingType == GoImportsSettings.ImportSorting.NONE 
        || importDeclarationList.isEmpty()) {
      return ContainerUtil.emptyList();
    }

    if (mySingleDeclaration && importDeclarationList.size() > 1) {
      return Collections.singletonList(importList);
    }

    List<PsiElement> result = ContainerUtil.newSmartList();
    for (GoImportDeclaration declaration : importDeclarationList) {
      List<List<GoImportSpec>> importGroups = importGroups(declaration);
      List<GoImportSpec> sdkImports = regroupAndGetSdkImportsIfNeeded(importGroups);
      // SDK imports needing a regroup are returned alone as soon as one declaration has them,
      // discarding elements collected from earlier declarations.
      if (!sdkImports.isEmpty()) {
        return sdkImports;
      }
      for (List<GoImportSpec> group : importGroups) {
        if (!isSorted(group)) {
          result.addAll(group);
        }
      }
    }
    return result;
  }

  /**
   * Removes every SDK spec from the given groups, and the caller's groups are modified whether or
   * not anything is returned. A regroup is needed when SDK specs span several groups, or when a
   * non-SDK spec follows the first SDK spec in its group. For example, [[fmt, github.com/x], [os]]
   * returns [fmt, os] and leaves [[github.com/x]].
   */
  private List<GoImportSpec> regroupAndGetSdkImportsIfNeeded(@NotNull List<List<GoImportSpec>> importGroups) {
    if (!myGroupStdlib || !mySingleStdlibSubGroup) return Collections.emptyList(); 
    VirtualFile sdkHome = GoSdkService.getInstance(myFile.getProject()).getSdk(GoUtil.module(myFile)).getSrcDir();
    // Without an SDK directory or predefined paths, no spec could be classified as SDK, so nothing
    // is regrouped.
    if (sdkHome == null && myPredefinedSdkImportPaths.isEmpty()) {
      return Collections.emptyList();
    }
    boolean regrouped = false;
    int stdGroup = -1;
    List<GoImportSpec> stdImports = ContainerUtil.newSmartList(); 
    for (int i = 0; i < importGroups.size(); i++) {
      List<GoImportSpec> group = importGroups.get(i);
      for (Iterator<GoImportSpec> iterator = group.iterator(); iterator.hasNext(); ) {
        GoImportSpec spec = iterator.next();
        if (isSdkImport(spec, sdkHome)) {
          iterator.remove();
          if (stdImports.isEmpty()) {
            stdGroup = i;
          }
          else if (stdGroup != i) {
            regrouped = true;
          }
          stdImports.add(spec);
        }
        else if (stdGroup == i) {
          regrouped = true;
        }
      }
    }
    // Groups emptied by the extraction are dropped so that callers never see an empty group here.
    importGroups.removeIf(List::isEmpty);
    // Even without scattering, the SDK imports are returned when their collected order is
    // unsorted, so they still get rewritten.
    return regrouped || !isSorted(stdImports) ? stdImports : Collections.emptyList();
  }

  /**
   * Drops only declarations whose single spec is a C import; declarations with no specs, or with
   * several specs, are kept.
   */
  @NotNull
  private static List<GoImportDeclaration> getImportDeclarationsListWithoutCImport(@Nullable GoImportList importList) {
    return importList == null 
           ? Collections.emptyList()
           : ContainerUtil.filter(importList.getImportDeclarationList(), declaration -> {
             List<GoImportSpec> list = declaration.getImportSpecList();
             return list.size() != 1 || ContainerUtil.getFirstItem(list) == null || !ContainerUtil.getFirstItem(list).isCImport();
           });
  }

  /**
   * Splits at blank lines by walking back over the whitespace and comments before each spec and
   * counting newlines in the whitespace only. More than one newline in that run starts a new
   * group, so newlines on both sides of a comment add up.
   */
  @NotNull
  private static List<List<GoImportSpec>> importGroups(@NotNull GoImportDeclaration declaration) {
    List<GoImportSpec> importSpecList = declaration.getImportSpecList();
    // With zero specs this yields one empty group, which callers skip through their null
    // first-item checks.
    if (importSpecList.size() <= 1) return ContainerUtil.newSmartList(importSpecList);

    List<List<GoImportSpec>> result = new ArrayList<>();
    List<GoImportSpec> currentList = ContainerUtil.newSmartList();
    for (GoImportSpec importSpec : importSpecList) {
      int newLines = 0;
      for (PsiElement spaceOrComment = importSpec.getPrevSibling();
           spaceOrComment instanceof PsiWhiteSpace || spaceOrComment instanceof PsiComment;
           spaceOrComment = spaceOrComment.getPrevSibling()) {
        if (spaceOrComment instanceof PsiWhiteSpace) {
          newLines += StringUtil.countChars(spaceOrComment.getText(), '\n');
        }
        if (newLines > 1) {
          if (!currentList.isEmpty()) {
            result.add(currentList);
            currentList = ContainerUtil.newSmartList();
          }
          break;
        }
      }
      currentList.add(importSpec);
    }

    if (!currentList.isEmpty()) result.add(currentList);
    return result;
  }

  /**
   * A group that mixes ranks counts as unsorted even when its paths are in order, because it would
   * have to be split into sub-groups.
   */
  private boolean isSorted(@NotNull List<GoImportSpec> importsGroup) {
    if (importsGroup.size() < 2) return true;
    Collection<List<GoImportSpec>> subGroups = splitToSubGroups(importsGroup);
    if (subGroups.size() > 1) return false;
    for (int i = 1; i < importsGroup.size(); i++) {
      if (COMPARATOR.compare(importsGroup.get(i - 1), importsGroup.get(i)) > 0) return false;
    }
    return true;
  }

  /**
   * Sorts each declaration independently, then marks the whole list for reformatting.
   */
  private void sortImportsInDeclarations() {
    GoImportList importList = myFile.getImportList();
    Collection<GoImportDeclaration> declarations = getImportDeclarationsListWithoutCImport(importList);
    if (declarations.isEmpty()) {
      return;
    }

    for (GoImportDeclaration declaration : declarations) {
      sortImportDeclaration(declaration);
    }
    if (importList != null) {
      CodeEditUtil.markToReformat(importList.getNode(), true);
    }
  }

  /**
   * Copies every spec's path and alias into the first declaration and deletes the old
   * declarations, then sorts the merged one. Declarations holding only a C import are left
   * untouched.
   */
  private void moveImportSpecsInOneDeclarationAndSort() {
    GoImportList importList = myFile.getImportList();
    if (importList == null) return;
    List<GoImportDeclaration> declarations = getImportDeclarationsListWithoutCImport(importList);
    GoImportDeclaration start = ContainerUtil.getFirstItem(declarations);
    if (start == null) return;

    for (GoImportDeclaration oldDeclaration : declarations) {
      if (start == oldDeclaration) continue;
      for (GoImportSpec importSpec : oldDeclaration.getImportSpecList()) {
        GoImportSpec newImportSpec = start.addImportSpec(importSpec.getPath(), importSpec.getAlias(), null);
        // addImportSpec may produce a different declaration element, so start is re-read from the
        // new spec's parent before the next copy.
        GoImportDeclaration newDeclaration = PsiTreeUtil.getParentOfType(newImportSpec, GoImportDeclaration.class);
        if (newDeclaration != null) {
          start = newDeclaration;
        }
        else {
          LOG.error("Cannot create import declaration. ImportList: " + importList.getText());
        }
      }
      oldDeclaration.delete();
    }

    CodeEditUtil.markToReformat(importList.getNode(), true);
    sortImportDeclaration(start);
  }

  /**
   * When SDK imports need regrouping, a blank-line whitespace is inserted before the first spec
   * and its comments, and the sorted SDK block goes in front of it, so that block ends up on top.
   * The scattered originals are then deleted one by one. Each remaining group is rewritten either
   * when that regroup happened or when it has at least two specs and is unsorted.
   */
  private void sortImportDeclaration(@NotNull GoImportDeclaration declaration) {
    List<List<GoImportSpec>> importGroups = importGroups(declaration);  

    List<GoImportSpec> sdkImports = regroupAndGetSdkImportsIfNeeded(importGroups);
    if (!sdkImports.isEmpty()) {
      GoImportSpec item = ContainerUtil.getFirstItem(declaration.getImportSpecList());
      if (item != null) {
        PsiWhiteSpace space = GoElementFactory.createNewLine(declaration.getProject(), 2);
        PsiElement insertedSpace = declaration.addBefore(space, beforeAnchor(item));
        sortAndReplaceSubGroup(sdkImports, declaration, insertedSpace);
        for (GoImportSpec sdkImport : sdkImports) {
          declaration.deleteChildRange(beforeAnchor(sdkImport), afterAnchor(sdkImport));
        }
      }
    }

    for (List<GoImportSpec> group : importGroups) {
      if (!sdkImports.isEmpty() || group.size() >= 2 && !isSorted(group)) {
        GoImportSpec firstItem = ContainerUtil.getFirstItem(group);
        GoImportSpec lastItem = ContainerUtil.getLastItem(group);

        if (firstItem == null || lastItem == null) continue;

        // Both ends are taken before insertion, so the deleted range covers only the old specs
        // with their upper and trailing comments.
        PsiElement first = beforeAnchor(firstItem);
        PsiElement last = afterAnchor(lastItem);

        sortAndReplace(group, declaration, first);
        declaration.deleteChildRange(first, last);
      }
    }
  }

  /**
   * Every sub-group is added before the same anchor, so they keep their rank order, with a "\n\n"
   * whitespace between consecutive sub-groups to leave a blank line.
   */
  private void sortAndReplace(@NotNull List<GoImportSpec> imports, @NotNull GoImportDeclaration declaration, @NotNull PsiElement anchor) {
    Collection<List<GoImportSpec>> subGroups = splitToSubGroups(imports);

    boolean isFirst = true;
    for (List<GoImportSpec> subGroup : subGroups) {
      if (!isFirst) {
        PsiParserFacade parserFacade = PsiParserFacade.SERVICE.getInstance(declaration.getProject());
        PsiElement element = parserFacade.createWhiteSpaceFromText("\n\n");
        declaration.addBefore(element, anchor);
      }
      isFirst = false;
      sortAndReplaceSubGroup(subGroup, declaration, anchor);
    }
  }

  /**
   * Without goimports mode or stdlib grouping, the whole group is one sub-group. Otherwise specs
   * are bucketed by rank in a TreeMap, so buckets come out in ascending rank with the original
   * order inside each bucket. For example, [github.com/a, fmt, appengine] becomes [fmt],
   * [github.com/a], [appengine].
   */
  @NotNull
  private Collection<List<GoImportSpec>> splitToSubGroups(@NotNull List<GoImportSpec> importsGroup) {
    if (mySortingType != GoImportsSettings.ImportSorting.GOIMPORTS && !myGroupStdlib) {
      return Collections.singletonList(importsGroup);
    }

    VirtualFile sdkHome = GoSdkService.getInstance(myFile.getProject()).getSdk(GoUtil.module(myFile)).getSrcDir();
    return importsGroup.stream()
                       .collect(Collectors.groupingBy(importSpec -> rankImport(importSpec, sdkHome),
                                                      () -> new TreeMap<>(Comparing::compare),
                                                      Collectors.toList()))
                       .values();
  }

  /**
   * The appengine prefix is checked first, so it wins even over SDK paths. For example,
   * "golang.org/x/net" ranks 2, and "fmt" ranks 1 under goimports when stdlib grouping is off.
   */
  private int rankImport(@NotNull GoImportSpec importSpec, @Nullable VirtualFile sdkHome) {
    if (mySortingType != GoImportsSettings.ImportSorting.GOIMPORTS && !myGroupStdlib) {
      return 1;
    }
    String importSpecPath = importSpec.getPath();
    if (importSpecPath.startsWith("appengine")) {
      return 3;// other go-related
    }
    if (myGroupStdlib && isSdkImport(importSpec, sdkHome)) {
      return 0; // core standard library
    }
    if (StringUtil.containsChar(importSpecPath, '.')) {// third-party
      return 2;
    }
    return 1; // other std packages
  }

  /**
   * The predefined set is consulted first, so classification still works when sdkHome is null.
   */
  private boolean isSdkImport(@NotNull GoImportSpec importSpec, @Nullable VirtualFile sdkHome) {
    return myPredefinedSdkImportPaths.contains(importSpec.getPath()) ||
           sdkHome != null && 
           GoSdkUtil.isSdkImport(importSpec, sdkHome);
  }

  /**
   * Sorts the given list in place, then builds parenthesized declaration text with each spec's
   * upper comments on their own lines and its trailing comments after it. For example, [os, fmt]
   * becomes "(\nfmt\nos\n)". Everything between the new declaration's parentheses is then added
   * before the anchor.
   */
  private static void sortAndReplaceSubGroup(@NotNull List<GoImportSpec> importsSubGroup,
                                             @NotNull GoImportDeclaration declaration,
                                             @NotNull PsiElement anchor) {
    importsSubGroup.sort(COMPARATOR);
    StringBuilder newText = new StringBuilder("(\n");
    for (GoImportSpec spec : importsSubGroup) {
      List<PsiComment> upperComments = GoDocumentationProvider.getUpperComments(spec);
      if (!upperComments.isEmpty()) {
        StringUtil.join(upperComments, PsiElement::getText, "\n", newText);
        newText.append("\n");
      }
      newText.append(spec.getText());
      StringUtil.join(GoDocumentationProvider.getAfterComments(spec), PsiElement::getText, " ", newText);
      newText.append("\n");
    }
    newText.append(")");
    if (newText.length() > 0) {
      String newImportDeclarationText = newText.toString();
      GoImportDeclaration newDeclaration = GoElementFactory.createImportDeclaration(declaration.getProject(), newImportDeclarationText);

      PsiElement lparen = newDeclaration.getLparen();
      PsiElement rparen = newDeclaration.getRparen();
      LOG.assertTrue(rparen != null && lparen != null, "Something impossible happened. New text: " + newImportDeclarationText);
      PsiElement first = lparen.getNextSibling();
      PsiElement last = rparen.getPrevSibling();

      declaration.addRangeBefore(first, last, anchor);
    }
  }

  /**
   * Insertions and deletions start at the spec's first upper comment, so comments above a spec
   * move with it.
   */
  @Contract("!null -> !null")
  @Nullable 
  private static PsiElement beforeAnchor(@Nullable GoImportSpec spec) {
    if (spec == null) return null;
    PsiComment start = ContainerUtil.getFirstItem(GoDocumentationProvider.getUpperComments(spec));
    return ObjectUtils.notNull(start, spec);
  }

  /**
   * The range ends at the spec's last trailing comment, so same-line comments are deleted together
   * with their spec.
   */
  @Nullable
  private static PsiElement afterAnchor(@Nullable GoImportSpec spec) {
    if (spec == null) return null;
    PsiComment end = ContainerUtil.getLastItem(GoDocumentationProvider.getAfterComments(spec));
    return ObjectUtils.notNull(end, spec);
  }
  
  /**
   * Result of findBeforeAnchorForNewImport: the declaration to insert into, the element to insert
   * before, and whether the new import starts its own group; it can only be created by the
   * enclosing class.
   */
  public static class NewImportInfo {
    @NotNull public final GoImportDeclaration declaration;
    @Nullable public final PsiElement anchor;
    public final boolean newGroup;

    private NewImportInfo(@NotNull GoImportDeclaration declaration, @Nullable PsiElement anchor, boolean newGroup) {
      this.declaration = declaration;
      this.anchor = anchor;
      this.newGroup = newGroup;
    }
  }
}
