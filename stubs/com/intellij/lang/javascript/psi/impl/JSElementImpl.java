// Stand-in for the IDE host's API: just what this plug-in calls.
package com.intellij.lang.javascript.psi.impl;

import com.google.common.collect.Lists;
import com.intellij.lang.javascript.psi.JSArgumentList;
import com.intellij.lang.javascript.psi.JSAssignmentExpression;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSIndexedPropertyAccessExpression;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.source.tree.LeafPsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.mozilla.javascript.ast.Assignment;
import org.mozilla.javascript.ast.AstNode;
import org.mozilla.javascript.ast.ElementGet;
import org.mozilla.javascript.ast.ExpressionStatement;
import org.mozilla.javascript.ast.FunctionCall;
import org.mozilla.javascript.ast.FunctionNode;
import org.mozilla.javascript.ast.KeywordLiteral;
import org.mozilla.javascript.ast.Name;
import org.mozilla.javascript.ast.NodeVisitor;
import org.mozilla.javascript.ast.NumberLiteral;
import org.mozilla.javascript.ast.ObjectLiteral;
import org.mozilla.javascript.ast.ObjectProperty;
import org.mozilla.javascript.ast.PropertyGet;
import org.mozilla.javascript.ast.RegExpLiteral;
import org.mozilla.javascript.ast.StringLiteral;

/**
 * JavaScript PSI over a Rhino AST node: the node's kind picks the PSI type; any other node is a plain expression
 * whose children are its AST children.
 */
public class JSElementImpl extends PsiElementBase implements JSExpression {
  protected final AstNode myNode;

  JSElementImpl(@NotNull AstNode node, @NotNull PsiElement parent, @NotNull JSFileImpl file) {
    this(node, parent, file, node.getAbsolutePosition(), node.getAbsolutePosition() + node.getLength());
  }

  JSElementImpl(@NotNull AstNode node, @NotNull PsiElement parent, @NotNull JSFileImpl file, int start, int end) {
    super(parent, file, start - file.getShift(), end - file.getShift());
    myNode = node;
  }

  @Nullable
  static JSElementImpl create(@Nullable AstNode node, @NotNull PsiElement parent, @NotNull JSFileImpl file) {
    if (node == null) return null;
    if (node instanceof ExpressionStatement) return new Statement(node, parent, file);
    if (node instanceof Assignment) return new AssignmentImpl(node, parent, file);
    if (node instanceof PropertyGet || node instanceof Name) return new Reference(node, parent, file);
    if (node instanceof ElementGet) return new Indexed(node, parent, file);
    if (node instanceof StringLiteral || node instanceof NumberLiteral || node instanceof KeywordLiteral ||
        node instanceof RegExpLiteral) {
      return new Literal(node, parent, file);
    }
    if (node instanceof ObjectLiteral) return new ObjectLiteralImpl(node, parent, file);
    if (node instanceof ObjectProperty) return new Property(node, parent, file);
    if (node instanceof FunctionNode && ((FunctionNode)node).getFunctionType() != FunctionNode.FUNCTION_STATEMENT) {
      return new Function(node, parent, file);
    }
    if (node instanceof FunctionCall) return new Call(node, parent, file);
    // Nodes of other Rhino kinds, such as binary operators, array literals, var statements and
    // function declarations, become plain expressions here, where the IntelliJ Platform gives each
    // of them its own PSI type.
    return new JSElementImpl(node, parent, file);
  }

  @NotNull
  static PsiElement[] create(@NotNull List<? extends AstNode> nodes, @NotNull PsiElement parent, @NotNull JSFileImpl file) {
    PsiElement[] elements = new PsiElement[nodes.size()];
    for (int i = 0; i < elements.length; i++) {
      elements[i] = create(nodes.get(i), parent, file);
    }
    return elements;
  }

  @NotNull
  static List<AstNode> directChildren(@NotNull final AstNode node) {
    final List<AstNode> children = Lists.newArrayList();
    node.visit(new NodeVisitor() {
      @Override
      public boolean visit(AstNode child) {
        if (child == node) return true;
        children.add(child);
        return false;
      }
    });
    return children;
  }

  @NotNull
  JSFileImpl getFile() {
    return (JSFileImpl)myFile;
  }

  @NotNull
  @Override
  protected PsiElement[] computeChildren() {
    // Only AST nodes become children, so keywords, punctuation, whitespace and comments have no
    // PSI here, while the IntelliJ Platform keeps them as leaf tokens in the tree.
    return create(directChildren(myNode), this, getFile());
  }

  /**
   * A token of this element over the node's text.
   */
  @NotNull
  LeafPsiElement leaf(@NotNull AstNode node) {
    int start = node.getAbsolutePosition() - getFile().getShift();
    return new LeafPsiElement(this, getFile(), start, start + node.getLength());
  }

  @Nullable
  JSExpression child(int index) {
    PsiElement[] children = getChildren();
    return index < children.length ? (JSExpression)children[index] : null;
  }

  static class Statement extends JSElementImpl implements JSExpressionStatement {
    Statement(AstNode node, PsiElement parent, JSFileImpl file) {
      super(node, parent, file);
    }

    @Override
    public JSExpression getExpression() {
      return child(0);
    }
  }

  static class AssignmentImpl extends JSElementImpl implements JSAssignmentExpression {
    AssignmentImpl(AstNode node, PsiElement parent, JSFileImpl file) {
      super(node, parent, file);
    }

