/*
 * Supplies the onboarding background image as an SVG resource URL, picking the dark or light
 * variant by theme; null if missing.
 */
package com.selradex

import com.intellij.openapi.wm.impl.OnboardingBackgroundImageProviderBase
import org.jetbrains.annotations.ApiStatus
import java.net.URL

@ApiStatus.Internal
class GoLandOnboardingBackgroundImageProvider : OnboardingBackgroundImageProviderBase() {
  override fun getImageUrl(isDark: Boolean): URL? {
    return javaClass.getResource("/images/onboardingGradientBackground-${if (isDark) "dark" else "light"}.svg")
  }
}
