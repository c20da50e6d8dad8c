package mpipeline.canvas;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import mpipeline.dialogs.HelpDialog;
import mpipeline.dialogs.MBlockPreferences;
import mpipeline.jltpda.LTPDAalgorithm;
import mpipeline.jltpda.LTPDAlibrary;
import mpipeline.main.MainWindow;
import mpipeline.plisttable.JPlist;
import mpipeline.utils.MXMLUtils;
import mpipeline.utils.Utils;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class describes a block element in the canvas.
 * This element is resizable, it describes an algorithm.
 *
 */
public class MBlock extends MElementWithPorts {

    /**
     * Row with the algorithm type
     */
    private MBlockAlgoLabel algoView = new MBlockAlgoLabel("New algorithm");
    /**
     * Algorithm type
     */
    private String algo = "New algorithm";
    /**
     * Algorithm information
     */
    private LTPDAalgorithm minfo = new LTPDAalgorithm();
    /**
     * Parameters to algorithm
     */
    private JPlist pl = new JPlist("none");
    /**
     * This block acts like a modifier
     */
    private boolean isModifier = false;
    /**
     * This boolean tells us if the block is attached to the workbench
     */
    private boolean attachWorkbench = false;


    /**
     * Creates a new <code>MBlock</code> object, filled from
     * the passed object.
     * @param mb the MBLock object to copy from.
     */
    public MBlock(MBlock mb) {
        // Most of the block comes from the source block; the label, algorithm info and plist are
        // rebuilt as new objects so the two blocks share no mutable state, while ports and other
        // base state are handled by the superclass copy.
        super(mb);
        Utils.dmsg("Copying MBlock " + mb.id.toString());
        Utils.dmsg("    to " + this.id.toString());
        this.algoView = new MBlockAlgoLabel(mb.algoView);
        this.algo = mb.algo;
        this.minfo = new LTPDAalgorithm(mb.minfo);
        this.pl = new JPlist(mb.pl);
        // The copied plist would otherwise still report the source block as its owner.
        this.pl.setOwner(this);
        this.isModifier = mb.isModifier;
        this.attachWorkbench = mb.attachWorkbench;

        this.setName(mb.getName());

        // Also reassigns every plist held by the copied algorithm info, so none of them point back
        // to the source block.
        setPlistOwners();
        this.setOpaque(false);
        this.setVisible(true);
        this.setLayout(null);
        setBorder(notSelectedBorder);
        this.setDoubleBuffered(true);

        // Children are added in this order: the core first, then the name row, then the algorithm
        // row. This is the same order basicSetup uses.
        this.setBlockCoreBounds();
        this.add(blockCore);
        blockCore.setupBlockContextMenu();

        this.setupBlockNameView();
        this.add(this.nameView);

        this.setupAlgoNameView();
        this.add(this.algoView);

        // Two separate listener instances are registered. Each one forwards events to the parent
        // canvas in canvas coordinates.
        this.addMouseListener(new MyMouseEvents());
        this.addMouseMotionListener(new MyMouseEvents());

        // Scaling runs before the handles are set up, so the handles are placed against the scaled
        // size.
        this.scaleElement();
        this.setupHandles();

        this.revalidate();
        this.repaint();

    }

    /**
     * Initialise a new <code>MBlock</code> object from the given algorithm.
     * 
     * @param algorithm
     *            the algorithm description.
     */
    public MBlock(LTPDAalgorithm algorithm) {
        // Both the current and the default size start from the default dimensions, and the block
        // starts at the origin.
        mySize = new Dimension(defaultWidth, defaultHeight);
        defaultSize = new Dimension(defaultWidth, defaultHeight);
        setLocation(0, 0);
        algo = algorithm.getMname();
        // The algorithm is copied, so later edits to the block do not reach the caller's
        // descriptor.
        minfo = new LTPDAalgorithm(algorithm);
        setupBlock();
        setName("New block");
    }

