package mpipeline.canvas;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

import mpipeline.dialogs.MCanvasPreferences;
import mpipeline.main.MainWindow;
import mpipeline.utils.MXMLUtils;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A resizable element with a block core, a name label under it, and input ports down its left
 * edge and output ports down its right edge.
 */
public class MElementWithPorts extends MElementSelectableResizable {

    protected ArrayList<MPort> inputs = new ArrayList<MPort>();
    protected ArrayList<MPort> outputs = new ArrayList<MPort>();
    protected MBlockCore blockCore = new MBlockCore();
    protected MBlockLabel nameView = new MBlockLabel();
    /**
     * Height of the label rows above and below the core.
     */
    protected int vMargin = 12;
    /**
     * Minimum size used when resizing; static, so the last element set up decides it for all.
     */
    protected static int myMinWidth = 30;
    protected static int myMinHeight = 30;
    /**
     * Default size of new elements; the block preferences set it.
     */
    protected int defaultWidth = 100;
    protected int defaultHeight = 60;
    /**
     * When false the core is crossed out.
     */
    protected boolean keepResult = true;
    protected boolean commentedOut = false;
    protected int portSize = 8;
    protected Color idleColor = Color.lightGray;
    protected Color executedColor = new Color(120, 220, 120);

    public MElementWithPorts() {
        super();
    }

    /**
     * Copy constructor: every port is copied as a new port with a new id, and the core and
     * name label are new copies.
     */
    public MElementWithPorts(MElementWithPorts el) {
        super(el);
        blockCore = new MBlockCore(el.blockCore);
        nameView = new MBlockLabel(el.nameView);
        nameView.setForeground(el.nameView.getForeground());
        vMargin = el.vMargin;
        defaultWidth = el.defaultWidth;
        defaultHeight = el.defaultHeight;
        keepResult = el.keepResult;
        commentedOut = el.commentedOut;
        idleColor = el.idleColor;
        for (MPort p : el.inputs) {
            addPort(new MPort(true, p.getNumber()));
        }
        for (MPort p : el.outputs) {
            addPort(new MPort(false, p.getNumber()));
        }
    }

