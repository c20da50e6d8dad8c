/*
 * Runs the main window end to end: block context menu items, the preferences dialog and its
 * toolbox tab, the console, opening and saving, undo and autosave. setUp builds the window in a
 * temporary folder and places block lp (library entry 0) and block sum (entry 1), each with its
 * default plist. The private helpers find controls in the live component tree by their text or
 * component name and return null when none matches, so a missing control fails at its first use.
 * UI work runs through onEdt; only the autosave test waits outside it.
 */
package mpipeline.main;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.Document;

import mpipeline.TestSupport;
import mpipeline.canvas.BlockDiagram;
import mpipeline.canvas.MBlock;
import mpipeline.canvas.MBlockCore;
import mpipeline.canvas.MCanvas;
import mpipeline.canvas.MElementSelectable;
import mpipeline.dialogs.HelpDialog;
import mpipeline.dialogs.LWBpreferences;
import mpipeline.dialogs.PreferencesDialog;
import mpipeline.ltpdapreferences.LTPDAPreferences;
import mpipeline.ltpdapreferences.LTPDAPrefsTabPane;
import mpipeline.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainWindowTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MainWindow mw;
    private MCanvas canvas;
    private MBlock lp;
    private MBlock sum;

    @Before
    public void setUp() throws Exception {
        mw = TestSupport.mainWindow(tmp.getRoot());
        TestSupport.onEdt(() -> {
            canvas = mw.getCanvas();
            lp = block("lp", 0);
            sum = block("sum", 1);
        });
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.dispose(mw);
    }

    private MBlock block(String name, int index) {
        MBlock b = new MBlock(name, mw.getLibrary().getAlgorithms().get(index), new Dimension(100, 60));
        // Each block gets its own plist before it goes on the canvas, so the parameters table has
        // a model to show.
        b.setDefaultPlist();
        canvas.addBlock(b);
        return b;
    }

    private static JMenuItem item(MBlock b, String text) {
        MBlockCore core = TestSupport.findAll(b, MBlockCore.class).get(0);
        // Builds the block's context menu so its items can be searched by their exact text.
        core.setupBlockContextMenu();
        for (JMenuItem i : TestSupport.findAll(core.getBlockCoreContextMenu(), JMenuItem.class)) {
            if (i.getText().equals(text)) {
                return i;
            }
        }
        return null;
    }

    /**
     * Returns the first button of the given type whose text matches exactly; the type lets one
     * helper find plain buttons and check boxes alike.
     */
    private static <T extends AbstractButton> T button(java.awt.Container c, Class<T> type, String text) {
        for (T b : TestSupport.findAll(c, type)) {
            if (b.getText().equals(text)) {
                return b;
            }
        }
        return null;
    }

    /**
     * Preference fields are found by their current content. "100" is the default block width and
     * "11" the algorithm font size, as the later assertions show.
     */
    private static JTextField field(PreferencesDialog pd, String text) {
        for (JTextField f : TestSupport.findAll(pd.getContentPane(), JTextField.class)) {
            if (f.getText().equals(text)) {
                return f;
            }
        }
        return null;
    }

    /**
     * After Properties the first tab is selected, properties row 0 shows the block name, row 2 the
     * algorithm name, and the parameters table uses the block's plist object itself.
     */
    private void assertPropertiesOfLp() {
        assertEquals(0, mw.tabs.getSelectedIndex());
        assertEquals("lp", mw.propertiesTable.getValueAt(0, 1));
        assertEquals("lowpass", mw.propertiesTable.getValueAt(2, 1));
        assertSame(lp.getPlist(), mw.parametersTable.getModel());
    }

    /** Properties on the block menu and a double click on the block show the selected block. */
    @Test
    public void propertiesItemAndDoubleClickShowSelectedBlock() throws Exception {
        TestSupport.onEdt(() -> {
            // Both the block's own flag and the canvas selection list are set, because the canvas
            // keeps them separately.
            canvas.clearSelection();
            lp.setSelected(true);
            canvas.addToSelected(lp);
            // Tab 1 is selected first, so seeing index 0 afterwards proves the action switched
            // tabs.
            mw.tabs.setSelectedIndex(1);
            item(lp, "Properties").doClick();
            assertPropertiesOfLp();
            // The tables are emptied before the double click, so the second check cannot pass on
            // state left by the first.
            mw.updatePropertiesAndParametersTables(new ArrayList<MElementSelectable>());
            mw.tabs.setSelectedIndex(1);
            // A click count of 2 with button 1 at (10, 10), inside the 100×60 block, makes this a
            // double click.
            lp.dispatchEvent(new MouseEvent(lp, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    10, 10, 2, false, MouseEvent.BUTTON1));
            assertPropertiesOfLp();
        });
    }

    /** Help on the block menu opens a non-modal help dialog with the algorithm's help text. */
    @Test
    public void helpItemShowsHelpText() throws Exception {
        TestSupport.onEdt(() -> {
            item(lp, "Help").doClick();
            HelpDialog hd = null;
            // Scans every window of the application for a showing HelpDialog; if there were
            // several, the last one found would be kept.
            for (Window w : Window.getWindows()) {
                if (w instanceof HelpDialog && w.isShowing()) {
                    hd = (HelpDialog) w;
                }
            }
            assertNotNull(hd);
            // Disposing first keeps the dialog from outliving the test; its modality and content
            // can still be read afterwards.
            hd.dispose();
            assertFalse(hd.isModal());
            JEditorPane pane = TestSupport.findAll(hd.getContentPane(), JEditorPane.class).get(0);
            assertTrue(pane.getText().contains("lowpass help"));
        });
    }

    /** Apply hands the edited preferences to the main window and its blocks and writes the toolbox file. */
    @Test
    public void applyPreferencesReachesBlocksAndFile() throws Exception {
        TestSupport.onEdt(() -> {
            // The toolbox file in the temporary folder does not exist yet, so a file found after
            // Apply was written by Apply.
            PreferencesDialog pd = new PreferencesDialog(mw, true, new LTPDAPreferences(prefsFile()),
                    MainWindow.VERSION);
            field(pd, "100").setText("150");
            field(pd, "11").setText("16");
            // Ticks every box not yet ticked, including snap to grid.
            for (JCheckBox c : TestSupport.findAll(pd.getContentPane(), JCheckBox.class)) {
                if (!c.isSelected()) {
                    c.doClick();
                }
            }
            button(pd.getContentPane(), JButton.class, "Apply").doClick();
            pd.dispose();
            LWBpreferences p = mw.getPreferences();
            assertEquals(150, p.getMblockPreferences().getDefaultWidth());
            assertEquals(16, p.getMblockPreferences().getAlgoFontSize());
            assertTrue(p.getMcanvasPreferences().isSnapToGrid());
            // The new font size reaches blocks already on the canvas, lp and sum alike.
            assertEquals(16, lp.getAlgoView().getFont().getSize());
            assertEquals(16, sum.getAlgoView().getFont().getSize());
            assertTrue(prefsFile().isFile());
        });
    }

    private File prefsFile() {
        return new File(tmp.getRoot(), "toolbox.properties");
    }

    /** Cancel and OK leave the main window's preferences alone; the preferences copy is deep. */
    @Test
    public void cancelAndOkLeaveMainWindowPreferences() throws Exception {
        TestSupport.onEdt(() -> {
            LTPDAPreferences tp = new LTPDAPreferences(prefsFile());
            PreferencesDialog pd = new PreferencesDialog(mw, true, tp, MainWindow.VERSION);
            field(pd, "100").setText("150");
            // Cancel marks the dialog cancelled, keeps the main window's width at 100 and writes
            // no toolbox file.
            button(pd.getContentPane(), JButton.class, "Cancel").doClick();
            assertTrue(pd.isCancelled());
            assertEquals(100, mw.getPreferences().getMblockPreferences().getDefaultWidth());
            assertFalse(prefsFile().exists());
            pd.dispose();
            pd = new PreferencesDialog(mw, true, tp, MainWindow.VERSION);
            field(pd, "100").setText("150");
            // OK keeps 150 in the dialog's own preferences, but the main window still reports 100.
            button(pd.getContentPane(), JButton.class, "OK").doClick();
            pd.dispose();
            assertFalse(pd.isCancelled());
            assertEquals(150, pd.getPreferences().getMblockPreferences().getDefaultWidth());
            assertEquals(100, mw.getPreferences().getMblockPreferences().getDefaultWidth());

            // The copy constructor must be deep: changing grid, pipe thickness and autosave
            // interval on the copy leaves the originals at true, 2 and 60.
            LWBpreferences copy = new LWBpreferences(mw.getPreferences());
            copy.getMcanvasPreferences().setGrid(false);
            copy.getMpipePreferences().setThickness(7);
            copy.getGeneralPreferences().setAutosaveInterval(5);
            assertTrue(mw.getPreferences().getMcanvasPreferences().isGrid());
            assertEquals(2f, mw.getPreferences().getMpipePreferences().getThickness(), 0f);
            assertEquals(60, mw.getPreferences().getGeneralPreferences().getAutosaveInterval());
        });
    }

    /** The toolbox tab offers the main window's window types and OK stores the chosen one. */
    @Test
    public void toolboxWindowChoiceIsWritten() throws Exception {
        TestSupport.onEdt(() -> {
            PreferencesDialog pd = new PreferencesDialog(mw, true, new LTPDAPreferences(prefsFile()),
                    MainWindow.VERSION);
            JComboBox<?> combo = windowCombo(pd);
            List<Object> offered = new ArrayList<Object>();
            for (int i = 0; i < combo.getItemCount(); i++) {
                offered.add(combo.getItemAt(i));
            }
            // The combo offers the main window's window types in the same order.
            assertEquals(new ArrayList<Object>(mw.getWindowTypes()), offered);
            combo.setSelectedItem("Console");
            button(pd.getContentPane(), JButton.class, "OK").doClick();
            pd.dispose();
            // Reading the file afresh proves that OK wrote "Console"; a dialog opened on those
            // preferences preselects it.
            LTPDAPreferences read = new LTPDAPreferences(prefsFile());
            assertEquals("Console", read.get("window"));
            pd = new PreferencesDialog(mw, true, read, MainWindow.VERSION);
            assertEquals("Console", windowCombo(pd).getSelectedItem());
            pd.dispose();
        });
    }

    /**
     * Looks only inside the toolbox tab pane and picks the combo whose component name is
     * "windowCombo".
     */
    private static JComboBox<?> windowCombo(PreferencesDialog pd) {
        LTPDAPrefsTabPane pane = TestSupport.findAll(pd.getContentPane(), LTPDAPrefsTabPane.class).get(0);
        for (JComboBox<?> c : TestSupport.findAll(pane, JComboBox.class)) {
            if ("windowCombo".equals(c.getName())) {
                return c;
            }
        }
        return null;
    }

    private String consoleText() throws Exception {
        Document d = TestSupport.findAll(mw.getConsole().getContentPane(), JTextPane.class).get(0).getDocument();
        return d.getText(0, d.getLength());
    }

    /** Window > Console shows the console; messages carry a time stamp, Clear empties it, Close disposes it. */
    @Test
    public void consoleShowsClearsAndCloses() throws Exception {
        TestSupport.onEdt(() -> {
            mw.consoleMenuItem.doClick();
            assertTrue(mw.getConsole().isShowing());
            Utils.msg("hello");
            // Each message is prefixed with a two-digit hh:mm:ss time and three spaces.
            assertTrue(consoleText().matches("(?s).*\\d\\d:\\d\\d:\\d\\d   hello.*"));
            button(mw.getConsole().getContentPane(), JButton.class, "Clear").doClick();
            assertEquals("", consoleText().trim());
            button(mw.getConsole().getContentPane(), JButton.class, "Close").doClick();
            assertFalse(mw.getConsole().isDisplayable());
        });
    }

    /** Opening a missing or invalid file keeps the diagram and logs an error in the console. */
    @Test
    public void openOfBadFileKeepsDiagram() throws Exception {
        // missing is never created; wrong is valid XML but has the root element other.
        final File missing = new File(tmp.getRoot(), "missing.xml");
        final File wrong = tmp.newFile("wrong.xml");
        FileWriter w = new FileWriter(wrong);
        w.write("<other/>");
        w.close();
        TestSupport.onEdt(() -> {
            BlockDiagram bd = mw.getCanvas().getBlockDiagram();
            for (File f : Arrays.asList(missing, wrong)) {
                mw.open(f);
                // After each failed open the same diagram and canvas remain with both blocks, and
                // the console names the file.
                assertSame(bd, mw.getCanvas().getBlockDiagram());
                assertSame(canvas, mw.getCanvas());
                assertEquals(2, canvas.getElements().size());
                assertTrue(consoleText().contains("Could not open " + f));
            }
        });
    }

    /** File > Save writes the current canvas to the pipeline's file. */
    @Test
    public void saveItemWritesCurrentCanvas() throws Exception {
        final File f = new File(tmp.getRoot(), "p.xml");
        TestSupport.onEdt(() -> {
            // Saving to f first gives the pipeline its file. The Save menu item then rewrites it
            // with block "late" (entry 2), added after the first save.
            mw.save(f);
            block("late", 2);
            mw.saveMenuItem.doClick();
            List<String> names = new ArrayList<String>();
            for (MElementSelectable el : BlockDiagram.read(mw, f).getCanvas().getElements()) {
                names.add(el.getName());
            }
            assertTrue(names.containsAll(Arrays.asList("lp", "sum", "late")));
            // Exactly three elements come back, so no block is stored twice.
            assertEquals(3, names.size());
        });
    }

    /** Edit > Undo puts back a block deleted through its Delete me menu item. */
    @Test
    public void undoItemRestoresDeletedBlock() throws Exception {
        TestSupport.onEdt(() -> {
            canvas.clearSelection();
            lp.setSelected(true);
            canvas.addToSelected(lp);
            // Deleting through the menu takes lp off the canvas. Undo puts the same object back,
            // leaving two elements again.
            item(lp, "Delete me").doClick();
            assertFalse(canvas.getElements().contains(lp));
            mw.undoMenuItem.doClick();
            assertTrue(canvas.getElements().contains(lp));
            assertEquals(2, canvas.getElements().size());
        });
    }

    /** Autosave writes pipeline path + "~" within the interval while active, and nothing when off. */
    @Test
    public void autosaveWritesCopyOnlyWhenActive() throws Exception {
        final File f = new File(tmp.getRoot(), "p.xml");
        final File copy = new File(f.getPath() + "~");
        TestSupport.onEdt(() -> {
            // The new interval takes effect only through applyPreferences.
            mw.getPreferences().getGeneralPreferences().setAutosaveInterval(1);
            mw.applyPreferences();
            mw.save(f);
        });
        // The wait runs outside onEdt, so the event thread stays free while the copy is awaited.
        assertTrue(waitFor(copy, 3000));
        TestSupport.onEdt(() -> {
            mw.getPreferences().getGeneralPreferences().setAutosaveActive(false);
            mw.applyPreferences();
            // The existing copy is deleted after autosave is switched off. The later 2.5 s wait
            // must then see no new copy.
            assertTrue(copy.delete());
        });
        assertFalse(waitFor(copy, 2500));
    }

    /**
     * Checks every 100 ms until the deadline, then once more, so a file written at the last moment
     * still counts.
     */
    private static boolean waitFor(File f, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (f.exists()) {
                return true;
            }
            Thread.sleep(100);
        }
        return f.exists();
    }
}