    /**
     * Reconstruct the MBlock from XML
     *
     * @param mainWindow Reference to the main window of the model.
     * @param node The XML element to be read
     * @param curVer The current version of the application.
     * @param fileVer The current version of the file.
     */
    public MBlock(MainWindow mainWindow, Node node, float curVer, float fileVer) throws NumberFormatException, DOMException {
        // The superclass reads the shared element state first. basicSetup runs after it because it
        // checks whether the block is commented out.
        super(mainWindow, node, curVer, fileVer);
        basicSetup();

        // If the node has no LTPDAalgorithm or plist child, these empty defaults are the ones that
        // get installed.
        LTPDAalgorithm alg = new LTPDAalgorithm();
        JPlist pl = new JPlist();

        // get attributes
        NamedNodeMap attrs = node.getAttributes();
        this.isModifier = MXMLUtils.getModifierFromNode(attrs, curVer, fileVer);
        this.attachWorkbench = MXMLUtils.getAttachWorkbenchFromNode(attrs, curVer, fileVer);

        // Get the sub elements of the XML file
        NodeList list = node.getChildNodes();
        // When the node has several children of the same type, the last one read is the one kept.
        for (int i = 0; i < list.getLength(); i++) {
            Node subnode = list.item(i);
            if (subnode.getNodeName().equals("LTPDAalgorithm")) {

                alg = new LTPDAalgorithm(subnode, curVer, fileVer);

                // Look in library to see if we have an algorithm with this name
                LTPDAlibrary lib = mainWindow.getLibrary();

                // The file keeps only the algorithm identity. The help text, parameter HTML,
                // plists and sets are refreshed from any library entry whose class and name both
                // match. With no match, the values read from the file stay as they are.
                ArrayList<LTPDAalgorithm> matches = lib.findMatches(alg.getMname());
                for (Iterator<LTPDAalgorithm> iterator = matches.iterator(); iterator.hasNext();) {
                    LTPDAalgorithm libAlg = iterator.next();

                    // Check class
                    if (alg.getMclass().equals(libAlg.getMclass()) &&
                        alg.getMname().equals(libAlg.getMname())) {
                        // Have a match! 
                        // Take the help, parameter HTML, plists and sets from the library.
                        alg.setHelpTxt(libAlg.getHelpTxt());
                        // If more than one library entry matches, the last match overwrites the
                        // earlier ones.
                        alg.setParamsHTML(libAlg.getParamsHTML());
                        alg.setPlists(libAlg.getPlists());
                        alg.setSets(libAlg.getSets());
                    }

                }

            } else if (subnode.getNodeName().equals("plist")) {
                pl = new JPlist(subnode, curVer, fileVer);
            }

        }

        // set up the block from the values read
        this.algo = alg.getMname();
        // myName is filled in by the superclass XML constructor.
        this.setName(myName);

        this.setMinfo(alg);
        // setPlist also makes this block the owner of the plist read from the file.
        this.setPlist(pl);

        // scale and revalidate element
        this.scaleElement();
        this.revalidate();

    }

    /**
     * Does nothing when prefs is null. Font sizes are stored as defaults and then rescaled by the
     * current scaleFactor, so the preferences take effect at the current zoom. The new default
     * width and height only affect sizes computed later.
     */
    public void applyPreferences(MBlockPreferences prefs) {
        if (prefs != null) {
            this.algoView.setDefaultFontSize(prefs.getAlgoFontSize());
            this.algoView.scaleFontSize(scaleFactor);
            this.algoView.setForeground(prefs.getAlgoViewColor());
            Utils.dmsg("Setting name view font size: " + prefs.getNameFontSize());
            this.nameView.setDefaultFontSize(prefs.getNameFontSize());
            this.nameView.scaleFontSize(scaleFactor);
            Utils.dmsg("Setting name view color: " + prefs.getNameViewColor().toString());
            this.nameView.setForeground(prefs.getNameViewColor());
            this.blockCore.setDefaultBackgroundColor(prefs.getBlockColor());

            this.defaultWidth = prefs.getDefaultWidth();
            Utils.dmsg("Set default width: " + this.defaultWidth);
            this.defaultHeight = prefs.getDefaultHeight();
        }
    }

