// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A modal dialog whose window is made only by show(); OK validates first.
 */
public abstract class DialogWrapper {
  public static final int OK_EXIT_CODE = 0;
  public static final int CANCEL_EXIT_CODE = 1;
  private final Project myProject;
  private String myTitle = "";
  private JComponent myCenterPanel;
  private JDialog myDialog;
  private final Action myOKAction = new AbstractAction("OK") {
    @Override
    public void actionPerformed(ActionEvent e) {
      ValidationInfo info = doValidate();
      if (info != null) {
        // A failed check shows a separate error dialog here, not the IDE's inline message.
        Messages.showErrorDialog(myProject, info.message, getTitle());
        if (info.component != null) info.component.requestFocusInWindow();
        return;
      }
      doOKAction();
    }
  };

  protected DialogWrapper(@Nullable Project project) {
    myProject = project;
  }

  protected void init() {
    myCenterPanel = createCenterPanel();
  }

  @Nullable
  protected abstract JComponent createCenterPanel();

  @Nullable
  protected ValidationInfo doValidate() {
    return null;
  }

  protected void doOKAction() {
    close(OK_EXIT_CODE);
  }

  /**
   * The exit code is ignored here, whereas the IDE's dialog records it for getExitCode.
   */
  public void close(int exitCode) {
    if (myDialog != null) myDialog.dispose();
  }

  public void setTitle(String title) {
    myTitle = title;
  }

  public String getTitle() {
    return myTitle;
  }

  @NotNull
  public Action getOKAction() {
    return myOKAction;
  }

  protected void setOKButtonText(String text) {
    myOKAction.putValue(Action.NAME, text);
  }

  public void show() {
    myDialog = new JDialog((java.awt.Frame)null, myTitle, true);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(new JButton(myOKAction));
    buttons.add(new JButton(new AbstractAction("Cancel") {
      @Override
      public void actionPerformed(ActionEvent e) {
        close(CANCEL_EXIT_CODE);
      }
    }));
    if (myCenterPanel != null) myDialog.add(myCenterPanel, BorderLayout.CENTER);
    myDialog.add(buttons, BorderLayout.SOUTH);
    myDialog.pack();
    myDialog.setLocationRelativeTo(null);
    myDialog.setVisible(true);
  }
}
