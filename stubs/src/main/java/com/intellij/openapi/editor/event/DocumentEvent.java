// Stand-in for the host platform: one change of a document.
package com.intellij.openapi.editor.event;

import com.intellij.openapi.editor.Document;
import org.jetbrains.annotations.NotNull;

/**
 * This is a concrete class that the stub document builds directly; the platform's DocumentEvent is
 * abstract.
 */
public class DocumentEvent extends java.util.EventObject {
  private final int myOffset;
  private final CharSequence myOldFragment;
  private final CharSequence myNewFragment;

  public DocumentEvent(@NotNull Document document, int offset, @NotNull CharSequence oldFragment, @NotNull CharSequence newFragment) {
    super(document);
    myOffset = offset;
    myOldFragment = oldFragment;
    myNewFragment = newFragment;
  }

  @NotNull
  public Document getDocument() {
    return (Document)getSource();
  }

  public int getOffset() {
    return myOffset;
  }

  @NotNull
  public CharSequence getOldFragment() {
    return myOldFragment;
  }

  @NotNull
  public CharSequence getNewFragment() {
    return myNewFragment;
  }
}
