// Stand-in for the host platform: the intention base class under its platform package name.
package com.intellij.codeInsight.intention.impl;

public abstract class BaseIntentionAction extends com.intellij.codeInsight.intention.BaseIntentionAction {
}
