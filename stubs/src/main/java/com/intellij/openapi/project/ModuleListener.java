// Stand-in for the host platform: a listener of modules added to or removed from a project.
package com.intellij.openapi.project;

import java.util.EventListener;

public interface ModuleListener extends EventListener {
}
