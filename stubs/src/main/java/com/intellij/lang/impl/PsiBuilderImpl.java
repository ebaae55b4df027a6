// Stand-in for the host platform: the PSI builder. Lexes the whole text first, hides whitespace and comments from the parser, records markers and builds the tree.
package com.intellij.lang.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ITokenTypeRemapper;
import com.intellij.lang.LighterASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.WhitespaceSkippedCallback;
import com.intellij.lang.WhitespacesAndCommentsBinder;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.TokenType;
import com.intellij.psi.impl.source.tree.ASTFactory;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.impl.source.tree.PsiCommentImpl;
import com.intellij.psi.impl.source.tree.PsiErrorElementImpl;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.ILazyParseableElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

public class PsiBuilderImpl extends UserDataHolderBase implements PsiBuilder {
  private final Project myProject;
  private final CharSequence myText;
  private final TokenSet myWhitespaces;
  private TokenSet myComments;

  private IElementType[] myLexTypes;
  private int[] myLexStarts;
  private int myLexemeCount;

  private int myCurrentLexeme;
  private boolean myTokenTypeChecked;
  private ITokenTypeRemapper myRemapper;
  private WhitespaceSkippedCallback myWhitespaceSkippedCallback;

  private final List<ProductionMarker> myProduction = new ArrayList<>();
  private ASTNode myBuiltTree;

  public PsiBuilderImpl(@Nullable Project project, @NotNull ParserDefinition parserDefinition, @NotNull Lexer lexer,
                        @NotNull CharSequence text) {
    myProject = project;
    myText = text;
    myWhitespaces = parserDefinition.getWhitespaceTokens();
    myComments = parserDefinition.getCommentTokens();
    cacheLexemes(lexer);
  }

  private void cacheLexemes(@NotNull Lexer lexer) {
    int capacity = Math.max(16, myText.length() / 4);
    myLexTypes = new IElementType[capacity];
    myLexStarts = new int[capacity + 1];
    int count = 0;
    int lastEnd = 0;
    int stuck = 0;
    lexer.start(myText, 0, myText.length(), 0);
    while (true) {
      IElementType type = lexer.getTokenType();
      if (type == null) break;
      int start = lexer.getTokenStart();
      int end = lexer.getTokenEnd();
      // Text the lexer skipped becomes a BAD_CHARACTER token here, and so does any text left after
      // the last token further down; the platform instead reports a broken token sequence as an
      // error.
      if (start > lastEnd) {
        // the lexer skipped some text: keep it as a bad character token so that the tree covers the whole text
        count = addLexeme(count, TokenType.BAD_CHARACTER, lastEnd);
      }
      if (end > start || count == 0 || myLexStarts[count - 1] != start) {
        if (end > Math.max(start, lastEnd) || end == start) {
          count = addLexeme(count, type, Math.max(start, lastEnd));
        }
      }
      if (end <= lastEnd && end == start) {
        // A lexer that keeps returning empty tokens without moving is given up on silently after
        // 1000 of them, while the platform reports a lexer that does not progress as an error.
        if (++stuck > 1000) break;
      }
      else {
        stuck = 0;
      }
      lastEnd = Math.max(lastEnd, end);
      lexer.advance();
    }
    if (lastEnd < myText.length()) {
      count = addLexeme(count, TokenType.BAD_CHARACTER, lastEnd);
      lastEnd = myText.length();
    }
    myLexemeCount = count;
    ensureCapacity(count + 1);
    myLexStarts[count] = myText.length();
  }

  private int addLexeme(int count, @NotNull IElementType type, int start) {
    ensureCapacity(count + 1);
    myLexTypes[count] = type;
    myLexStarts[count] = start;
    return count + 1;
  }

  private void ensureCapacity(int size) {
    if (size >= myLexTypes.length) {
      int newSize = Math.max(size + 1, myLexTypes.length * 2);
      myLexTypes = Arrays.copyOf(myLexTypes, newSize);
      myLexStarts = Arrays.copyOf(myLexStarts, newSize + 1);
    }
  }

  private int lexStart(int index) {
    return index >= myLexemeCount ? myText.length() : myLexStarts[index];
  }

