/*
 * Holds one tag of the setup tree: its comments, its options as name/value pairs, its child tags
 * and a parent link. While a file is read, okToAdd marks the innermost open tag, and the root
 * passes new options, tags and closes down through each last child to reach it. Dotted paths such
 * as "server.port" are resolved through child names, and getXMLString writes the tree in the line
 * format the parser reads.
 */
package setup;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A tag of the setup file with its options, comments and sub tags.
 */

public class XMLTag{
	public String tagName;
	/**
	 * okToAdd is true when this tag has no open child; it is false from opening a child until that
	 * child is closed.
	 */
	private boolean finished = false, okToAdd = true;
	
	private Vector comments = new Vector();
	private Vector options = new Vector(); 
	private Vector tags = new Vector();
	/**
	 * File comments wait here, shared by all instances, until the next opened tag takes them as
	 * its own.
	 */
	private static Vector mem = new Vector();
	
	private XMLTag parent = null;
	
	public XMLTag(String tagName){
		this.tagName = tagName;
	}
	
	public void addOption(String name, String value){
		// Only the innermost open tag stores the option; otherwise it is passed to the last child,
		// which repeats this check.
		if(okToAdd){
			String[] s = new String[2]; 
			s[0] = name;
			s[1] = value;
			options.add(s);
		} else {
			((XMLTag)tags.lastElement()).addOption(name, value);
		}
	}
	
	public void removeOption(String name) throws NoSuchOptionException{
		for(int i = 0; i < options.size(); i ++){
			String[] s = (String[])options.get(i);
			if(s[0].equals(name)){
				options.remove(s);
				return;
			}
		} throw new NoSuchOptionException("Option ["+ name + "] findes ikke i <"+ tagName +">!");
	}
	
	public void addComment(String comment){
		// Adds "# " so the text reads back as a comment: "hello" becomes "# hello", while blank or
		// "#" lines stay as given.
		if(!comment.startsWith("#") && comment.trim().length() != 0) comment = "# " + comment;
		comments.add(comment);
	} protected void addCommentFromFile(String comment){
		mem.add(comment);
	}
	
	/**
	 * Follows all segments but the last through child names and returns the tag owning the last
	 * one: "server.port" gives child "server", "port" gives this tag.
	 */
	private XMLTag findTagLevel(String tagPath) throws NoSuchTagException{
		StringTokenizer stt = new StringTokenizer(tagPath, ".");
		XMLTag tmpTag = this;
		
		boolean hit = false;
		String tag = "";
		int lastT = stt.countTokens() - 1;
		
		for(int i = 0; i < lastT; i ++){
			tag = stt.nextToken();
			for(int t = 0; t < tmpTag.tags.size(); t++){
				XMLTag w = (XMLTag)tmpTag.tags.get(t);
					if(tag.equals(w.tagName)){
						tmpTag = w;
						hit = true;
						break;
					} else hit = false;
			}
			if(!hit) throw new NoSuchTagException("Tagget <"+ tag +"> findes ikke!");
		} return tmpTag;
	}
	
	private String getOptionName(String tagPath){
		return tagPath.lastIndexOf('.') != -1 ? tagPath.substring(tagPath.lastIndexOf('.')+1, tagPath.length()) : tagPath;
	}
	
	public void setOptionValue(String name, String newOptionValue) throws NoSuchOptionException{
		for(int i = 0; i < options.size(); i ++){
			String[] s = (String[])options.get(i);
			if(s[0].equals(name)){
				s[1] = newOptionValue;
				return;
			}
		} throw new NoSuchOptionException("Option ["+ name + "] findes ikke i <"+ tagName +">!");
	}
	
	public void setQuickOptionValue(String tagPath, String newOptionValue) throws NoSuchTagException{
		String optionName = getOptionName(tagPath);
		XMLTag theTag = findTagLevel(tagPath);
		theTag.setOptionValue(optionName, newOptionValue);
	}
	
	public String getOptionValue(String name) throws NoSuchOptionException{
		for(int i = 0; i < options.size(); i ++){
			String[] s = (String[])options.get(i);
			if(s[0].equals(name))
				return s[1];
		} throw new NoSuchOptionException("Option ["+ name + "] findes ikke i <"+ tagName +">!");
	}
	
	public String getQuickOptionValue(String tagPath) throws NoSuchTagException{
		String optionName = getOptionName(tagPath);
		XMLTag theTag = findTagLevel(tagPath);
		return theTag.getOptionValue(optionName);
	}
	
