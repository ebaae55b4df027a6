// Stand-in for the host platform: user data with atomic operations.
package com.intellij.openapi.util;

public interface UserDataHolderEx extends UserDataHolder {
}
