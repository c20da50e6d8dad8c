/*
 * A modal Swing dialog for editing workbench preferences. It has five tabs of its own (General,
 * Canvas, LTPDA Blocks, Annotations, Pipes) and a sixth tab that hosts an LTPDAPrefsTabPane for
 * the LTPDA toolbox settings. The constructor builds the widgets in initComponents, takes a new
 * LWBpreferences object built from the main window's preferences, and fills every widget from that
 * object with refreshPreferencesView. As the user edits, widget listeners write single values into
 * that object, and applyPreferencesFromView re-reads every widget into it when OK or Apply is
 * pressed. Apply also writes the LTPDA preferences to disk and hands the object to the main
 * window. OK writes to disk, marks the dialog as not cancelled and hides it, so the code that
 * showed it can read isCancelled and getPreferences.
 */
package mpipeline.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import mpipeline.ltpdapreferences.LTPDAPreferences;
import mpipeline.ltpdapreferences.LTPDAPrefsTabPane;
import mpipeline.main.MainWindow;
import mpipeline.utils.Utils;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.jfree.ui.FontChooserDialog;

/**
 * State lives in two places that must stay in step: the preferences object, which listeners and
 * applyPreferencesFromView write and refreshPreferencesView reads, and the widgets that display
 * it. The color swatch panels are more than displays: applyPreferencesFromView reads their
 * background colors back as the values to store, so whatever a swatch shows is what gets saved.
 */
public class PreferencesDialog extends JDialog {

    File prefFile = null;
    /**
     * Holds the version passed to the constructor; the initial -1 is replaced before the
     * constructor returns.
     */
    private float version = -1;
    // current preferences
    private LWBpreferences preferences = null; 
    // did the user cancel the preferences dialog
    private boolean cancelled = true;
    // the main window
    private MainWindow mw = null;
    // LTPDA preferences
    private LTPDAPreferences ltpdaprefs = null;
    // the LTPDA preferences panel added to the pref panel
    private LTPDAPrefsTabPane ltpdaprefsPanel = null;
    /**
     * Tab titled "LTPDA Blocks", holding the block colors, the default block size and the two
     * label font sizes.
     */
    private JPanel MBlockTab;
    /**
     * Swatch whose background is the algorithm label color; applyPreferencesFromView stores this
     * background, so it must always be set from preferences or from the color chooser.
     */
    private JPanel algoColorView;
    /**
     * Accepts whole numbers from 1 to 20 only; other text leaves the stored algorithm font size
     * unchanged.
     */
    private JTextField algoFontSizeTxt;
    private JButton algoViewColorBtn;
    private JButton applyBtn;
    /**
     * Reflects whether autosave is on; its listener stores the state at every click.
     */
    private JCheckBox autosaveCheckBox;
    /**
     * Has no listener, so its text reaches the preferences only through applyPreferencesFromView
     * when OK or Apply is pressed.
     */
    private JTextField autosaveExtensionTextField;
    /**
     * Spinner for the autosave interval in seconds, limited by its model to whole values from 1 to
     * 300.
     */
    private JSpinner autosaveInterval;
    private JButton blockCoreColorBtn;
    private JPanel blockCoreColorView;
    private JButton cancelBtn;
    private JButton canvasBackgroundColorBtn;
    private JPanel canvasBackgroundColorView;
    private JCheckBox canvasDisplayGridChk;
    private JButton canvasGridColorBtn;
    private JPanel canvasGridColorView;
    private JCheckBox canvasSnapToGridChk;
    private JPanel canvasTab;
    /**
     * Accepts whole numbers from 1 to 200 only, the same range as the default block width field.
     */
    private JTextField defaultBlockHeightTxt;
    private JTextField defaultBlockWidthTxt;
    private JPanel generalTab;
    private JButton inactiveBlockColorBtn;
    private JPanel inactiveBlockColorView;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel2;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private JLabel jLabel22;
    private JLabel jLabel23;
    private JLabel jLabel24;
    private JLabel jLabel25;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    /**
     * Empty placeholder in initComponents; the constructor replaces its layout and content with
     * the LTPDA preferences panel.
     */
    private JPanel ltpdaToolboxPanel;
    /**
     * Swatch for the name label color, read back by applyPreferencesFromView just like the other
     * swatches.
     */
    private JPanel nameColorView;
    private JTextField nameFontSizeTxt;
    private JButton nameViewColorBtn;
    private JButton noteBackgroundColorBtn;
    private JPanel noteBackgroundColorView;
    /**
     * Accepts whole numbers from 1 to 500, the same range as the annotation default width field.
     */
    private JTextField noteDefaultHeightTxt;
    /**
     * Shows the annotation font as face name and point size; the font itself is kept in
     * preferences and changed only through the font chooser.
     */
    private JLabel noteDefaultTextFontView;
    private JTextField noteDefaultWidthTxt;
    private JButton noteEditFontBtn;
    private JButton noteForegroundColorBtn;
    private JPanel noteForegroundColorView;
    private JButton okBtn;
    private JButton pipeColorBtn;
    private JPanel pipeColorView;
    /**
     * Parsed as a float and accepted only in the range above 0 up to 10.
     */
    private JTextField pipeDefaultThicknessTxt;
    private JCheckBox pipeDrawShadowsChk;
    /**
     * The selected index itself is stored as the pipe type, so the item order set in
     * initComponents defines what each stored number means.
     */
    private JComboBox pipeTypeCombo;
    /**
     * Top-level tab container; the tabs appear in the order initComponents adds them.
     */
    private JTabbedPane prefTabPane;
    private JCheckBox showConsoleOnExecutionChk;

