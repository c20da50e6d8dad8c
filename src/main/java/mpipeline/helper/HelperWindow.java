/*
 * Builds a frame with the list of LTPDAalgorithm functions on the left of a split pane and empty
 * Builder and Help tabs on the right. A search field and a scope chooser sit above the table, and
 * a Done button sits below. Typing in the field or choosing a scope forwards the current text and
 * scope to the table's FunctionTableModel, which refilters and notifies the table. Functions
 * arrive through addFunction after construction. The constructor must run initComponents before
 * installing the FunctionTableModel, because initComponents first gives the table a placeholder
 * model.
 */
package mpipeline.helper;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import mpipeline.jltpda.LTPDAalgorithm;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Window used to display functions which can be added to a pipeline
 * 
 */
public class HelperWindow extends JFrame {

    /** Creates new form HelperWindow */
    public HelperWindow() {
	initComponents();
	// Replaces the four-row placeholder from initComponents. Only after this do addFunction,
	// searching and header sorting reach a FunctionTableModel.
	functionTable.setModel(new FunctionTableModel());
    }

    public void addFunction(LTPDAalgorithm aFcn) {
	TableModel mdl = functionTable.getModel();
	// Each addition goes to the model, which also clears any search text and sets the scope back
	// to "all".
	if (mdl instanceof FunctionTableModel) {
	    FunctionTableModel tmdl = (FunctionTableModel) mdl;
	    tmdl.addFunction(aFcn);
	} else {
	    System.err.println("Failed to add function " + aFcn);
	}
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        jSplitPane1 = new JSplitPane();
        jTabbedPane1 = new JTabbedPane();
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        jPanel3 = new JPanel();
        jScrollPane2 = new JScrollPane();
        functionTable = new FunctionTable(this);
        searchTextField = new JTextField();
        jLabel1 = new JLabel();
        jComboBox1 = new JComboBox<>();
        jLabel2 = new JLabel();
        jPanel4 = new JPanel();
        doneButton = new JButton();

        // Closing the window from its title bar ends the application, whereas the Done button only
        // disposes this frame.
        setDefaultCloseOperation(EXIT_ON_CLOSE);

        // Gives the function list pane 400 pixels before the tab pane.
        jSplitPane1.setDividerLocation(400);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The Builder and Help panels hold no components and are sized only by a 175 by 391 gap.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 175, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 391, Short.MAX_VALUE)
        );

        jTabbedPane1.addTab("Builder", jPanel1);

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 175, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 391, Short.MAX_VALUE)
        );

        jTabbedPane1.addTab("Help", jPanel2);

        jSplitPane1.setRightComponent(jTabbedPane1);

        jPanel3.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

        // Placeholder model with four empty rows. Its third heading differs from the "Category"
        // column of the FunctionTableModel that replaces it.
        functionTable.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null},
                {null, null, null},
                {null, null, null},
                {null, null, null}
            },
            new String [] {
                "Name", "Class", "Description"
            }
        ) {
            // Every column is declared as String, so the default renderer draws plain text.
            Class[] types = new Class [] {
                String.class, String.class, String.class
            };
            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }
        });
        jScrollPane2.setViewportView(functionTable);

        // Both press and release refilter. On press the field still holds the text from before the
        // keystroke, so the release pass is the one that sees the new text.
        searchTextField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                searchTextFieldKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                searchTextFieldKeyReleased(evt);
            }
        });

        jLabel1.setText("Search:");

        // FunctionTableModel lower-cases these labels to pick the searched field, so they must
        // stay in step with its scopes "all", "name", "class" and "category".
        jComboBox1.setModel(new DefaultComboBoxModel<>(new String[] { "All", "Name", "Class", "Category" }));
        jComboBox1.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                jComboBox1ItemStateChanged(evt);
            }
        });

        jLabel2.setText("in:");

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        // The table fills the panel's width above rows holding the right-aligned labels and the
        // field and chooser, which share a preferred width of 297 pixels.
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 356, Short.MAX_VALUE)
                    .add(jPanel3Layout.createSequentialGroup()
                        .add(jPanel3Layout.createParallelGroup(GroupLayout.TRAILING)
                            .add(jLabel1)
                            .add(jLabel2))
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jComboBox1, 0, 297, Short.MAX_VALUE)
                            .add(searchTextField, GroupLayout.DEFAULT_SIZE, 297, Short.MAX_VALUE))))
                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(searchTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 326, Short.MAX_VALUE)
                .addContainerGap())
        );

        jSplitPane1.setLeftComponent(jPanel3);

        jPanel4.setBorder(new SoftBevelBorder(BevelBorder.RAISED));

        doneButton.setText("Done");
        doneButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                doneButtonActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // A stretchable gap of at least 516 pixels pushes the Done button to the right edge, with
        // 8 pixels after it.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(516, Short.MAX_VALUE)
                .add(doneButton)
                .add(8, 8, 8))
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(25, 25, 25)
                .add(doneButton)
                .addContainerGap(26, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, jSplitPane1))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jSplitPane1, GroupLayout.PREFERRED_SIZE, 441, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 10, Short.MAX_VALUE)
                .add(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // pack runs after every layout is set, so the frame takes their preferred sizes.
        pack();
    }

    private void searchTextFieldKeyPressed(KeyEvent evt) {
	searchTable();
    }

    private void searchTextFieldKeyReleased(KeyEvent evt) {
	searchTable();
    }

    private void jComboBox1ItemStateChanged(ItemEvent evt) {
	// The listener does not check the state change, so it runs for the deselected item and the
	// selected one alike, refiltering with each item's label.
	System.out.println("Changed " + evt.getItem());
	setTableSearchScope(evt.getItem().toString());
    }

    private void doneButtonActionPerformed(ActionEvent evt) {
	dispose();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
	// The window is created and shown on the event dispatch thread.
	EventQueue.invokeLater(new Runnable() {

	    public void run() {
		new HelperWindow().setVisible(true);
	    }
	});
    }

    private JButton doneButton;
    /**
     * Declared as JTable but built as FunctionTable in initComponents. The code here checks the
     * model's type rather than the table's.
     */
    private JTable functionTable;
    private JComboBox jComboBox1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JSplitPane jSplitPane1;
    private JTabbedPane jTabbedPane1;
    private JTextField searchTextField;

    private void setTableSearchScope(String scope) {
	TableModel mdl = functionTable.getModel();
	if (mdl instanceof FunctionTableModel) {
	    FunctionTableModel fcntm = (FunctionTableModel) mdl;
	    // Passes the current search text with the new scope, so changing only the scope keeps the
	    // typed text.
	    fcntm.setSearchScope(searchTextField.getText(), scope);
	}
    }

    private void searchTable() {
	TableModel mdl = functionTable.getModel();
	if (mdl instanceof FunctionTableModel) {
	    FunctionTableModel fcntm = (FunctionTableModel) mdl;
	    // The scope chosen in the "in:" chooser is passed with the text, so typing keeps it.
	    fcntm.setSearchScope(searchTextField.getText(), jComboBox1.getSelectedItem().toString());
	}
    }
}