    /**
     * Construct a new <code>MBlock</code> object
     * @param name the name of the new object
     * @param algorithm the algorithm descriptor
     * @param size the size
     */
    public MBlock(String name, LTPDAalgorithm algorithm, Dimension size) {
        // The size is copied, so later changes to the caller's Dimension do not move this block.
        mySize = new Dimension(size);
        defaultSize = new Dimension(size);
        setLocation(0, 0);
        algo = algorithm.getMname();
        minfo = new LTPDAalgorithm(algorithm);
        setupBlock();
        setName(name);
    }

    /**
     * Construct a new <code>MBlock</code> object
     * @param name the name of the new block.
     * @param algorithm the algorithm descriptor.
     * @param point the location.
     * @param size the size of the block.
     */
    public MBlock(String name, LTPDAalgorithm algorithm, Point point, Dimension size) {
        // The position is set after setupBlock has already run, so the base setup sees the origin.
        this(name, algorithm, size);
        position.x = point.x;
        position.y = point.y;
    }

    /**
     * Returns the block name.
     * @return the block name
     */
    @Override
    public String toString() {
        return this.getName();
    }

    /**
     * Open a <code>HelpDialog</code> object and set it visible.
     * The algorithm parent to this block is asked for its help text.
     */
    public void help() {
        // Get the parent canvas
        MCanvas pc = (MCanvas) getParent();
        if (pc != null) {
            // get the main window 
            MainWindow mw = pc.getMainWindow();
            if (mw != null) {
                // non-modal dialog
                HelpDialog hd = new HelpDialog(mw, false);
                hd.setText(minfo.getHelpTxt());
                hd.setVisible(true);
                // add title
                hd.setTitle("Help: " + this.minfo.getMclass() + "/" + this.getAlgo());
            }
        }
    }

    @Override
    public void setIsModifier(boolean b) {
        isModifier = b;
    }

    @Override
    public boolean isModifier() {
        return isModifier;
    }

    /**
     * Paste the block to the passed canvas.
     * @param pc the parent container canvas.
     */
    @Override
    public String paste(MCanvas pc) {
        // The canvas returns the name the block ends up with, which may differ from its current
        // one. The pasted block is then selected.
        String newName = pc.addBlock(this);
        setSelected(true);
        pc.addToSelected(this);
        return newName;
    }

    /**
     * Stored by reference. Unlike the copy constructor, this does not set plist owners.
     */
    public void setMinfo(LTPDAalgorithm minfo) {
        this.minfo = minfo;
    }

    public LTPDAalgorithm getMinfo() {
        return this.minfo;
    }

    /**
     * The block always becomes the owner of the plist it is given. Passing null throws a
     * NullPointerException.
     */
    public void setPlist(JPlist pl) {
        this.pl = pl;
        pl.setOwner(this);
    }

    public JPlist getPlist() {
        return pl;
    }

    public String getAlgoName() {
        return algo;
    }

    /**
     * Clones the <code>MBlock</code> passed.
     * @param mb the object to clone.
     * @return the clone.
     */
    public MBlock copy(MBlock mb) {
        // The argument is copied, not this block.
        return new MBlock(mb);
    }

    /**
     * Add the block to the document.
     * Add all properties of the block to the XML document.
     * @param doc the document.
     * @param parent the parent element to add the block to.
     */
    @Override
    public void attachToDom(Document doc, Element parent) {
        // The superclass writes its attributes into the new block element before the block adds
        // its own. The element is attached to the parent only at the end, once it is complete.
        Element blocknode = doc.createElement("block");
        super.attachToDom(doc, blocknode);

        // store some of our properties
        blocknode.setAttribute("keepresult", "" + keepResult);

        // These are written as "true" or "false" strings, which the XML constructor reads back
        // through MXMLUtils.
        blocknode.setAttribute("modifier", "" + isModifier);

        blocknode.setAttribute("attachWorkbench", "" + attachWorkbench);

        // store method information
        minfo.attachToDom(doc, blocknode, false);

        // store parameters
        pl.attachToDom(doc, blocknode);

        // add ourself to the parent node
        parent.appendChild(blocknode);

    }

