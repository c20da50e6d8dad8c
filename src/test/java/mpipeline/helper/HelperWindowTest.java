/*
 * Drives the function helper window, filled with every algorithm of the test library, and reads
 * its FunctionTable back. setUp builds and shows the window on the event thread and keeps the
 * table and its model for the tests. The helpers type search text, press column headers with a
 * synthetic mouse press, and join the first column into one string so row order is checked in one
 * assertion. The expected strings take the library's three functions to be lowpass, add and sine,
 * added in that order.
 */
package mpipeline.helper;

import static org.junit.Assert.*;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import mpipeline.TestSupport;
import mpipeline.jltpda.LTPDAalgorithm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HelperWindowTest {

    private HelperWindow hw;
    private List<LTPDAalgorithm> algs;
    private FunctionTable table;
    private FunctionTableModel model;

    @Before
    public void setUp() throws Exception {
        algs = TestSupport.library().getAlgorithms();
        TestSupport.onEdt(() -> {
            hw = new HelperWindow();
            hw.setVisible(true);
            for (LTPDAalgorithm a : algs) {
                hw.addFunction(a);
            }
            table = TestSupport.findAll(hw.getContentPane(), FunctionTable.class).get(0);
            model = (FunctionTableModel) table.getModel();
        });
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.dispose(hw);
    }

    /**
     * The text is set first and a KEY_RELEASED event follows, because the filter reacts to the key
     * release. The search uses the field text, whatever key the event names.
     */
    private void type(String text) {
        JTextField field = TestSupport.findAll(hw.getContentPane(), JTextField.class).get(0);
        field.setText(text);
        field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
                KeyEvent.VK_A, 'a'));
    }

    /**
     * Only a press is sent, aimed at the centre of the column's header rectangle.
     */
    private void pressHeader(int column) {
        Rectangle r = table.getTableHeader().getHeaderRect(column);
        TestSupport.mouse(table.getTableHeader(), MouseEvent.MOUSE_PRESSED,
                new Point(r.x + r.width / 2, r.y + r.height / 2), 0);
    }

    /**
     * Walks the view rows in display order, so sorting and filtering show up in the result; an
     * empty table gives "".
     */
    private String names() {
        StringBuilder s = new StringBuilder();
        for (int r = 0; r < table.getRowCount(); r++) {
            s.append(table.getValueAt(r, 0)).append(' ');
        }
        return s.toString().trim();
    }

    /** Helper job: every added function is listed, search text filters, "in:" narrows it while typing too, Done disposes. */
    @Test
    public void listsFiltersByScopeAndDone() throws Exception {
        TestSupport.onEdt(() -> {
            // Before any search, every added function appears once in insertion order, with name,
            // class and category in columns 0 to 2.
            assertEquals(algs.size(), table.getRowCount());
            for (int r = 0; r < algs.size(); r++) {
                LTPDAalgorithm a = algs.get(r);
                assertEquals(a.getMname(), table.getValueAt(r, 0));
                assertEquals(a.getMclass(), table.getValueAt(r, 1));
                assertEquals(a.getMcategory(), table.getValueAt(r, 2));
            }
            type("GEN");
            assertEquals("sine", names());
            type("signal");
            assertEquals("lowpass add", names());
            JComboBox scope = TestSupport.findAll(hw.getContentPane(), JComboBox.class).get(0);
            // Changing the scope refilters the current text without a new key event. "signal"
            // matches no name, while the Class scope finds lowpass and add again.
            scope.setSelectedItem("Name");
            assertEquals(0, table.getRowCount());
            scope.setSelectedItem("Class");
            assertEquals("lowpass add", names());
            scope.setSelectedItem("Name");
            // The Name scope stays in force for text typed afterwards.
            type("signal");
            assertEquals(0, table.getRowCount());
            // Empty search text brings every row back.
            type("");
            assertEquals(algs.size(), table.getRowCount());
            for (JButton b : TestSupport.findAll(hw.getContentPane(), JButton.class)) {
                if ("Done".equals(b.getText())) {
                    b.doClick();
                }
            }
            // Done disposes the window rather than only hiding it, so it is no longer displayable.
            assertFalse(hw.isDisplayable());
        });
    }

    /** Header press sorts ascending, again descending, another column ascending; selection maps via indexes. */
    @Test
    public void headerSortsReversesAndMapsSelection() throws Exception {
        TestSupport.onEdt(() -> {
            // A first press on a column sorts ascending; a second press on the same column
            // reverses the order.
            pressHeader(0);
            assertEquals("add lowpass sine", names());
            pressHeader(0);
            assertEquals("sine lowpass add", names());
            // After the descending sort, view row 0 is sine. getSelectedRow reports 2, the row
            // where sine was added, and algorithmAtIndex(0) returns that same function.
            table.setRowSelectionInterval(0, 0);
            assertEquals(2, table.getSelectedRow());
            assertSame(algs.get(2), model.algorithmAtIndex(0));
            // A new column starts ascending. lowpass and add, both found by "signal" in the Class
            // scope, keep their added order ahead of sine.
            pressHeader(1);
            assertEquals("lowpass add sine", names());
            // Sorting applies to the filtered rows: of the two functions that match "signal", add
            // sorts before lowpass on category.
            type("signal");
            pressHeader(2);
            assertEquals("add lowpass", names());
        });
    }
}
