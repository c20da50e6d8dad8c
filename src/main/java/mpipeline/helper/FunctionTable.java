/*
 * Extends JTable so that pressing a column header sorts the rows and the selected row is reported
 * through the model's index mapping. A custom header listens to its own mouse presses and asks the
 * installed FunctionTableModel to sort. Sorting and row mapping only take effect once setModel has
 * received a FunctionTableModel.
 */
package mpipeline.helper;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * The FunctionTable provides an extension to the default java JTable class
 * to add custom sort and filter functionality.
 * 
 */
public class FunctionTable extends JTable {
    
    private final JFrame parent;
    private FunctionTableModel tableModel = null;
    private int sortedByColumn = 0;
    
    
    /**
     * Constructs a FunctionTable with the given parent
     * @param parent 
     */
    public FunctionTable(JFrame parent){
        super();
	this.parent = parent;
        setGridColor(Color.RED);
        setSelectionBackground(Color.lightGray);
        getTableHeader().setReorderingAllowed(false);
    }
    
    @Override
    public void setModel(TableModel aModel){
        // Keeps a typed reference only when the model is a FunctionTableModel; any other model
        // clears it, so rows and sorting no longer go through an old model.
        if(aModel instanceof FunctionTableModel)
            tableModel = (FunctionTableModel)aModel;
        else
            tableModel = null;
        super.setModel(aModel);
    }
    
    @Override
    public int getSelectedRow(){
        int rowIndex = super.getSelectedRow();
        // With a FunctionTableModel installed, the view row is mapped through its index array:
        // with indexes {2, 0, 1}, selecting row 0 returns 2, and no selection (-1) returns -1.
        if(tableModel != null)
            rowIndex = tableModel.convertSelectedRow(rowIndex);
        return rowIndex;
    }
    
    @Override
    protected JTableHeader createDefaultTableHeader(){
        // JTable calls this while it is being constructed, so every FunctionTable gets the sorting
        // header.
        return new FunctionTableHeader(columnModel);
    }    
    
    private class FunctionTableHeader extends JTableHeader implements MouseListener {

	public FunctionTableHeader(TableColumnModel tm) {
	    super(tm);
	    this.addMouseListener(this);
	}

	@Override
	public String getToolTipText(MouseEvent e) {
	    Point p = e.getPoint();
	    int index = columnModel.getColumnIndexAtX(p.x);
	    return "Click here to sort by " + columnModel.getColumn(index).getHeaderValue().toString();
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
                // Sorting happens on press, not click. Pressing the column that is already sorted
                // flips its direction, and fireTableDataChanged makes the table redraw. Without a
                // FunctionTableModel there is nothing to sort.
                if (tableModel == null)
                    return;
                int idx = columnAtPoint(e.getPoint());
                tableModel.sortByColumn(idx);
                tableModel.fireTableDataChanged();
                sortedByColumn = idx;
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}
    };
}
