// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.lang.javascript.psi;

public interface JSAssignmentExpression extends JSExpression {
  JSExpression getLOperand();

  JSExpression getROperand();
}
