package com.jetbrains.nodejs.debug;

/**
 * Maps the scripts of a debugged node process to files; a debugger gets one from its configuration.
 */
public class NodeJSFileFinder {
}
