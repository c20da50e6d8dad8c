/*
 * The toolbox part of the preferences dialog. It has one tab, "Windows", where the window shown
 * at start is chosen among the windows added with addAvailableWindow. The choice is stored at once
 * in the toolbox preferences under the key "window".
 */
package mpipeline.ltpdapreferences;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Tabbed pane with the toolbox preferences.
 */
public class LTPDAPrefsTabPane extends JTabbedPane {

    /**
     * Preference key of the window shown at start.
     */
    private static final String WINDOW_KEY = "window";
    /**
     * The preferences the choices are stored in.
     */
    private LTPDAPreferences prefs;
    /**
     * The names of the windows that can be chosen.
     */
    private DefaultComboBoxModel<String> windowModel = new DefaultComboBoxModel<String>();
    /**
     * Combo of the window shown at start.
     */
    private JComboBox<String> windowCombo = new JComboBox<String>(windowModel);
    /**
     * True while windows are added, so that selections made then are not stored.
     */
    private boolean adding = false;

    /**
     * Creates the pane for the given preferences.
     * @param prefs the toolbox preferences
     */
    public LTPDAPrefsTabPane(LTPDAPreferences prefs) {
        super();
        this.prefs = prefs;

        windowCombo.setName("windowCombo");
        windowCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                windowComboActionPerformed(evt);
            }
        });

        // label and combo in a row at the top of the tab
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
        row.add(new JLabel("Window shown at start"));
        row.add(windowCombo);
        JPanel windowsTab = new JPanel(new BorderLayout());
        windowsTab.add(row, BorderLayout.NORTH);

        addTab("Windows", windowsTab);
    }

    /**
     * Add a window to the choices. When it is the window stored in the preferences it becomes the
     * selected one. Nothing is written to the preferences here.
     * @param name the window name
     */
    public void addAvailableWindow(String name) {
        adding = true;
        try {
            // The model selects the first element added by itself.
            windowModel.addElement(name);
            String stored = prefs.get(WINDOW_KEY);
            if (stored != null && stored.equals(name)) {
                windowModel.setSelectedItem(name);
            }
        } finally {
            adding = false;
        }
    }

    /**
     * Stores the chosen window, unless the choice was made while adding windows.
     */
    private void windowComboActionPerformed(ActionEvent evt) {
        if (adding) {
            return;
        }
        Object item = windowCombo.getSelectedItem();
        if (item != null) {
            prefs.set(WINDOW_KEY, item.toString());
        }
    }
}
