// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.json.JSONFileType;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.PsiFileImpl;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.mozilla.javascript.CompilerEnvirons;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Parser;
import org.mozilla.javascript.ast.AstNode;
import org.mozilla.javascript.ast.AstRoot;
import org.mozilla.javascript.ast.ErrorCollector;
import org.mozilla.javascript.ast.ExpressionStatement;
import org.mozilla.javascript.ast.ParenthesizedExpression;

/**
 * A JavaScript file parsed with Rhino. A JSON file is parsed wrapped in parentheses, and its value is the file's
 * direct child.
 */
public class JSFileImpl extends PsiFileImpl implements JSFile {
  private static final FileType JAVASCRIPT = new FileType("JavaScript");
  private final boolean myJson;
  private final AstRoot myRoot;

  public JSFileImpl(@NotNull PsiManager manager, @NotNull VirtualFile file, @NotNull String text, long modificationCount, boolean json) {
    super(manager, file, text, modificationCount);
    myJson = json;
    CompilerEnvirons environment = new CompilerEnvirons();
    environment.setLanguageVersion(Context.VERSION_ES6);
    environment.setRecoverFromErrors(true);
    environment.setIdeMode(true);
    environment.setErrorReporter(new ErrorCollector());
    // Rhino parses at ES6 and recovers from errors, which go to an ErrorCollector that is not
    // kept, so bad code yields no error elements in the tree, where the IntelliJ Platform's own
    // JavaScript parser puts them.
    myRoot = new Parser(environment).parse(json ? "(" + text + "\n)" : text, file.getPath(), 1);
  }

  /**
   * Offsets of the parsed text are one past those of a JSON file.
   */
  int getShift() {
    return myJson ? 1 : 0;
  }

  @NotNull
  @Override
  protected PsiElement[] computeChildren() {
    List<AstNode> statements = JSElementImpl.directChildren(myRoot);
    if (myJson && statements.size() == 1 && statements.get(0) instanceof ExpressionStatement) {
      AstNode value = ((ExpressionStatement)statements.get(0)).getExpression();
      if (value instanceof ParenthesizedExpression) {
        return new PsiElement[]{JSElementImpl.create(((ParenthesizedExpression)value).getExpression(), this, this)};
      }
    }
    return JSElementImpl.create(statements, this, this);
  }

  @Override
  public FileType getFileType() {
    return myJson ? JSONFileType.JSON : JAVASCRIPT;
  }
}
