// Stand-in for the host platform: extra data of an SDK.
package com.intellij.openapi.projectRoots;

public interface SdkAdditionalData {
}
