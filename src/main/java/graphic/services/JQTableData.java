/*
 * Table model holding rows as Object[] arrays in a LinkedList, along with column names, per-column
 * widths and visibility flags. Every row change fires fireTableDataChanged so attached tables
 * repaint. Sorting wraps each row in a JQTableTreeNode keyed on one column and inserts the nodes
 * into a BinTree. It then rebuilds the list from the tree's udskriv result, reversed for
 * descending order.
 */
package graphic.services;

import graphic.services.tree.BinTree;
import graphic.services.tree.TreeNode;

import java.io.Serializable;
import java.util.LinkedList;

import javax.swing.table.AbstractTableModel;

public class JQTableData extends AbstractTableModel implements Serializable {

    /**
     * Column widths read by JQTable when it builds columns; setSize replaces the whole array and
     * getSize(int) indexes it by column.
     */
    private int[] size;
    /**
     * All entries are true at construction; only setVisibleColumn changes one.
     */
    private boolean[] visible;
    private LinkedList contens = new LinkedList();
    private String[] names;

    public JQTableData(String[] names){
        this.names = names;
        size = new int[names.length];
        visible = new boolean[names.length];
        for (int i=0;i<visible.length;i++){
            visible[i] = true;
        }
    }

    public void setSize(int[] size){
        this.size = size;
    }

    protected int[] getSize(){
        return size;
    }

    protected void setVisibleColumn(int column,boolean visible){
        this.visible[column] = visible;
    }

    public boolean isColumnVisible(int column){
        return visible[column];
    }

    public int getSize(int coll){
        return size[coll];
    }

    public String getColumnName(int col){
        return names[col];
    }

    public boolean replace(int count,Object[] row){
        // A row whose length differs from the column count is rejected with false and no event;
        // set also needs an existing index.
        if (row.length == names.length){
            contens.set(count,row);
            fireTableDataChanged();
            return true;
        }
        return false;
    }

    public boolean add(int x,Object[] row){
        if (row.length == names.length){
            contens.add(x,row);
            fireTableDataChanged();
            return true;
        }
        return false;
    }

    public boolean add(Object[] row){
        if (row.length == names.length){
            contens.add(row);
            fireTableDataChanged();
            return true;
        }
        return false;
    }

    public int getColumnCount(){
        return names.length;
    }

    public int getVisibleColumnCount(){
        int retur = 0;
        for (int i=0;i<visible.length;i++){
            if (visible[i]) retur++;
        }
        return retur;
    }

    public int getRowCount(){
        return contens.size();
    }

    public Object getValueAt(int row,int col){
        return ((Object[])contens.get(row))[col];
    }

    public Object getRow(int x){
        return contens.get(x);
    }

    public void reset(){
        contens.clear();
        fireTableDataChanged();
    }

    public void remove(int row){
        contens.remove(row);
        fireTableDataChanged();
    }

    public void update(){
        fireTableDataChanged();
    }

    protected void sortByColumnNr(int column,boolean ascending,JQTableSortMethod method){
        /* Hvis en af udskilte kollonner kaldes, så skal disse ikke tages med i felten, heraf
         * kaldes det om til den egentlige kolonne, der skal sorteres efter. Dog kun, hvis
         * der er en kolonne der er udsluttet.
         */

        for (int i=0 ; i<column ; i++){
            // Each hidden column found below the current index adds one, and because the bound
            // grows with column, hidden columns reached that way are counted too. For example,
            // visibility {false,true,true} with view column 1 gives model column 2.
            if (!visible[i]) column++;
        }

        LinkedList temp;
        BinTree sorted = new BinTree();
        JQTableTreeNode node;

        for (int i=0;i<contens.size();i++){
            // Nodes wrap the row arrays themselves, so the rebuilt list holds the same row
            // objects.
            node = new JQTableTreeNode((Object[])contens.get(i),method);
            node.setSortingColumn(column);

            //Indsætter nyt Objekt i stigende rækkefølge
            sorted.insert(node);
        }

        if (!ascending){
            //Ruft sorteret LinkedList reverseres
            contens.clear();
            temp = sorted.udskriv();
            // Taking items from the end of the tree's list reverses its order.
            for (int i=temp.size();i>0;i--)
                contens.add(temp.removeLast());
        } else {
            //Ændre ikke noget, da rækken allerede ligger i stigende orden
            contens = sorted.udskriv();
        }

        update();
    }

    class JQTableTreeNode implements TreeNode{
        private Object[] element;
        private TreeNode left;
        private TreeNode right;
        private int column;
        private JQTableSortMethod method;

        public JQTableTreeNode(Object[] element,JQTableSortMethod method){
            this.element = element;
            this.method = method;
        }

        //Bør kaldes udmiddelbart efter constructoren kaldes
        public void setSortingColumn(int col){
            // Must be set before the node is compared; otherwise column stays 0.
            column = col;
        }

        public String getSortingQualifier(){
            // A null cell in the sorting column makes toString throw NullPointerException.
            return element[column].toString();
        }

        public void setLeftNode(TreeNode left) {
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

        public int compareTo(TreeNode to){
            if (method != null){
                // The custom method receives the cells' strings, not the cells, and -2 is
                // reserved, so a method cannot use -2 as an ordinary negative result.
                int ret = method.compareTo(getSortingQualifier(),to.getSortingQualifier());
                //-2 betyder at standard-sorteringen skal bruges
                if (ret != -2) return ret;
            }
            try {
                // Numeric order applies only when both sides parse as int, so "9" comes before
                // "10". If either fails, for example "10" against "abc", both are compared as
                // lower-case text.
                int me = Integer.parseInt(getSortingQualifier());
                int them = Integer.parseInt(to.getSortingQualifier());

                if (me == them) return 0;
                else if (me < them) return -1;
                else return 1;

            } catch (NumberFormatException ex){
                return getSortingQualifier().toLowerCase().compareTo(to.getSortingQualifier().toLowerCase());
            }
        }
    }
}
