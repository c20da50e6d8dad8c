/*
 * Shows a list of LTPDAalgorithm entries as a read-only table with three columns: name, class and
 * category. The rows are filtered by a case-insensitive search string within a chosen field. Every
 * row lookup walks the list and counts only the entries that pass searchStringFound, so row
 * numbers are positions among the matches. The indexes array maps view rows to those positions and
 * is read by convertSelectedRow and algorithmAtIndex. Changing the list or the search first calls
 * resetModel, which clears the filter, rebuilds indexes as the identity and notifies listeners.
 */
package mpipeline.helper;

import java.util.Iterator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

import mpipeline.jltpda.LTPDAalgorithm;

public class FunctionTableModel extends AbstractTableModel implements TableModelListener {

    private final String[] columnName = {"Name", "Class", "Category"};
    private LTPDAFunctionList list = null; // list of Algorithms
    private String searchString = ""; // string in search box
    private String searchScope = "all"; // which field of an algorithm is searched
    private int[] indexes; // indexes of entries
    private FunctionTableSorter sorter = null;

    public FunctionTableModel(LTPDAFunctionList aList) {
	super();
	list = aList;
	resetModel();
    }

    FunctionTableModel() {
	super();
	list = new LTPDAFunctionList();
	resetModel();
    }  
    
    public int convertSelectedRow(int rowIndex){
        if(indexes != null && rowIndex>=0 && rowIndex<indexes.length){
            rowIndex = indexes[rowIndex];
        }else{
            rowIndex = -1;
        }
        return rowIndex;
    }

    public void sortByColumn(int column) {
	if(sorter == null){
	    sorter = new FunctionTableSorter(this);
	}
	// When the column is the one already sorted, the direction is flipped before sorting again.
	if(sorter.getColumn() == column){
	    sorter.setSortAscending(!sorter.sortAscending);
	}
	sorter.sort(column);
    }

    public void addFunction(LTPDAalgorithm aFcn) {
	list.addFunction(aFcn);
	resetModel();
    }

    @Override
    public String getColumnName(int col) {
	return columnName[col];
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
	return false;
    }

    @Override
    public int getRowCount() {
	// Counts the entries that pass the current filter, so each call walks the whole list. A
	// missing or empty list gives 0.
	if (list == null || list.isEmpty()) {
	    return 0;
	} else {
	    Iterator it = list.iterator();
	    int count = 0;
	    while (it.hasNext()) {
		LTPDAalgorithm a = (LTPDAalgorithm) it.next();
		if (searchStringFound(a)) {
		    count++;
		}
	    }
	    return count;
	}
    }

    @Override
    public int getColumnCount() {
	return columnName.length;
    }

    public LTPDAalgorithm algorithmAtIndex(int rowIndex) {
	int newRowIndex = rowIndex;
	if (indexes != null) {
	    newRowIndex = indexes[rowIndex];
	}
	// index advances only on matches, and the loop stops at the first match that reaches the
	// target. With A (match), B (no match), C (match) and a target of 1: A gives 0, B leaves 0, C
	// gives 1, so C is returned.
	Iterator it = list.iterator();
	int index = -1;
	while (it.hasNext()) {
	    LTPDAalgorithm a = (LTPDAalgorithm) it.next();
	    if (searchStringFound(a)) {
		index++;
	    }
	    if (index == newRowIndex) {
		return a;
	    }
	}
	return null;
    }

    @Override
    public Object getValueAt(int row, int col) {
	LTPDAalgorithm a = algorithmAtIndex(row);
	if (a == null) {
	    return null;
	} else {
	    if (col == 0) {
		return a.getMname();
	    } else if (col == 1) {
		return a.getMclass();
	    } else if (col == 2) {
		return a.getMcategory();
	    } else {
		return null;
	    }
	}
    }

    public void setSearchString(String searchString) {
	// resetModel runs first, so indexes are rebuilt with no filter before the new text is stored.
	// The chosen scope is kept.
	String scope = searchScope;
	resetModel();
	searchScope = scope;
	this.searchString = searchString;
	fireTableDataChanged();
    }

    public void setSearchScope(String aString, String aScope) {
	resetModel();
	searchScope = aScope;
	searchString = aString;
	fireTableDataChanged();
    }

    private void resetModel() {
	searchString = "";
	searchScope = "all";
	resetIndexes();
	fireTableDataChanged();
    }

    private int[] resetIndexes() {
	int n = getRowCount();
	indexes = new int[n];
	for (int i = 0; i < n; i++) {
	    indexes[i] = i;
	}
	return indexes;
    }

    public int[] getIndexes() {
	int n = getRowCount();
	// The array is rebuilt as the identity whenever its length differs from the current filtered
	// row count.
	if (indexes == null || indexes.length != n) {
	    return resetIndexes();
	}
	return indexes;
    }

    private boolean searchStringFound(LTPDAalgorithm aFcn) {
	if (searchString == null || searchString.length() == 0) {
	    return true;
	}
	// The scope is lower-cased, so labels such as "Name" select the name field. An unrecognised
	// scope matches nothing.
	String scope = searchScope.toLowerCase();
	boolean result = false;
	if (scope.equals("all")) {
	    result = result || (aFcn.getMname().toLowerCase().contains(searchString.toLowerCase()));
	    result = result || (aFcn.getMclass().toLowerCase().contains(searchString.toLowerCase()));
	    result = result || (aFcn.getMcategory().toLowerCase().contains(searchString.toLowerCase()));
	} else if (scope.equals("name")) {
	    result = aFcn.getMname().toLowerCase().contains(searchString.toLowerCase());
	} else if (scope.equals("class")) {
	    result = aFcn.getMclass().toLowerCase().contains(searchString.toLowerCase());
	} else if (scope.equals("category")) {
	    result = aFcn.getMcategory().toLowerCase().contains(searchString.toLowerCase());
	}
	return result;
    }

    public void tableChanged(TableModelEvent e) {
	// Column -1 means all columns, which is what fireTableDataChanged sends. Events produced by
	// this refire are therefore not passed on again.
	if (e.getColumn() != -1 && e.getSource() instanceof FunctionTableModel) {
	    fireTableDataChanged();
	}
    }
}
