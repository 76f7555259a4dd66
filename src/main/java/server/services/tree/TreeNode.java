package server.services.tree;

import java.io.File;

/**
 * <br>A node of the file tree, holding one file.
 */

public class TreeNode{
	public File Element;
	public TreeNode Left;
	public TreeNode Right;
	
	/**
	 * Children start null, so a new node is a leaf.
	 */
	public TreeNode(File file){
		Element = file;
	}
}
