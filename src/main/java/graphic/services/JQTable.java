/*
 * JTable whose model is a JQTableData and whose columns are built by hand from that model's width
 * array instead of automatically. Rows are added, replaced and removed through the model. Sorting
 * also goes through the model: sortByColumnNr records the column and direction, and the optional
 * header listener calls it on clicks, flipping the direction when the same column is clicked
 * again. The column lock decides whether swapping in new data rebuilds the columns.
 */
package graphic.services;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class JQTable extends JTable {
    private String[] name;
    private int[] size;
    private JQTableData tableModel;
    private boolean lock = false;
    private boolean ascendedSorted = false;
    private boolean sorted = false;
    /**
     * Stays -1 until a sort has run, so the first header click never counts as a repeat.
     */
    private int columnSorted = -1;
    private ColumnListener columnListener;
    private JQTableSortMethod sortMethod;


    public JQTable(String[] name, int[] size){
        this.name = name;
        this.size = size;
        this.setAutoResizeMode(AUTO_RESIZE_OFF);
        start();
    }

    public JQTable(String[] name){
        this.name = name;
        this.size = new int[name.length];
        start();
    }

    public JQTable(JQTableData data){
        makeTable(data);
    }

    private void start(){
        tableModel = new JQTableData(name);
        tableModel.setSize(size);
        makeTable(tableModel);
    }

    private void makeTable(JQTableData data){
        tableModel = data;
        // Automatic creation is off so that columns come only from the loops here, each one using
        // the model's stored width.
        setAutoCreateColumnsFromModel(false);
        super.setModel(tableModel);
        getTableHeader().setReorderingAllowed(false);
        for(int i=0;i<tableModel.getColumnCount();i++)
          addColumn(new TableColumn(i,tableModel.getSize(i)));
    }

    public void setJQTableData(JQTableData ny){
        size = ny.getSize();
        // A model without widths gets zeros, which below selects subsequent-column auto-resize
        // instead of fixed widths.
        if (size == null) size = new int[ny.getColumnCount()];
        setJQTableData(ny,size);
    }

    public void setJQTableData(JQTableData ny,int[] size){
        // reset clears the rows of the current model, the one being replaced, before the swap.
        reset();
        ny.setSize(size);
        if (!lock){
          TableColumnModel tcm = getColumnModel();
          // Removes view columns directly on the column model, so the override of removeColumn is
          // bypassed and the model's visibility flags stay untouched.
          while(tcm.getColumnCount() > 0)
            tcm.removeColumn(tcm.getColumn(0));
        }

        tableModel = ny;
        super.setModel(ny);
        if (!lock){
            // The first column's width decides the mode: widths {0,0} give
            // AUTO_RESIZE_SUBSEQUENT_COLUMNS, while {80,0} gives AUTO_RESIZE_OFF.
            if (ny.getSize(0) != 0)
              super.setAutoResizeMode(AUTO_RESIZE_OFF);
            else
              super.setAutoResizeMode(AUTO_RESIZE_SUBSEQUENT_COLUMNS);

            for(int i=0;i<ny.getColumnCount();i++)
              addColumn(new TableColumn(i,ny.getSize(i)));
            //..Hvis ikke tabel er låst
        }
    }

    public JQTableData getJQTableData(){
        return tableModel;
    }

    public void add(Object[] str){
        tableModel.add(str);
    }

    public void add(Object[] str,int x){
        tableModel.add(x,str);
    }

    public void reset(){
        tableModel.reset();
    }

    public void setColumnsLocked(boolean ok){
        lock = ok;
    }

    public boolean isColumnsLocked(){
        return lock;
    }

    public Object[] getRow(int nr){
        return (Object[])tableModel.getRow(nr);
    }

    public void removeRow(int row){
        tableModel.remove(row);
    }

    public void replace(int index,Object[] content){
        tableModel.replace(index,content);
    }

    public int findRow(int id,int column){
        //Idéen her er at returer det index, hvori der er tale om denne medlems-id
        //column året indeholder dennne medlems id.

        for (int i=0;i<tableModel.getRowCount();i++){
            // Each cell is turned into text and parsed, so a non-numeric cell in the searched
            // column throws NumberFormatException; the search is linear and returns -1 when no row
            // matches.
            if (id == Integer.parseInt("" + tableModel.getValueAt(i,column)))
              return i;
        }
        return -1;
    }

    public void removeColumn(TableColumn col){
        // Marking the model column hidden lets the model map view indexes back to model indexes
        // when it sorts.
        tableModel.setVisibleColumn(col.getModelIndex(),false);
        super.removeColumn(col);
    }


    public void sortByColumnNr(int column,boolean ascended){
        sorted = true;
        ascendedSorted = ascended;
        columnSorted = column;
        // When sortMethod is null, the model's default numeric-then-text comparison is used.
        tableModel.sortByColumnNr(column,ascended,sortMethod);
    }

    public void setSortByClickActive(boolean active){
        if (active && columnListener == null){
            columnListener = new ColumnListener(this);
            getTableHeader().addMouseListener(columnListener);
        } else if (!active && columnListener != null){
            getTableHeader().removeMouseListener(columnListener);
            columnListener = null;
        }
    }

    public boolean isSortByClickActive(){
        if (columnListener != null)
          return true;
        else
        return false;
    }

    static class ColumnListener extends MouseAdapter {
        private final JQTable table;
        ColumnListener(JQTable table){
            this.table = table;
        }

        public void mouseClicked(MouseEvent ev){
            int thisColumn = table.columnSorted;
            // This is a view index; the model shifts it past hidden columns before sorting.
            int showingColumn = table.getColumnModel().getColumnIndexAtX(ev.getX());

            //Hvis samme kollonne nu klikkes som sidst type swap
            if (thisColumn == showingColumn)
              table.ascendedSorted = !table.ascendedSorted;
            // A click on a different column keeps the previous direction. For example, after a
            // descending sort on column 2, clicking column 2 sorts ascending, while clicking
            // column 0 sorts descending.
            table.sortByColumnNr(showingColumn,table.ascendedSorted);
        }
    }


}
