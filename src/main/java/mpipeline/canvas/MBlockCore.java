/*
 * Draws the body panel of a block on the pipeline canvas and turns mouse input on it into
 * canvas-level events and a context menu. The panel sits inside a parent element (an
 * MElementWithPorts or subclass) and asks that parent for its state through getParent() on every
 * paint, menu build and menu action. Most behavior therefore needs the core to be added to an
 * element that is itself inside an MCanvas. Ordinary mouse events are converted into canvas or
 * element coordinates and dispatched there. Popup triggers instead select the parent and show a
 * menu rebuilt for the parent's type, whose items were bound once in the constructors to inner
 * listeners acting on the parent or its canvas.
 */
package mpipeline.canvas;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import mpipeline.main.MainWindow;
import mpipeline.utils.Utils;

/**
 * This is the class for the Block Core that makes up a block in the canvas
 *
 */
public class MBlockCore extends JPanel implements Serializable {

    /**
     * Filled by setupBlockContextMenu before each popup; the same menu object is cleared and
     * refilled every time rather than recreated.
     */
    protected JPopupMenu blockCoreContextMenu = new JPopupMenu();
    /**
     * Execution progress as a fraction of the core's width; paintComponent fills
     * Math.round(progress * width) pixels from the left, so 0.5 on a 120-pixel-wide core fills 60
     * pixels and 1 fills the full width.
     */
    protected float progress = 0;
    /**
     * Base background; hovering darkens whatever background is current, and leaving restores this
     * value.
     */
    protected Color color = new Color(170, 200, 255); // default core color.

