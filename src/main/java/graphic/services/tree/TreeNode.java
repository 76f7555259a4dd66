/*
 * Defines a binary-tree node: a sorting key, the element, left and right child links, and an
 * ordering between nodes.
 */
package graphic.services.tree;

public interface TreeNode {
  public String getSortingQualifier();
  public void setLeftNode(TreeNode trn);
  public void setRightNode(TreeNode trn);
  public TreeNode getLeftNode();
  public TreeNode getRightNode();
  public Object getElement();  
  
  public int compareTo(TreeNode trn);
}
