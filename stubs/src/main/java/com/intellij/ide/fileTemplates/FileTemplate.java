// Stand-in for the host platform: a file template: a name, the extension of the files it makes, and its text with ${NAME} variables.
package com.intellij.ide.fileTemplates;

import org.jetbrains.annotations.NotNull;

public class FileTemplate {
  @NotNull private final String myName;
  @NotNull private final String myExtension;
  @NotNull private final String myText;

  FileTemplate(@NotNull String name, @NotNull String extension, @NotNull String text) {
    myName = name;
    myExtension = extension;
    myText = text;
  }

  @NotNull
  public String getName() {
    return myName;
  }

  @NotNull
  public String getExtension() {
    return myExtension;
  }

  @NotNull
  public String getText() {
    return myText;
  }
}