    @NotNull
    @Override
    protected PsiElement[] computeChildren() {
      Assignment assignment = (Assignment)myNode;
      return new PsiElement[]{new Definition(assignment.getLeft(), this, getFile()), create(assignment.getRight(), this, getFile())};
    }

    @Override
    public JSExpression getLOperand() {
      return child(0);
    }

    @Override
    public JSExpression getROperand() {
      return child(1);
    }
  }

  static class Definition extends JSElementImpl implements JSDefinitionExpression {
    Definition(AstNode node, PsiElement parent, JSFileImpl file) {
      super(node, parent, file);
    }

    @NotNull
    @Override
    protected PsiElement[] computeChildren() {
      return new PsiElement[]{create(myNode, this, getFile())};
    }

    @Override
    public JSExpression getExpression() {
      return child(0);
    }
  }

  static class Reference extends JSElementImpl implements JSReferenceExpression {
    Reference(AstNode node, PsiElement parent, JSFileImpl file) {
      super(node, parent, file);
    }

    @NotNull
    @Override
    protected PsiElement[] computeChildren() {
      Name name = myNode instanceof Name ? (Name)myNode : ((PropertyGet)myNode).getProperty();
      LeafPsiElement leaf = leaf(name);
      if (myNode instanceof Name) return new PsiElement[]{leaf};
      return new PsiElement[]{create(((PropertyGet)myNode).getTarget(), this, getFile()), leaf};
    }

    @Override
    public JSExpression getQualifier() {
      return myNode instanceof Name ? null : child(0);
    }

    @Override
    public String getReferencedName() {
      return myNode instanceof Name ? ((Name)myNode).getIdentifier() : ((PropertyGet)myNode).getProperty().getIdentifier();
    }

    @Override
    public PsiElement getReferenceNameElement() {
      PsiElement[] children = getChildren();
      return children[children.length - 1];
    }
  }

  static class Indexed extends JSElementImpl implements JSIndexedPropertyAccessExpression {
    Indexed(AstNode node, PsiElement parent, JSFileImpl file) {
      super(node, parent, file);
    }

    @NotNull
    @Override
    protected PsiElement[] computeChildren() {
      ElementGet get = (ElementGet)myNode;
      return new PsiElement[]{create(get.getTarget(), this, getFile()), create(get.getElement(), this, getFile())};
    }

    @Override
    public JSExpression getQualifier() {
      return child(0);
    }

    @Override
    public JSExpression getIndexExpression() {
      return child(1);
    }
  }

  static class Literal extends JSElementImpl implements JSLiteralExpression {
    Literal(AstNode node, PsiElement parent, JSFileImpl file) {
      super(node, parent, file);
    }

    @Override
    public boolean isQuotedLiteral() {
      return myNode instanceof StringLiteral;
    }
  }

  static class ObjectLiteralImpl extends JSElementImpl implements JSObjectLiteralExpression {
    ObjectLiteralImpl(AstNode node, PsiElement parent, JSFileImpl file) {
      super(node, parent, file);
    }

    @NotNull
    @Override
    protected PsiElement[] computeChildren() {
      return create(((ObjectLiteral)myNode).getElements(), this, getFile());
    }

    @Override
    public JSProperty[] getProperties() {
      PsiElement[] children = getChildren();
      JSProperty[] properties = new JSProperty[children.length];
      System.arraycopy(children, 0, properties, 0, children.length);
      return properties;
    }
  }

  /**
   * Its first child is the key: a leaf for a name, string or number, else the key's expression.
   */
  static class Property extends JSElementImpl implements JSProperty {
    Property(AstNode node, PsiElement parent, JSFileImpl file) {
      super(node, parent, file);
    }

    @NotNull
    @Override
    protected PsiElement[] computeChildren() {
      ObjectProperty property = (ObjectProperty)myNode;
      AstNode key = property.getLeft();
      PsiElement keyElement = key instanceof Name || key instanceof StringLiteral || key instanceof NumberLiteral
        ? leaf(key)
        : create(key, this, getFile());
      return new PsiElement[]{keyElement, create(property.getRight(), this, getFile())};
    }

    @Override
    public JSExpression getValue() {
      PsiElement[] children = getChildren();
      return children.length > 1 ? (JSExpression)children[1] : null;
    }
  }

  static class Function extends JSElementImpl implements JSFunctionExpression {
    Function(AstNode node, PsiElement parent, JSFileImpl file) {
      super(node, parent, file);
    }
  }

  static class Call extends JSElementImpl implements JSCallExpression {
    Call(AstNode node, PsiElement parent, JSFileImpl file) {
      super(node, parent, file);
    }

    @NotNull
    @Override
    protected PsiElement[] computeChildren() {
      FunctionCall call = (FunctionCall)myNode;
      return new PsiElement[]{create(call.getTarget(), this, getFile()), new Arguments(call, this, getFile())};
    }

    @Override
    public JSExpression getMethodExpression() {
      return child(0);
    }

    @Override
    public JSArgumentList getArgumentList() {
      return (JSArgumentList)getChildren()[1];
    }
  }

  /**
   * The parenthesized arguments of a call.
   */
  static class Arguments extends JSElementImpl implements JSArgumentList {
    Arguments(FunctionCall call, PsiElement parent, JSFileImpl file) {
      super(call, parent, file, call.getAbsolutePosition() + call.getLp(), call.getAbsolutePosition() + call.getRp() + 1);
    }

    @NotNull
    @Override
    protected PsiElement[] computeChildren() {
      return create(((FunctionCall)myNode).getArguments(), this, getFile());
    }
  }
}
