package mpipeline.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

import mpipeline.canvas.MElementSelectable;
import mpipeline.canvas.MElementWithPorts;
import mpipeline.canvas.MPort;
import mpipeline.canvas.PipelineBlock;
import mpipeline.main.MainWindow;

/**
 * Lets the user choose the source of a PipelineBlock among the output ports of the other
 * elements on the main window's canvas. OK keeps the selected port, Cancel (or closing the
 * window) chooses nothing.
 */
public class PipelineBlockSourceDialog extends JDialog {

    // the port chosen with OK; null after Cancel
    private MPort selectedSource = null;

    // the output ports on offer
    DefaultListModel<MPort> portModel = new DefaultListModel<MPort>();
    JList<MPort> portList;
    JButton okButton;
    JButton cancelButton;

    /**
     * Create the dialog.
     *
     * @param mw the main window whose canvas offers the ports
     * @param modal whether the dialog blocks until it is closed
     * @param current the current source, selected at the start (may be null)
     */
    public PipelineBlockSourceDialog(MainWindow mw, boolean modal, MPort current) {
        super(mw, modal);
        setTitle("Choose source");
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

        // the output ports of every element with ports, except the pipeline blocks themselves
        if (mw != null && mw.getCanvas() != null) {
            for (Iterator<MElementSelectable> it = mw.getCanvas().getElements().iterator(); it.hasNext();) {
                MElementSelectable el = it.next();
                if (el instanceof MElementWithPorts && !(el instanceof PipelineBlock)) {
                    for (MPort p : ((MElementWithPorts) el).getOutputs()) {
                        portModel.addElement(p);
                    }
                }
            }
        }

        initComponents();

        // select the current source when it is on offer
        if (current != null && portModel.contains(current)) {
            portList.setSelectedValue(current, true);
        }

        pack();
        setLocationRelativeTo(mw);
    }

    /**
     * Lay out the list and the buttons.
     */
    private void initComponents() {
        portList = new JList<MPort>(portModel);
        portList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // show each port by its variable name
        portList.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                Object shown = value instanceof MPort ? ((MPort) value).getVarName() : value;
                return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
            }
        });
        JScrollPane scroll = new JScrollPane(portList);
        scroll.setPreferredSize(new Dimension(260, 220));

        okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectedSource = portList.getSelectedValue();
                setVisible(false);
            }
        });

        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                selectedSource = null;
                setVisible(false);
            }
        });

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(cancelButton);
        buttons.add(okButton);

        JPanel content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(new JLabel("Output ports:"), BorderLayout.NORTH);
        content.add(scroll, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);

        getRootPane().setDefaultButton(okButton);
    }

    /**
     * The port chosen with OK.
     *
     * @return the chosen port, or null when nothing was chosen or the dialog was cancelled
     */
    public MPort getSelectedSource() {
        return selectedSource;
    }
}