    /** 
     * Create the preferences dialog.
     */
    public PreferencesDialog(MainWindow parent, boolean modal, LTPDAPreferences ltpdaprefs, float version) {
        // Makes the main window the owner of the dialog, passing the modal flag on to JDialog.
        super(parent, modal);

        // main window reference
        this.mw = parent;

        // layout components
        initComponents();

        // initComponents has already run, so every widget exists. The preferences object is
        // assigned next, before refreshPreferencesView. The refresh reads it, and the spinner and
        // combo listeners that the refresh triggers write into it, so reversing these steps would
        // dereference a null preferences field.
        this.version = version;

        // set the preferences from the main window
        this.preferences = new LWBpreferences(parent.getPreferences());

        // update the view
        // add preferences to the frame
        refreshPreferencesView();

        // set the LTPDA preferences (not a copy)
        this.ltpdaprefs = ltpdaprefs;
        // add it to the frame
        this.ltpdaprefsPanel = new LTPDAPrefsTabPane(ltpdaprefs);

        // add available windows
        Iterator<String> it = parent.getWindowTypes().iterator();
        // Registers each window type name the main window reports with the LTPDA panel before that
        // panel is placed in the dialog.
        while (it.hasNext()) {
            ltpdaprefsPanel.addAvailableWindow(it.next());
        }

        // initComponents gave this tab a GroupLayout around an empty 552 by 406 area. That content
        // and layout are dropped and replaced by a BorderLayout, so the LTPDA panel fills the
        // whole tab.
        this.ltpdaToolboxPanel.removeAll();
        this.ltpdaToolboxPanel.setLayout(new BorderLayout());
        this.ltpdaToolboxPanel.add(this.ltpdaprefsPanel, BorderLayout.CENTER);
        // The tab's content and layout manager change after pack already ran in initComponents, so
        // Swing is asked to lay the tab out again.
        this.ltpdaToolboxPanel.revalidate();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents

        // Creates every widget, wires each to its handler, lays out each tab with the swing-layout
        // GroupLayout and finally packs the dialog. Every widget field is null until this runs,
        // which is why the constructor calls it before touching any of them.
        prefTabPane = new JTabbedPane();
        generalTab = new JPanel();
        jPanel3 = new JPanel();
        autosaveExtensionTextField = new JTextField();
        jLabel23 = new JLabel();
        jLabel21 = new JLabel();
        autosaveInterval = new JSpinner();
        autosaveCheckBox = new JCheckBox();
        jLabel22 = new JLabel();
        jLabel24 = new JLabel();
        showConsoleOnExecutionChk = new JCheckBox();
        canvasTab = new JPanel();
        jLabel8 = new JLabel();
        jLabel9 = new JLabel();
        jLabel10 = new JLabel();
        canvasDisplayGridChk = new JCheckBox();
        canvasBackgroundColorView = new JPanel();
        canvasBackgroundColorBtn = new JButton();
        canvasGridColorView = new JPanel();
        canvasGridColorBtn = new JButton();
        inactiveBlockColorBtn = new JButton();
        inactiveBlockColorView = new JPanel();
        jLabel20 = new JLabel();
        jLabel25 = new JLabel();
        canvasSnapToGridChk = new JCheckBox();
        MBlockTab = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        algoViewColorBtn = new JButton();
        jLabel3 = new JLabel();
        nameViewColorBtn = new JButton();
        jLabel4 = new JLabel();
        defaultBlockWidthTxt = new JTextField();
        jLabel5 = new JLabel();
        defaultBlockHeightTxt = new JTextField();
        jLabel6 = new JLabel();
        algoFontSizeTxt = new JTextField();
        nameFontSizeTxt = new JTextField();
        jLabel7 = new JLabel();
        blockCoreColorBtn = new JButton();
        blockCoreColorView = new JPanel();
        algoColorView = new JPanel();
        nameColorView = new JPanel();
        jPanel1 = new JPanel();
        jLabel11 = new JLabel();
        noteDefaultTextFontView = new JLabel();
        noteEditFontBtn = new JButton();
        jLabel12 = new JLabel();
        noteDefaultWidthTxt = new JTextField();
        jLabel13 = new JLabel();
        noteDefaultHeightTxt = new JTextField();
        jLabel14 = new JLabel();
        noteBackgroundColorView = new JPanel();
        noteBackgroundColorBtn = new JButton();
        jLabel15 = new JLabel();
        noteForegroundColorView = new JPanel();
        noteForegroundColorBtn = new JButton();
        jPanel2 = new JPanel();
        jLabel16 = new JLabel();
        pipeColorView = new JPanel();
        pipeColorBtn = new JButton();
        jLabel17 = new JLabel();
        pipeDefaultThicknessTxt = new JTextField();
        jLabel18 = new JLabel();
        pipeDrawShadowsChk = new JCheckBox();
        jLabel19 = new JLabel();
        pipeTypeCombo = new JComboBox<>();
        ltpdaToolboxPanel = new JPanel();
        okBtn = new JButton();
        cancelBtn = new JButton();
        applyBtn = new JButton();

        // The dialog keeps a fixed size computed by pack at the end of this method, and it is made
        // modal, so showing it blocks the caller until it is hidden.
        setTitle("Preferences");
        setLocationByPlatform(true);
        setModal(true);
        setName("preferencesDialog"); // NOI18N
        setResizable(false);

        // Placeholder extension shown until refreshPreferencesView replaces it with the stored
        // one.
        autosaveExtensionTextField.setText("~"); // NOI18N

        jLabel23.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel23.setText("autosave extension"); // NOI18N

        jLabel21.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel21.setText("autosave interval [s]"); // NOI18N

        // The initial value 1, minimum 1, maximum 300 and step 1 are all Integer values. The model
        // therefore hands back Integer objects, which the casts in applyPreferencesFromView and
        // autosaveIntervalStateChanged rely on.
        autosaveInterval.setModel(new SpinnerNumberModel(1, 1, 300, 1));
        // Fires whenever the spinner value changes, including when refreshPreferencesView calls
        // setValue with a different value; in that case it writes the same value straight back
        // into preferences.
        autosaveInterval.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                autosaveIntervalStateChanged(evt);
            }
        });

        // Selected only until refreshPreferencesView sets the stored state.
        autosaveCheckBox.setSelected(true);
        autosaveCheckBox.setHorizontalAlignment(SwingConstants.RIGHT);
        autosaveCheckBox.setHorizontalTextPosition(SwingConstants.RIGHT);
        // Action events come from user clicks, not from setSelected, so refreshing the view does
        // not re-enter this handler.
        autosaveCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                autosaveCheckBoxActionPerformed(evt);
            }
        });

        jLabel22.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel22.setText("autosave active"); // NOI18N

        jLabel24.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel24.setText("show console on execution"); // NOI18N

        // Selected only until refreshPreferencesView sets the stored state.
        showConsoleOnExecutionChk.setSelected(true);
        showConsoleOnExecutionChk.setHorizontalAlignment(SwingConstants.RIGHT);
        showConsoleOnExecutionChk.setHorizontalTextPosition(SwingConstants.RIGHT);
        showConsoleOnExecutionChk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showConsoleOnExecutionChkActionPerformed(evt);
            }
        });

        // General tab content: the three autosave rows in a label column and a control column,
        // then the console row.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        // Horizontally, the labels and controls form two columns. The extension field stretches to
        // match the width of the label group above it, the "autosave active" label is indented by
        // 29 pixels, and a trailing gap of at least 300 pixels keeps everything to the left.
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.TRAILING, false)
                .add(GroupLayout.LEADING, jPanel3Layout.createSequentialGroup()
                .add(jLabel23)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(autosaveExtensionTextField))
                .add(GroupLayout.LEADING, jPanel3Layout.createSequentialGroup()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel3Layout.createSequentialGroup()
                .add(29, 29, 29)
                .add(jLabel22))
                .add(jLabel21))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                .add(autosaveInterval, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(autosaveCheckBox))))
                .add(jPanel3Layout.createSequentialGroup()
                .add(jLabel24)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(showConsoleOnExecutionChk)))
                .addContainerGap(300, Short.MAX_VALUE))
                );
        // Vertically, the three autosave rows follow one another with related gaps, a fixed
        // 43-pixel gap separates them from the console row, and a trailing gap of at least 216
        // pixels absorbs any extra height.
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3Layout.createParallelGroup(GroupLayout.CENTER)
                .add(jLabel22)
                .add(autosaveCheckBox))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.CENTER)
                .add(autosaveInterval, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(jLabel21))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel23)
                .add(autosaveExtensionTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(43, 43, 43)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
                .add(showConsoleOnExecutionChk)
                .add(jLabel24))
                .addContainerGap(216, Short.MAX_VALUE))
                );

        // Wraps jPanel3 with a 20-pixel left inset and lets it stretch to fill the tab.
        GroupLayout generalTabLayout = new GroupLayout(generalTab);
        generalTab.setLayout(generalTabLayout);
        generalTabLayout.setHorizontalGroup(
                generalTabLayout.createParallelGroup(GroupLayout.LEADING)
                .add(generalTabLayout.createSequentialGroup()
                .add(20, 20, 20)
                .add(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
                );
        generalTabLayout.setVerticalGroup(
                generalTabLayout.createParallelGroup(GroupLayout.LEADING)
                .add(generalTabLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
                );

        // Tabs are added in the order General, Canvas, LTPDA Blocks, Annotations, Pipes, LTPDA
        // Toolbox, which is also their order on screen.
        prefTabPane.addTab("General", generalTab); // NOI18N

        jLabel8.setText("Canvas background color"); // NOI18N

        jLabel9.setText("Canvas grid color"); // NOI18N

        jLabel10.setText("display grid"); // NOI18N

        // Stores the grid setting as soon as the box is clicked.
        canvasDisplayGridChk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                canvasDisplayGridChkActionPerformed(evt);
            }
        });

        // Each swatch panel has no children. A black line border and its background color are all
        // it shows, and its GroupLayout only sets a preferred size of 23 by 20 pixels that may
        // grow.
        canvasBackgroundColorView.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

        GroupLayout canvasBackgroundColorViewLayout = new GroupLayout(canvasBackgroundColorView);
        canvasBackgroundColorView.setLayout(canvasBackgroundColorViewLayout);
        canvasBackgroundColorViewLayout.setHorizontalGroup(
                canvasBackgroundColorViewLayout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 23, Short.MAX_VALUE)
                );
        canvasBackgroundColorViewLayout.setVerticalGroup(
                canvasBackgroundColorViewLayout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 20, Short.MAX_VALUE)
                );

        // Every color row pairs a swatch with an Edit button that opens a color chooser seeded
        // with the swatch's current color.
        canvasBackgroundColorBtn.setText("Edit"); // NOI18N
        canvasBackgroundColorBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                canvasBackgroundColorBtnActionPerformed(evt);
            }
        });

        canvasGridColorView.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

        GroupLayout canvasGridColorViewLayout = new GroupLayout(canvasGridColorView);
        canvasGridColorView.setLayout(canvasGridColorViewLayout);
        canvasGridColorViewLayout.setHorizontalGroup(
                canvasGridColorViewLayout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 23, Short.MAX_VALUE)
                );
        canvasGridColorViewLayout.setVerticalGroup(
                canvasGridColorViewLayout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 20, Short.MAX_VALUE)
                );

        canvasGridColorBtn.setText("Edit"); // NOI18N
        canvasGridColorBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                canvasGridColorBtnActionPerformed(evt);
            }
        });

        // Edits the color of inactive blocks, which is stored as the canvas commented-out color.
        inactiveBlockColorBtn.setText("Edit"); // NOI18N
        inactiveBlockColorBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                inactiveBlockColorBtnActionPerformed(evt);
            }
        });

        inactiveBlockColorView.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

        GroupLayout inactiveBlockColorViewLayout = new GroupLayout(inactiveBlockColorView);
        inactiveBlockColorView.setLayout(inactiveBlockColorViewLayout);
        inactiveBlockColorViewLayout.setHorizontalGroup(
                inactiveBlockColorViewLayout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 23, Short.MAX_VALUE)
                );
        inactiveBlockColorViewLayout.setVerticalGroup(
                inactiveBlockColorViewLayout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 20, Short.MAX_VALUE)
                );

        jLabel20.setText("Inactive block color"); // NOI18N

        jLabel25.setText("snap to grid"); // NOI18N

        // Stores the snap setting as soon as the box is clicked.
        canvasSnapToGridChk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                canvasSnapToGridChkActionPerformed(evt);
            }
        });

        // Canvas tab: three color rows, each with label, swatch and Edit button, followed by the
        // display-grid and snap-to-grid check boxes.
        GroupLayout canvasTabLayout = new GroupLayout(canvasTab);
        canvasTab.setLayout(canvasTabLayout);
        // Horizontally, the labels are right-aligned in one column and the swatches sit in the
        // next. The two check-box rows are aligned to the trailing edge of that block, the Edit
        // buttons form a third column, and a trailing gap of at least 300 pixels pushes the block
        // left.
        canvasTabLayout.setHorizontalGroup(
                canvasTabLayout.createParallelGroup(GroupLayout.LEADING)
                .add(canvasTabLayout.createSequentialGroup()
                .addContainerGap()
                .add(canvasTabLayout.createParallelGroup(GroupLayout.TRAILING)
                .add(canvasTabLayout.createSequentialGroup()
                .add(jLabel25)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(canvasSnapToGridChk))
                .add(canvasTabLayout.createSequentialGroup()
                .add(jLabel10)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(canvasDisplayGridChk))
                .add(canvasTabLayout.createSequentialGroup()
                .add(canvasTabLayout.createParallelGroup(GroupLayout.TRAILING)
                .add(jLabel9)
                .add(jLabel8)
                .add(jLabel20))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(canvasTabLayout.createParallelGroup(GroupLayout.LEADING)
                .add(canvasBackgroundColorView, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(canvasGridColorView, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(inactiveBlockColorView, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(canvasTabLayout.createParallelGroup(GroupLayout.LEADING)
                .add(canvasGridColorBtn)
                .add(canvasBackgroundColorBtn)
                .add(GroupLayout.TRAILING, inactiveBlockColorBtn))
                .addContainerGap(300, Short.MAX_VALUE))
                );
        // Vertically, the color rows are center-aligned so swatch, label and button line up. An
        // unrelated gap comes before the inactive block row, and a trailing gap of at least 233
        // pixels takes the extra height.
        canvasTabLayout.setVerticalGroup(
                canvasTabLayout.createParallelGroup(GroupLayout.LEADING)
                .add(canvasTabLayout.createSequentialGroup()
                .addContainerGap()
                .add(canvasTabLayout.createParallelGroup(GroupLayout.CENTER)
                .add(jLabel8)
                .add(canvasBackgroundColorView, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(canvasBackgroundColorBtn))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(canvasTabLayout.createParallelGroup(GroupLayout.CENTER)
                .add(jLabel9)
                .add(canvasGridColorView, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(canvasGridColorBtn))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(canvasTabLayout.createParallelGroup(GroupLayout.CENTER)
                .add(inactiveBlockColorBtn)
                .add(jLabel20)
                .add(inactiveBlockColorView, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(canvasTabLayout.createParallelGroup(GroupLayout.LEADING)
                .add(canvasDisplayGridChk)
                .add(jLabel10))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(canvasTabLayout.createParallelGroup(GroupLayout.LEADING)
                .add(canvasSnapToGridChk)
                .add(jLabel25))
                .addContainerGap(233, Short.MAX_VALUE))
                );

        // Adds the canvas tab, the second tab on screen.
        prefTabPane.addTab("Canvas", canvasTab); // NOI18N

        jLabel1.setText("Block Core Color"); // NOI18N

        jLabel2.setText("Algorithm Label Color"); // NOI18N

        // The algorithm Edit button gets a pale yellow background, a 20 by 10 minimum size and a
        // 30 by 20 preferred size; the linkSize calls further down then give all three color
        // buttons a common size.
        algoViewColorBtn.setBackground(new Color(238, 238, 153));
        algoViewColorBtn.setText("Edit"); // NOI18N
        algoViewColorBtn.setMinimumSize(new Dimension(20, 10));
        algoViewColorBtn.setPreferredSize(new Dimension(30, 20));
        algoViewColorBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                algoViewColorBtnActionPerformed(evt);
            }
        });

        jLabel3.setText("Name Label Color"); // NOI18N

        nameViewColorBtn.setText("Edit"); // NOI18N
        nameViewColorBtn.setMinimumSize(new Dimension(20, 10));
        nameViewColorBtn.setPreferredSize(new Dimension(30, 20));
        nameViewColorBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                nameViewColorBtnActionPerformed(evt);
            }
        });

        jLabel4.setText("Default block width"); // NOI18N

        // keyPressed runs before the field inserts the typed character. The value parsed at each
        // keystroke is therefore the text as it stood before that key, and the final keystroke is
        // only picked up when applyPreferencesFromView re-reads the field on OK or Apply.
        defaultBlockWidthTxt.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                defaultBlockWidthTxtKeyPressed(evt);
            }
        });

        jLabel5.setText("Default block height"); // NOI18N

        // Same keyPressed timing as the width field: each key stores the text as it was before
        // that key.
        defaultBlockHeightTxt.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                defaultBlockHeightTxtKeyPressed(evt);
            }
        });

        jLabel6.setText("Algorithm Label Font Size"); // NOI18N

        // Parses and stores the algorithm font size on each key press, subject to the 1 to 20
        // range check.
        algoFontSizeTxt.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                algoFontSizeTxtKeyPressed(evt);
            }
        });

        // Parses and stores the name font size on each key press, subject to the 1 to 20 range
        // check.
        nameFontSizeTxt.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                nameFontSizeTxtKeyPressed(evt);
            }
        });

        jLabel7.setText("Name Label Font Size"); // NOI18N

        // Opens the color chooser for the block core color.
        blockCoreColorBtn.setText("Edit"); // NOI18N
        blockCoreColorBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                blockCoreColorBtnActionPerformed(evt);
            }
        });

        blockCoreColorView.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

        GroupLayout blockCoreColorViewLayout = new GroupLayout(blockCoreColorView);
        blockCoreColorView.setLayout(blockCoreColorViewLayout);
        blockCoreColorViewLayout.setHorizontalGroup(
                blockCoreColorViewLayout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 23, Short.MAX_VALUE)
                );
        blockCoreColorViewLayout.setVerticalGroup(
                blockCoreColorViewLayout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 20, Short.MAX_VALUE)
                );

        algoColorView.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

        GroupLayout algoColorViewLayout = new GroupLayout(algoColorView);
        algoColorView.setLayout(algoColorViewLayout);
        algoColorViewLayout.setHorizontalGroup(
                algoColorViewLayout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 23, Short.MAX_VALUE)
                );
        algoColorViewLayout.setVerticalGroup(
                algoColorViewLayout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 20, Short.MAX_VALUE)
                );

        nameColorView.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

        GroupLayout nameColorViewLayout = new GroupLayout(nameColorView);
        nameColorView.setLayout(nameColorViewLayout);
        nameColorViewLayout.setHorizontalGroup(
                nameColorViewLayout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 23, Short.MAX_VALUE)
                );
        nameColorViewLayout.setVerticalGroup(
                nameColorViewLayout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 20, Short.MAX_VALUE)
                );

        // LTPDA Blocks tab: the labels form a right-aligned column after a 12-pixel inset. Beside
        // them, three swatch and button pairs and four numeric fields follow, each field at least
        // 63 pixels wide with a 43-pixel gap after it, and a fixed 813-pixel trailing gap ends
        // each row.
        GroupLayout MBlockTabLayout = new GroupLayout(MBlockTab);
        MBlockTab.setLayout(MBlockTabLayout);
        MBlockTabLayout.setHorizontalGroup(
                MBlockTabLayout.createParallelGroup(GroupLayout.LEADING)
                .add(MBlockTabLayout.createSequentialGroup()
                .add(12, 12, 12)
                .add(MBlockTabLayout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, jLabel7)
                .add(GroupLayout.TRAILING, jLabel6)
                .add(GroupLayout.TRAILING, jLabel5)
                .add(GroupLayout.TRAILING, jLabel4)
                .add(GroupLayout.TRAILING, jLabel3)
                .add(GroupLayout.TRAILING, jLabel2)
                .add(GroupLayout.TRAILING, jLabel1))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(MBlockTabLayout.createParallelGroup(GroupLayout.LEADING)
                .add(MBlockTabLayout.createSequentialGroup()
                .add(algoColorView, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(algoViewColorBtn, GroupLayout.DEFAULT_SIZE, 75, Short.MAX_VALUE))
                .add(MBlockTabLayout.createSequentialGroup()
                .add(nameColorView, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(nameViewColorBtn, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .add(MBlockTabLayout.createSequentialGroup()
                .add(blockCoreColorView, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(blockCoreColorBtn, GroupLayout.DEFAULT_SIZE, 75, Short.MAX_VALUE))
                .add(MBlockTabLayout.createSequentialGroup()
                .add(defaultBlockWidthTxt, GroupLayout.DEFAULT_SIZE, 63, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED, 43, GroupLayout.PREFERRED_SIZE))
                .add(MBlockTabLayout.createSequentialGroup()
                .add(defaultBlockHeightTxt, GroupLayout.DEFAULT_SIZE, 63, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED, 43, GroupLayout.PREFERRED_SIZE))
                .add(MBlockTabLayout.createSequentialGroup()
                .add(algoFontSizeTxt, GroupLayout.DEFAULT_SIZE, 63, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED, 43, GroupLayout.PREFERRED_SIZE))
                .add(MBlockTabLayout.createSequentialGroup()
                .add(nameFontSizeTxt, GroupLayout.DEFAULT_SIZE, 63, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED, 43, GroupLayout.PREFERRED_SIZE)))
                .add(813, 813, 813))
                );

        // Gives the four numeric fields one common width, equal to the largest preferred width
        // among them.
        MBlockTabLayout.linkSize(new Component[] {algoFontSizeTxt, defaultBlockHeightTxt, defaultBlockWidthTxt, nameFontSizeTxt}, GroupLayout.HORIZONTAL);

        // Gives the three color Edit buttons one common width, so the algorithm button's own
        // preferred size is widened to match the others if they are larger.
        MBlockTabLayout.linkSize(new Component[] {algoViewColorBtn, blockCoreColorBtn, nameViewColorBtn}, GroupLayout.HORIZONTAL);

        // Vertically, the color rows are center-aligned and the numeric rows are baseline-aligned,
        // so label text and field text sit on the same line; a trailing gap of at least 155 pixels
        // takes the extra height.
        MBlockTabLayout.setVerticalGroup(
                MBlockTabLayout.createParallelGroup(GroupLayout.LEADING)
                .add(MBlockTabLayout.createSequentialGroup()
                .addContainerGap()
                .add(MBlockTabLayout.createParallelGroup(GroupLayout.CENTER)
                .add(jLabel1)
                .add(blockCoreColorView, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(blockCoreColorBtn))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(MBlockTabLayout.createParallelGroup(GroupLayout.CENTER)
                .add(algoViewColorBtn, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(algoColorView, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(MBlockTabLayout.createParallelGroup(GroupLayout.CENTER)
                .add(nameViewColorBtn, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(nameColorView, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(jLabel3))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(MBlockTabLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel4)
                .add(defaultBlockWidthTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(MBlockTabLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel5)
                .add(defaultBlockHeightTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(MBlockTabLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel6)
                .add(algoFontSizeTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(MBlockTabLayout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel7)
                .add(nameFontSizeTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(155, Short.MAX_VALUE))
                );

        // Gives the numeric fields and the color buttons one common height, so each of these rows
        // is as tall as the tallest of those seven components.
        MBlockTabLayout.linkSize(new Component[] {algoFontSizeTxt, algoViewColorBtn, blockCoreColorBtn, defaultBlockHeightTxt, defaultBlockWidthTxt, nameFontSizeTxt, nameViewColorBtn}, GroupLayout.VERTICAL);

        // Adds the LTPDA Blocks tab, the third tab on screen.
        prefTabPane.addTab("LTPDA Blocks", MBlockTab); // NOI18N

        jLabel11.setText("default text font"); // NOI18N

        // An opaque white label that shows the annotation font. Its placeholder text is replaced
        // by refreshPreferencesView, and the font is changed only through the Edit button beside
        // it.
        noteDefaultTextFontView.setBackground(new Color(255, 255, 255));
        noteDefaultTextFontView.setText("jLabel12"); // NOI18N
        noteDefaultTextFontView.setOpaque(true);

        // Opens the font chooser for the default annotation font.
        noteEditFontBtn.setText("Edit"); // NOI18N
        noteEditFontBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                noteEditFontBtnActionPerformed(evt);
            }
        });

        jLabel12.setText("default width"); // NOI18N

        // keyPressed handler; as with the block fields, it parses the text from before the current
        // key.
        noteDefaultWidthTxt.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                noteDefaultWidthTxtKeyPressed(evt);
            }
        });

        jLabel13.setText("default height"); // NOI18N

        // keyPressed handler for the annotation height, which has the same timing and the same 1
        // to 500 range as the width.
        noteDefaultHeightTxt.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                noteDefaultHeightTxtKeyPressed(evt);
            }
        });

        jLabel14.setText("default background color"); // NOI18N

        noteBackgroundColorView.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

        GroupLayout noteBackgroundColorViewLayout = new GroupLayout(noteBackgroundColorView);
        noteBackgroundColorView.setLayout(noteBackgroundColorViewLayout);
        noteBackgroundColorViewLayout.setHorizontalGroup(
                noteBackgroundColorViewLayout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 23, Short.MAX_VALUE)
                );
        noteBackgroundColorViewLayout.setVerticalGroup(
                noteBackgroundColorViewLayout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 20, Short.MAX_VALUE)
                );

        // Opens the color chooser for the annotation background color.
        noteBackgroundColorBtn.setText("Edit"); // NOI18N
        noteBackgroundColorBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                noteBackgroundColorBtnActionPerformed(evt);
            }
        });

        jLabel15.setText("default foreground color"); // NOI18N

        noteForegroundColorView.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

        GroupLayout noteForegroundColorViewLayout = new GroupLayout(noteForegroundColorView);
        noteForegroundColorView.setLayout(noteForegroundColorViewLayout);
        noteForegroundColorViewLayout.setHorizontalGroup(
                noteForegroundColorViewLayout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 23, Short.MAX_VALUE)
                );
        noteForegroundColorViewLayout.setVerticalGroup(
                noteForegroundColorViewLayout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 20, Short.MAX_VALUE)
                );

        // Opens the color chooser for the annotation foreground color.
        noteForegroundColorBtn.setText("Edit"); // NOI18N
        noteForegroundColorBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                noteForegroundColorBtnActionPerformed(evt);
            }
        });

        // Annotations tab: five right-aligned labels, then a control column holding the two color
        // pairs, the two 59-pixel size fields and the 178-pixel font label. The font Edit button
        // sits one pixel to the right of that column, and a trailing gap of at least 155 pixels
        // follows.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING)
                .add(jLabel14)
                .add(jLabel11)
                .add(jLabel12)
                .add(jLabel13))
                .add(jLabel15))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                .add(noteForegroundColorView, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(noteForegroundColorBtn))
                .add(jPanel1Layout.createSequentialGroup()
                .add(noteBackgroundColorView, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(noteBackgroundColorBtn))
                .add(noteDefaultHeightTxt, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE)
                .add(noteDefaultWidthTxt, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE)
                .add(noteDefaultTextFontView, GroupLayout.PREFERRED_SIZE, 178, GroupLayout.PREFERRED_SIZE))
                .add(1, 1, 1)
                .add(noteEditFontBtn)
                .addContainerGap(155, Short.MAX_VALUE))
                );
        // Vertically, the font and size rows are baseline-aligned while the color rows are
        // center-aligned; a trailing gap of at least 229 pixels takes the extra height.
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel11)
                .add(noteDefaultTextFontView)
                .add(noteEditFontBtn))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(noteDefaultWidthTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(jLabel12))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(noteDefaultHeightTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(jLabel13))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.CENTER)
                .add(jLabel14)
                .add(noteBackgroundColorView, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(noteBackgroundColorBtn))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(GroupLayout.CENTER)
                .add(jLabel15)
                .add(noteForegroundColorView, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(noteForegroundColorBtn))
                .addContainerGap(229, Short.MAX_VALUE))
                );

        // Adds the Annotations tab, the fourth tab on screen.
        prefTabPane.addTab("Annotations", jPanel1); // NOI18N

        jLabel16.setText("default pipe color"); // NOI18N

        pipeColorView.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

        GroupLayout pipeColorViewLayout = new GroupLayout(pipeColorView);
        pipeColorView.setLayout(pipeColorViewLayout);
        pipeColorViewLayout.setHorizontalGroup(
                pipeColorViewLayout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 23, Short.MAX_VALUE)
                );
        pipeColorViewLayout.setVerticalGroup(
                pipeColorViewLayout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 20, Short.MAX_VALUE)
                );

        // Opens the color chooser for the default pipe color.
        pipeColorBtn.setText("Edit"); // NOI18N
        pipeColorBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                pipeColorBtnActionPerformed(evt);
            }
        });

        jLabel17.setText("default thickness"); // NOI18N

        // This field alone listens to keyTyped. Key listeners still run before the field inserts
        // the character, so the parse sees the previous text; applyPreferencesFromView picks up
        // the final text on OK or Apply.
        pipeDefaultThicknessTxt.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent evt) {
                pipeDefaultThicknessTxtKeyTyped(evt);
            }
        });

        jLabel18.setText("draw shadows"); // NOI18N

        // Stores the shadow setting as soon as the box is clicked.
        pipeDrawShadowsChk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                pipeDrawShadowsChkActionPerformed(evt);
            }
        });

        jLabel19.setText("default pipe type"); // NOI18N

        // Index 0 is "Bezier" and index 1 is "Rectangular". Because the index is what gets stored,
        // reordering or inserting items changes the meaning of values that are already saved.
        pipeTypeCombo.setModel(new DefaultComboBoxModel<>(new String[]{"Bezier", "Rectangular"}));
        // JComboBox also fires this on setSelectedIndex, so refreshPreferencesView triggers it too
        // and it writes the same index back.
        pipeTypeCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                pipeTypeComboActionPerformed(evt);
            }
        });

        // Pipes tab: the four labels are right-aligned after a 49-pixel inset, and their controls
        // form a left-aligned column. The thickness field is fixed at 59 pixels, and the color
        // button sits an unrelated gap away from its swatch.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel2Layout.createSequentialGroup()
                .add(49, 49, 49)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.TRAILING)
                .add(jLabel19)
                .add(jLabel18)
                .add(jLabel17)
                .add(jLabel16))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                .add(pipeTypeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(pipeDrawShadowsChk)
                .add(pipeDefaultThicknessTxt, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE)
                .add(jPanel2Layout.createSequentialGroup()
                .add(pipeColorView, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pipeColorBtn)))
                .addContainerGap(268, Short.MAX_VALUE))
                );
        // Vertically, the thickness row is baseline-aligned and the other rows are center-aligned;
        // a trailing gap of at least 271 pixels takes the extra height.
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel2Layout.createParallelGroup(GroupLayout.CENTER)
                .add(jLabel16)
                .add(pipeColorView, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(pipeColorBtn))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                .add(pipeDefaultThicknessTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(jLabel17))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.CENTER)
                .add(jLabel18)
                .add(pipeDrawShadowsChk))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.CENTER)
                .add(pipeTypeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(jLabel19))
                .addContainerGap(271, Short.MAX_VALUE))
                );

        // Adds the Pipes tab, the fifth tab on screen.
        prefTabPane.addTab("Pipes", jPanel2); // NOI18N

        // Gives the LTPDA Toolbox tab an empty 552 by 406 area until the constructor swaps in the
        // real panel with a BorderLayout.
        GroupLayout ltpdaToolboxPanelLayout = new GroupLayout(ltpdaToolboxPanel);
        ltpdaToolboxPanel.setLayout(ltpdaToolboxPanelLayout);
        ltpdaToolboxPanelLayout.setHorizontalGroup(
                ltpdaToolboxPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 552, Short.MAX_VALUE)
                );
        ltpdaToolboxPanelLayout.setVerticalGroup(
                ltpdaToolboxPanelLayout.createParallelGroup(GroupLayout.LEADING)
                .add(0, 406, Short.MAX_VALUE)
                );

        // Adds the LTPDA Toolbox tab, the last tab on screen.
        prefTabPane.addTab("LTPDA Toolbox", ltpdaToolboxPanel); // NOI18N

        // Stores all widget values, writes the LTPDA preferences and hides the dialog as not
        // cancelled.
        okBtn.setText("OK"); // NOI18N
        okBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okBtnActionPerformed(evt);
            }
        });

        // Hides the dialog and marks it cancelled.
        cancelBtn.setText("Cancel"); // NOI18N
        cancelBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelBtnActionPerformed(evt);
            }
        });

        // Stores all widget values and pushes them to the main window without closing the dialog.
        applyBtn.setText("Apply"); // NOI18N
        applyBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                applyBtnActionPerformed(evt);
            }
        });

        // Dialog content: the tab pane is fixed at 564 pixels wide, and below it the Cancel, Apply
        // and OK buttons are right-aligned in that order at 86, 80 and 75 pixels wide, pushed
        // right by a flexible leading gap of at least 323 pixels.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap(323, Short.MAX_VALUE)
                .add(cancelBtn, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(applyBtn, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(okBtn, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(prefTabPane, GroupLayout.PREFERRED_SIZE, 564, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
                );
        // Vertically, the tab pane takes all spare height starting from 449 pixels, and the
        // buttons sit 18 pixels below it on a shared baseline.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(prefTabPane, GroupLayout.DEFAULT_SIZE, 449, Short.MAX_VALUE)
                .add(18, 18, 18)
                .add(layout.createParallelGroup(GroupLayout.BASELINE, false)
                .add(okBtn)
                .add(cancelBtn)
                .add(applyBtn))
                .addContainerGap())
                );

        // Sizes the dialog from the preferred sizes above. The dialog is not resizable, so this
        // size holds until the LTPDA tab is filled and revalidated.
        pack();
    }//GEN-END:initComponents

    /**
     * Leaves the preferences object as it was edited, but marks the dialog cancelled so the code
     * that showed it can disregard those edits. Values already sent to the main window by Apply
     * stay there, and closing the window from its title bar leaves cancelled at whatever value it
     * last had.
     */
    private void cancelBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelBtnActionPerformed
        this.cancelled = true;
        setVisible(false);
    }//GEN-LAST:event_cancelBtnActionPerformed

    /**
     * Copies every widget's current state into preferences in a single pass. This captures values
     * no listener stored, such as the autosave extension and the final keystroke in numeric
     * fields. Numeric fields go through the range-checked helpers, so an invalid entry keeps the
     * previously stored value instead of failing.
     */
    private void applyPreferencesFromView() {

        // Canvas preferences
        preferences.getMcanvasPreferences().setBackgroundColor(canvasBackgroundColorView.getBackground());
        // Each color is read back from its swatch background, which was set either by
        // refreshPreferencesView or after a color chooser closed.
        preferences.getMcanvasPreferences().setGridColor(canvasGridColorView.getBackground());
        preferences.getMcanvasPreferences().setGrid(canvasDisplayGridChk.isSelected());
        preferences.getMcanvasPreferences().setCommentedOutColor(inactiveBlockColorView.getBackground());

        // LTPDA block preferences
        preferences.getMblockPreferences().setBlockColor(blockCoreColorView.getBackground());
        preferences.getMblockPreferences().setAlgoViewColor(algoColorView.getBackground());
        preferences.getMblockPreferences().setNameViewColor(nameColorView.getBackground());
        // The four block numbers use the same parse-and-check helpers as their key listeners. For
        // example, a width of 350 lies outside 1 to 200 and leaves the old width in place.
        setMBlockDefaultWidthFromView();
        setMBlockDefaultHeightFromView();
        setMBlockAlgoFontSizeFromView();
        setMBlockNameFontSizeFromView();

        // annotation preferences
        setMAnnotationDefaultWidthFromView();
        // The annotation size helpers accept 1 to 500; for example, 600 is ignored and 300 is
        // stored.
        setMAnnotationDefaultHeightFromView();
        preferences.getMannotationPreferences().setBackgroundColor(noteBackgroundColorView.getBackground());
        preferences.getMannotationPreferences().setForegroundColor(noteForegroundColorView.getBackground());

        // pipe preferences
        preferences.getMpipePreferences().setColor(pipeColorView.getBackground());
        // The thickness helper accepts floats above 0 up to 10; for example, "2.5" is stored and
        // "0" is ignored.
        setMPipeDefaultThicknessFromView();
        preferences.getMpipePreferences().setShadow(pipeDrawShadowsChk.isSelected());
        // Stores the combo index itself as the pipe type: 0 for Bezier, 1 for Rectangular.
        preferences.getMpipePreferences().setType(pipeTypeCombo.getSelectedIndex());

        // general preferences
        preferences.getGeneralPreferences().setAutosaveActive(autosaveCheckBox.isSelected());
        // The cast holds because the spinner model was built from Integer values.
        preferences.getGeneralPreferences().setAutosaveInterval((Integer) autosaveInterval.getValue());
        // The extension is taken as typed, with no check; an empty field stores an empty string.
        preferences.getGeneralPreferences().setAutosaveExtension(autosaveExtensionTextField.getText());
        preferences.getGeneralPreferences().setShowConsoleOnExecution(showConsoleOnExecutionChk.isSelected());
    }

    /**
     * Set a copy of the given preferences in this dialog
     * @param preferences set the new preferences
     */
    public void setPreferences(LWBpreferences preferences) {
        // Replaces the object being edited. The widgets keep showing the old values until
        // refreshPreferencesView is called.
        this.preferences = new LWBpreferences(preferences);

    }

    /**
     * Unlike Apply, this does not pass the preferences to the main window. It stores the widget
     * values here, writes the LTPDA preferences, clears cancelled and hides the dialog, which lets
     * the code that showed the modal dialog resume and read getPreferences.
     */
    private void okBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_okBtnActionPerformed

        // Runs before the dialog is hidden, so getPreferences already holds every widget value
        // when the showing code resumes.
        applyPreferencesFromView();

        // save the LTPDA preferences to disk
        this.ltpdaprefs.writeToDisk();
        // disable cancelling
        this.cancelled = false;
        // close the prefs display
        setVisible(false);
    }//GEN-LAST:event_okBtnActionPerformed

    /**
     * Opens a modal color chooser seeded with the current swatch color. A null result means the
     * chooser was cancelled, and then nothing changes.
     */
    private void algoViewColorBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_algoViewColorBtnActionPerformed
        // get a color from the color chooser

        Color newColor = JColorChooser.showDialog(null, "Choose Color", algoColorView.getBackground());
        // The chosen color goes into preferences first, and the swatch is redrawn from it by a
        // full refresh. That refresh also rewrites every other widget from preferences, so any
        // text not yet stored, such as an edited autosave extension, goes back to its stored
        // value.
        if (newColor != null) {
            preferences.getMblockPreferences().setAlgoViewColor(newColor);
            // update the color view
            refreshPreferencesView();
        }

    }//GEN-LAST:event_algoViewColorBtnActionPerformed

    /**
     * Same pattern as the algorithm color: the choice is written to preferences and then shown
     * through refreshPreferencesView.
     */
    private void nameViewColorBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_nameViewColorBtnActionPerformed
        // get a color from the color chooser

        Color newColor = JColorChooser.showDialog(null, "Choose Color", nameColorView.getBackground());
        // A null result from the chooser means it was cancelled; only a real color is stored and
        // displayed.
        if (newColor != null) {
            preferences.getMblockPreferences().setNameViewColor(newColor);
            // update the color view
            refreshPreferencesView();
        }
    }//GEN-LAST:event_nameViewColorBtnActionPerformed

    /**
     * Stores the width field only when it holds a whole number from 1 to 200. "120" is stored,
     * while "0", "-5" or "250" are ignored without a message. Text such as "12a", " 12" or a
     * number beyond int range makes parseInt throw, which only prints a message to standard error,
     * so the previous width stays.
     */
    private void setMBlockDefaultWidthFromView() {
        String txt = defaultBlockWidthTxt.getText();
        // An empty field, for example while the user clears it to retype, is skipped without any
        // message.
        if (txt.length() > 0) {
            try {
                int newWidth = Integer.parseInt(txt);
                if (newWidth > 0 && newWidth <= 200) {
                    preferences.getMblockPreferences().setDefaultWidth(newWidth);
                }
            } catch (Exception e) {
                System.err.println("Couldn't parse integer from text field");
            }
        }
    }

    /**
     * Because this runs on keyPressed, typing "150" over an empty field stores 1 and then 15 along
     * the way; the 150 is stored only by applyPreferencesFromView.
     */
    private void defaultBlockWidthTxtKeyPressed(KeyEvent evt) {//GEN-FIRST:event_defaultBlockWidthTxtKeyPressed
        // update the value
        setMBlockDefaultWidthFromView();
    }//GEN-LAST:event_defaultBlockWidthTxtKeyPressed

    /**
     * Stores the height field only when it is a whole number from 1 to 200. For example, "80" is
     * stored, "201" is ignored, and non-numeric text prints a message and keeps the old height.
     */
    private void setMBlockDefaultHeightFromView() {
        String txt = defaultBlockHeightTxt.getText();
        if (txt.length() > 0) {
            try {
                int newHeight = Integer.parseInt(txt);
                // Values of zero and below are rejected as well as values above 200, so the stored
                // height always stays within 1 to 200 through this path.
                if (newHeight > 0 && newHeight <= 200) {
                    preferences.getMblockPreferences().setDefaultHeight(newHeight);
                }
            } catch (Exception e) {
                System.err.println("Couldn't parse integer from text field");
            }
        }
    }

    /**
     * keyPressed handler, so it parses the text from before the current key.
     */
    private void defaultBlockHeightTxtKeyPressed(KeyEvent evt) {//GEN-FIRST:event_defaultBlockHeightTxtKeyPressed
        // update the value
        setMBlockDefaultHeightFromView();
    }//GEN-LAST:event_defaultBlockHeightTxtKeyPressed

    /**
     * Stores the algorithm font size only when it is a whole number from 1 to 20. For example,
     * "14" is stored, "24" is ignored, and "abc" prints a message and keeps the old size.
     */
    private void setMBlockAlgoFontSizeFromView() {
        String txt = algoFontSizeTxt.getText();
        if (txt.length() > 0) {
            try {
                int newSize = Integer.parseInt(txt);
                if (newSize > 0 && newSize <= 20) {
                    preferences.getMblockPreferences().setAlgoFontSize(newSize);
                }
            } catch (Exception e) {
                System.err.println("Couldn't parse integer from text field");
            }
        }
    }

    /**
     * keyPressed handler with the same one-key lag as the other numeric fields.
     */
    private void algoFontSizeTxtKeyPressed(KeyEvent evt) {//GEN-FIRST:event_algoFontSizeTxtKeyPressed
        setMBlockAlgoFontSizeFromView();
    }//GEN-LAST:event_algoFontSizeTxtKeyPressed

    /**
     * Stores the name font size with the same 1 to 20 rule as the algorithm font size; for
     * example, "9" is stored and "0" is ignored.
     */
    private void setMBlockNameFontSizeFromView() {
        String txt = nameFontSizeTxt.getText();
        if (txt.length() > 0) {
            try {
                int newSize = Integer.parseInt(txt);
                if (newSize > 0 && newSize <= 20) {
                    preferences.getMblockPreferences().setNameFontSize(newSize);
                }
            } catch (Exception e) {
                System.err.println("Couldn't parse integer from text field");
            }
        }
    }

    /**
     * keyPressed handler with the same one-key lag as the other numeric fields.
     */
    private void nameFontSizeTxtKeyPressed(KeyEvent evt) {//GEN-FIRST:event_nameFontSizeTxtKeyPressed
        setMBlockNameFontSizeFromView();
    }//GEN-LAST:event_nameFontSizeTxtKeyPressed

    /**
     * Stores all widget values, writes the LTPDA preferences to disk, passes the dialog's
     * preferences object to the main window and asks it to apply them, all while the dialog stays
     * open. cancelled is not touched, so pressing Cancel afterwards still reports the dialog as
     * cancelled even though the main window has already received these values.
     */
    private void applyBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_applyBtnActionPerformed

        applyPreferencesFromView();

        // save the LTPDA preferences to disk
        this.ltpdaprefs.writeToDisk();
        // set the preferences in the main window and apply them
        mw.setPreferences(preferences);
        // Runs after setPreferences, so the main window applies the values just passed rather than
        // its earlier ones.
        mw.applyPreferences();
    }//GEN-LAST:event_applyBtnActionPerformed

    /**
     * Stores the grid flag immediately; applyPreferencesFromView stores it again from the same
     * check box.
     */
    private void canvasDisplayGridChkActionPerformed(ActionEvent evt) {//GEN-FIRST:event_canvasDisplayGridChkActionPerformed
        preferences.getMcanvasPreferences().setGrid(canvasDisplayGridChk.isSelected());
    }//GEN-LAST:event_canvasDisplayGridChkActionPerformed

    /**
     * Opens a modal org.jfree.ui font chooser seeded with the current annotation font, at 400 by
     * 400 pixels. setVisible blocks until the chooser closes.
     */
    private void noteEditFontBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_noteEditFontBtnActionPerformed

        Font fnt = preferences.getMannotationPreferences().getTxtFont();
        FontChooserDialog fcd = new FontChooserDialog(this, "Choose font", true, fnt);
        fcd.setSize(400, 400);
        fcd.setVisible(true);
        Font nf = fcd.getSelectedFont();
        // The selected font is read before the cancel check but used only when the chooser was not
        // cancelled. It is then logged through Utils.dmsg, stored, and shown by a full refresh.
        if (!fcd.isCancelled()) {
            Utils.dmsg("Got font: " + nf.toString());
            preferences.getMannotationPreferences().setTxtFont(nf);

            // update the text field
            refreshPreferencesView();
        }
    }//GEN-LAST:event_noteEditFontBtnActionPerformed

    /**
     * Stores the annotation width field only when it is a whole number from 1 to 500. For example,
     * "250" is stored, "501" is ignored, and non-numeric text prints a message and keeps the old
     * width.
     */
    private void setMAnnotationDefaultWidthFromView() {
        String txt = noteDefaultWidthTxt.getText();
        if (txt.length() > 0) {
            try {
                int newSize = Integer.parseInt(txt);
                if (newSize > 0 && newSize <= 500) {
                    preferences.getMannotationPreferences().setDefaultWidth(newSize);
                }
            } catch (Exception e) {
                System.err.println("Couldn't parse integer from text field");
            }
        }
    }

    /**
     * keyPressed handler, so it parses the text from before the current key.
     */
    private void noteDefaultWidthTxtKeyPressed(KeyEvent evt) {//GEN-FIRST:event_noteDefaultWidthTxtKeyPressed
        setMAnnotationDefaultWidthFromView();
    }//GEN-LAST:event_noteDefaultWidthTxtKeyPressed

    /**
     * Parses the thickness as a float and stores it only when it lies above 0 and at most 10. For
     * example, "2.5" and "10" are stored, "1e1" parses to 10 and is stored, and "0" or "12" are
     * ignored. "NaN" fails both comparisons and is ignored, and unparsable text prints a message
     * and keeps the old thickness.
     */
    private void setMPipeDefaultThicknessFromView() {
        String txt = pipeDefaultThicknessTxt.getText();
        if (txt.length() > 0) {
            try {
                float newSize = Float.parseFloat(txt);
                if (newSize > 0 && newSize <= 10) {
                    preferences.getMpipePreferences().setThickness(newSize);
                }
            } catch (Exception e) {
                System.err.println("Couldn't parse float from text field");
            }
        }
    }

    /**
     * Stores the annotation height with the same 1 to 500 rule as the width; for example, "120" is
     * stored and "0" is ignored.
     */
    private void setMAnnotationDefaultHeightFromView() {
        String txt = noteDefaultHeightTxt.getText();
        if (txt.length() > 0) {
            try {
                int newSize = Integer.parseInt(txt);
                if (newSize > 0 && newSize <= 500) {
                    preferences.getMannotationPreferences().setDefaultHeight(newSize);
                }
            } catch (Exception e) {
                System.err.println("Couldn't parse integer from text field");
            }
        }
    }

    /**
     * keyPressed handler, so it parses the text from before the current key.
     */
    private void noteDefaultHeightTxtKeyPressed(KeyEvent evt) {//GEN-FIRST:event_noteDefaultHeightTxtKeyPressed
        setMAnnotationDefaultHeightFromView();
    }//GEN-LAST:event_noteDefaultHeightTxtKeyPressed

    /**
     * Opens a color chooser seeded with the block core swatch color; a chosen color is stored and
     * then displayed through refreshPreferencesView.
     */
    private void blockCoreColorBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_blockCoreColorBtnActionPerformed
        // get a color from the color chooser

        Color newColor = JColorChooser.showDialog(null, "Choose Color", blockCoreColorView.getBackground());
        // A cancelled chooser returns null and leaves both the preference and the swatch
        // unchanged.
        if (newColor != null) {
            preferences.getMblockPreferences().setBlockColor(newColor);
            // update the color view
            refreshPreferencesView();
        }
    }//GEN-LAST:event_blockCoreColorBtnActionPerformed

    /**
     * Opens a color chooser seeded with the canvas background swatch color; a chosen color is
     * stored and then displayed through a full refresh.
     */
    private void canvasBackgroundColorBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_canvasBackgroundColorBtnActionPerformed
        // get a color from the color chooser

        Color newColor = JColorChooser.showDialog(null, "Choose Color", canvasBackgroundColorView.getBackground());
        if (newColor != null) {
            preferences.getMcanvasPreferences().setBackgroundColor(newColor);
            // update the color view
            refreshPreferencesView();
        }
    }//GEN-LAST:event_canvasBackgroundColorBtnActionPerformed

    /**
     * Opens a color chooser seeded with the grid swatch color; a chosen color is stored and then
     * displayed through a full refresh.
     */
    private void canvasGridColorBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_canvasGridColorBtnActionPerformed
        // get a color from the color chooser

        Color newColor = JColorChooser.showDialog(null, "Choose Color", canvasGridColorView.getBackground());
        if (newColor != null) {
            preferences.getMcanvasPreferences().setGridColor(newColor);
            // update the color view
            refreshPreferencesView();
        }
    }//GEN-LAST:event_canvasGridColorBtnActionPerformed

    /**
     * Opens a color chooser seeded with the annotation background swatch color; a chosen color is
     * stored and then displayed through a full refresh.
     */
    private void noteBackgroundColorBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_noteBackgroundColorBtnActionPerformed
        // get a color from the color chooser

        Color newColor = JColorChooser.showDialog(null, "Choose Color", noteBackgroundColorView.getBackground());
        if (newColor != null) {
            preferences.getMannotationPreferences().setBackgroundColor(newColor);
            // update the color view
            refreshPreferencesView();
        }
    }//GEN-LAST:event_noteBackgroundColorBtnActionPerformed

    /**
     * Opens a color chooser seeded with the annotation foreground swatch color; a chosen color is
     * stored and then displayed through a full refresh.
     */
    private void noteForegroundColorBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_noteForegroundColorBtnActionPerformed
        // get a color from the color chooser

        Color newColor = JColorChooser.showDialog(null, "Choose Color", noteForegroundColorView.getBackground());
        if (newColor != null) {
            preferences.getMannotationPreferences().setForegroundColor(newColor);
            // update the color view
            refreshPreferencesView();
        }
    }//GEN-LAST:event_noteForegroundColorBtnActionPerformed

    /**
     * Opens a color chooser seeded with the pipe swatch color; a chosen color is stored and then
     * displayed through a full refresh.
     */
    private void pipeColorBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_pipeColorBtnActionPerformed
        // get a color from the color chooser

        Color newColor = JColorChooser.showDialog(null, "Choose Color", pipeColorView.getBackground());
        if (newColor != null) {
            preferences.getMpipePreferences().setColor(newColor);
            // update the color view
            refreshPreferencesView();
        }
    }//GEN-LAST:event_pipeColorBtnActionPerformed

    /**
     * Fires for each typed character and stores the thickness if the text parses within range.
     */
    private void pipeDefaultThicknessTxtKeyTyped(KeyEvent evt) {//GEN-FIRST:event_pipeDefaultThicknessTxtKeyTyped
        setMPipeDefaultThicknessFromView();
    }//GEN-LAST:event_pipeDefaultThicknessTxtKeyTyped

    /**
     * Stores the shadow flag immediately; applyPreferencesFromView stores it again from the same
     * check box.
     */
    private void pipeDrawShadowsChkActionPerformed(ActionEvent evt) {//GEN-FIRST:event_pipeDrawShadowsChkActionPerformed
        preferences.getMpipePreferences().setShadow(pipeDrawShadowsChk.isSelected());
    }//GEN-LAST:event_pipeDrawShadowsChkActionPerformed

    /**
     * Runs on user selection and also when refreshPreferencesView sets the index, storing the
     * selected index as the pipe type.
     */
    private void pipeTypeComboActionPerformed(ActionEvent evt) {//GEN-FIRST:event_pipeTypeComboActionPerformed
        preferences.getMpipePreferences().setType(pipeTypeCombo.getSelectedIndex());
    }//GEN-LAST:event_pipeTypeComboActionPerformed

    /**
     * The inactive block swatch maps to the canvas commented-out color, both here and in
     * applyPreferencesFromView and refreshPreferencesView.
     */
    private void inactiveBlockColorBtnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_inactiveBlockColorBtnActionPerformed
        // get a color from the color chooser

        Color newColor = JColorChooser.showDialog(null, "Choose Color", inactiveBlockColorView.getBackground());
        // A cancelled chooser returns null and leaves the stored color unchanged.
        if (newColor != null) {
            preferences.getMcanvasPreferences().setCommentedOutColor(newColor);
            // update the color view
            refreshPreferencesView();
        }
    }//GEN-LAST:event_inactiveBlockColorBtnActionPerformed

    /**
     * Stores the autosave flag on each click.
     */
    private void autosaveCheckBoxActionPerformed(ActionEvent evt) {//GEN-FIRST:event_autosaveCheckBoxActionPerformed
        preferences.getGeneralPreferences().setAutosaveActive(autosaveCheckBox.isSelected());
    }//GEN-LAST:event_autosaveCheckBoxActionPerformed

    /**
     * The cast holds because the spinner model was built from Integer values.
     */
    private void autosaveIntervalStateChanged(ChangeEvent evt) {//GEN-FIRST:event_autosaveIntervalStateChanged
        preferences.getGeneralPreferences().setAutosaveInterval((Integer) autosaveInterval.getValue());
    }//GEN-LAST:event_autosaveIntervalStateChanged

    private void showConsoleOnExecutionChkActionPerformed(ActionEvent evt) {//GEN-FIRST:event_showConsoleOnExecutionChkActionPerformed
        // Stores the console flag on each click.
        preferences.getGeneralPreferences().setShowConsoleOnExecution(showConsoleOnExecutionChk.isSelected());
    }//GEN-LAST:event_showConsoleOnExecutionChkActionPerformed

    private void canvasSnapToGridChkActionPerformed(ActionEvent evt) {//GEN-FIRST:event_canvasSnapToGridChkActionPerformed
        // Snap-to-grid is stored here and in applyPreferencesFromView, and shown by
        // refreshPreferencesView.
        preferences.getMcanvasPreferences().setSnapToGrid(canvasSnapToGridChk.isSelected());
    }//GEN-LAST:event_canvasSnapToGridChkActionPerformed

    /**
     * Refresh the preferences view to reflect the current values in the preferences
     */
    public void refreshPreferencesView() {
        // Canvas preferences
        canvasBackgroundColorView.setBackground(preferences.getMcanvasPreferences().getBackgroundColor());
        // Pushes each stored value into its widget, overwriting anything the user typed that was
        // not yet stored. This is the only method that sets the swatches, text fields and check
        // boxes from preferences, and every handler that changes a color or font calls it.
        canvasGridColorView.setBackground(preferences.getMcanvasPreferences().getGridColor());
        canvasDisplayGridChk.setSelected(preferences.getMcanvasPreferences().isGrid());
        // setSelected does not fire the check box action listeners, so this does not write back
        // into preferences.
        canvasSnapToGridChk.setSelected(preferences.getMcanvasPreferences().isSnapToGrid());
        inactiveBlockColorView.setBackground(preferences.getMcanvasPreferences().getCommentedOutColor());

        // LTPDA block preferences
        blockCoreColorView.setBackground(preferences.getMblockPreferences().getBlockColor());
        algoColorView.setBackground(preferences.getMblockPreferences().getAlgoViewColor());
        // Numbers are shown through string concatenation, so a stored width of 120 appears as
        // "120".
        nameColorView.setBackground(preferences.getMblockPreferences().getNameViewColor());
        // set the default block width
        defaultBlockWidthTxt.setText("" + preferences.getMblockPreferences().getDefaultWidth());
        // set the default block height
        defaultBlockHeightTxt.setText("" + preferences.getMblockPreferences().getDefaultHeight());
        // set the algorithm font size
        algoFontSizeTxt.setText("" + preferences.getMblockPreferences().getAlgoFontSize());
        // set the name font size
        nameFontSizeTxt.setText("" + preferences.getMblockPreferences().getNameFontSize());

        // annotation preferences
        // set the font for the txt display
        Font fnt = preferences.getMannotationPreferences().getTxtFont();
        // getTxtFont must not return null, since getFontName and getSize are called on its result.
        // A 12-point font shows as its face name followed by a space and 12.
        noteDefaultTextFontView.setText(fnt.getFontName() + " " + fnt.getSize());
        noteDefaultWidthTxt.setText("" + preferences.getMannotationPreferences().getDefaultWidth());
        // Both annotation sizes are shown as plain integers and later re-parsed with the 1 to 500
        // range check.
        noteDefaultHeightTxt.setText("" + preferences.getMannotationPreferences().getDefaultHeight());
        noteBackgroundColorView.setBackground(preferences.getMannotationPreferences().getBackgroundColor());
        noteForegroundColorView.setBackground(preferences.getMannotationPreferences().getForegroundColor());

        // pipe preferences
        pipeColorView.setBackground(preferences.getMpipePreferences().getColor());
        // A float thickness is shown in float form, so 2 appears as "2.0", which Float.parseFloat
        // reads back unchanged.
        pipeDefaultThicknessTxt.setText("" + preferences.getMpipePreferences().getThickness());
        pipeDrawShadowsChk.setSelected(preferences.getMpipePreferences().isShadow());
        // setSelectedIndex throws IllegalArgumentException for an index below -1 or not less than
        // 2, so the stored type must be 0 or 1, or -1 for no selection. It also fires the combo
        // listener, which stores the same index again.
        pipeTypeCombo.setSelectedIndex(preferences.getMpipePreferences().getType());

        // general preferences
        autosaveCheckBox.setSelected(preferences.getGeneralPreferences().isAutosaveActive());
        // The interval is boxed and passed to the spinner model. If it differs from the current
        // value, the change listener fires and writes it back unchanged.
        autosaveInterval.setValue(preferences.getGeneralPreferences().getAutosaveInterval());
        // This is the only place the extension field is loaded, so any refresh discards an unsaved
        // edit to it.
        autosaveExtensionTextField.setText(preferences.getGeneralPreferences().getAutosaveExtension());
        showConsoleOnExecutionChk.setSelected(preferences.getGeneralPreferences().isShowConsoleOnExecution());
    }

    /**
     * @return the cancelled
     */
    public boolean isCancelled() {
        // True from construction until OK is pressed, and set back to true by Cancel. It is
        // meaningful once the modal dialog has been hidden.
        return cancelled;
    }

    /**
     * @return the preferences
     */
    public LWBpreferences getPreferences() {
        // Returns the field itself, so the caller holds the same object the dialog goes on editing
        // while it stays open.
        return preferences;
    }
}
