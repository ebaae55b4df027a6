// Stand-in for the host platform: the Build Tools settings page (not in the stand-in host; only its class is named).
package com.intellij.openapi.externalSystem.service.settings;

import com.intellij.openapi.options.Configurable;

public abstract class ExternalSystemGroupConfigurable implements Configurable {
}
