/*
 * Sorts the rows of a FunctionTableModel by the text of one column. The rows are not moved; the
 * model's indexes array, which maps view rows to matching entries, is reordered in place.
 * Sorting a new column starts ascending; the model flips the direction when the same column is
 * sorted again.
 */
package mpipeline.helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Sorts a function table model by column.
 */
public class FunctionTableSorter {

    /**
     * The model whose indexes are sorted.
     */
    private FunctionTableModel model;
    /**
     * The column last sorted, -1 before the first sort.
     */
    private int column = -1;
    /**
     * True to sort ascending, false for descending.
     */
    boolean sortAscending = true;

    /**
     * Creates a sorter for the given model.
     * @param model the model to sort
     */
    public FunctionTableSorter(FunctionTableModel model) {
        this.model = model;
    }

    /**
     * The column last sorted.
     * @return the column, or -1 before the first sort
     */
    public int getColumn() {
        return column;
    }

    /**
     * Set the sort direction of the next sort of the same column.
     * @param b true for ascending, false for descending
     */
    public void setSortAscending(boolean b) {
        sortAscending = b;
    }

    /**
     * Sort the view rows by the text of a column, reordering the model's indexes array in place.
     * A column other than the last sorted one is sorted ascending. Rows with the same text keep
     * their order.
     * @param column the column to sort by
     */
    public void sort(int column) {
        // a new column starts ascending
        if (column != this.column) {
            sortAscending = true;
        }

        // The model's own array; getValueAt maps view rows through it.
        int[] indexes = model.getIndexes();
        int n = indexes.length;

        // pair each position with the text now shown in its view row
        ArrayList<Row> rows = new ArrayList<Row>(n);
        for (int r = 0; r < n; r++) {
            Object value = model.getValueAt(r, column);
            rows.add(new Row(indexes[r], value == null ? "" : value.toString()));
        }

        // Collections.sort is stable, so equal texts keep their order in both directions.
        final boolean ascending = sortAscending;
        Collections.sort(rows, new Comparator<Row>() {
            public int compare(Row a, Row b) {
                return ascending ? a.text.compareTo(b.text) : b.text.compareTo(a.text);
            }
        });

        // write the sorted positions back into the same array
        for (int r = 0; r < n; r++) {
            indexes[r] = rows.get(r).index;
        }

        this.column = column;
    }

    /**
     * A view row: the position it shows and the text of the sorted column.
     */
    private static class Row {

        private final int index;
        private final String text;

        Row(int index, String text) {
            this.index = index;
            this.text = text;
        }
    }
}