    /**
     * Set this block as owner of the plist.
     */
    private void setPlistOwners() {

        pl.setOwner(this);
        Iterator it = minfo.getPlists().iterator();
        while (it.hasNext()) {
            JPlist jPlist = (JPlist) it.next();
            jPlist.setOwner(this);
        }

    }

    /**
     * Shared by the XML constructor and setupBlock. A commented-out block keeps its opacity
     * setting.
     */
    private void basicSetup() {

        this.setDoubleBuffered(true);

        if (!this.isCommentedOut()) {
            this.setOpaque(false);
        }
        this.setVisible(true);
        this.setLayout(null);
        setBorder(notSelectedBorder);

        this.setBlockCoreBounds();
        this.add(blockCore);
        blockCore.setupBlockContextMenu();

        this.setupBlockNameView();
        this.add(this.nameView);

        this.setupAlgoNameView();
        this.add(this.algoView);

        this.addMouseListener(new MyMouseEvents());
        this.addMouseMotionListener(new MyMouseEvents());

    }

    /**
     * Sets 30x30 as the minimum size for every block, because those fields are static. Then adds
     * the minimum number of inputs and outputs the algorithm requires; with zero minimums, no
     * ports are created.
     */
    private void setupBlock() {

        setName("");

        myMinWidth = 30;
        myMinHeight = 30;

        basicSetup();

        Utils.dmsg("creating block with inputs: " + this.minfo.getMinInputs());
        Utils.dmsg("creating block with outputs: " + this.minfo.getMinOutputs());

        // make sure we have the minimum number of ports
        for (int i = 0; i < minfo.getMinInputs(); i++) {
            addInput();
        }

        for (int i = 0; i < minfo.getMinOutputs(); i++) {
            addOutput();
        }

        scaleElement();
        setupHandles();
        pl.setOwner(this);
        this.repaint();
    }

    /**
     * Resize the block. The block's own minimum width and height are passed on to
     * {@link MElementSelectableResizable#resizeMe(int, int, int, int)}; the given minimums are ignored.
     *
     * @param dx the amount to add to the block width (can be negative)
     * @param dy the amount to add to the block height (can be negative)
     * @param minX ignored
     * @param minY ignored
     */
    @Override
    public void resizeMe(int dx, int dy, int minX, int minY) {

        // The block always enforces its own static minimums in place of the values passed in.
        super.resizeMe(dx, dy, myMinWidth, myMinHeight);

        this.setupAlgoNameView();
        this.revalidate();

    }

    /**
     * Set the block width and height, then updates the name row.
     * @param x width to set
     * @param y height to set
     */
    @Override
    public void setMySize(int x, int y) {

        super.setMySize(x, y);
        this.setupAlgoNameView();
        this.revalidate();

    }

    /**
     * Update the algorithm row: set the text and the bounds of the <code>algoView</code> label.
     *
     */
    private void setupAlgoNameView() {
        // algoView is null only if setAlgoView(null) was called. The row is inset 5 pixels on each
        // side; for example, a 100-pixel-wide block gives a 90-pixel-wide row, vMargin high.
        if (algo != null) {
            algoView.setText(algo);
        }
        if (algoView != null) {
            algoView.setBounds(5, 0, getWidth() - 10, vMargin);
        }
    }

    @Override
    public void scaleElement() {

        super.scaleElement();
        // The label font is scaled from its default size, so repeated scaling does not compound.
        this.algoView.scaleFontSize(scaleFactor);
        this.setupAlgoNameView();
        this.revalidate();
        this.repaint();

    }

    /**
     * Set the block name.
     * @param s the new name
     */
    public void setBlockName(String s) {
        setName(s);
    }

