// Stand-in for the host platform: the base class of documentation providers, answering nothing by default.
package com.intellij.lang.documentation;

public abstract class AbstractDocumentationProvider implements DocumentationProvider {
}
