// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public interface LocalQuickFix {
  @NotNull
  String getName();

  @NotNull
  String getFamilyName();

  void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor);
}
