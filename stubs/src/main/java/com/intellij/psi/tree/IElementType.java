// Stand-in for the host platform: the type of a syntax tree node or token.
package com.intellij.psi.tree;

import com.intellij.lang.Language;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class IElementType {
  public static final IElementType[] EMPTY_ARRAY = new IElementType[0];
  public static final Predicate<IElementType> TRUE = type -> true;

  private static final List<IElementType> ourRegistry = new ArrayList<>();

  private final String myDebugName;
  private final Language myLanguage;
  private final short myIndex;

  public IElementType(@NotNull String debugName, @Nullable Language language) {
    this(debugName, language, true);
  }

  /**
   * The register flag is ignored here, so every type gets a registry index, whereas the platform
   * leaves unregistered types out of the registry.
   */
  protected IElementType(@NotNull String debugName, @Nullable Language language, boolean register) {
    myDebugName = debugName;
    myLanguage = language == null ? Language.ANY : language;
    synchronized (ourRegistry) {
      myIndex = (short)ourRegistry.size();
      ourRegistry.add(this);
    }
  }

  @NotNull
  public Language getLanguage() {
    return myLanguage;
  }

  public final short getIndex() {
    return myIndex;
  }

  @Override
  public String toString() {
    return myDebugName;
  }

  public static IElementType find(short idx) {
    synchronized (ourRegistry) {
      return idx >= 0 && idx < ourRegistry.size() ? ourRegistry.get(idx) : null;
    }
  }

  @NotNull
  public static IElementType[] enumerate(@NotNull Predicate<? super IElementType> p) {
    List<IElementType> result = new ArrayList<>();
    synchronized (ourRegistry) {
      for (IElementType type : ourRegistry) if (p.test(type)) result.add(type);
    }
    return result.toArray(EMPTY_ARRAY);
  }
}