  private int lexEnd(int index) {
    return index + 1 >= myLexemeCount ? (index >= myLexemeCount ? myText.length() : myLexStarts[myLexemeCount]) : myLexStarts[index + 1];
  }

  private boolean whitespaceOrComment(@Nullable IElementType type) {
    return type != null && (myWhitespaces.contains(type) || myComments.contains(type));
  }

  private void skipWhitespace() {
    while (myCurrentLexeme < myLexemeCount && whitespaceOrComment(remapped(myCurrentLexeme))) {
      if (myWhitespaceSkippedCallback != null) {
        myWhitespaceSkippedCallback.onSkip(myLexTypes[myCurrentLexeme], lexStart(myCurrentLexeme), lexEnd(myCurrentLexeme));
      }
      myCurrentLexeme++;
    }
  }

  private IElementType remapped(int index) {
    IElementType type = myLexTypes[index];
    if (myRemapper != null) {
      IElementType mapped = myRemapper.filter(type, lexStart(index), lexEnd(index), myText);
      if (mapped != null && mapped != type) {
        myLexTypes[index] = mapped;
        type = mapped;
      }
    }
    return type;
  }

  // ---- the PsiBuilder API

  @Override
  public Project getProject() {
    return myProject;
  }

  @Override
  public boolean eof() {
    if (!myTokenTypeChecked) {
      myTokenTypeChecked = true;
      skipWhitespace();
    }
    return myCurrentLexeme >= myLexemeCount;
  }

  @Nullable
  @Override
  public IElementType getTokenType() {
    if (eof()) return null;
    return remapped(myCurrentLexeme);
  }

  @Override
  public void advanceLexer() {
    if (eof()) return;
    myTokenTypeChecked = false;
    myCurrentLexeme++;
  }

  @Nullable
  @Override
  public IElementType lookAhead(int steps) {
    if (eof()) return null;
    int cur = myCurrentLexeme;
    while (steps > 0) {
      cur++;
      while (cur < myLexemeCount && whitespaceOrComment(myLexTypes[cur])) cur++;
      steps--;
    }
    return cur < myLexemeCount ? myLexTypes[cur] : null;
  }

  @Nullable
  @Override
  public String getTokenText() {
    if (eof()) return null;
    return myText.subSequence(lexStart(myCurrentLexeme), lexEnd(myCurrentLexeme)).toString();
  }

  @Override
  public int getCurrentOffset() {
    if (eof()) return myText.length();
    return lexStart(myCurrentLexeme);
  }

  @NotNull
  @Override
  public Marker mark() {
    if (!myProduction.isEmpty()) skipWhitespace();
    StartMarker marker = new StartMarker(myCurrentLexeme);
    myProduction.add(marker);
    return marker;
  }

  @Override
  public void error(@NotNull String messageText) {
    skipWhitespace();
    if (!myProduction.isEmpty()) {
      ProductionMarker last = myProduction.get(myProduction.size() - 1);
      if (last instanceof ErrorItem && last.myLexemeIndex == myCurrentLexeme) return;
    }
    myProduction.add(new ErrorItem(messageText, myCurrentLexeme));
  }

  // ---- markers

  private abstract static class ProductionMarker {
    int myLexemeIndex;
    int myEdge;

    ProductionMarker(int lexemeIndex) {
      myLexemeIndex = lexemeIndex;
    }
  }

  private static final class DoneMarker extends ProductionMarker {
    final StartMarker myStart;

    DoneMarker(@NotNull StartMarker start, int lexemeIndex) {
      super(lexemeIndex);
      myStart = start;
    }
  }

  private static final class ErrorItem extends ProductionMarker {
    final String myMessage;

    ErrorItem(@NotNull String message, int lexemeIndex) {
      super(lexemeIndex);
      myMessage = message;
    }
  }

  private final class StartMarker extends ProductionMarker implements Marker, LighterASTNode {
    IElementType myType;
    DoneMarker myDone;
    String myErrorMessage;
    boolean myCollapse;
    WhitespacesAndCommentsBinder myLeftBinder;
    WhitespacesAndCommentsBinder myRightBinder;

    StartMarker(int lexemeIndex) {
      super(lexemeIndex);
    }

