/*
 * Static helpers over the JavaScript PSI. They list a file's top-level elements, read an object
 * literal's properties and the element naming a property, and turn a quoted literal into its text
 * without quotes. Each works on one element and keeps no state.
 */
package com.jetbrains.nodejs.nodeunit.structure;

import com.google.common.collect.Lists;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.util.ObjectUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsUtils {
  private JsUtils() {}

  /** The file's top-level statements in source order. */
  @NotNull
  public static List<JSElement> listJsElementsInExecutionOrder(@NotNull JSFile jsFile) {
    List<JSElement> elements = Lists.newArrayList();
    // Only direct children are taken, and those that aren't JSElement are skipped, so nested
    // statements are not listed.
    for (PsiElement child : jsFile.getChildren()) {
      if (child instanceof JSElement) {
        elements.add((JSElement)child);
      }
    }
    return elements;
  }

  @NotNull
  public static JSProperty[] getProperties(@NotNull JSObjectLiteralExpression objectLiteral) {
    // A null property array becomes an empty one, so callers can loop without a null check.
    return ObjectUtils.notNull(objectLiteral.getProperties(), new JSProperty[0]);
  }

  /** The identifier or literal naming the property; null for a computed name. */
  @Nullable
  public static PsiElement getPropertyNamePsiElement(@NotNull JSProperty property) {
    PsiElement first = property.getFirstChild();
    // For a named property the first child is the name's leaf token, such as the identifier in {a:
    // 1} or the string in {'a': 1}.
    return first instanceof LeafPsiElement ? first : null;
  }

  /** The value of a string literal without its quotes; null for any other expression. */
  @Nullable
  public static String extractStringValue(@Nullable JSExpression expression) {
    // The source text is used, so escapes stay as written: 'it\'s' gives it\'s, and "x" gives x.
    if (expression instanceof JSLiteralExpression && ((JSLiteralExpression)expression).isQuotedLiteral()) {
      return StringUtil.stripQuotesAroundValue(expression.getText());
    }
    return null;
  }
}
