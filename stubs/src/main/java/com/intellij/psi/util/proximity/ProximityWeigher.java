// Stand-in for the host platform: weighs how close an element is to a location (registered under com.intellij.weigher key="proximity").
package com.intellij.psi.util.proximity;

import com.intellij.psi.PsiElement;
import com.intellij.psi.Weigher;
import com.intellij.psi.util.ProximityLocation;

public abstract class ProximityWeigher extends Weigher<PsiElement, ProximityLocation> {
}
