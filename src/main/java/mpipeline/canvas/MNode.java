package mpipeline.canvas;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import mpipeline.utils.Utils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A round connection point for pipes, optionally tied to an MPort. Its bounds are a 2*radius
 * square around center.
 */
public class MNode extends MElement {
    private static Graphics2D g2d = null;
    private ArrayList<MPipe> pipes = new ArrayList<>();
    private MPipe inputPipe = null;
    private Point center = new Point();
    private int defaultRadius = 3;
    private int radius = defaultRadius;
    private Color color = Color.darkGray;
    private MPort myport = null;
    
    /**
     * Copies center, radius and pipes (each pipe through MPipe's copy constructor). myport and
     * color are not copied, so the copy has no port and starts darkGray.
     */
    public MNode(MNode mn) {
 	super(mn);
        Utils.dmsg("Copying MNode");
	center=new Point(mn.center);
	radius=mn.radius;
	defaultRadius=mn.defaultRadius;
	Iterator it = mn.pipes.iterator();
	while(it.hasNext()) {
	    pipes.add(new MPipe((MPipe)it.next()));
	}
    }

    public Point getCenter() {
        return center;
    }

    public void setCenter(Point center) {
        this.center = center;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public MPort getMyport() {
        return myport;
    }

    public void setMyport(MPort myport) {
        this.myport = myport;
    }
    /**
     * Deep copy by a serialization round trip. node and everything it references must be
     * Serializable, or writeObject throws NotSerializableException.
     */
    public static MNode copy(MNode node) throws IOException, ClassNotFoundException {
	ByteArrayOutputStream bos = new ByteArrayOutputStream() ;
	ObjectOutputStream out = new ObjectOutputStream(bos) ; 
	out.writeObject(node) ;
	out.flush() ;
	out.close() ;

	//Retrieve an input stream from the byte array and read a copy of the object back in.
	ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray())) ;
	return (MNode)in.readObject() ;
    }
    /**
     * Center is the middle of the port in its parent's coordinates. With the parent at (100,50)
     * and an 8x8 port at (10,20), center is (114,74). A null port leaves center at (0,0).
     */
    public MNode(MPort p) {
        super();
        myport = p;
        if (p != null) {
            center.x = p.getParent().getX() + p.getX() + p.getWidth() / 2;
            center.y = p.getParent().getY() + p.getY() + p.getHeight() / 2;
        } else {
            System.err.println("Creating Node from null port. This shouldn't happen.");
        }
        setupNode();
    }

    /**
     * Keeps p itself, so later moves of this node also change the caller's Point.
     */
    public MNode(Point p) {
        super();
        center = p;
        setupNode();
    }

    public MNode(int x, int y) {
        super();
        center.x = x;
        center.y = y;
        setupNode();
    }

    /**
     * Does not call setupNode, so the bounds stay unset until translate or moveTo computes them.
     */
    public MNode() {
        super();
	center.x=0;
	center.y=0;
    }
    public ArrayList<MPipe> getPipes() {
        return pipes;
    }

    public void clearPort() {
        myport = null;
    }

    public int getRadius() {
        return radius;
    }

    /**
     * Pipes are updated after center and bounds change so that they read the new position.
     */
    @Override
    public void translate(int dx, int dy, boolean snap) {
        center.x += dx;
        center.y += dy;
        setupBounds();
        //force all the connecting pipes to update this node
        Iterator it = pipes.iterator();
        while (it.hasNext()) {
            MPipe p = (MPipe) it.next();
            p.updatePipe();
        }
        repaint();
    }
    /**
     * (x, y) is the top-left of the bounds, so center is offset by radius. With radius 3,
     * moveTo(10,10) gives center (13,13) and bounds (10,10,6,6).
     */
    @Override
        public void moveTo(int x, int y) {
        center.x=x + radius;
        center.y=y + radius;
        setupBounds();
        //force all the connecting pipes to update this node
        Iterator it = pipes.iterator();
        while (it.hasNext()) {
            MPipe p = (MPipe) it.next();
            p.updatePipe();
        }
        repaint();

    }
    public void addPipe(MPipe pipe) {
        pipes.add(pipe);
    }

    /**
     * The parent must be a non-null MCanvas. The canvas, not the node, removes the pipes.
     */
    public void delete() {
        //the node is telling its parent canvas
        //to delete its pipes.
        MCanvas c = (MCanvas) getParent();
        c.deletePipes(pipes);
    }

    @Override
    public void attachToDom(Document doc, Element node) {
        // Base attributes and all pipes go inside this new element, which is appended to node only
        // at the end.
        Element nodenode = doc.createElement("node");
        super.attachToDom(doc, nodenode);
        //nodes in XML dont really have properties
        //they just have pipes.
        Iterator pit = pipes.iterator();
        while (pit.hasNext()) {
            MPipe mp = (MPipe) pit.next();
            mp.attachToDom(doc, nodenode);
        }
        node.appendChild(nodenode);
    }

    public MPipe getPipes(int index) {
        return pipes.get(index);
    }

    /**
     * Rounding happens at every step. Radius 3 zoomed in twice by 1.5 becomes 5 and then 8, while
     * one step of 2.25 would give 7.
     */
    void zoomIn(float zoomStep) {
        radius = Math.round(radius * zoomStep);
        setupBounds();
    }

    void zoomOut(float zoomStep) {
        radius = Math.round(radius / zoomStep);
        setupBounds();
    }

    private void setupNode() {
        //setup the node following creation
        setupBounds();
        setOpaque(false);
        setVisible(true);
    }

    @Override
    public void scaleElement() {
        // Recomputed from defaultRadius rather than the current radius, so earlier rounding does
        // not accumulate.
        radius = Math.round(scaleFactor * defaultRadius);
        setupBounds();
        repaint();
    }

    private void setupBounds() {
        // Keeps the node centered. Center (50,40) with radius 3 gives bounds (47,37,6,6).
        setBounds(center.x - radius, center.y - radius, 2 * radius, 2 * radius);
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        g2d = (Graphics2D) g;
        if (antialiasRendering)
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                     RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(color);
        // Drawn in local coordinates, so the circle fills the bounds exactly.
        g.fillOval(0, 0, 2 * radius, 2 * radius);

    }

    /**
     * Requires a port with a parent. A node without myport throws NullPointerException here.
     */
    public void display() {
        String header = "------- NODE --------";
        String footer = "-";
        //make the footer as long as the header
        while (footer.length()  < header.length()) {
            footer += "-";
        }
        Utils.msg(header);
        Utils.msg(" parent block: " + getMyport().getParent().toString());
        Utils.msg("    num pipes: " + pipes.size());
        Utils.msg(footer);
    }

    

    //inner class for mouse events
    public class NodeMouseEvents implements Serializable, MouseListener,
	MouseMotionListener {

        /**
         * These handlers assume the node sits inside an MPipe whose parent is an MCanvas, and any
         * other parent fails the casts. Each event is re-sent to the canvas shifted by the node's
         * position in its parent, with modifiers cleared and popupTrigger false.
         */
        public void mouseClicked(MouseEvent me) {
            Utils.dmsg("Click on node: " + toString());
            Point pt = me.getPoint();
            MPipe mp = (MPipe) getParent();
            MCanvas c = (MCanvas) mp.getParent();
            int newX = getX() + pt.x;
            int newY = getY() + pt.y;
            /*
             * A mouse event consists of:
             * id: An integer representing which event occurred
             * when: A long representing when the event occurred
             * modifiers: An integer representing modifier keys
             * x: X location of mouse
             * y: Y location of mouse
             * clickCount: An integer representing mouse clicks (single, double, etc.)
             * popupTrigger: Indicates the event is a popup trigger
             * button: Indicates which button changed state
             */
            //transform the event to be on the parent canvas
            MouseEvent transformed = new MouseEvent(c, MouseEvent.MOUSE_CLICKED,
                    me.getWhen(), 0, newX, newY, me.getClickCount(),
                    false, me.getButton());
            //dispatch the event to the parent canvas
            c.dispatchEvent(transformed);
        }

        public void mouseEntered(MouseEvent me) {
            //highlight the node and repaint
            color = Color.GRAY;
            repaint();
        }

        /**
         * Leaving sets red rather than the initial darkGray, so a hovered node does not return to
         * its starting color.
         */
        public void mouseExited(MouseEvent me) {
            //change the node color and repaint
            color = Color.red;
            repaint();
        }

        public void mousePressed(MouseEvent me) {
            Point pt = me.getPoint();
            MPipe mp = (MPipe) getParent();
            MCanvas c = (MCanvas) mp.getParent();
            int newX = getX() + pt.x;
            int newY = getY() + pt.y;
            //transform and fire the event
            MouseEvent transformed = new MouseEvent(c,
                    MouseEvent.MOUSE_PRESSED, me.getWhen(), 0, newX,
                    newY, me.getClickCount(), false, me.getButton());
            c.dispatchEvent(transformed);

        }

        public void mouseReleased(MouseEvent me) {
            Point pt = me.getPoint();
            MPipe mp = (MPipe) getParent();
            MCanvas c = (MCanvas) mp.getParent();
            int newX = getX() + pt.x;
            int newY = getY() + pt.y;
            //transform and fire the event
            MouseEvent transformed = new MouseEvent(c,
                    MouseEvent.MOUSE_RELEASED, me.getWhen(), 0, newX,
                    newY, me.getClickCount(), false, me.getButton());
            c.dispatchEvent(transformed);
        }

        public void mouseDragged(MouseEvent me) {
            Point pt = me.getPoint();
            MPipe mp = (MPipe) getParent();
            MCanvas c = (MCanvas) mp.getParent();
            int newX = getX() + pt.x;
            int newY = getY() + pt.y;
            //transform and fire the event
            MouseEvent transformed = new MouseEvent(c,
                    MouseEvent.MOUSE_DRAGGED, me.getWhen(), 0, newX,
                    newY, me.getClickCount(), false, me.getButton());
            c.dispatchEvent(transformed);
        }

        public void mouseMoved(MouseEvent me) {
            Point pt = me.getPoint();
            MPipe mp = (MPipe) getParent();
            MCanvas c = (MCanvas) mp.getParent();
            int newX = getX() + pt.x;
            int newY = getY() + pt.y;
            //transform and fire the event
            MouseEvent transformed = new MouseEvent(c, MouseEvent.MOUSE_MOVED,
                    me.getWhen(), 0, newX,
                    newY, me.getClickCount(), false, me.getButton());
            c.dispatchEvent(transformed);
        }
    }
    //end mouse event class
}
