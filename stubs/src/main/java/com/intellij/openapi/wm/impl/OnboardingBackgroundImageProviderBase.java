// Stand-in for the host platform: gives the background image of the onboarding (welcome) screen, dark or light.
package com.intellij.openapi.wm.impl;

import com.intellij.openapi.extensions.ExtensionPointName;
import org.jetbrains.annotations.Nullable;

import java.net.URL;

public abstract class OnboardingBackgroundImageProviderBase {
  public static final ExtensionPointName<OnboardingBackgroundImageProviderBase> EP_NAME =
    ExtensionPointName.create("com.intellij.onboardingBackgroundImageProvider");

  @Nullable
  public abstract URL getImageUrl(boolean isDark);
}