    private int indexInProduction() {
      int idx = myProduction.lastIndexOf(this);
      if (idx < 0) throw new IllegalStateException("Marker is not in the production (already dropped or rolled back)");
      return idx;
    }

    @NotNull
    @Override
    public Marker precede() {
      int idx = indexInProduction();
      StartMarker marker = new StartMarker(myLexemeIndex);
      myProduction.add(idx, marker);
      return marker;
    }

    @Override
    public void drop() {
      int idx = indexInProduction();
      myProduction.remove(idx);
      if (myDone != null) myProduction.remove(myDone);
    }

    @Override
    public void rollbackTo() {
      int idx = indexInProduction();
      myCurrentLexeme = myLexemeIndex;
      myTokenTypeChecked = false;
      while (myProduction.size() > idx) myProduction.remove(myProduction.size() - 1);
    }

    private void checkNotDone() {
      if (myDone != null) throw new IllegalStateException("Marker already done: " + myType);
    }

    @Override
    public void done(@NotNull IElementType type) {
      checkNotDone();
      myType = type;
      myDone = new DoneMarker(this, myCurrentLexeme);
      myProduction.add(myDone);
    }

    @Override
    public void error(@NotNull String message) {
      myErrorMessage = message;
      done(TokenType.ERROR_ELEMENT);
    }

    @Override
    public IElementType getTokenType() {
      return myType;
    }

    @Override
    public int getStartOffset() {
      return lexStart(myLexemeIndex);
    }

    @Override
    public int getEndOffset() {
      return myDone == null ? getCurrentOffset() : lexStart(myDone.myLexemeIndex);
    }

    @Override
    public String toString() {
      return "Marker(" + myType + ")";
    }
  }

  // ---- building the tree

  @NotNull
  @Override
  public ASTNode getTreeBuilt() {
    if (myBuiltTree == null) myBuiltTree = buildTree();
    return myBuiltTree;
  }

  @NotNull
  private ASTNode buildTree() {
    // markers never done count as dropped
    myProduction.removeIf(item -> item instanceof StartMarker && ((StartMarker)item).myDone == null);
    if (myProduction.isEmpty() || !(myProduction.get(0) instanceof StartMarker)) {
      throw new IllegalStateException("The parser made no root marker");
    }
    StartMarker root = (StartMarker)myProduction.get(0);
    if (myProduction.get(myProduction.size() - 1) != root.myDone) {
      throw new IllegalStateException("The root marker must be done last; production: " + myProduction);
    }
    bindEdges();
    return buildNodes(root);
  }

  /**
   * Moves node edges over the whitespace and comments around them, as the host does: a node starts after the whitespace
   * before it and ends before the whitespace after it (unless custom binders say otherwise); an empty error element
   * sticks to the token before it. An edge never moves past the edge of the production item before it.
   */
  private void bindEdges() {
    int size = myProduction.size();
    myProduction.get(0).myEdge = 0;
    myProduction.get(size - 1).myEdge = myLexemeCount;
    for (int i = 1; i < size - 1; i++) {
      ProductionMarker item = myProduction.get(i);
      int prevEdge = myProduction.get(i - 1).myEdge;
      int raw = Math.max(item.myLexemeIndex, prevEdge);
      int wsStart = raw;
      while (wsStart > prevEdge && whitespaceOrComment(myLexTypes[wsStart - 1])) wsStart--;
      int wsEnd = raw;
      while (wsEnd < myLexemeCount && whitespaceOrComment(myLexTypes[wsEnd])) wsEnd++;
      int edge;
      if (wsStart == wsEnd) {
        edge = raw;
      }
      else if (item instanceof StartMarker) {
        WhitespacesAndCommentsBinder binder = ((StartMarker)item).myLeftBinder;
        edge = binder == null ? wsEnd : wsStart + bind(binder, wsStart, wsEnd, wsStart == 0);
      }
      else if (item instanceof DoneMarker) {
        WhitespacesAndCommentsBinder binder = ((DoneMarker)item).myStart.myRightBinder;
        edge = binder == null ? wsStart : wsStart + bind(binder, wsStart, wsEnd, wsEnd >= myLexemeCount);
      }
      else {
        edge = wsStart;
      }
      if (item instanceof DoneMarker) edge = Math.max(edge, ((DoneMarker)item).myStart.myEdge);
      item.myEdge = Math.max(edge, prevEdge);
    }
  }

