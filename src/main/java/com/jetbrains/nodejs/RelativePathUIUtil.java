/*
 * Builds a path field tied to a base-folder document. The field's setText shortens paths under the
 * base folder to relative ones, and a listener on the document keeps relative paths pointing at
 * the same file when the base changes. The listener remembers the previous base text, because it
 * needs the old base to turn a relative path back into an absolute one before relativizing against
 * the new base.
 */
package com.jetbrains.nodejs;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;

import java.io.File;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.jetbrains.annotations.NotNull;

public class RelativePathUIUtil {
  private RelativePathUIUtil() {
  }

  /**
   * A path field that shows a file under the base folder relative to it, and rewrites a relative path when the
   * base folder's text changes, so that the path still names the same file.
   */
  @NotNull
  public static TextFieldWithBrowseButton createRelativePathTextFieldAndTrackBaseDirChanges(@NotNull FileChooserDescriptor descriptor,
                                                                                           @NotNull final Document baseDirDocument) {
    final JTextField textField = new JTextField() {
      @Override
      public void setText(String text) {
        // Every text set on the field, by code or by the listener below, is relativized against
        // the base document's current text; null passes through unchanged.
        super.setText(text == null ? null : toRelativePath(text, RelativePathUIUtil.getText(baseDirDocument)));
      }
    };
    baseDirDocument.addDocumentListener(new DocumentListener() {
      // The base text as of the last change; baseDirChanged needs the old value, which the
      // document no longer holds.
      private String myBaseDir = getText(baseDirDocument);

      @Override
      public void insertUpdate(DocumentEvent e) {
        baseDirChanged();
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        baseDirChanged();
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
      }

      private void baseDirChanged() {
        String path = textField.getText();
        // Example: base /home/u/app changes to /home/u/other while the field shows src/a.js. The
        // old base gives /home/u/app/src/a.js; setText then finds no /home/u/other/ prefix and
        // keeps the absolute path. A relative old base can't anchor the path, so the text is left
        // as it is.
        if (!path.isEmpty() && !new File(path).isAbsolute() && new File(myBaseDir).isAbsolute()) {
          path = new File(myBaseDir, path).getPath();
        }
        // Must follow the absolutizing step, which still needs the old base, and sets up the next
        // change.
        myBaseDir = getText(baseDirDocument);
        textField.setText(path);
      }
    });
    return new TextFieldWithBrowseButton(textField);
  }

  @NotNull
  private static String toRelativePath(@NotNull String path, @NotNull String baseDir) {
    // The separator in the prefix stops base /a/app from cutting /a/app2/x into 2/x; File.getPath
    // drops a trailing separator, so /a/app/ and /a/app give the same prefix.
    String prefix = new File(baseDir).getPath() + File.separator;
    if (new File(baseDir).isAbsolute() && path.startsWith(prefix)) {
      return path.substring(prefix.length());
    }
    return path;
  }

  @NotNull
  private static String getText(@NotNull Document document) {
    try {
      return document.getText(0, document.getLength());
    }
    catch (BadLocationException e) {
      // getText(0, getLength()) always asks for the whole range, so this is not expected; it is
      // rethrown unchecked.
      throw new IllegalStateException(e);
    }
  }
}
