package mpipeline.canvas;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.UUID;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoManager;

import mpipeline.dialogs.LWBpreferences;
import mpipeline.dialogs.MBlockPreferences;
import mpipeline.dialogs.MCanvasPreferences;
import mpipeline.jltpda.LTPDAalgorithm;
import mpipeline.main.MainWindow;
import mpipeline.utils.MXMLUtils;
import mpipeline.utils.Utils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The drawing area of a pipeline. Elements and the nodes of connected ports are its children
 * (null layout); the pipes are painted by the canvas itself. Elements forward their mouse
 * events here in canvas coordinates, so selection, moving, resizing and connecting are all
 * handled in one place.
 */
public class MCanvas extends JPanel {

    /**
     * Spacing of the grid, in pixels.
     */
    public static final int GRID_SIZE = 10;
    /**
     * One clipboard for the whole program, so elements can be pasted between canvases.
     */
    private static Clipboard clipboard = new Clipboard("mpipeline");

    private MainWindow mainWindow = null;
    private BlockDiagram blockDiagram = null;
    private ArrayList<MElementSelectable> selectedElements = new ArrayList<MElementSelectable>();
    private ArrayList<MPipe> pipes = new ArrayList<MPipe>();
    private UndoManager undoManager = new UndoManager();
    /**
     * The last popup shown on the empty canvas.
     */
    protected JPopupMenu canvasPopup = null;

    // state of the current mouse gesture
    private Point lastPoint = null;
    private boolean dragging = false;
    private boolean moved = false;
    private MElementSelectableResizable resizing = null;
    private MPort connectFrom = null;
    private Point connectEnd = null;

    /**
     * Create the canvas of a block diagram.
     * @param mw the main window, whose preferences and library the canvas uses
     * @param bd the block diagram this canvas belongs to
     */
    public MCanvas(MainWindow mw, BlockDiagram bd) {
        mainWindow = mw;
        blockDiagram = bd;
        setLayout(null);
        setOpaque(true);
        setPreferredSize(new Dimension(2000, 2000));
        CanvasMouseEvents l = new CanvasMouseEvents();
        addMouseListener(l);
        addMouseMotionListener(l);
    }

    public MainWindow getMainWindow() {
        return mainWindow;
    }

    public BlockDiagram getBlockDiagram() {
        return blockDiagram;
    }

    /**
     * The main window's preferences, or the defaults when there is no main window.
     */
    public LWBpreferences getPreferences() {
        if (mainWindow != null && mainWindow.getPreferences() != null) {
            return mainWindow.getPreferences();
        }
        return new LWBpreferences();
    }

    /**
     * Apply the block preferences to every block and repaint with the canvas and pipe
     * preferences.
     */
    public void applyPreferences() {
        MBlockPreferences bp = getPreferences().getMblockPreferences();
        Iterator<MElementSelectable> it = getElements().iterator();
        while (it.hasNext()) {
            MElementSelectable el = it.next();
            if (el instanceof MBlock) {
                ((MBlock) el).applyPreferences(bp);
            }
        }
        repaint();
    }

    /**
     * Every element on the canvas, topmost first; nodes are not included.
     */
    public ArrayList<MElementSelectable> getElements() {
        ArrayList<MElementSelectable> els = new ArrayList<MElementSelectable>();
        for (Component c : getComponents()) {
            if (c instanceof MElementSelectable) {
                els.add((MElementSelectable) c);
            }
        }
        return els;
    }

    // ------------------------------------------------------------------ adding elements

    /**
     * Give the element a unique name, put it on top and scale it.
     */
    private String addElement(MElementSelectable el) {
        String name = checkBlockName(el.getName());
        el.setName(name);
        add(el, 0);
        el.scaleElement();
        repaint();
        return name;
    }

    /**
     * Add a block; it also takes the block preferences.
     * @return the name the block has on the canvas
     */
    public String addBlock(MBlock b) {
        String name = addElement(b);
        b.applyPreferences(getPreferences().getMblockPreferences());
        return name;
    }

    public String addMux(Mux m) {
        return addElement(m);
    }

