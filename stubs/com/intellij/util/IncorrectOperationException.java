// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.util;

public class IncorrectOperationException extends RuntimeException {
}