    /**
     * Raised bevel applied in setupCore; setMyBorder replaces it and applies the new one at once.
     */
    protected Border myBorder = BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.LIGHT_GRAY, Color.darkGray);

    /**
     * Listener instances are created with the object and registered on their menu items in the
     * constructors; the setters further down only swap these fields and do not re-register
     * anything.
     */
    protected ActionListener bcShowPropertiesListener = new blockcoreShowPropertiesListener();
    protected ActionListener bcEditPlistListener = new blockcoreEditPlistListener();
    protected ActionListener bcDeleteListener = new blockcoreDeleteActionListener();
    protected ActionListener bcDeleteMyPipesListener = new blockcoreDeleteMyPipesActionListener();
    protected ActionListener bcAddInputListener = new blockcoreAddInputActionListener();
    protected ActionListener bcAddOutputListener = new blockcoreAddOutputActionListener();
    protected ActionListener bcBringForwardListener = new blockcoreBringForwardActionListener();
    protected ActionListener bcSendBackwardListener = new blockcoreSendBackwardActionListener();

    protected ActionListener bcToggleKeepResultListener = new blockcoreToggleKeepResultListener();
    protected ActionListener bcToggleCommentOutListener = new blockcoreToggleCommentOutListener();

    protected ActionListener bcCopyListener = new blockcoreCopyActionListener();
    protected ActionListener bcDuplicateListener = new blockcoreDuplicateActionListener();
    protected ActionListener bcHelpListener = new blockcoreHelpActionListener();
    protected ActionListener bcColorListener = new blockcoreColorActionListener();
    protected ActionListener bcCreateSubsystemListener = new blockcoreCreateSubsystemListener();
    protected ActionListener bcDefaultSizeListener = new blockcoreDefaultSizeActionListener();
    protected ActionListener bcSetNameListener = new blockcoreSetNameListener();
    protected ActionListener bcPutOnShelfListener = new blockcorePutOnShelfListener();


    protected JMenuItem editPlistMenuItem = new JMenuItem("Edit parameters");
    protected JMenuItem showPropertiesMenuItem = new JMenuItem("Properties");
    protected JMenuItem addInputMenuItem = new JMenuItem("Add input");
    protected JMenuItem addOutputMenuItem = new JMenuItem("Add output");
    protected JMenuItem bringForwardMenuItem = new JMenuItem("Bring forward");
    protected JMenuItem sendBackwardMenuItem = new JMenuItem("Send backward");
    protected JMenuItem copyMenuItem = new JMenuItem("Copy");
    protected JMenuItem duplicateMenuItem = new JMenuItem("Duplicate");
    protected JMenuItem helpMenuItem = new JMenuItem("Help");
    protected JMenuItem deleteMenuItem = new JMenuItem("Delete me");
    protected JMenuItem deleteMyPipesMenuItem = new JMenuItem("Delete my pipes");
    protected JMenuItem setMyNameMenuItem = new JMenuItem("Set name");

    protected JMenuItem colorMenuItem = new JMenuItem("Set output pipe color");
    protected JMenuItem createSubsystemMenuItem = new JMenuItem("Create subsystem");
    protected JMenuItem shelfMenuItem = new JMenuItem("Put on shelf");
    /**
     * Hand cursor shown while the pointer is over the core; defaultCursor is restored on exit.
     */
    protected Cursor myCursor = new Cursor(Cursor.HAND_CURSOR);
    protected Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
    protected JMenuItem defaultSizeMenuItem = new JMenuItem("Default Size");
    /**
     * Check-box items whose selected state is reset from the parent element each time the menu is
     * built, and read back in their listeners after Swing has already toggled them.
     */
    protected JCheckBoxMenuItem toggleKeepResultMenuItem = new JCheckBoxMenuItem("Toggle keep result");
    protected JCheckBoxMenuItem toggleCommentOutMenuItem = new JCheckBoxMenuItem("Block inactive");

    /**
     * Set in setupCore from the os.name property; paintComponent adds the antialiasing hint only
     * when this is true.
     */
    private boolean antialiasRendering = false;

    /**
     * Creates a new core copying color and progress from the given core.
     */
    public MBlockCore(MBlockCore bc) {
        // setup listeners
        editPlistMenuItem.addActionListener(bcEditPlistListener);
        // All three constructors register the same listeners on the same items, so adding or
        // removing a menu action has to be done in each of them.
        showPropertiesMenuItem.addActionListener(bcShowPropertiesListener);
        addInputMenuItem.addActionListener(bcAddInputListener);
        addOutputMenuItem.addActionListener(bcAddOutputListener);
        bringForwardMenuItem.addActionListener(bcBringForwardListener);
        sendBackwardMenuItem.addActionListener(bcSendBackwardListener);
        copyMenuItem.addActionListener(bcCopyListener);
        duplicateMenuItem.addActionListener(bcDuplicateListener);
        helpMenuItem.addActionListener(bcHelpListener);
        deleteMenuItem.addActionListener(bcDeleteListener);
        deleteMyPipesMenuItem.addActionListener(bcDeleteMyPipesListener);
        setMyNameMenuItem.addActionListener(bcSetNameListener);

        colorMenuItem.addActionListener(bcColorListener);
        defaultSizeMenuItem.addActionListener(bcDefaultSizeListener);
        toggleKeepResultMenuItem.addActionListener(bcToggleKeepResultListener);
        toggleCommentOutMenuItem.addActionListener(bcToggleCommentOutListener);
        createSubsystemMenuItem.addActionListener(bcCreateSubsystemListener);
        shelfMenuItem.addActionListener(bcPutOnShelfListener);


        // Color and progress are copied from bc before setupCore, so the background set there
        // uses bc's color.
        color = bc.color;
        progress = bc.progress;
        setupCore();
    }

    /**
     * Creates a core with the default color field value and zero progress.
     */
    public MBlockCore() {
        // setup listeners
        editPlistMenuItem.addActionListener(bcEditPlistListener);
        showPropertiesMenuItem.addActionListener(bcShowPropertiesListener);
        addInputMenuItem.addActionListener(bcAddInputListener);
        addOutputMenuItem.addActionListener(bcAddOutputListener);
        bringForwardMenuItem.addActionListener(bcBringForwardListener);
        sendBackwardMenuItem.addActionListener(bcSendBackwardListener);
        copyMenuItem.addActionListener(bcCopyListener);
        duplicateMenuItem.addActionListener(bcDuplicateListener);
        helpMenuItem.addActionListener(bcHelpListener);
        deleteMenuItem.addActionListener(bcDeleteListener);
        deleteMyPipesMenuItem.addActionListener(bcDeleteMyPipesListener);
        setMyNameMenuItem.addActionListener(bcSetNameListener);

        colorMenuItem.addActionListener(bcColorListener);
        defaultSizeMenuItem.addActionListener(bcDefaultSizeListener);
        toggleKeepResultMenuItem.addActionListener(bcToggleKeepResultListener);
        toggleCommentOutMenuItem.addActionListener(bcToggleCommentOutListener);
        createSubsystemMenuItem.addActionListener(bcCreateSubsystemListener);
        shelfMenuItem.addActionListener(bcPutOnShelfListener);


        setupCore();
    }

    /**
     * Creates a core whose base background is c, with zero progress.
     */
    public MBlockCore(Color c) {
        // setup listeners
        editPlistMenuItem.addActionListener(bcEditPlistListener);
        showPropertiesMenuItem.addActionListener(bcShowPropertiesListener);
        addInputMenuItem.addActionListener(bcAddInputListener);
        addOutputMenuItem.addActionListener(bcAddOutputListener);
        bringForwardMenuItem.addActionListener(bcBringForwardListener);
        sendBackwardMenuItem.addActionListener(bcSendBackwardListener);
        copyMenuItem.addActionListener(bcCopyListener);
        duplicateMenuItem.addActionListener(bcDuplicateListener);
        helpMenuItem.addActionListener(bcHelpListener);
        deleteMenuItem.addActionListener(bcDeleteListener);
        deleteMyPipesMenuItem.addActionListener(bcDeleteMyPipesListener);
        setMyNameMenuItem.addActionListener(bcSetNameListener);

        colorMenuItem.addActionListener(bcColorListener);
        defaultSizeMenuItem.addActionListener(bcDefaultSizeListener);
        toggleKeepResultMenuItem.addActionListener(bcToggleKeepResultListener);
        toggleCommentOutMenuItem.addActionListener(bcToggleCommentOutListener);
        createSubsystemMenuItem.addActionListener(bcCreateSubsystemListener);
        shelfMenuItem.addActionListener(bcPutOnShelfListener);


        // Assigned before setupCore so the initial background is painted in c.
        color = c;
        setupCore();
    }

    // Used to create the Block Core

    private void setupCore() {
        // Shared tail of all constructors; it must run after color is set because it applies that
        // color as the background.
        setBackground(color);
        setVisible(true);

        setBorder(myBorder);

        // Two separate listener objects are attached, one for button events and one for motion;
        // MBlockCoreMouseEvents holds no fields, so splitting them changes nothing.
        addMouseListener(new MBlockCoreMouseEvents());
        addMouseMotionListener(new MBlockCoreMouseEvents());

        // Antialiasing is enabled only when os.name equals "Mac OS X" exactly or starts with
        // "Windows"; every other system draws without the hint.
        String systemName = System.getProperty("os.name");
        if (systemName.equals("Mac OS X") || systemName.startsWith("Windows")) {
            antialiasRendering = true;
        }

        // This runs inside the constructor, before the core is added to any container, so
        // getParent() is null and keepResult() returns true: the checkbox starts checked until the
        // menu is built.
        toggleKeepResultMenuItem.setState(keepResult());
    }



    // Draws progress / inactive state, the discard cross, the modifier dot and the workbench frame
    @Override
    public void paintComponent(Graphics g) {
        // The superclass paints the background first (the base color, or the darkened one while
        // hovered), and the overlays below are drawn on top of it in order.
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;
        
        // The progress or inactive fill is drawn only when the parent is an MElementWithPorts.
        MElement el = (MElement) getParent();
        if(el instanceof MElementWithPorts){
            MElementWithPorts elp = (MElementWithPorts)el;
            // An inactive element gets a full-size fill in its commented-out color, which replaces
            // the progress bar entirely.
            if(elp.isCommentedOut()){
                g2d.setColor(elp.getCommentedOutColor());                
                g2d.fillRect(0, 0, getWidth(), getHeight());
            } else {
                g2d.setColor(elp.getExecutedColor());
                // The bar grows from the left edge: with progress 0.25 and a width of 200 the fill
                // is 50 pixels wide and full height.
                g2d.fillRect(0, 0, Math.round(progress * getWidth()), getHeight());
            }            
        }

        // The hint is set after the fills, so it affects only the lines, dot and frame drawn next.
        if (antialiasRendering) {
            g2d.setRenderingHint(
                    RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
        }
        // A block that does not keep its result is marked with two black diagonals from corner to
        // corner; a core without a parent counts as keeping, so it shows no cross.
        if (!keepResult()) {
            int w = getWidth();
            int h = getHeight();
		    g2d.setStroke(new BasicStroke(2f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
		    g2d.setColor(Color.black);
		    g2d.drawLine(0, 0, w, h);
		    g2d.drawLine(w, 0, 0, h);
        }
        // Modifier blocks get a 10-pixel black dot centered on the core, e.g. spanning 45 to 55
        // horizontally on a 100-pixel-wide core.
        if (willModify()) {
            g2d.setColor(Color.black);
		    g2d.fillOval(getWidth()/2-5, getHeight()/2-5, 10,10);
        }
        // Workbench blocks get a black frame whose path is inset 4 pixels; the 4-pixel stroke
        // straddles that path, so on a 100 by 60 core it covers roughly 2 to 6 pixels in from each
        // edge.
        if (willAttachWorkbench()) {
            g2d.setColor(Color.black);
            int lw = 4;
		    g2d.setStroke(new BasicStroke(lw, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));
            g2d.drawRect(lw, lw, getWidth() - 2*lw, getHeight()-2*lw);
        }
    }

    /**
     * True only when the parent is an MBlock whose attach-workbench flag is set; other element
     * types never get the frame.
     */
    private boolean willAttachWorkbench() {
        MElementWithPorts e = (MElementWithPorts) getParent();
        if (e instanceof MBlock) {
            MBlock b = (MBlock) e;
            return b.isAttachWorkbench();
        }
        return false;
    }

    /**
     * True only when the parent is an MBlock flagged as a modifier; other element types never get
     * the dot.
     */
    private boolean willModify() {
        MElementWithPorts e = (MElementWithPorts) getParent();
        if (e instanceof MBlock) {
            MBlock b = (MBlock) e;
            return b.isModifier();
        }
        return false;
    }
    
    /**
     * Reads the parent's keepResult field directly; with no parent it answers true, which is why
     * an unattached core draws no discard cross.
     */
    private boolean keepResult() {
        MElementWithPorts e = (MElementWithPorts)getParent();
        if (e != null)
        {
            if (e.keepResult) {
                return true;
            }
            return false;
        }
        return true;
    }

    // Create the Popup Menu
    public void setupBlockContextMenu() {
        // Cleared first because the same item objects are re-added on every popup and the chosen
        // set depends on the parent's current type.
        blockCoreContextMenu.removeAll();

        // The type checks below decide which items appear; an MConstant parent, for example, gets
        // neither add-input nor add-output, nor delete-my-pipes, pipe color or keep-result.
        MElementWithPorts el = (MElementWithPorts) this.getParent();
        blockCoreContextMenu.add(showPropertiesMenuItem);
        blockCoreContextMenu.add(new JSeparator());
        // Add input is left out for MATBlock, MConstant, PipelineBlock and Demux parents.
        if (!(el instanceof MATBlock) &&
                !(el instanceof MConstant) &&
                !(el instanceof PipelineBlock) &&
                !(el instanceof Demux)) {
            blockCoreContextMenu.add(addInputMenuItem);
        }
        // Add output is left out for MConstant, PipelineBlock, Mux and ToWorkspace parents.
        if (!(el instanceof MConstant) &&
                !(el instanceof PipelineBlock) &&
                !(el instanceof Mux) &&
                !(el instanceof ToWorkspace)) {
            blockCoreContextMenu.add(addOutputMenuItem);
        }
        blockCoreContextMenu.add(new JSeparator());
        blockCoreContextMenu.add(copyMenuItem);
        blockCoreContextMenu.add(duplicateMenuItem);
        // Help is offered only for MBlock parents, which the help listener's MBlock cast depends
        // on.
        if (getParent() instanceof MBlock) {
            blockCoreContextMenu.add(helpMenuItem);
        }
        blockCoreContextMenu.add(deleteMenuItem);
        if (!(el instanceof MConstant)) {
            blockCoreContextMenu.add(deleteMyPipesMenuItem);
        }
        blockCoreContextMenu.add(new JSeparator());
        blockCoreContextMenu.add(setMyNameMenuItem);
        if (!(el instanceof MConstant)) {
            blockCoreContextMenu.add(colorMenuItem);
        }
        blockCoreContextMenu.add(new JSeparator());

        blockCoreContextMenu.add(defaultSizeMenuItem);
        if (!(el instanceof MConstant)) {
            // The check state is resynced from the element so it reflects changes made elsewhere
            // since the last popup.
            toggleKeepResultMenuItem.setSelected(el.isKeepResult());
            blockCoreContextMenu.add(toggleKeepResultMenuItem);
        }
        // Same resync for the inactive flag, which every element type gets.
        toggleCommentOutMenuItem.setSelected(el.isCommentedOut());
        blockCoreContextMenu.add(toggleCommentOutMenuItem);
        // Only subsystems can be put on the shelf
        if(el instanceof MSubsystem){
            blockCoreContextMenu.add(shelfMenuItem);
        }

    }

    /**
     * @param c the new defaultBackgroundColor
     */
    public void setDefaultBackgroundColor(Color c) {
        // Unlike setColor, this also applies the color to the visible background and repaints.
        color = c;
        setBackground(color);
        repaint();
    }

    /**
     * @return the defaultBackgroundColor
     */
    public Color getDefaultBackgroundColor() {
        // Returns the same field as getColor.
        return color;
    }

    /**
     * This class is implemented to respond to Block popup menu events
     */
    private class blockcoreShowPropertiesListener implements ActionListener, Serializable {

        @Override
        public void actionPerformed(ActionEvent e) {
            // Acts only when the core sits in an element inside a canvas that has a main window;
            // at any missing link nothing happens.
            MElementWithPorts b = (MElementWithPorts) getParent();
            if (b != null) {
                MCanvas c = (MCanvas) b.getParent();
                if (c != null) {
                    MainWindow mw = c.getMainWindow();
                    if (mw != null) {
                        // The properties view is shown first, then the canvas refreshes what it
                        // displays.
                        mw.showBlockProperties();
                        c.updateProperties();
                    }
                }
            }
        }
    }

    /**
     * This class is implemented to respond to set name menu events
     */
    private class blockcoreSetNameListener implements ActionListener, Serializable {

        public blockcoreSetNameListener() {
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            MElementWithPorts b = (MElementWithPorts) getParent();
            if (b != null) {
                MCanvas c = (MCanvas) b.getParent();
                if(c!=null){
                    // The dialog is prefilled with the current name; cancelling gives null and an
                    // unchanged name is ignored, so neither renames anything.
                    String response= JOptionPane.showInputDialog(null,"Edit name",b.getName());
                    if(response!=null && !response.equals(b.getName())){
                        // The canvas may hand back a different name than the one typed, and the
                        // returned name is the one applied.
                        response=c.checkBlockName(response);
                        // For a subsystem both the block and its inner canvas receive the name,
                        // keeping the two in step.
                        if(b instanceof MSubsystem){
                            MSubsystem ss=(MSubsystem)b;
                            ss.setName(response);
                            MCanvas ssc=ss.getCanvas();
                            ssc.setName(response); // name the subsystem's canvas
                        }else{
                            b.setName(response);  // set the new name
                        }
                    }
                }
            }
        }
    }

    /**
     * This class is implemented to respond to put on shelf menu events
     */
    private class blockcorePutOnShelfListener implements ActionListener, Serializable {

        public blockcorePutOnShelfListener() {
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            MElementWithPorts el=(MElementWithPorts)getParent();
            if(el!=null){
                MCanvas c=(MCanvas)el.getParent();
                if(c!=null){
                    MainWindow mw=c.getMainWindow();
                    // This item is added to the menu only for MSubsystem parents, which the cast
                    // here relies on.
                    mw.addSubsystemToShelf((MSubsystem)el);
                }
            }
        }
    }

    /**
     * This class is implemented to respond to create subsystem menu events
     */
    private class blockcoreCreateSubsystemListener implements ActionListener, Serializable {

        public blockcoreCreateSubsystemListener() {
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            MElementWithPorts b = (MElementWithPorts) getParent();
            if (b != null) {
                MCanvas c = (MCanvas) b.getParent();
                if (c != null) {
                    // No reference to this block is passed; the canvas builds the subsystem from
                    // its own state.
                    c.createSubsystemEvent();
                }
            }
        }
    }

    private class blockcoreToggleKeepResultListener implements ActionListener, Serializable {

        public blockcoreToggleKeepResultListener() {
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            MElementWithPorts b = (MElementWithPorts) getParent();
            // Swing has already flipped the check box when this runs, so getState is the new
            // value.
            b.setKeepResult(toggleKeepResultMenuItem.getState());
            // For a subsystem the same value is also pushed to every block of its inner canvas.
            if (b instanceof MSubsystem) {
                MSubsystem ss = (MSubsystem) b;
                MCanvas c = ss.getCanvas();
                c.setKeepForAllBlocks(toggleKeepResultMenuItem.getState());
            }
        }
    }

    private class blockcoreDefaultSizeActionListener implements ActionListener, Serializable {

        public blockcoreDefaultSizeActionListener() {
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            MElementWithPorts b = (MElementWithPorts) getParent();
            // Size reset is left entirely to the parent element.
            b.setToDefaultSize();
        }
    }

    private class blockcoreBringForwardActionListener implements ActionListener, Serializable {

        public blockcoreBringForwardActionListener() {
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            MElementWithPorts b = (MElementWithPorts) getParent();
            // Stacking order is changed by the parent element, not by the core.
            b.bringForward();
        }
    }

    private class blockcoreSendBackwardActionListener implements ActionListener, Serializable {

        public blockcoreSendBackwardActionListener() {
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            MElementWithPorts b = (MElementWithPorts) getParent();
            // Stacking order is changed by the parent element, not by the core.
            b.sendBackward();
        }
    }

    private class blockcoreCopyActionListener implements ActionListener, Serializable {

        public blockcoreCopyActionListener() {
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            // The parent is made the only selection first because the canvas copies whatever is
            // selected.
            MElementSelectable b = (MElementSelectable) getParent();
            MCanvas c = (MCanvas) b.getParent();
            c.clearSelection();
            b.setSelected(true);
            c.addToSelected(b);
            Utils.dmsg("Copying block: " + b.toString());
            c.copyElementsToClipBoard();
        }
    }

    private class blockcoreDuplicateActionListener implements ActionListener, Serializable {

        public blockcoreDuplicateActionListener() {
        }

        @Override
        public void actionPerformed(ActionEvent evt) {

            MElementSelectable b = (MElementSelectable) getParent();
            MCanvas c = (MCanvas) b.getParent();
            c.clearSelection();
            b.setSelected(true);
            c.addToSelected(b);
            Utils.dmsg("Duplicating block: " + b.toString());
            c.copyElementsToClipBoard();
            // After copying the parent alone, the copy is pasted offset by 40 pixels right and
            // down from the original.
            c.pasteElementsFromClipBoard(40, 40, true);
        }
    }

    /**
     * This class handles the menu item for choosing the color of the block's output pipes.
     *
     */
    private class blockcoreColorActionListener implements ActionListener, Serializable {

        public blockcoreColorActionListener() {
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            ColorActionPerformed(evt);
        }

        private void ColorActionPerformed(ActionEvent evt) {
            // The chosen color is applied to the pipes of each output port of the parent; input
            // pipes keep their color.
            Color newColor = JColorChooser.showDialog(null, "Choose Output Pipe Color", null);
            MElementWithPorts b = (MElementWithPorts) getParent();

            Iterator it = b.getOutputs().iterator();
            while (it.hasNext()) {
                MPort p = (MPort) it.next();
                p.setMyPipesColor(newColor);
            }

        }
    }

    /**
     * This class handles menu items for Deleting Pipes of a MBlock.
     *
     */
    private class blockcoreDeleteMyPipesActionListener implements ActionListener, Serializable {

        public blockcoreDeleteMyPipesActionListener() {
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            DeleteActionPerformed(evt);
        }

        private void DeleteActionPerformed(ActionEvent evt) {
            // Stays empty: only pipes are reported to postDeleteEvent, since the element itself is
            // kept.
            ArrayList<MElementSelectable> els = new ArrayList<MElementSelectable>();
            ArrayList<MPipe> deletedPipes = new ArrayList<MPipe>();
            MElementWithPorts b = (MElementWithPorts) getParent();
            Utils.dmsg("Deleting pipes from: " + b.getName());
            MCanvas c = (MCanvas) b.getParent();

            // Input ports are cleared first, then outputs; a port without a node is skipped.
            Iterator it = b.getInputs().iterator();
            while (it.hasNext()) {
                MPort p = (MPort) it.next();
                MNode n = p.getMynode();
                if (n != null) {
                    ArrayList<MPipe> pipes = n.getPipes();
                    // Always takes index 0 and loops until the list is empty, relying on
                    // c.deletePipe removing the pipe from this node's list, so no iterator is held
                    // across the removal.
                    while (!pipes.isEmpty()) {
                        MPipe pipe = pipes.get(0);
                        deletedPipes.add(pipe);
                        c.deletePipe(pipe);
                    }
                }
            }

            it = b.getOutputs().iterator();
            while (it.hasNext()) {
                MPort p = (MPort) it.next();
                MNode n = p.getMynode();
                if (n != null) {
                    ArrayList<MPipe> pipes = n.getPipes();
                    while (!pipes.isEmpty()) {
                        MPipe pipe = pipes.get(0);
                        deletedPipes.add(pipe);
                        c.deletePipe(pipe);
                    }
                }
            }

            // A single event carries every pipe removed from both inputs and outputs.
            c.postDeleteEvent(els, deletedPipes);
        }
    }

    /**
     * This class handles menu items for Editing Parameters of a MBlock.
     *
     */
    private class blockcoreEditPlistListener implements ActionListener, Serializable {

        public blockcoreEditPlistListener() {
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            EditPlist(evt);
        }

        private void EditPlist(ActionEvent evt) {
            MBlock b = (MBlock) MBlockCore.this.getParent();
        }
    }

    /**
     * This class handles menu items for Deleting a MBlock.
     *
     */
    private class blockcoreDeleteActionListener implements ActionListener, Serializable {
        public blockcoreDeleteActionListener() {
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            DeleteActionPerformed(evt);
        }

        private void DeleteActionPerformed(ActionEvent evt) {
            MElementWithPorts b = (MElementWithPorts) getParent();
            MCanvas c = (MCanvas) b.getParent();
            // Uses the canvas's current selection, which showPopupMenu set to only this element
            // when the menu opened.
            ArrayList<MElementSelectable> els = c.getSelectedElements();
            ArrayList<MPipe> pipes = c.getSelectedPipes();
            // Posted before removeElement so the event is built from the lists as they stood
            // before the parent was removed.
            c.postDeleteEvent(els, pipes);
            c.removeElement(b);
            c.clearSelection();
            // An empty list is passed because nothing is selected after the delete, so the tables
            // show nothing.
            c.updatePropertiesAndParametersTables(new ArrayList<MElementSelectable>());
        }
    }

    /**
     * This class handles menu items for showing Help for a MBlock.
     *
     */
    private class blockcoreHelpActionListener implements ActionListener, Serializable {

        public blockcoreHelpActionListener() {
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            HelpActionPerformed(evt);
        }

        private void HelpActionPerformed(ActionEvent evt) {
            // Help is offered only for MBlock parents, matching this cast.
            MBlock b = (MBlock) MBlockCore.this.getParent();
            if (b != null) {
                b.help();
            }
        }
    }

    private class blockcoreToggleCommentOutListener implements ActionListener, Serializable {
        public blockcoreToggleCommentOutListener() {
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            MElementWithPorts b = (MElementWithPorts) MBlockCore.this.getParent();
            // Reads the check box after Swing has toggled it, so the element receives the new
            // state.
            b.commentOut(toggleCommentOutMenuItem.getState());

        }
    }

    /**
     * This class handles menu items for Adding a New Input to Block.
     *
     */
    private class blockcoreAddInputActionListener implements ActionListener, Serializable {
        public blockcoreAddInputActionListener() {
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            AddInputActionPerformed(evt);
        }

        private void AddInputActionPerformed(ActionEvent evt) {
            MElementWithPorts b = (MElementWithPorts) getParent();
            // The port is added, then layout is recomputed and the element repainted so the new
            // port appears immediately.
            b.addInput();
            b.revalidate();
            b.repaint();
        }
    }

    /**
     * This class handles menu items for Adding a New Output to Block.
     *
     */
    private class blockcoreAddOutputActionListener implements ActionListener, Serializable {

        public blockcoreAddOutputActionListener() {
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            AddOutputActionPerformed(evt);
        }

        private void AddOutputActionPerformed(ActionEvent evt) {
            MElementWithPorts b = (MElementWithPorts) getParent();
            // Same sequence as adding an input: add, revalidate, repaint.
            b.addOutput();
            b.revalidate();
            b.repaint();
        }
    }

    /**
     * This class is implemented to handle MBlock specific Mouse events.
     */
    public class MBlockCoreMouseEvents implements Serializable, MouseListener, MouseMotionListener {

        @Override
        public void mouseClicked(MouseEvent me) {
            // Double-clicks go to the parent element in its own coordinates: a core at (10, 20)
            // clicked at (5, 5) produces an event at (15, 25).
            if (me.getClickCount() == 2) {
                // Double clicks are passed on to the block itself.
                // We have to create a new  mousevent and dispatch it to the parent
                Point pt = me.getPoint(); // relative to the blockCore
                // Transform relative to the block level
                MElementWithPorts b = (MElementWithPorts) getParent();
                int newX = MBlockCore.this.getX() + pt.x;
                int newY = MBlockCore.this.getY() + pt.y;
                // Create the translated mouse event
                MouseEvent transformed = new MouseEvent(b, MouseEvent.MOUSE_CLICKED, me.getWhen(), me.getModifiersEx(),
                        newX, newY, me.getClickCount(), me.isPopupTrigger(), me.getButton());
                b.dispatchEvent(transformed);
            } else {

                // Single clicks go to the canvas instead, so selection logic there sees them.
                Point pt = me.getPoint(); // relative to the blockCore
                // Transform relative to the canvas level
                MElementWithPorts b = (MElementWithPorts) getParent();
                // Logs the parent's variable name at index 0 on every single click.
                Utils.msg("variable name: " + b.getVarName(0));
                MCanvas c = (MCanvas) b.getParent();

                // Canvas coordinates add both offsets: a core at (10, 20) inside a block at (100,
                // 50), clicked at (5, 5), gives (115, 75).
                int newX = MBlockCore.this.getX() + b.getX() + pt.x;
                int newY = MBlockCore.this.getY() + b.getY() + pt.y;
                // Create the translated mouse event
                MouseEvent transformed = new MouseEvent(c, MouseEvent.MOUSE_CLICKED, me.getWhen(), me.getModifiersEx(),
                        newX, newY, me.getClickCount(), me.isPopupTrigger(), me.getButton());
                c.dispatchEvent(transformed);
            }
        }

        @Override
        public void mouseEntered(MouseEvent me) {
            MElementWithPorts b = (MElementWithPorts) getParent();
            // Hover feedback: hand cursor, darker background and a tooltip built from the parent.
            MBlockCore.this.setCursor(myCursor);
            // Darken the color of the block while hovering
            MBlockCore.this.setBackground(MBlockCore.this.getBackground().darker());
            MBlockCore.this.repaint();

            // MBlock parents show their parameter list as an HTML table; PipelineBlock parents
            // show their source port's variable name when a source port exists; other types get no
            // new tooltip.
            if (b instanceof MBlock) {
                MBlock mb = (MBlock) b;
                MBlockCore.this.setToolTipText(mb.getPlist().toHTMLtable());
            } else if (b instanceof PipelineBlock) {
                PipelineBlock mb = (PipelineBlock) b;
                MPort port = mb.getSourcePort();
                if (port != null) {
                    MBlockCore.this.setToolTipText(port.getVarName());
                }
            }
        }

        @Override
        public void mouseExited(MouseEvent me) {

            // Restores the base color rather than undoing darker(), so a color set while hovering
            // is what remains.
            MBlockCore.this.setCursor(defaultCursor);
            MBlockCore.this.setBackground(MBlockCore.this.getDefaultBackgroundColor());
            MBlockCore.this.repaint();
            // A null tooltip text removes the tooltip.
            MBlockCore.this.setToolTipText(null);

        }

        @Override
        public void mousePressed(MouseEvent me) {

            // The popup trigger is checked on both press and release because platforms differ on
            // which of the two carries it; other presses go to the canvas so it can select or
            // begin a drag.
            if (me.isPopupTrigger()) {
                showPopupMenu(me);
            } else {
                Point pt = me.getPoint(); // relative to the blockCore
                // Transform relative to the canvas level
                MElementWithPorts b = (MElementWithPorts) getParent();
                MCanvas c = (MCanvas) b.getParent();
                int newX = MBlockCore.this.getX() + b.getX() + pt.x;
                int newY = MBlockCore.this.getY() + b.getY() + pt.y;

                // Create the translated mouse event
                MouseEvent transformed = new MouseEvent(c, MouseEvent.MOUSE_PRESSED, me.getWhen(), me.getModifiersEx(),
                        newX, newY, me.getClickCount(), me.isPopupTrigger(), me.getButton());
                // Same coordinate mapping as single clicks, with the event type kept as
                // MOUSE_PRESSED.
                c.dispatchEvent(transformed);
            }
        }

        @Override
        public void mouseReleased(MouseEvent me) {

            if (me.isPopupTrigger()) {
                showPopupMenu(me);
            } else {
                Point pt = me.getPoint(); // relative to the blockCore
                // Transform relative to the canvas level
                MElementWithPorts b = (MElementWithPorts) getParent();
                MCanvas c = (MCanvas) b.getParent();
                int newX = MBlockCore.this.getX() + b.getX() + pt.x;
                int newY = MBlockCore.this.getY() + b.getY() + pt.y;

                // Create the translated mouse event
                MouseEvent transformed = new MouseEvent(c, MouseEvent.MOUSE_RELEASED, me.getWhen(), me.getModifiersEx(),
                        newX, newY, me.getClickCount(), me.isPopupTrigger(), me.getButton());
                // Releases are mapped the same way so the canvas can end a drag it started from
                // the press.
                c.dispatchEvent(transformed);
            }
        }

        @Override
        public void mouseDragged(MouseEvent me) {

            // --> Send this event to the canvas for processing.
            Point pt = me.getPoint(); // relative to the blockCore
            // Transform relative to the canvas level
            MElementWithPorts b = (MElementWithPorts) getParent();
            MCanvas c = (MCanvas) b.getParent();
            // Drags and moves are forwarded unconditionally, so the canvas tracks the pointer as
            // if it were over the canvas itself.
            int newX = b.getX() + MBlockCore.this.getX() + pt.x;
            int newY = b.getY() + MBlockCore.this.getY() + pt.y;

            // Create the translated mouse event
            MouseEvent transformed = new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, me.getWhen(), me.getModifiersEx(),
                    newX, newY, me.getClickCount(), me.isPopupTrigger(), me.getButton());
            c.dispatchEvent(transformed);
        }

        @Override
        public void mouseMoved(MouseEvent me) {

            // pass along the event to the canvas
            Point pt = me.getPoint(); // relative to the blockCore
            // Transform relative to the canvas level
            MElementWithPorts b = (MElementWithPorts) getParent();
            MCanvas c = (MCanvas) b.getParent();
            // Same mapping as drags: core offset plus element offset plus the point.
            int newX = b.getX() + MBlockCore.this.getX() + pt.x;
            int newY = b.getY() + MBlockCore.this.getY() + pt.y;

            // Create the translated mouse event
            MouseEvent transformed = new MouseEvent(c, MouseEvent.MOUSE_MOVED, me.getWhen(), me.getModifiersEx(),
                    newX, newY, me.getClickCount(), me.isPopupTrigger(), me.getButton());
            c.dispatchEvent(transformed);
        }

        private void showPopupMenu(MouseEvent me) {

            //ensure this block is the only one selected
            MElementWithPorts el = (MElementWithPorts) getParent();
            // Makes the parent the only selection so menu actions that work on the canvas
            // selection, such as delete, act on this element.
            if (el != null) {
                MCanvas c = (MCanvas) el.getParent();
                c.clearSelection();
                el.setSelected(true);
                c.addToSelected(el);
            }
            // Rebuilt right before showing so the items match the parent's type and current flags.
            setupBlockContextMenu();
            // Shown at the pointer position, relative to the component that received the event.
            blockCoreContextMenu.show(me.getComponent(), me.getX(), me.getY());
        }
    }

    public JMenuItem getAddInputMenuItem() {
        return addInputMenuItem;
    }

    /**
     * Only replaces the field: the new item gets no listener from this class, and
     * setupBlockContextMenu adds whatever item the field holds.
     */
    public void setAddInputMenuItem(JMenuItem addInputMenuItem) {
        this.addInputMenuItem = addInputMenuItem;
    }

    public JMenuItem getAddOutputMenuItem() {
        return addOutputMenuItem;
    }

    public void setAddOutputMenuItem(JMenuItem addOutputMenuItem) {
        this.addOutputMenuItem = addOutputMenuItem;
    }

    public ActionListener getBcAddInputListener() {
        return bcAddInputListener;
    }

    /**
     * Only swaps the field; the add-input item keeps the listener registered in the constructor.
     */
    public void setBcAddInputListener(ActionListener bcAddInputListener) {
        this.bcAddInputListener = bcAddInputListener;
    }

    public ActionListener getBcAddOutputListener() {
        return bcAddOutputListener;
    }

    public void setBcAddOutputListener(ActionListener bcAddOutputListener) {
        this.bcAddOutputListener = bcAddOutputListener;
    }

    public ActionListener getBcColorListener() {
        return bcColorListener;
    }

    public void setBcColorListener(ActionListener bcColorListener) {
        this.bcColorListener = bcColorListener;
    }

    public ActionListener getBcCopyListener() {
        return bcCopyListener;
    }

    public void setBcCopyListener(ActionListener bcCopyListener) {
        this.bcCopyListener = bcCopyListener;
    }

    public ActionListener getBcDeleteListener() {
        return bcDeleteListener;
    }

    public void setBcDeleteListener(ActionListener bcDeleteListener) {
        this.bcDeleteListener = bcDeleteListener;
    }

    public ActionListener getBcHelpListener() {
        return bcHelpListener;
    }

    public void setBcHelpListener(ActionListener bcHelpListener) {
        this.bcHelpListener = bcHelpListener;
    }

    public JPopupMenu getBlockCoreContextMenu() {
        return blockCoreContextMenu;
    }

    /**
     * Replaces the menu that setupBlockContextMenu fills and showPopupMenu displays.
     */
    public void setBlockCoreContextMenu(JPopupMenu blockCoreContextMenu) {
        this.blockCoreContextMenu = blockCoreContextMenu;
    }

    public Color getColor() {
        return color;
    }

    /**
     * Changes the base color without touching the visible background; it takes effect on the next
     * mouse exit or via setDefaultBackgroundColor.
     */
    public void setColor(Color color) {
        this.color = color;
    }

    public JMenuItem getColorMenuItem() {
        return colorMenuItem;
    }

    public void setColorMenuItem(JMenuItem colorMenuItem) {
        this.colorMenuItem = colorMenuItem;
    }

    public JMenuItem getCopyMenuItem() {
        return copyMenuItem;
    }

    public void setCopyMenuItem(JMenuItem copyMenuItem) {
        this.copyMenuItem = copyMenuItem;
    }

    public Cursor getDefaultCursor() {
        return defaultCursor;
    }

    public void setDefaultCursor(Cursor defaultCursor) {
        this.defaultCursor = defaultCursor;
    }

    public JMenuItem getDeleteMenuItem() {
        return deleteMenuItem;
    }

    public void setDeleteMenuItem(JMenuItem deleteMenuItem) {
        this.deleteMenuItem = deleteMenuItem;
    }

    public JMenuItem getHelpMenuItem() {
        return helpMenuItem;
    }

    public void setHelpMenuItem(JMenuItem helpMenuItem) {
        this.helpMenuItem = helpMenuItem;
    }

    public Border getMyBorder() {
        return myBorder;
    }

    /**
     * The border is applied to the panel and repainted at once, unlike most setters here.
     */
    public void setMyBorder(Border myBorder) {
        this.myBorder = myBorder;
        this.setBorder(myBorder);
        this.repaint();
    }

    public Cursor getMyCursor() {
        return myCursor;
    }

    /**
     * Takes effect from the next mouse enter.
     */
    public void setMyCursor(Cursor myCursor) {
        this.myCursor = myCursor;
    }

    public ActionListener getBcBringForwardListener() {
        return bcBringForwardListener;
    }

    public void setBcBringForwardListener(ActionListener bcBringForwardListener) {
        this.bcBringForwardListener = bcBringForwardListener;
    }

    public ActionListener getBcSendBackwardListener() {
        return bcSendBackwardListener;
    }

    public void setBcSendBackwardListener(ActionListener bcSendBackwardListener) {
        this.bcSendBackwardListener = bcSendBackwardListener;
    }

    public JMenuItem getBringForwardMenuItem() {
        return bringForwardMenuItem;
    }

    public void setBringForwardMenuItem(JMenuItem bringForwardMenuItem) {
        this.bringForwardMenuItem = bringForwardMenuItem;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * No repaint is requested here; the bar changes on the core's next paint.
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }

    public JMenuItem getSendBackwardMenuItem() {
        return sendBackwardMenuItem;
    }

    public void setSendBackwardMenuItem(JMenuItem sendBackwardMenuItem) {
        this.sendBackwardMenuItem = sendBackwardMenuItem;
    }
}
