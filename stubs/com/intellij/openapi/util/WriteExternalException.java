// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.openapi.util;

public class WriteExternalException extends RuntimeException {
}
