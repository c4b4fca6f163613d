/*
 * Holds every option of one nodeunit test run as a read-only value: the Node interpreter path,
 * environment variables and whether to inherit the parent environment, the nodeunit module and
 * working directories, and which directory, file or test to run. Values are collected through the
 * nested Builder, whose chained setters overwrite defaults and whose build() copies the current
 * state into a new instance. A builder created from a Project starts with the interpreter and
 * working directory already filled in; every other field keeps its default until set.
 */
package com.jetbrains.nodejs.nodeunit.execution;

import com.google.common.collect.ImmutableMap;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.nodejs.settings.NodeSettings;
import com.jetbrains.nodejs.settings.NodeSettingsUtil;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * All fields are final and assigned only in the constructor, so a built instance never changes;
 * the environment map is a Guava ImmutableMap, so getEnvVars cannot be used to modify it.
 */
public class NodeunitSettings {

    @NotNull private final String myNodePath;
    @NotNull private final ImmutableMap<String, String> myEnvVars;
    private final boolean myPassParentEnvVars;
    @NotNull private final String myNodeunitModuleDir;
    @NotNull private final String myWorkingDirectory;
    @NotNull private final NodeunitTestType myTestType;
    @NotNull private final String myDirectory;
    @NotNull private final String myJsFile;
    @NotNull private final String myTestName;

    /**
     * Stores its arguments as given, with no checks; an empty string is accepted and is what the
     * Builder passes for any field that was never set.
     */
    public NodeunitSettings(@NotNull String nodePath,
                            @NotNull ImmutableMap<String, String> envVars,
                            boolean passParentEnvVars,
                            @NotNull String nodeunitModuleDir,
                            @NotNull String workingDirectory,
                            @NotNull NodeunitTestType testType,
                            @NotNull String directory,
                            @NotNull String jsFile,
                            @NotNull String testName) {
        myNodePath = nodePath;
        myEnvVars = envVars;
        myPassParentEnvVars = passParentEnvVars;
        myNodeunitModuleDir = nodeunitModuleDir;
        myWorkingDirectory = workingDirectory;
        myTestType = testType;
        myDirectory = directory;
        myJsFile = jsFile;
        myTestName = testName;
    }

    @NotNull
    public String getNodePath() {
        return myNodePath;
    }

    @NotNull
    public ImmutableMap<String, String> getEnvVars() {
        return myEnvVars;
    }

    public boolean isPassParentEnvVars() {
        return myPassParentEnvVars;
    }

    @NotNull
    public String getNodeunitModuleDir() {
        return myNodeunitModuleDir;
    }

    @NotNull
    public String getWorkingDirectory() {
      return myWorkingDirectory;
    }

    @NotNull
    public NodeunitTestType getTestType() {
        return myTestType;
    }

    @NotNull
    public String getDirectory() {
        return myDirectory;
    }

    @NotNull
    public String getJsFile() {
        return myJsFile;
    }

    @NotNull
    public String getTestName() {
        return myTestName;
    }

    public static class Builder {
        @NotNull private String myNodePath = "";
        @NotNull private ImmutableMap<String, String> myEnvVars = ImmutableMap.of();
        /**
         * Unlike the other fields, parent-environment inheritance defaults to true, so a builder
         * that never calls setPassEnvVars yields isPassParentEnvVars() == true.
         */
        private boolean myPassEnvVars = true;
        @NotNull private String myNodeunitModuleDir = "";
        @NotNull private String myWorkingDirectory = "";
        /**
         * A builder that never calls setTestType produces JS_FILE settings, even if only a
         * directory or test name was set.
         */
        @NotNull private NodeunitTestType myTestType = NodeunitTestType.JS_FILE;
        @NotNull private String myDirectory = "";
        @NotNull private String myJsFile = "";
        @NotNull private String myTestName = "";

        public Builder() {
        }

        /**
         * Pre-fills the interpreter path from the global Node settings and the working directory
         * from the project base path; notNullize turns a null base path into "", which keeps the
         * non-null contract of the field.
         */
        public Builder(@NotNull Project project) {
            NodeSettings settings = NodeSettingsUtil.getSettings();
            myNodePath = settings.getInterpreterPath();
            myWorkingDirectory = StringUtil.notNullize(project.getBasePath());
        }

        @NotNull
        public Builder setNodePath(@NotNull String nodePath) {
            myNodePath = nodePath;
            return this;
        }

        @NotNull
        public Builder setEnvVars(@NotNull Map<String, String> envVars) {
            // ImmutableMap.copyOf takes a snapshot, so later edits to the caller's map do not
            // reach the builder or any built settings; Guava rejects null keys or values with a
            // NullPointerException here.
            myEnvVars = ImmutableMap.copyOf(envVars);
            return this;
        }

        @NotNull
        public Builder setPassEnvVars(boolean passEnvVars) {
            myPassEnvVars = passEnvVars;
            return this;
        }

        @NotNull
        public Builder setNodeunitModuleDir(@NotNull String nodeunitModuleDir) {
            myNodeunitModuleDir = nodeunitModuleDir;
            return this;
        }

        @NotNull
        public Builder setTestType(@NotNull NodeunitTestType testType) {
            myTestType = testType;
            return this;
        }

        @NotNull
        public Builder setWorkingDirectory(@NotNull String workingDirectory) {
            myWorkingDirectory = workingDirectory;
            return this;
        }

        @NotNull
        public Builder setDirectory(@NotNull String directory) {
            myDirectory = directory;
            return this;
        }

        @NotNull
        public Builder setJsFilePath(@NotNull String jsFile) {
            myJsFile = jsFile;
            return this;
        }

        /**
         * Sets the test name only; it does not switch the test type, which must be set separately
         * through setTestType.
         */
        @NotNull
        public Builder setTest(@NotNull String testName) {
            myTestName = testName;
            return this;
        }

        /**
         * Builds from the builder's current values without resetting them, so the builder can be
         * changed and built again; instances built from it share the same immutable env map.
         */
        @NotNull
        public NodeunitSettings build() {
            return new NodeunitSettings(
                    myNodePath, myEnvVars, myPassEnvVars,
                    myNodeunitModuleDir, myWorkingDirectory, myTestType,
                    myDirectory, myJsFile, myTestName);
        }
    }
}
