/*
 * Wraps any object as a binary-tree node whose sort key is the object's toString, with plain left
 * and right child links.
 */
package graphic.services.tree;

public class DefaultTreeNode implements TreeNode{
  private Object element;
  private TreeNode left,
  				   right;
  
  public DefaultTreeNode(Object element){
  	this.element = element;
  }
  
  public String getSortingQualifier(){
	return element.toString();
  } 
  
  public void setLeftNode(TreeNode left){
  	this.left = left;
  }
  
  public void setRightNode(TreeNode right){
  	this.right = right;
  }
  
  public TreeNode getLeftNode(){
  	return left;
  }
  
  public TreeNode getRightNode(){
  	return right;
  }
  
  public Object getElement(){
  	return element;
  }
  
  /**
   * Compares the keys case-insensitively, so "apple" and "Apple" give 0.
   */
  public int compareTo(TreeNode trn){
  	return getSortingQualifier().toLowerCase().compareTo(trn.getSortingQualifier().toLowerCase());
  }
}
