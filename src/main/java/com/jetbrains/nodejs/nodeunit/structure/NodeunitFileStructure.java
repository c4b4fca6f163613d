package com.jetbrains.nodejs.nodeunit.structure;

import org.jetbrains.annotations.NotNull;

/**
 * The groups and tests of a nodeunit test file, as a tree under a root bucket.
 */
public class NodeunitFileStructure {
  /**
   * Set once by the builder; package-private so that only this package builds and walks the tree.
   */
  private final NodeunitFileStructureBuilder.Bucket myRoot;

  NodeunitFileStructure(@NotNull NodeunitFileStructureBuilder.Bucket root) {
    myRoot = root;
  }

  @NotNull
  NodeunitFileStructureBuilder.Bucket getRoot() {
    return myRoot;
  }
}
