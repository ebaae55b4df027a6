package com.selradex.comments;

/** The kinds of tokens of one line of a doc comment's text. */
public enum GoCommentTokenType {
  /** Letters, digits and underscores. */
  WORD,
  /** Words joined by dots: "fmt.Println". */
  WORD_CHAIN,
  /** One other character, or one of the quote pairs "``" and "''". */
  PUNCTUATION,
  SPACE,
  URL,
  /** "[Name]", "[pkg.Name]", "[pkg.Type.Method]", "[*pkg.Type]", "[import/path.Name]". */
  DOC_LINK,
  /** "[Text]" where the comment defines "[Text]: URL". */
  TEXT_LINK
}