    /**
     * Set the algorithm name.
     * @param s the new name
     */
    public void setAlgoName(String s) {
        algo = s;
        setupAlgoNameView();
    }

    /**
     * Used for Debug purposes.
     * Print some block parameters (name, inputs, outputs...)
     */
    @Override
    public void display() {
        // The closing rule is built to be exactly as long as the header line.
        String line = "------- " + this.getName() + " --------";
        String delim = "-";
        while (delim.length() < line.length()) {
            delim += "-";
        }
        Utils.msg(line);
        pl.display();
        Utils.msg("   #in: " + inputs.size());
        Utils.msg("  #out: " + outputs.size());
        Utils.msg(delim);
    }

    /**
     * Get the data of this object to pass around when dragging. If the flavour is the
     * java local object reference for MBlock, this block is returned, otherwise null.
     *
     * @param flavor the requested flavour for the data
     * @return the data
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {

        // Only the JVM-local object reference flavour for MBlock returns this block. If the
        // flavour cannot be built, the error is printed and null is returned.
        DataFlavor d = null;
        try {
            d = new DataFlavor("application/x-java-jvm-local-objectref;class=mpipeline.canvas.MBlock");
        } catch (Exception e) {
            System.err.println("Problem lazy loading: " + e.getMessage());
            e.printStackTrace(System.err);
            return null;
        }

        if (d != null && flavor.equals(d)) {
            return this;
        } else {
            return null;
        }

    }

    /**
     * Get the algo
     * 
     * @return the algo name
     */
    public String getAlgo() {
        return algo;
    }

    /**
     * Set the algo name
     * @param algo the algo name
     */
    public void setAlgo(String algo) {
        // Unlike setAlgoName, this does not refresh the displayed label.
        this.algo = algo;
    }

    /**
     * The algorithm label view above the block.
     * @return the algorithm view
     */
    public MBlockAlgoLabel getAlgoView() {
        return algoView;
    }

    /**
     * The algorithm view above the block.
     * @param algoView
     */
    public void setAlgoView(MBlockAlgoLabel algoView) {
        this.algoView = algoView;
    }

    /**
     * Get the minimum height for the block
     * @return minimum block height
     */
    public static int getMyMinHeight() {
        return myMinHeight;
    }

    /**
     * The minimum height
     * @param myMinHeight height to set
     */
    public static void setMyMinHeight(int myMinHeight) {
        MBlock.myMinHeight = myMinHeight;
    }

    /**
     * Get the minimum width
     * @return minimum block width
     */
    public static int getMyMinWidth() {
        return myMinWidth;
    }

    /**
     * Set the minimum width
     * @param myMinWidth minimum width to set
     */
    public static void setMyMinWidth(int myMinWidth) {
        MBlock.myMinWidth = myMinWidth;
    }

    /**
     * Get the workbench attachment
     * @return true if the block is attached to the workbench, false otherwise
     */
    public boolean isAttachWorkbench() {
        return attachWorkbench;
    }

    /**
     * Set the attachment boolean
     * @param attachWorkbench true if attached, false otherwise
     */
    public void setAttachWorkbench(boolean attachWorkbench) {
        this.attachWorkbench = attachWorkbench;
    }

    /**
     * For each set named "default" (case-insensitive), installs a copy of the plist at the same
     * index. This assumes sets and plists are parallel lists. If several sets are named "default",
     * the last one wins. If none are, the plist is left as it is.
     */
    public void setDefaultPlist() {
        ArrayList<String> sets = this.minfo.getSets();
        ArrayList<JPlist> plists = this.minfo.getPlists();

        for (int i = 0; i < sets.size(); i++) {
            String set = sets.get(i);
            if (set.toLowerCase().equals("default")) {
                this.setPlist(new JPlist(plists.get(i)));
            }
        }
    }

    /**
     * inner class for mouse events (will pass selected events to parent canvas, notably click)
     */
    private class MyMouseEvents implements MouseListener, MouseMotionListener, Serializable {

