// Stand-in for the host platform: the HTML parts of the quick documentation popup's layout.
package com.intellij.lang.documentation;

public interface DocumentationMarkup {
  String DEFINITION_START = "<div class='definition'><pre>";
  String DEFINITION_END = "</pre></div>";
  String CONTENT_START = "<div class='content'>";
  String CONTENT_END = "</div>";
}
