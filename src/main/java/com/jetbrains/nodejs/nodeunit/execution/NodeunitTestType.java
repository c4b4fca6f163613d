/*
 * An enum whose single constant is JS_FILE.
 */
package com.jetbrains.nodejs.nodeunit.execution;

public enum NodeunitTestType {
  JS_FILE
}