  private int bind(@NotNull WhitespacesAndCommentsBinder binder, int from, int to, boolean atEdge) {
    List<IElementType> tokens = new ArrayList<>();
    for (int i = from; i < to; i++) tokens.add(myLexTypes[i]);
    int pos = binder.getEdgePosition(tokens, atEdge, i -> myText.subSequence(lexStart(from + i), lexEnd(from + i)));
    return Math.max(0, Math.min(tokens.size(), pos));
  }

  @NotNull
  private ASTNode buildNodes(@NotNull StartMarker rootMarker) {
    CompositeElement root = createComposite(rootMarker, 0, myLexemeCount);
    Deque<CompositeElement> stack = new ArrayDeque<>();
    Deque<StartMarker> openMarkers = new ArrayDeque<>();
    stack.push(root);
    openMarkers.push(rootMarker);
    int curLexeme = 0;
    int size = myProduction.size();
    for (int i = 1; i < size; i++) {
      ProductionMarker item = myProduction.get(i);
      int edge = item.myEdge;
      CompositeElement top = stack.peek();
      if (item instanceof StartMarker) {
        StartMarker marker = (StartMarker)item;
        curLexeme = flushLeaves(top, curLexeme, edge);
        int end = marker.myDone.myEdge;
        if (marker.myCollapse) {
          CharSequence text = myText.subSequence(lexStart(edge), lexStart(end));
          top.rawAddChild(ASTFactory.leaf(marker.myType, text));
          curLexeme = end;
          i = myProduction.indexOf(marker.myDone);
          continue;
        }
        CompositeElement node = createComposite(marker, edge, end);
        top.rawAddChild(node);
        stack.push(node);
        openMarkers.push(marker);
      }
      else if (item instanceof DoneMarker) {
        curLexeme = flushLeaves(top, curLexeme, edge);
        stack.pop();
        if (openMarkers.pop() != ((DoneMarker)item).myStart) {
          throw new IllegalStateException("Marker " + ((DoneMarker)item).myStart.myType + " is done before a marker started inside it");
        }
      }
      else if (item instanceof ErrorItem) {
        curLexeme = flushLeaves(top, curLexeme, edge);
        top.rawAddChild(new PsiErrorElementImpl(((ErrorItem)item).myMessage));
      }
    }
    return root;
  }

  @NotNull
  private CompositeElement createComposite(@NotNull StartMarker marker, int startLexeme, int endLexeme) {
    if (marker.myType == TokenType.ERROR_ELEMENT) {
      return new PsiErrorElementImpl(marker.myErrorMessage == null ? "" : marker.myErrorMessage);
    }
    CharSequence text = myText.subSequence(lexStart(startLexeme), lexStart(endLexeme));
    return ASTFactory.composite(marker.myType, text);
  }

  private int flushLeaves(@NotNull CompositeElement parent, int from, int to) {
    for (int i = from; i < to; i++) {
      int start = lexStart(i);
      int end = lexEnd(i);
      if (start >= end) continue;
      parent.rawAddChild(createLeaf(myLexTypes[i], myText.subSequence(start, end)));
    }
    return Math.max(from, to);
  }

  @NotNull
  private TreeElement createLeaf(@NotNull IElementType type, @NotNull CharSequence text) {
    if (myWhitespaces.contains(type)) return new PsiWhiteSpaceImpl(type, text);
    if (myComments.contains(type)) return new PsiCommentImpl(type, text);
    if (type instanceof ILazyParseableElementType) {
      ASTNode node = ((ILazyParseableElementType)type).createNode(text);
      if (node instanceof TreeElement) return (TreeElement)node;
    }
    LeafElement leaf = ASTFactory.leaf(type, text);
    return leaf instanceof LeafPsiElement ? leaf : new LeafPsiElement(type, text);
  }

  @Override
  public String toString() {
    return "PsiBuilder at " + getCurrentOffset();
  }
}
