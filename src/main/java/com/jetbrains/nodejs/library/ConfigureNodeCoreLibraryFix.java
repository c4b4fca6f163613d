/*
 * Offers one action, usable both as an inspection quick fix and as an editor intention, that opens
 * the Node.js settings dialog for the current project. Both entry points, applyFix and invoke, go
 * through invokeAction, so the two paths behave the same. The action is offered in every context
 * and runs outside a write action.
 */
package com.jetbrains.nodejs.library;

import com.intellij.codeInsight.intention.HighPriorityAction;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Iconable;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;
import com.jetbrains.nodejs.icons.NodeJSIcons;
import com.jetbrains.nodejs.settings.NodeSettingsConfigurable;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * Action that opens the Node.js settings in order to
 * change configured core library.
 */
public class ConfigureNodeCoreLibraryFix implements IntentionAction, Iconable, HighPriorityAction, LocalQuickFix {
  @Override
  public Icon getIcon(@IconFlags int flags) {
    return NodeJSIcons.NODE_JS_ICON;
  }

  @NotNull
  @Override
  public String getText() {
    return "Configure sources of Node.js core modules";
  }

  @NotNull
  @Override
  public String getName() {
    // The simple class name serves as the quick-fix name, so it is fixed text and is not taken
    // from a message bundle.
    return ConfigureNodeCoreLibraryFix.class.getSimpleName();
  }

  @NotNull
  @Override
  public String getFamilyName() {
    return "Node.js";
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    invokeAction(project);
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
    // Offered for every file, including a null editor, because opening settings needs nothing from
    // the caret or the file.
    return true;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
    invokeAction(project);
  }

  @Override
  public boolean startInWriteAction() {
    // invoke only shows a dialog and edits no PSI, so the platform is told not to wrap it in a
    // write action.
    return false;
  }

  private static void invokeAction(@NotNull Project project) {
    // A new configurable is created on each call and shown through ShowSettingsUtil as a settings
    // dialog for the given project.
    ShowSettingsUtil.getInstance().editConfigurable(project, new NodeSettingsConfigurable(project));
  }
}
