package mpipeline.main;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import mpipeline.canvas.BlockDiagram;
import mpipeline.canvas.MBlock;
import mpipeline.canvas.MCanvas;
import mpipeline.canvas.MElementSelectable;
import mpipeline.canvas.MElementWithPorts;
import mpipeline.canvas.MSubsystem;
import mpipeline.console.ConsoleDialog;
import mpipeline.dialogs.GeneralPreferences;
import mpipeline.dialogs.LWBpreferences;
import mpipeline.dialogs.PreferencesDialog;
import mpipeline.jltpda.LTPDAlibrary;
import mpipeline.ltpdapreferences.LTPDAPreferences;
import mpipeline.utils.Utils;

/**
 * The main window of the workbench: the canvas of the open pipeline in a scroll pane, beside a
 * tabbed pane with the properties and the parameters of the selected element. It owns the
 * workbench preferences, the console and the autosave timer.
 */
public class MainWindow extends JFrame {

    /**
     * Version of the workbench, written into saved pipelines and handed to the XML readers.
     */
    public static final float VERSION = 1.0f;

    // title shown when the pipeline has no file
    private static final String TITLE = "mpipeline";

    // the algorithm library handed over by the host
    private LTPDAlibrary library = null;
    // the toolbox preferences handed over by the host (edited in place by the preferences dialog)
    private LTPDAPreferences toolboxPrefs = null;
    // the workbench preferences
    private LWBpreferences preferences = null;
    // the open pipeline
    private BlockDiagram blockDiagram = null;
    // the console window
    private ConsoleDialog console = null;
    // subsystems put on the shelf
    private ArrayList<MSubsystem> shelf = new ArrayList<MSubsystem>();

    // saves a copy of the pipeline every few seconds
    Timer autosaveTimer = null;

    // components
    JScrollPane canvasScrollPane;
    JTabbedPane tabs;
    JTable propertiesTable;
    JTable parametersTable;
    JSplitPane splitPane;

    // menu items (package visible so that tests can click them)
    JMenuItem openMenuItem;
    JMenuItem saveMenuItem;
    JMenuItem saveAsMenuItem;
    JMenuItem undoMenuItem;
    JMenuItem preferencesMenuItem;
    JMenuItem consoleMenuItem;

