// Stand-in for the host platform: the project's inspection profile (the one plugin.xml's registrations make).
package com.intellij.profile.codeInspection;

import com.intellij.codeInspection.ex.InspectionProfileImpl;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public class InspectionProjectProfileManager {
  private final InspectionProfileImpl myProfile = new InspectionProfileImpl();

  @NotNull
  public static InspectionProjectProfileManager getInstance(@NotNull Project project) {
    return project.getService(InspectionProjectProfileManager.class);
  }

  @NotNull
  public InspectionProfileImpl getCurrentProfile() {
    return myProfile;
  }
}