        /**
         * A double-click opens the properties instead of being forwarded. Any other click count is
         * passed to the canvas.
         */
        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2) {
                // Try to get the parent
                MCanvas mc = (MCanvas) getParent();
                if (mc != null) {
                    // Get the main window 
                    MainWindow mw = mc.getMainWindow();
                    if (mw != null) {
                        // Show the block properties
                        mw.showBlockProperties();
                        mc.updateProperties();
                    }
                }
            } else {
                Utils.dmsg("Click on block; passing to canvas");
                Point off = e.getPoint();
                MCanvas parent = (MCanvas) getParent();
                // Event points are relative to the block, so the block's own location is added to
                // turn them into canvas coordinates before re-dispatching.
                int x = getX() + off.x;
                int y = getY() + off.y;
                MouseEvent new_e = new MouseEvent(parent, MouseEvent.MOUSE_CLICKED, e.getWhen(), e.getModifiers(), x, y, e.getClickCount(), e.isPopupTrigger(), e.getButton());
                parent.dispatchEvent(new_e);
            }
        }

        public void mousePressed(MouseEvent e) {
            Point off = e.getPoint();
            MCanvas parent = (MCanvas) getParent();
            int x = getX() + off.x;
            int y = getY() + off.y;
            MouseEvent new_e = new MouseEvent(parent, MouseEvent.MOUSE_PRESSED, e.getWhen(), e.getModifiers(), x, y, e.getClickCount(), e.isPopupTrigger(), e.getButton());
            parent.dispatchEvent(new_e);
        }

        public void mouseReleased(MouseEvent e) {
            Point off = e.getPoint();
            MCanvas parent = (MCanvas) getParent();
            int x = getX() + off.x;
            int y = getY() + off.y;
            MouseEvent new_e = new MouseEvent(parent, MouseEvent.MOUSE_RELEASED, e.getWhen(), e.getModifiers(), x, y, e.getClickCount(), e.isPopupTrigger(), e.getButton());
            parent.dispatchEvent(new_e);
        }

        public void mouseEntered(MouseEvent e) {
            Point off = e.getPoint();
            MCanvas parent = (MCanvas) getParent();
            int x = getX() + off.x;
            int y = getY() + off.y;
            MouseEvent new_e = new MouseEvent(parent, MouseEvent.MOUSE_ENTERED, e.getWhen(), e.getModifiers(), x, y, e.getClickCount(), e.isPopupTrigger(), e.getButton());
            parent.dispatchEvent(new_e);
        }

        public void mouseExited(MouseEvent e) {
            Point off = e.getPoint();
            MCanvas parent = (MCanvas) getParent();
            int x = getX() + off.x;
            int y = getY() + off.y;
            MouseEvent new_e = new MouseEvent(parent, MouseEvent.MOUSE_EXITED, e.getWhen(), e.getModifiers(), x, y, e.getClickCount(), e.isPopupTrigger(), e.getButton());
            parent.dispatchEvent(new_e);
        }

        public void mouseDragged(MouseEvent e) {
            Point off = e.getPoint();
            MCanvas parent = (MCanvas) getParent();
            int x = getX() + off.x;
            int y = getY() + off.y;
            MouseEvent new_e = new MouseEvent(parent, MouseEvent.MOUSE_DRAGGED, e.getWhen(), e.getModifiers(), x, y, e.getClickCount(), e.isPopupTrigger(), e.getButton());
            parent.dispatchEvent(new_e);
        }

        public void mouseMoved(MouseEvent e) {
            Point off = e.getPoint();
            MCanvas parent = (MCanvas) getParent();
            int x = getX() + off.x;
            int y = getY() + off.y;
            MouseEvent new_e = new MouseEvent(parent, MouseEvent.MOUSE_MOVED, e.getWhen(), e.getModifiers(), x, y, e.getClickCount(), e.isPopupTrigger(), e.getButton());
            parent.dispatchEvent(new_e);
        }
    }
}