    /**
     * Create the main window with an empty pipeline.
     *
     * @param lib the algorithm library offered on the canvas
     * @param toolboxPrefs the toolbox preferences shown in the preferences dialog
     */
    public MainWindow(LTPDAlibrary lib, LTPDAPreferences toolboxPrefs) {
        super(TITLE);
        this.library = lib;
        this.toolboxPrefs = toolboxPrefs;

        // preferences first: the canvas reads them
        preferences = new LWBpreferences();
        blockDiagram = new BlockDiagram(this);

        // the console receives the messages of the whole program
        console = new ConsoleDialog(this);
        Utils.setConsole(console);

        initComponents();
        applyPreferences();

        // closing the window stops the timer and closes the console so that the program can end
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                if (autosaveTimer != null) {
                    autosaveTimer.stop();
                }
                console.dispose();
            }
        });
    }

    /**
     * Lay out the canvas, the tables and the menus.
     */
    private void initComponents() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // canvas in a scroll pane
        canvasScrollPane = new JScrollPane();
        showCanvas(getCanvas());

        // properties table: two read-only columns
        propertiesTable = new JTable(newPropertiesModel());
        propertiesTable.getTableHeader().setReorderingAllowed(false);

        // parameters table: the selected block's plist
        parametersTable = new JTable(new DefaultTableModel());
        parametersTable.getTableHeader().setReorderingAllowed(false);

        tabs = new JTabbedPane();
        tabs.addTab("Properties", new JScrollPane(propertiesTable));
        tabs.addTab("Parameters", new JScrollPane(parametersTable));

        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, canvasScrollPane, tabs);
        splitPane.setResizeWeight(0.75);
        splitPane.setOneTouchExpandable(true);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(splitPane, BorderLayout.CENTER);

        setJMenuBar(createMenuBar());

        setSize(1000, 700);
        splitPane.setDividerLocation(720);
        setLocationByPlatform(true);
    }

    /**
     * Build the File, Edit and Window menus.
     */
    private JMenuBar createMenuBar() {
        // Ctrl on most platforms, Cmd on Mac OS X
        int mask = "Mac OS X".equals(System.getProperty("os.name")) ? InputEvent.META_DOWN_MASK
                : InputEvent.CTRL_DOWN_MASK;

        JMenuBar bar = new JMenuBar();

        // File
        JMenu fileMenu = new JMenu("File");
        openMenuItem = new JMenuItem("Open...");
        openMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, mask));
        openMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                openWithChooser();
            }
        });
        fileMenu.add(openMenuItem);

        saveMenuItem = new JMenuItem("Save");
        saveMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, mask));
        saveMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // with no file yet, Save asks for one
                File f = blockDiagram.getFile();
                if (f == null) {
                    saveWithChooser();
                } else {
                    save(f);
                }
            }
        });
        fileMenu.add(saveMenuItem);

        saveAsMenuItem = new JMenuItem("Save As...");
        saveAsMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                saveWithChooser();
            }
        });
        fileMenu.add(saveAsMenuItem);
        bar.add(fileMenu);

        // Edit
        JMenu editMenu = new JMenu("Edit");
        undoMenuItem = new JMenuItem("Undo");
        undoMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, mask));
        undoMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                getCanvas().undo();
            }
        });
        editMenu.add(undoMenuItem);

        preferencesMenuItem = new JMenuItem("Preferences...");
        preferencesMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showPreferencesDialog();
            }
        });
        editMenu.add(preferencesMenuItem);
        bar.add(editMenu);

        // Window
        JMenu windowMenu = new JMenu("Window");
        consoleMenuItem = new JMenuItem("Console");
        consoleMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                console.setVisible(true);
            }
        });
        windowMenu.add(consoleMenuItem);
        bar.add(windowMenu);

        return bar;
    }

    /**
     * Open the preferences dialog and apply its preferences unless it was cancelled.
     */
    private void showPreferencesDialog() {
        PreferencesDialog pd = new PreferencesDialog(this, true, toolboxPrefs, VERSION);
        pd.setVisible(true);
        if (!pd.isCancelled()) {
            setPreferences(pd.getPreferences());
            applyPreferences();
        }
        pd.dispose();
    }

    /**
     * Ask for a pipeline file and open it.
     */
    private void openWithChooser() {
        JFileChooser fc = newFileChooser();
        if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            open(fc.getSelectedFile());
        }
    }

    /**
     * Ask for a file name and save the pipeline there.
     */
    private void saveWithChooser() {
        JFileChooser fc = newFileChooser();
        if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            save(fc.getSelectedFile());
        }
    }

    /**
     * A file chooser starting at the current pipeline's file, if there is one.
     */
    private JFileChooser newFileChooser() {
        JFileChooser fc = new JFileChooser();
        File f = blockDiagram.getFile();
        if (f != null) {
            fc.setSelectedFile(f);
        }
        return fc;
    }

    /**
     * Put a canvas into the scroll pane.
     */
    private void showCanvas(MCanvas c) {
        canvasScrollPane.setViewportView(c);
        canvasScrollPane.revalidate();
        canvasScrollPane.repaint();
    }

    /**
     * Remember the pipeline's file and show its name in the title.
     */
    private void setFile(File f) {
        blockDiagram.setFile(f);
        if (f == null) {
            setTitle(TITLE);
        } else {
            setTitle(TITLE + " - " + f.getName());
        }
    }

    /**
     * A read-only table model with the columns Property and Value.
     */
    private static DefaultTableModel newPropertiesModel() {
        return new DefaultTableModel(new Object[] { "Property", "Value" }, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
    }

    /**
     * The algorithm library.
     *
     * @return the library handed to the constructor
     */
    public LTPDAlibrary getLibrary() {
        return library;
    }

    /**
     * The canvas of the open pipeline.
     *
     * @return the canvas
     */
    public MCanvas getCanvas() {
        return blockDiagram.getCanvas();
    }

    /**
     * The console window.
     *
     * @return the console
     */
    public ConsoleDialog getConsole() {
        return console;
    }

    /**
     * Open a pipeline file in place of the current one. When the file cannot be read the error
     * goes to the console and the current pipeline stays.
     *
     * @param f the file to read
     */
    public void open(File f) {
        try {
            BlockDiagram bd = BlockDiagram.read(this, f);
            blockDiagram = bd;
            setFile(f);
            MCanvas c = bd.getCanvas();
            showCanvas(c);
            c.applyPreferences();
            updatePropertiesAndParametersTables(new ArrayList<MElementSelectable>());
            Utils.msg("Opened " + f);
        } catch (Exception e) {
            console.addErrorMessage("Could not open " + f + ": " + e);
        }
    }

    /**
     * Save the pipeline to a file, which becomes the pipeline's file. Errors go to the console.
     *
     * @param f the file to write
     */
    public void save(File f) {
        try {
            blockDiagram.save(f);
            setFile(f);
            Utils.msg("Saved " + f);
        } catch (Exception e) {
            console.addErrorMessage("Could not save " + f + ": " + e);
        }
    }

    /**
     * The workbench preferences.
     *
     * @return the preferences in use
     */
    public LWBpreferences getPreferences() {
        return preferences;
    }

    /**
     * Store a copy of the given preferences; applyPreferences puts them into effect.
     *
     * @param p the new preferences
     */
    public void setPreferences(LWBpreferences p) {
        preferences = new LWBpreferences(p);
    }

    /**
     * Apply the preferences to the canvas and its elements and restart the autosave timer with
     * the current interval.
     */
    public void applyPreferences() {
        getCanvas().applyPreferences();

        // restart the autosave timer
        if (autosaveTimer != null) {
            autosaveTimer.stop();
        }
        int seconds = preferences.getGeneralPreferences().getAutosaveInterval();
        // an interval below one second would save all the time
        int millis = Math.max(1, seconds) * 1000;
        autosaveTimer = new Timer(millis, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                autosave();
            }
        });
        autosaveTimer.setRepeats(true);
        autosaveTimer.start();
    }

    /**
     * Save a copy of the pipeline next to its file, when autosave is on and the pipeline has a
     * file.
     */
    private void autosave() {
        GeneralPreferences gp = preferences.getGeneralPreferences();
        File f = blockDiagram.getFile();
        if (gp.isAutosaveActive() && f != null) {
            File copy = new File(f.getPath() + gp.getAutosaveExtension());
            try {
                blockDiagram.save(copy);
                Utils.dmsg("Autosaved to " + copy);
            } catch (Exception e) {
                console.addErrorMessage("Could not autosave to " + copy + ": " + e);
            }
        }
    }

    /**
     * The kinds of window that the toolbox preferences can choose from.
     *
     * @return "Workbench" and "Console"
     */
    public ArrayList<String> getWindowTypes() {
        ArrayList<String> types = new ArrayList<String>();
        types.add("Workbench");
        types.add("Console");
        return types;
    }

    /**
     * Bring the Properties tab forward.
     */
    public void showBlockProperties() {
        tabs.setSelectedIndex(0);
    }

    /**
     * Show the properties and parameters of the last element of the list. An empty list clears
     * both tables.
     *
     * @param els the selected elements
     */
    public void updatePropertiesAndParametersTables(ArrayList<MElementSelectable> els) {
        DefaultTableModel props = newPropertiesModel();

        if (els == null || els.isEmpty()) {
            propertiesTable.setModel(props);
            parametersTable.setModel(new DefaultTableModel());
            return;
        }

        MElementSelectable el = els.get(els.size() - 1);
        props.addRow(new Object[] { "name", el.getName() });
        props.addRow(new Object[] { "type", el.getClass().getSimpleName() });

        if (el instanceof MBlock) {
            MBlock b = (MBlock) el;
            props.addRow(new Object[] { "algorithm", b.getAlgo() });
            props.addRow(new Object[] { "class", b.getMinfo().getMclass() });
        }

        if (el instanceof MElementWithPorts) {
            MElementWithPorts ep = (MElementWithPorts) el;
            props.addRow(new Object[] { "inputs", String.valueOf(ep.getInputs().size()) });
            props.addRow(new Object[] { "outputs", String.valueOf(ep.getOutputs().size()) });
            props.addRow(new Object[] { "keep result", String.valueOf(ep.isKeepResult()) });
            props.addRow(new Object[] { "inactive", String.valueOf(ep.isCommentedOut()) });
        }

        if (el instanceof MBlock) {
            MBlock b = (MBlock) el;
            props.addRow(new Object[] { "modifier", String.valueOf(b.isModifier()) });
            props.addRow(new Object[] { "attached to workbench", String.valueOf(b.isAttachWorkbench()) });
        }
        propertiesTable.setModel(props);
        parametersTable.setModel(el instanceof MBlock ? ((MBlock) el).getPlist() : new DefaultTableModel());
    }

    /**
     * Keep a subsystem on the shelf.
     *
     * @param s the subsystem
     */
    public void addSubsystemToShelf(MSubsystem s) {
        shelf.add(s);
        Utils.dmsg("Put " + s.getName() + " on the shelf");
    }
}