	/**
	 * Returns every child of the path's parent level named by the last segment; an empty match
	 * throws, so getTagLike's index 0 exists.
	 */
	public XMLTag[] getTagsLike(String tagName) throws NoSuchTagException{
		Vector v = new Vector();
		String tag = getOptionName(tagName);
		XMLTag tmpTag = findTagLevel(tagName);
		for(int t = 0; t < tmpTag.tags.size(); t++){
			XMLTag w = (XMLTag)tmpTag.tags.get(t);
			if(w.tagName.equals(tag)) v.add(w);
		}
		if(v.size() == 0) throw new NoSuchTagException("Tagget <"+ tagName +"> findes ikke!");
		XMLTag[] tags = new XMLTag[v.size()];
		for(int i = 0; i < tags.length; i ++){
			tags[i] = (XMLTag)v.get(i);
		} return tags;
	}
	
	public XMLTag getTagLike(String tagName) throws NoSuchTagException{
		XMLTag[] tags = getTagsLike(tagName);
		return tags[0];
	}
		
	public XMLTag[] getSubTags(){
		XMLTag[] x = new XMLTag[tags.size()];
		for(int i = 0; i < x.length; i ++){
			x[i] = (XMLTag) tags.get(i);
		} return x;
	}
	
	public String getXMLString(){
		StringBuffer xml = new StringBuffer(3000);
		// The root's own comments and options, read outside any tag, come first.
		for(int e = 0; e < comments.size(); e++){
			xml.append(comments.get(e).toString()+"\n");
		}
		for(int o = 0; o < options.size(); o++){
			String[] s = (String[])options.get(o);
			xml.append(s[0]+" "+s[1]+"\n");
		}
		return getXMLString(xml, 0);
	}
	
	/**
	 * Each child writes its comments unindented, its open tag, options two spaces deeper, its own
	 * children and its close tag into the one buffer; a child "server" with option "port 21"
	 * yields "<server>", "  port 21", "</server>". The tag it is called on never writes its own
	 * name.
	 */
	private String getXMLString(StringBuffer xml, int indent){
		for(int i = 0; i < tags.size(); i++){
			XMLTag tag = (XMLTag) tags.get(i);
			for(int e = 0; e < tag.comments.size(); e++){
				xml.append(tag.comments.get(e).toString()+"\n");
			}xml.append(makeString("<"+ tag.tagName +">\n", indent));
				for(int o = 0; o < tag.options.size(); o++){
					String[] s = (String[])tag.options.get(o);
					xml.append(makeString(s[0]+" ", indent+2));
					xml.append(s[1]+"\n");
				} tag.getXMLString(xml, indent+2);
			xml.append(makeString("</"+ tag.tagName +">\n", indent));
				
		} return xml.toString();
	}
	
	private String makeString(String name, int indent){
		String ident = "";
		for(int i = 0; i < indent; i++) ident += " ";
		return ident+name;
	}

	/**
	 * Only the innermost open tag opens the child; the new tag takes the pending comments and a
	 * fresh queue starts.
	 */
	protected XMLTag addTagFromFile(String tagName){
		if(okToAdd){
			okToAdd = false;
			XMLTag tag = new XMLTag(tagName);
			tag.setParent(this);
			tag.comments = mem;
			mem = new Vector();
			tags.add(tag);
			return tag;
		} else {
			return ((XMLTag)tags.lastElement()).addTagFromFile(tagName);
		}
	}
	
	private void setParent(XMLTag parent){
		this.parent = parent;
	}
	
	public XMLTag getParent(){
		return parent;
	}
	
	public void addTag(XMLTag tag){
		if(!tags.contains(tag)){
			tags.add(tag);
			tag.setParent(this);
		}
	}
	
	public boolean removeTag(XMLTag tag){
		return tags.remove(tag);
	}
	
	/**
	 * Descends through last children until one's last child has no open child; that child is the
	 * innermost open tag, so a matching name makes this level innermost again and a mismatch
	 * returns false.
	 */
	protected boolean endTag(String tagName){
		if(!(tags.size() > 0)) return false;
		XMLTag tag = (XMLTag)tags.lastElement();
		if(tag != null){
			if(tag.okToAdd){
				if(tag.tagName.equals(tagName)){
					okToAdd = true;
					return true;
				} else {
					return false;
				}
			} else {
				return tag.endTag(tagName);
			}
		} return false;
	}
}