    /**
     * Reads the ports with their ids and the inactive and keep-result states.
     */
    public MElementWithPorts(MainWindow mw, Node node, float curVer, float fileVer)
            throws NumberFormatException, DOMException {
        super(mw, node, curVer, fileVer);
        NamedNodeMap attrs = node.getAttributes();
        commentedOut = Boolean.parseBoolean(MXMLUtils.getStringFromNode("commentedout", attrs, curVer, fileVer));
        String keep = MXMLUtils.getStringFromNode("keepresult", attrs, curVer, fileVer);
        if (keep != null) {
            keepResult = Boolean.parseBoolean(keep);
        }
        NodeList list = node.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            Node subnode = list.item(i);
            if (subnode.getNodeName().equals("port")) {
                NamedNodeMap pattrs = subnode.getAttributes();
                UUID pid = UUID.fromString(MXMLUtils.getStringFromNode("id", pattrs, curVer, fileVer));
                boolean input = "input".equals(MXMLUtils.getStringFromNode("type", pattrs, curVer, fileVer));
                int number = Integer.parseInt(MXMLUtils.getStringFromNode("number", pattrs, curVer, fileVer));
                addPort(new MPort(pid, input, number));
            }
        }
    }

    /**
     * Ports are added on top of the core so that they stay visible.
     */
    private void addPort(MPort p) {
        if (p.isInput()) {
            inputs.add(p);
        } else {
            outputs.add(p);
        }
        add(p, 0);
    }

    public void addInput() {
        addPort(new MPort(true, inputs.size() + 1));
        setupPorts(inputs);
    }

    public void addOutput() {
        addPort(new MPort(false, outputs.size() + 1));
        setupPorts(outputs);
    }

    /**
     * Spread the ports evenly down the edge beside the core (inputs left, outputs right) and
     * move the nodes of connected ports with them.
     */
    protected void setupPorts(ArrayList<MPort> ports) {
        int n = ports.size();
        int ps = Math.round(portSize * scaleFactor);
        int h = getHeight() - 2 * vMargin;
        for (int i = 0; i < n; i++) {
            MPort p = ports.get(i);
            int x = p.isInput() ? 0 : getWidth() - ps;
            int y = vMargin + (i + 1) * h / (n + 1) - ps / 2;
            p.setBounds(x, y, ps, ps);
            MNode node = p.getMynode();
            if (node != null) {
                node.moveTo(getX() + x + ps / 2 - node.getRadius(), getY() + y + ps / 2 - node.getRadius());
            }
        }
    }

    /**
     * The core fills the element between the label rows, inset by half a port on each side.
     */
    protected void setBlockCoreBounds() {
        int ps = Math.round(portSize * scaleFactor);
        blockCore.setBounds(ps / 2, vMargin, getWidth() - ps, getHeight() - 2 * vMargin);
    }

    /**
     * The name label sits in the bottom row, under the core.
     */
    protected void setupBlockNameView() {
        nameView.setText(getName());
        nameView.setBounds(5, getHeight() - vMargin, getWidth() - 10, vMargin);
    }

    /**
     * Lay out core, ports (with their nodes) and name label for the current bounds.
     */
    private void layoutParts() {
        setBlockCoreBounds();
        setupPorts(inputs);
        setupPorts(outputs);
        setupBlockNameView();
        revalidate();
        repaint();
    }

    @Override
    public void setName(String s) {
        super.setName(s);
        if (nameView != null) {
            nameView.setText(s);
        }
    }

    @Override
    public void scaleElement() {
        super.scaleElement();
        layoutParts();
    }

    @Override
    public void resizeMe(int dx, int dy, int minWidth, int minHeight) {
        super.resizeMe(dx, dy, minWidth, minHeight);
        layoutParts();
    }

    @Override
    public void setMySize(int w, int h) {
        super.setMySize(w, h);
        layoutParts();
    }

    /**
     * Back to the default size.
     */
    public void setToDefaultSize() {
        mySize = new Dimension(defaultSize);
        scaleElement();
    }

    public boolean isKeepResult() {
        return keepResult;
    }

    public void setKeepResult(boolean b) {
        keepResult = b;
        blockCore.repaint();
    }

    public boolean isCommentedOut() {
        return commentedOut;
    }

    /**
     * Make the element inactive or active again.
     * @return true when the state changed
     */
    public boolean commentOut(boolean b) {
        if (commentedOut == b) {
            return false;
        }
        commentedOut = b;
        blockCore.repaint();
        return true;
    }

    /**
     * The inactive color from the canvas preferences.
     */
    public Color getCommentedOutColor() {
        MCanvasPreferences cp = new MCanvasPreferences();
        if (getParent() instanceof MCanvas) {
            cp = ((MCanvas) getParent()).getPreferences().getMcanvasPreferences();
        }
        return cp.getCommentedOutColor();
    }

    /**
     * Color of the progress fill of the core.
     */
    public Color getExecutedColor() {
        return executedColor;
    }

    public void setIdleColor(Color c) {
        idleColor = c;
    }

    /**
     * The variable name of output i, or "" when there is no such output.
     */
    public String getVarName(int i) {
        if (i >= 0 && i < outputs.size()) {
            return outputs.get(i).getVarName();
        }
        return "";
    }

    public boolean canDeleteOutputs() {
        return true;
    }

    /**
     * One step up in the canvas z-order.
     */
    public void bringForward() {
        Container c = getParent();
        if (c != null) {
            int z = c.getComponentZOrder(this);
            if (z > 0) {
                c.setComponentZOrder(this, z - 1);
            }
            c.repaint();
        }
    }

    /**
     * One step down in the canvas z-order.
     */
    public void sendBackward() {
        Container c = getParent();
        if (c != null) {
            int z = c.getComponentZOrder(this);
            if (z < c.getComponentCount() - 1) {
                c.setComponentZOrder(this, z + 1);
            }
            c.repaint();
        }
    }

    public ArrayList<MPort> getInputs() {
        return inputs;
    }

    public ArrayList<MPort> getOutputs() {
        return outputs;
    }

    /**
     * Writes the attributes and a "port" child for each port.
     */
    @Override
    public void attachToDom(Document doc, Element tnode) {
        super.attachToDom(doc, tnode);
        tnode.setAttribute("commentedout", "" + commentedOut);
        tnode.setAttribute("keepresult", "" + keepResult);
        ArrayList<MPort> all = new ArrayList<MPort>(inputs);
        all.addAll(outputs);
        Iterator<MPort> it = all.iterator();
        while (it.hasNext()) {
            MPort p = it.next();
            Element pnode = doc.createElement("port");
            pnode.setAttribute("id", p.getId().toString());
            pnode.setAttribute("type", p.isInput() ? "input" : "output");
            pnode.setAttribute("number", "" + p.getNumber());
            tnode.appendChild(pnode);
        }
    }
}
