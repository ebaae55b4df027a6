// Stand-in for the host platform: the UI of an SDK type's extra data.
package com.intellij.openapi.projectRoots;

import com.intellij.openapi.options.UnnamedConfigurable;

public interface AdditionalDataConfigurable extends UnnamedConfigurable {
}
