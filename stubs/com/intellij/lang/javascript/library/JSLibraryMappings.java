// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.lang.javascript.library;

import com.intellij.ide.scriptingContext.ScriptingLibraryMappings;

public class JSLibraryMappings extends ScriptingLibraryMappings {
}
