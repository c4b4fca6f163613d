/*
 * Builds a tree of named groups from a nodeunit-style JavaScript file by scanning its statements
 * in execution order for assignments whose target is rooted at exports or module.exports. Each
 * target path is resolved to a bucket under one shared root: every name but the last must already
 * exist, and the last name gets a new bucket. An object literal on the right side is then walked
 * recursively so that each named property becomes a child bucket. Because a path can only extend
 * buckets made by earlier assignments, statement order decides which nested paths are found.
 */
package com.jetbrains.nodejs.nodeunit.structure;

import com.google.common.collect.Lists;
import com.intellij.lang.javascript.psi.JSAssignmentExpression;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSIndexedPropertyAccessExpression;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NodeunitFileStructureBuilder {
  /**
   * The builder keeps no state between calls, so one shared instance serves every build.
   */
  private static final NodeunitFileStructureBuilder INSTANCE = new NodeunitFileStructureBuilder();

  @NotNull
  public NodeunitFileStructure build(@NotNull JSFile jsFile) {
    List<JSElement> jsElements = JsUtils.listJsElementsInExecutionOrder(jsFile);

    // The root has no parent and no navigation target; its name is never looked up, because each
    // chain loses its exports prefix before the search starts at the root.
    Bucket rootBucket = new Bucket(null, "root", null);

    for (JSElement je : jsElements) {
      if (je instanceof JSExpressionStatement) {
        JSExpressionStatement expressionStatement = (JSExpressionStatement)je;
        JSExpression inner = expressionStatement.getExpression();
        if (inner instanceof JSAssignmentExpression) {
          JSAssignmentExpression assignmentExpression = (JSAssignmentExpression)inner;
          JSExpression leftOperand = assignmentExpression.getLOperand();
          if (leftOperand instanceof JSDefinitionExpression) {
            JSDefinitionExpression definitionExpression = (JSDefinitionExpression)leftOperand;
            // Besides locating the target, this call adds the new bucket to the tree.
            Bucket bucket = findBucket(rootBucket, definitionExpression);
            if (bucket != null) {
              JSExpression rightOperand = assignmentExpression.getROperand();
              fill(bucket, rightOperand);
            }
          }
        }
      }
    }

    return new NodeunitFileStructure(rootBucket);
  }

  /**
   * Recurses through nested object literals; a null value, such as a property without one, matches
   * neither branch and adds nothing.
   */
  private static void fill(@NotNull Bucket bucket, JSExpression expr) {
    if (expr instanceof JSObjectLiteralExpression) {
      JSObjectLiteralExpression objectLiteral = (JSObjectLiteralExpression)expr;

      JSProperty[] properties = JsUtils.getProperties(objectLiteral);
      for (JSProperty property : properties) {
        PsiElement propertyNamePsiElement = JsUtils.getPropertyNamePsiElement(property);
        if (propertyNamePsiElement != null) {
          // Removes surrounding quotes, so 'a b': x and "a b": x both yield the name a b.
          String name = StringUtil.stripQuotesAroundValue(propertyNamePsiElement.getText());

          // The property name element becomes the navigation target for the new group.
          Bucket child = new Bucket(bucket, name, propertyNamePsiElement);
          bucket.addChild(child);

          fill(child, property.getValue());
        }
      }
    }
    else if (expr instanceof JSFunctionExpression) {
      // A test expression
    }
  }

  @Nullable
  private static Bucket findBucket(@NotNull Bucket root, @NotNull JSDefinitionExpression definitionExpression) {
    // Collect names of references, e.g.:
    // exports['A']['B']['C'] = ['exports', 'A', 'B', 'C']
    JSExpression startExpression = definitionExpression.getExpression();
    if (startExpression == null) {
      return null;
    }

    List<String> refNameChain = Lists.newArrayList();
    // Walks from the outermost access inward through qualifiers, so exports.A['B'] yields B, A,
    // exports, which is reversed below.
    for (JSExpression e = startExpression, parent; e != null; e = parent) {
      parent = null;
      if (e instanceof JSReferenceExpression) {
        JSReferenceExpression referenceExpression = (JSReferenceExpression)e;
        parent = referenceExpression.getQualifier();
        refNameChain.add(referenceExpression.getReferencedName());
      }
      else if (e instanceof JSIndexedPropertyAccessExpression) {
        JSIndexedPropertyAccessExpression accessExpression = (JSIndexedPropertyAccessExpression)e;
        // A non-string index ends the chain: the group is unknown, so exports[i].x names no bucket.
        String indexStr = JsUtils.extractStringValue(accessExpression.getIndexExpression());
        if (indexStr == null) return null;
        parent = accessExpression.getQualifier();
        if (parent != null) {
          refNameChain.add(indexStr);
        }
      }
    }
    // Turns the chain into source order, for example exports, A, B.
    Collections.reverse(refNameChain);

    // A null result means the target is not rooted at exports, and the assignment is ignored.
    List<String> usefulRefChain = removeExportsPrefix(refNameChain);
    if (usefulRefChain == null) return null;

    // Convert e.g. ['WithHeader', 'HeaderName', 'HeaderValue'] into a bucket in a tree
    PsiElement navigateToElement = getNavigateToElement(startExpression);
    return findOrCreateBucket(root, usefulRefChain, navigateToElement);
  }

  @Nullable
  private static Bucket findOrCreateBucket(@NotNull Bucket root, @NotNull List<String> names, @NotNull PsiElement navigateTo) {
    Bucket current = root;
    // Every name but the last must already be a bucket: for ['A', 'B'], A must have come from an
    // earlier assignment, or null is returned and the assignment adds nothing.
    for (int i = 0; i < names.size() - 1; i++) {
      String name = names.get(i);
      Bucket next = current.getChild(name);
      if (next == null) return null;
      current = next;
    }

    // Create a new bucket for the last name
    if (names.size() > 0) {
      String name = names.get(names.size() - 1);
      Bucket leaf = new Bucket(current, name, navigateTo);
      // A child with the same name is replaced, so a repeated assignment to exports.A drops the
      // groups collected under the earlier A.
      current.addChild(leaf);
      current = leaf;
    }
    return current;
  }

  @NotNull
  private static PsiElement getNavigateToElement(@NotNull JSExpression expression) {
    PsiElement navigateToElement = null;
    if (expression instanceof JSReferenceExpression) {
      JSReferenceExpression jsReferenceExpression = (JSReferenceExpression)expression;
      navigateToElement = jsReferenceExpression.getReferenceNameElement();
    }
    else if (expression instanceof JSIndexedPropertyAccessExpression) {
      JSIndexedPropertyAccessExpression propertyAccessExpression = (JSIndexedPropertyAccessExpression)expression;
      navigateToElement = propertyAccessExpression.getIndexExpression();
    }
    // Falls back to the whole expression when no name or index element was found.
    return ObjectUtils.notNull(navigateToElement, expression);
  }

  @Nullable
  private static List<String> removeExportsPrefix(@NotNull List<String> fullChain) {
    // Returns null for an empty chain, which happens when the target had no reference or string
    // index at all.
    if (fullChain.isEmpty()) return null;

    String first = fullChain.get(0);
    if (fullChain.size() >= 2) {
      String second = fullChain.get(1);
      if ("module".equals(first) && "exports".equals(second)) {
        // module.exports.A.B becomes [A, B]; the result is a view that shares its elements with
        // the full chain.
        return fullChain.subList(2, fullChain.size());
      }
    }
    // A bare exports gives an empty list, which findOrCreateBucket maps to the root.
    if ("exports".equals(first)) {
      return fullChain.subList(1, fullChain.size());
    }
    return null;
  }

  public static NodeunitFileStructureBuilder getInstance() {
    return INSTANCE;
  }

  static class Bucket {
    final Bucket myParent;
    final String myName;
    /**
     * Keyed by name, so each parent holds at most one child per name, and children are kept in
     * insertion order.
     */
    final LinkedHashMap<String, Bucket> myChildrenByNameMap;
    final PsiElement myNavigateTo;

    Bucket(@Nullable Bucket parent, @NotNull String name, @Nullable PsiElement navigateTo) {
      myParent = parent;
      myName = name;
      myNavigateTo = navigateTo;
      myChildrenByNameMap = new LinkedHashMap<String, Bucket>();
    }

    @Nullable
    public Bucket getChild(@NotNull String name) {
      return myChildrenByNameMap.get(name);
    }

    public void addChild(@NotNull Bucket child) {
      // put keeps the first insertion position when a name is re-added, even though the bucket
      // itself is replaced.
      myChildrenByNameMap.put(child.myName, child);
    }
  }
}
