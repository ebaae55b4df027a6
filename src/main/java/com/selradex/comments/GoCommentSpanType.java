package com.selradex.comments;

/** The kinds of blocks a Go doc comment is made of. */
public enum GoCommentSpanType {
  /** A paragraph: unindented lines up to a blank line. */
  TEXT,
  /** A lone line "# Title", set off by blank lines. */
  HEADING,
  /** Lines starting with "- ", "* ", "+ ", "1. " or "1) " markers, with their continuation lines. */
  LIST,
  /** Indented lines (and blank lines between them) that are no list. */
  CODE
}
