package mpipeline.canvas;

import java.awt.Dimension;
import java.awt.Point;
import java.io.Serializable;
import java.util.UUID;

import javax.swing.JPanel;

import mpipeline.main.MainWindow;
import mpipeline.utils.MXMLUtils;
import mpipeline.utils.Utils;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The base of everything drawn on a canvas. Position and size are kept unscaled in position and
 * mySize; scaleElement turns them into the component bounds.
 */
public class MElement extends JPanel implements Serializable {

    /**
     * Identity of the element; every new element and every copy gets a new one.
     */
    protected UUID id = UUID.randomUUID();
    /**
     * The name of the element, also set as the component name.
     */
    protected String myName = "";
    /**
     * Unscaled position on the canvas.
     */
    protected Point position = new Point(0, 0);
    /**
     * Unscaled size.
     */
    protected Dimension mySize = new Dimension(0, 0);
    /**
     * The size the element goes back to with "Default Size".
     */
    protected Dimension defaultSize = new Dimension(0, 0);
    /**
     * There is no zoom in this version, so the factor stays 1.
     */
    protected float scaleFactor = 1;
    protected boolean antialiasRendering = false;

    public MElement() {
        super();
        // Antialiasing is turned on only for Mac OS X and Windows, as for the block core.
        String systemName = System.getProperty("os.name");
        if (systemName.equals("Mac OS X") || systemName.startsWith("Windows")) {
            antialiasRendering = true;
        }
    }

    /**
     * Copy constructor. The copy gets its own id.
     * @param el the element to copy from.
     */
    public MElement(MElement el) {
        this();
        myName = el.myName;
        super.setName(el.myName);
        position = new Point(el.position);
        mySize = new Dimension(el.mySize);
        defaultSize = new Dimension(el.defaultSize);
        scaleFactor = el.scaleFactor;
    }

    /**
     * Reads id, name, position, size and default size from the attributes of the node.
     */
    public MElement(MainWindow mw, Node node, float curVer, float fileVer) throws NumberFormatException, DOMException {
        this();
        NamedNodeMap attrs = node.getAttributes();
        String idStr = MXMLUtils.getStringFromNode("id", attrs, curVer, fileVer);
        if (idStr != null) {
            id = UUID.fromString(idStr);
        }
        String name = MXMLUtils.getStringFromNode("name", attrs, curVer, fileVer);
        if (name != null) {
            myName = name;
            super.setName(name);
        }
        position.x = readInt("x", attrs, curVer, fileVer, 0);
        position.y = readInt("y", attrs, curVer, fileVer, 0);
        mySize.width = readInt("width", attrs, curVer, fileVer, 0);
        mySize.height = readInt("height", attrs, curVer, fileVer, 0);
        defaultSize.width = readInt("defaultWidth", attrs, curVer, fileVer, mySize.width);
        defaultSize.height = readInt("defaultHeight", attrs, curVer, fileVer, mySize.height);
    }

    private static int readInt(String name, NamedNodeMap attrs, float curVer, float fileVer, int def) {
        String s = MXMLUtils.getStringFromNode(name, attrs, curVer, fileVer);
        if (s == null) {
            return def;
        }
        return Integer.parseInt(s);
    }

    /**
     * Writes the element's attributes into the given element; subclasses create the element.
     */
    public void attachToDom(Document doc, Element el) {
        el.setAttribute("id", id.toString());
        el.setAttribute("name", myName);
        el.setAttribute("x", "" + position.x);
        el.setAttribute("y", "" + position.y);
        el.setAttribute("width", "" + mySize.width);
        el.setAttribute("height", "" + mySize.height);
        el.setAttribute("defaultWidth", "" + defaultSize.width);
        el.setAttribute("defaultHeight", "" + defaultSize.height);
    }

    /**
     * Move the element by dx, dy screen pixels.
     * @param snap round the new position to the canvas grid
     */
    public void translate(int dx, int dy, boolean snap) {
        position.x += Math.round(dx / scaleFactor);
        position.y += Math.round(dy / scaleFactor);
        if (snap) {
            int g = MCanvas.GRID_SIZE;
            position.x = Math.round((float) position.x / g) * g;
            position.y = Math.round((float) position.y / g) * g;
        }
        scaleElement();
    }

    /**
     * Move the top-left corner of the element to x, y (screen pixels).
     */
    public void moveTo(int x, int y) {
        position.x = Math.round(x / scaleFactor);
        position.y = Math.round(y / scaleFactor);
        scaleElement();
    }

    /**
     * Set the bounds from the unscaled position and size.
     */
    public void scaleElement() {
        setBounds(Math.round(position.x * scaleFactor), Math.round(position.y * scaleFactor),
                Math.round(mySize.width * scaleFactor), Math.round(mySize.height * scaleFactor));
    }

    public void setMySize(Dimension d) {
        mySize = d;
    }

    public UUID getId() {
        return id;
    }

    /**
     * The name is kept in myName as well as in the component.
     */
    @Override
    public void setName(String name) {
        myName = name;
        super.setName(name);
    }

    /**
     * Used for Debug purposes.
     */
    public void display() {
        Utils.msg("------- " + getName() + " --------");
        Utils.msg("  position: " + position.x + ", " + position.y);
        Utils.msg("      size: " + mySize.width + " x " + mySize.height);
    }
}
