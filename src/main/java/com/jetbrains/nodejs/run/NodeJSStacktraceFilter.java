package com.jetbrains.nodejs.run;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.filters.OpenFileHyperlinkInfo;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Links the frames of a node stack trace, "    at f (/path/app.js:3:9)" or "    at /path/app.js:3:9", to the file.
 * The "(path)" form is taken only where the line ends with ")", so the path may hold " (".
 */
public class NodeJSStacktraceFilter implements Filter {
  /**
   * The path group is greedy, so it runs to the last ":line:col" and keeps colons inside the path,
   * such as C:\. "    at f (/p/app.js:3:9)" gives /p/app.js, 3 and 9.
   */
  private static final Pattern FRAME = Pattern.compile("\\s*at (?:[^(]*\\((?=.*\\)\\s*$))?(.+):(\\d+):(\\d+)\\)?\\s*");

  private final Project myProject;

  public NodeJSStacktraceFilter(@NotNull Project project) {
    myProject = project;
  }

  @Nullable
  @Override
  public Result applyFilter(String line, int entireLength) {
    Matcher matcher = FRAME.matcher(line);
    if (!matcher.matches()) {
      return null;
    }
    VirtualFile file = LocalFileSystem.getInstance().findFileByIoFile(new File(matcher.group(1)));
    // Frames naming no file on disk, or a folder, get no link.
    if (file == null || file.isDirectory()) {
      return null;
    }
    // Offsets are into the whole output, which ends with this line. With entireLength 120 and a
    // 40-character line, the line starts at 80.
    int lineStart = entireLength - line.length();
    // node counts lines and columns from 1; the editor counts from 0.
    OpenFileHyperlinkInfo info = new OpenFileHyperlinkInfo(myProject, file, Integer.parseInt(matcher.group(2)) - 1,
                                                           Integer.parseInt(matcher.group(3)) - 1);
    // The link spans the path through the column number, without the closing ")".
    return new Result(lineStart + matcher.start(1), lineStart + matcher.end(3), info);
  }
}