    public String addPipelineBlock(PipelineBlock b) {
        return addElement(b);
    }

    public String addToWorkspace(ToWorkspace t) {
        return addElement(t);
    }

    /**
     * Returns the name when no element on the canvas has it, otherwise the name with the lowest
     * free "_N" suffix.
     */
    public String checkBlockName(String name) {
        if (!nameTaken(name)) {
            return name;
        }
        int n = 1;
        while (nameTaken(name + "_" + n)) {
            n++;
        }
        return name + "_" + n;
    }

    private boolean nameTaken(String name) {
        Iterator<MElementSelectable> it = getElements().iterator();
        while (it.hasNext()) {
            if (name.equals(it.next().getName())) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ selection

    public void clearSelection() {
        Iterator<MElementSelectable> it = selectedElements.iterator();
        while (it.hasNext()) {
            it.next().setSelected(false);
        }
        selectedElements.clear();
        repaint();
    }

    public void addToSelected(MElementSelectable el) {
        if (!selectedElements.contains(el)) {
            selectedElements.add(el);
        }
    }

    /**
     * A copy of the list of selected elements.
     */
    public ArrayList<MElementSelectable> getSelectedElements() {
        return new ArrayList<MElementSelectable>(selectedElements);
    }

    /**
     * The pipes with at least one end on a selected element.
     */
    public ArrayList<MPipe> getSelectedPipes() {
        ArrayList<MPipe> sel = new ArrayList<MPipe>();
        Iterator<MPipe> it = pipes.iterator();
        while (it.hasNext()) {
            MPipe p = it.next();
            if (selectedElements.contains(p.getSrcNode().getMyport().getParent())
                    || selectedElements.contains(p.getDstNode().getMyport().getParent())) {
                sel.add(p);
            }
        }
        return sel;
    }

    /**
     * Hand the selection to the main window's tables.
     */
    public void updateProperties() {
        updatePropertiesAndParametersTables(getSelectedElements());
    }

    public void updatePropertiesAndParametersTables(ArrayList<MElementSelectable> els) {
        if (mainWindow != null) {
            mainWindow.updatePropertiesAndParametersTables(els);
        }
    }

    public void setKeepForAllBlocks(boolean b) {
        Iterator<MElementSelectable> it = getElements().iterator();
        while (it.hasNext()) {
            MElementSelectable el = it.next();
            if (el instanceof MElementWithPorts) {
                ((MElementWithPorts) el).setKeepResult(b);
            }
        }
    }

    /**
     * Subsystems are not part of this version.
     */
    public void createSubsystemEvent() {
        Utils.msg("Subsystems cannot be made in this version.");
    }

    // ------------------------------------------------------------------ clipboard

    /**
     * A copy of an element through its own copy constructor, or null for a kind that cannot be
     * copied.
     */
    private MElementSelectable copyElement(MElement el) {
        if (el instanceof MBlock) {
            return new MBlock((MBlock) el);
        } else if (el instanceof Mux) {
            return new Mux((Mux) el);
        } else if (el instanceof PipelineBlock) {
            return new PipelineBlock((PipelineBlock) el);
        } else if (el instanceof ToWorkspace) {
            return new ToWorkspace((ToWorkspace) el);
        }
        return null;
    }

    /**
     * Put copies of the selected elements on the clipboard.
     */
    public void copyElementsToClipBoard() {
        ArrayList<MElement> copies = new ArrayList<MElement>();
        Iterator<MElementSelectable> it = selectedElements.iterator();
        while (it.hasNext()) {
            MElement c = copyElement(it.next());
            if (c != null) {
                copies.add(c);
            }
        }
        MElementSelection sel = new MElementSelection();
        sel.setElements(copies);
        clipboard.setContents(sel, sel);
    }

    /**
     * Paste copies of the clipboard's elements, which become the selection.
     * @param relative true: shift them by x, y; false: put their top-left corner at x, y
     */
    public void pasteElementsFromClipBoard(int x, int y, boolean relative) {
        Transferable t = clipboard.getContents(this);
        DataFlavor flavor = new MElementSelection().getElementFlavor();
        if (t == null || !t.isDataFlavorSupported(flavor)) {
            return;
        }
        ArrayList<MElement> els;
        try {
            els = (ArrayList<MElement>) t.getTransferData(flavor);
        } catch (Exception e) {
            Utils.msg("Could not paste: " + e.getMessage());
            return;
        }
        int dx = x;
        int dy = y;
        if (!relative && !els.isEmpty()) {
            int minX = Integer.MAX_VALUE;
            int minY = Integer.MAX_VALUE;
            for (MElement el : els) {
                minX = Math.min(minX, el.position.x);
                minY = Math.min(minY, el.position.y);
            }
            dx = x - minX;
            dy = y - minY;
        }
        clearSelection();
        for (MElement el : els) {
            MElementSelectable c = copyElement(el);
            c.position.translate(dx, dy);
            c.paste(this);
        }
        updateProperties();
    }

    // ------------------------------------------------------------------ pipes

    /**
     * Join an output port to an input port with a new pipe drawn with the pipe preferences.
     */
    public MPipe connect(MPort out, MPort in) {
        MNode src = nodeFor(out);
        MNode dst = nodeFor(in);
        MPipe pipe = new MPipe(src, dst, getPreferences().getMpipePreferences());
        src.addPipe(pipe);
        dst.addPipe(pipe);
        pipes.add(pipe);
        repaint();
        return pipe;
    }

    /**
     * The node of the port, made and put on the canvas on first use.
     */
    private MNode nodeFor(MPort p) {
        if (p.getMynode() == null) {
            MNode n = new MNode(p);
            p.setMynode(n);
            add(n, 0);
        }
        return p.getMynode();
    }

    /**
     * An input port takes one pipe.
     */
    private boolean isFree(MPort p) {
        return p.getMynode() == null || p.getMynode().getPipes().isEmpty();
    }

    /**
     * Take the pipe off both its nodes; a node left without pipes leaves the canvas and its port.
     */
    public void deletePipe(MPipe pipe) {
        pipes.remove(pipe);
        detach(pipe.getSrcNode(), pipe);
        detach(pipe.getDstNode(), pipe);
        repaint();
    }

    private void detach(MNode node, MPipe pipe) {
        node.getPipes().remove(pipe);
        if (node.getPipes().isEmpty()) {
            remove(node);
            MPort p = node.getMyport();
            if (p != null && p.getMynode() == node) {
                p.setMynode(null);
            }
        }
    }

    public void deletePipes(ArrayList<MPipe> list) {
        Iterator<MPipe> it = new ArrayList<MPipe>(list).iterator();
        while (it.hasNext()) {
            deletePipe(it.next());
        }
    }

    // ------------------------------------------------------------------ deleting and undo

    /**
     * Remove an element with its pipes and nodes.
     */
    public void removeElement(MElementSelectable el) {
        if (el instanceof MElementWithPorts) {
            MElementWithPorts ep = (MElementWithPorts) el;
            ArrayList<MPort> ports = new ArrayList<MPort>(ep.getInputs());
            ports.addAll(ep.getOutputs());
            for (MPort p : ports) {
                if (p.getMynode() != null) {
                    deletePipes(p.getMynode().getPipes());
                }
            }
        }
        remove(el);
        selectedElements.remove(el);
        el.setSelected(false);
        repaint();
    }

    /**
     * Record a deletion so that undo can put the elements and pipes back.
     */
    public void postDeleteEvent(ArrayList<MElementSelectable> els, ArrayList<MPipe> deletedPipes) {
        undoManager.addEdit(new DeleteEdit(els, deletedPipes));
    }

    /**
     * Undo the last recorded deletion.
     */
    public void undo() {
        if (undoManager.canUndo()) {
            undoManager.undo();
        }
    }

    /**
     * A deletion of elements and pipes.
     */
    private class DeleteEdit extends AbstractUndoableEdit {

        private ArrayList<MElementSelectable> els;
        private ArrayList<MPipe> deleted;

        DeleteEdit(ArrayList<MElementSelectable> els, ArrayList<MPipe> deleted) {
            this.els = new ArrayList<MElementSelectable>(els);
            this.deleted = new ArrayList<MPipe>(deleted);
        }

        @Override
        public void undo() {
            super.undo();
            for (MElementSelectable el : els) {
                if (el.getParent() != MCanvas.this) {
                    addElement(el);
                }
            }
            // A pipe comes back only when both its elements are on the canvas again.
            for (MPipe p : deleted) {
                MPort out = p.getSrcNode().getMyport();
                MPort in = p.getDstNode().getMyport();
                if (out.getParent() != null && out.getParent().getParent() == MCanvas.this
                        && in.getParent() != null && in.getParent().getParent() == MCanvas.this && isFree(in)) {
                    MPipe np = connect(out, in);
                    np.setColor(p.getColor());
                    np.setThickness(p.getThickness());
                    np.setType(p.getType());
                }
            }
            repaint();
        }

        @Override
        public String getPresentationName() {
            return "Delete";
        }
    }

    // ------------------------------------------------------------------ popup

    /**
     * Build the popup of the empty canvas: a submenu per algorithm class of the library, the
     * other element kinds, and Paste, all acting at point p.
     */
    protected JPopupMenu createPopupMenu(final Point p) {
        JPopupMenu menu = new JPopupMenu();
        if (mainWindow != null && mainWindow.getLibrary() != null) {
            TreeMap<String, JMenu> classes = new TreeMap<String, JMenu>();
            for (final LTPDAalgorithm alg : mainWindow.getLibrary().getAlgorithms()) {
                JMenu m = classes.get(alg.getMclass());
                if (m == null) {
                    m = new JMenu(alg.getMclass());
                    classes.put(alg.getMclass(), m);
                }
                JMenuItem item = new JMenuItem(alg.getMname());
                item.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        MBlockPreferences bp = getPreferences().getMblockPreferences();
                        MBlock b = new MBlock(alg.getMname(), alg, p,
                                new Dimension(bp.getDefaultWidth(), bp.getDefaultHeight()));
                        b.setDefaultPlist();
                        addBlock(b);
                    }
                });
                m.add(item);
            }
            for (JMenu m : classes.values()) {
                menu.add(m);
            }
            menu.addSeparator();
        }
        JMenuItem muxItem = new JMenuItem("Mux");
        muxItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addMux(new Mux(p));
            }
        });
        menu.add(muxItem);
        JMenuItem pipelineItem = new JMenuItem("From Pipeline");
        pipelineItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addPipelineBlock(new PipelineBlock(p));
            }
        });
        menu.add(pipelineItem);
        JMenuItem toWsItem = new JMenuItem("ToWorkspace");
        toWsItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addToWorkspace(new ToWorkspace(p));
            }
        });
        menu.add(toWsItem);
        menu.addSeparator();
        JMenuItem pasteItem = new JMenuItem("Paste");
        pasteItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pasteElementsFromClipBoard(p.x, p.y, false);
            }
        });
        menu.add(pasteItem);
        return menu;
    }

    // ------------------------------------------------------------------ painting

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g.create();
        LWBpreferences prefs = getPreferences();
        MCanvasPreferences cp = prefs.getMcanvasPreferences();
        g2.setColor(cp.getBackgroundColor());
        g2.fillRect(0, 0, getWidth(), getHeight());
        if (cp.isGrid()) {
            g2.setColor(cp.getGridColor());
            for (int x = 0; x < getWidth(); x += GRID_SIZE) {
                g2.drawLine(x, 0, x, getHeight());
            }
            for (int y = 0; y < getHeight(); y += GRID_SIZE) {
                g2.drawLine(0, y, getWidth(), y);
            }
        }
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        boolean shadow = prefs.getMpipePreferences().isShadow();
        for (MPipe p : pipes) {
            p.paint(g2, shadow);
        }
        // the pipe being drawn from an output port
        if (connectFrom != null && connectEnd != null) {
            Component el = connectFrom.getParent();
            g2.setColor(Color.darkGray);
            g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[]{4f}, 0f));
            g2.drawLine(el.getX() + connectFrom.getX() + connectFrom.getWidth() / 2,
                    el.getY() + connectFrom.getY() + connectFrom.getHeight() / 2, connectEnd.x, connectEnd.y);
        }
        g2.dispose();
    }

    // ------------------------------------------------------------------ XML

    /**
     * Add a "canvas" element with the elements, then the nodes of the output ports with their
     * pipes.
     */
    public void attachToDom(Document doc, Element parent) {
        Element cnode = doc.createElement("canvas");
        ArrayList<MElementSelectable> els = getElements();
        // written bottom first, so that reading them back on top of each other keeps the order
        for (int i = els.size() - 1; i >= 0; i--) {
            els.get(i).attachToDom(doc, cnode);
        }
        for (MElementSelectable el : els) {
            if (el instanceof MElementWithPorts) {
                for (MPort p : ((MElementWithPorts) el).getOutputs()) {
                    if (p.getMynode() != null) {
                        p.getMynode().attachToDom(doc, cnode);
                    }
                }
            }
        }
        parent.appendChild(cnode);
    }

    /**
     * Read the elements and pipes of a "canvas" element, then bind each From Pipeline block to
     * its saved source port.
     */
    public void readFromDom(Node cnode, float curVer, float fileVer) {
        NodeList list = cnode.getChildNodes();
        ArrayList<Node> nodes = new ArrayList<Node>();
        for (int i = 0; i < list.getLength(); i++) {
            Node n = list.item(i);
            String name = n.getNodeName();
            MElementSelectable el = null;
            if (name.equals("block")) {
                el = new MBlock(mainWindow, n, curVer, fileVer);
            } else if (name.equals("mux")) {
                el = new Mux(mainWindow, n, curVer, fileVer);
            } else if (name.equals("PipelineBlock")) {
                el = new PipelineBlock(mainWindow, n, curVer, fileVer);
            } else if (name.equals("ToWorkspace")) {
                el = new ToWorkspace(mainWindow, n, curVer, fileVer);
            } else if (name.equals("node")) {
                nodes.add(n);
            }
            if (el != null) {
                add(el, 0);
                el.scaleElement();
            }
        }
        for (Node n : nodes) {
            NodeList pl = n.getChildNodes();
            for (int i = 0; i < pl.getLength(); i++) {
                Node pn = pl.item(i);
                if (!pn.getNodeName().equals("pipe")) {
                    continue;
                }
                NamedNodeMap attrs = pn.getAttributes();
                MPort out = findPort(UUID.fromString(MXMLUtils.getStringFromNode("src", attrs, curVer, fileVer)));
                MPort in = findPort(UUID.fromString(MXMLUtils.getStringFromNode("dst", attrs, curVer, fileVer)));
                if (out != null && in != null) {
                    MPipe p = connect(out, in);
                    p.setColor(new Color(Integer.parseInt(MXMLUtils.getStringFromNode("color", attrs, curVer, fileVer)), true));
                    p.setThickness(Float.parseFloat(MXMLUtils.getStringFromNode("thickness", attrs, curVer, fileVer)));
                    p.setType(Integer.parseInt(MXMLUtils.getStringFromNode("type", attrs, curVer, fileVer)));
                }
            }
        }
        for (MElementSelectable el : getElements()) {
            if (el instanceof PipelineBlock && ((PipelineBlock) el).getSrcId() != null) {
                PipelineBlock pb = (PipelineBlock) el;
                pb.setSourcePort(findPort(pb.getSrcId()));
            }
        }
        repaint();
    }

    /**
     * The port with this id on any element of the canvas, or null.
     */
    private MPort findPort(UUID id) {
        for (MElementSelectable el : getElements()) {
            if (el instanceof MElementWithPorts) {
                ArrayList<MPort> ports = new ArrayList<MPort>(((MElementWithPorts) el).getInputs());
                ports.addAll(((MElementWithPorts) el).getOutputs());
                for (MPort p : ports) {
                    if (p.getId().equals(id)) {
                        return p;
                    }
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ mouse

    /**
     * The topmost element under p, or null on empty canvas.
     */
    private MElementSelectable elementAt(Point p) {
        for (MElementSelectable el : getElements()) {
            if (el.isVisible() && el.getBounds().contains(p)) {
                return el;
            }
        }
        return null;
    }

    /**
     * The input or output port of el under p (a port is grabbed a little outside its edge too).
     */
    private MPort portAt(MElementWithPorts el, Point p, boolean input) {
        ArrayList<MPort> ports = input ? el.getInputs() : el.getOutputs();
        for (MPort port : ports) {
            Rectangle r = new Rectangle(el.getX() + port.getX(), el.getY() + port.getY(), port.getWidth(), port.getHeight());
            r.grow(2, 2);
            if (r.contains(p)) {
                return port;
            }
        }
        return null;
    }

    private void showPopup(Point p) {
        canvasPopup = createPopupMenu(p);
        canvasPopup.show(this, p.x, p.y);
    }

    /**
     * Handles the canvas's own mouse events and those the elements forward to it.
     */
    private class CanvasMouseEvents implements MouseListener, MouseMotionListener {

        public void mousePressed(MouseEvent e) {
            Point p = e.getPoint();
            MElementSelectable el = elementAt(p);
            if (e.isPopupTrigger()) {
                if (el == null) {
                    showPopup(p);
                }
                return;
            }
            if (el == null) {
                clearSelection();
                updateProperties();
                return;
            }
            // a press on an output port starts a pipe
            if (el instanceof MElementWithPorts) {
                MPort out = portAt((MElementWithPorts) el, p, false);
                if (out != null) {
                    connectFrom = out;
                    connectEnd = p;
                    return;
                }
            }
            // a press on a handle of a selected element resizes it
            if (el.isSelected() && el instanceof MElementSelectableResizable
                    && ((MElementSelectableResizable) el).shouldResize(p)) {
                resizing = (MElementSelectableResizable) el;
                lastPoint = p;
                return;
            }
            if (e.isShiftDown()) {
                el.setSelected(true);
                addToSelected(el);
            } else if (!el.isSelected()) {
                clearSelection();
                el.setSelected(true);
                addToSelected(el);
            }
            dragging = true;
            moved = false;
            lastPoint = p;
            updateProperties();
        }

        public void mouseDragged(MouseEvent e) {
            Point p = e.getPoint();
            if (connectFrom != null) {
                connectEnd = p;
                repaint();
            } else if (resizing != null) {
                resizing.resizeMe(p.x - lastPoint.x, p.y - lastPoint.y,
                        MElementWithPorts.myMinWidth, MElementWithPorts.myMinHeight);
                lastPoint = p;
            } else if (dragging) {
                for (MElementSelectable el : selectedElements) {
                    el.translate(p.x - lastPoint.x, p.y - lastPoint.y, false);
                }
                lastPoint = p;
                moved = true;
                repaint();
            }
        }

        public void mouseReleased(MouseEvent e) {
            Point p = e.getPoint();
            if (e.isPopupTrigger() && connectFrom == null && !dragging && resizing == null) {
                if (elementAt(p) == null) {
                    showPopup(p);
                }
                return;
            }
            if (connectFrom != null) {
                // only a free input port of another element takes the pipe
                MElementSelectable el = elementAt(p);
                if (el instanceof MElementWithPorts && el != connectFrom.getParent()) {
                    MPort in = portAt((MElementWithPorts) el, p, true);
                    if (in != null && isFree(in)) {
                        connect(connectFrom, in);
                    }
                }
                connectFrom = null;
                connectEnd = null;
                repaint();
            }
            if (resizing != null) {
                resizing.clearResizeCorner();
                resizing = null;
                updateProperties();
            }
            if (dragging) {
                if (moved && getPreferences().getMcanvasPreferences().isSnapToGrid()) {
                    for (MElementSelectable el : selectedElements) {
                        el.translate(0, 0, true);
                    }
                }
                dragging = false;
                moved = false;
            }
        }

        public void mouseClicked(MouseEvent e) {
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }

        public void mouseMoved(MouseEvent e) {
        }
    }
}
