package graphic.services.tree;

import java.util.LinkedList;

public class BinTree{
	protected TreeNode Root;    
        
	/**
	 * Equal keys go to the right, so duplicates are kept rather than replaced.
	 */
	private TreeNode insert(TreeNode Tree, TreeNode X){   
		if (Tree==null)  
			Tree = X;  
		else if (X.compareTo(Tree)<0)    
			Tree.setLeftNode(insert(Tree.getLeftNode(),X));   
		else       
			Tree.setRightNode(insert(Tree.getRightNode(),X)); 
		return Tree;
	}  

	public void insert(TreeNode X)
	{     Root=insert(Root,X);}

	public void insert( Object X)
	{      Root= insert(Root,new DefaultTreeNode(X));}

	/**
	 * The list is a field; each call to udskriv() starts a new one, so a list handed out before
	 * is left as it was.
	 */
	private LinkedList list = new LinkedList();
	/**
	 * In-order walk, so elements come out ascending by the nodes' compareTo.
	 */
	private LinkedList udskriv(TreeNode T)
	{ if (T==null)
	  ;
	 else
	 {  udskriv(T.getLeftNode());
		 list.add(T.getElement());
		 udskriv(T.getRightNode());
	 }
	 return list;
	}

	public LinkedList udskriv(){
		list = new LinkedList();
		return udskriv(Root);
	}

	public boolean soeg(String X){
		return soeg(X,Root);
	}

	/**
	 * Matches with exact-case equals and steers case-insensitively, as compareTo orders the tree.
	 */
	public boolean soeg(String X, TreeNode Tree){
	  if (Tree != null)
		{  if (Tree.getSortingQualifier().equals(X)){
			   return true;
		   }
		   else if (X.toLowerCase().compareTo(Tree.getSortingQualifier().toLowerCase())<0)
				return soeg(X,Tree.getLeftNode());
			else
				return soeg(X,Tree.getRightNode());
		}
		else return false;
	}
}
