package server.services.tree;

import java.io.File;
import java.util.LinkedList;

/**
 * <br>A binary search tree of files, sorted by name.
 */
public class BinTreeFile {
  protected TreeNode Root;
  private LinkedList list;
  
  public BinTreeFile(){list = new LinkedList();}
	
  /**
   * <br>Insert into tree
   */
  private TreeNode insert(TreeNode Root, File Element) {
    // Names are compared case-insensitively. Equal names go right, so duplicates are kept.
    if(Root == null)return new TreeNode (Element);
    else if (Element.getName().toLowerCase().compareTo(Root.Element.getName().toLowerCase()) < 0)
      Root.Left = insert(Root.Left, Element);
    else
      Root.Right = insert(Root.Right, Element);
    //return node
    return Root; 
  }
  
  /** 
   * Insert after each compare-Stroke.
   */
  public void insert (File Element) {
    Root = insert (Root, Element);
  }
  
  /** 
   * <br>Print an Object array list of the file-tree
   * @return an Object array of the treefile
   */
  private Object[] udskriv (TreeNode Root) {
		// In-order walk, so elements are added in ascending name order.
		if (Root != null) {
			udskriv (Root.Left);
			list.add(Root.Element);
			udskriv(Root.Right);
		}
		return list.toArray();
	}
  
  /** public printer starter    
  * Starts the udskriv()-method
  */
  public Object[] udskriv () {list.clear(); return udskriv (Root);}
  
  /**
   * <br>Serch in the tree!
   * @param name the searchstring
   * @return boolean true, it it is in the tree...
   */
  public boolean soeg(String name, TreeNode Root){
  	// Matches the exact name and steers case-insensitively, as insert does.
  	if (Root != null){
  		if(Root.Element.getName().equals(name))
  			return true;
  		else if (name.toLowerCase().compareTo(Root.Element.getName().toLowerCase())<0)
  			return soeg(name, Root.Left);
  		else
  			return soeg(name, Root.Right);
  	}
  	return false;
  }
  
  /**
   * <br>Search in the tree
   * @param name the searchstring
   * @return boolean true, it it is in the tree...
   */
  public boolean soeg(String name){
  	return soeg(name, Root);
  }
}
