// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.lang.javascript.psi;

public interface JSLiteralExpression extends JSExpression {
  boolean isQuotedLiteral();
}
