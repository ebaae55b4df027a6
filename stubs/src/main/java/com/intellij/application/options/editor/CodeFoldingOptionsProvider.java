// Stand-in for the host platform: a section of the Code Folding settings page (registered under com.intellij.codeFoldingOptionsProvider).
package com.intellij.application.options.editor;

import com.intellij.openapi.options.UnnamedConfigurable;

public interface CodeFoldingOptionsProvider extends UnnamedConfigurable {
}
