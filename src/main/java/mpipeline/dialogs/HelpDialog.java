/*
 * Shows the HTML help text of an algorithm in a read-only pane, with a Close button that disposes
 * the dialog.
 */
package mpipeline.dialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/**
 * A dialog showing an HTML help text.
 */
public class HelpDialog extends JDialog {

    /**
     * The pane showing the help text.
     */
    private JEditorPane helpPane;
    /**
     * The scroll pane around the help text.
     */
    private JScrollPane scrollPane;
    /**
     * Disposes the dialog.
     */
    private JButton closeBtn;

    /**
     * Creates a new help dialog with an empty text.
     * @param parent the parent frame
     * @param modal true for a modal dialog
     */
    public HelpDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    /**
     * Builds the dialog: the HTML pane in a scroll pane, and the Close button below it.
     */
    private void initComponents() {
        setTitle("Help");
        // Closing the window disposes it, like the Close button.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        helpPane = new JEditorPane();
        helpPane.setContentType("text/html");
        helpPane.setEditable(false);
        scrollPane = new JScrollPane(helpPane);

        closeBtn = new JButton("Close");
        closeBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(closeBtn);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(scrollPane, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        setSize(600, 500);
        setLocationByPlatform(true);
    }

    /**
     * Show the given HTML text, scrolled to the top.
     * @param html the HTML text; null shows an empty page
     */
    public void setText(String html) {
        helpPane.setText(html == null ? "" : html);
        // Setting the text leaves the caret at the end; moving it back scrolls to the top.
        helpPane.setCaretPosition(0);
    }
}
