// Stand-in for the host platform: the state a self-managing commenter builds for one comment action.
package com.intellij.codeInsight.generation;

public abstract class CommenterDataHolder {
}
