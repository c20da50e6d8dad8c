/*
 * Gives a selectable canvas element four corner resize handles. shouldResize hit-tests a mouse
 * point against the handles and stores the corner it hit in resizeCorner. resizeMe then turns a
 * drag delta into new bounds for that corner, and clearResizeCorner resets it. setupHandles
 * rebuilds the handles whenever the bounds or scale change, and paintComponent draws them in red
 * only while the element is selected. Model size and position are stored unscaled, divided by
 * scaleFactor, while component bounds stay in scaled pixels.
 */
package mpipeline.canvas;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import mpipeline.main.MainWindow;
import mpipeline.utils.Utils;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class MElementSelectableResizable extends MElementSelectable {
    private int defaultHandleSize = 6;
    /**
     * Scaled handle edge in pixels; setupHandles recomputes it from defaultHandleSize and never
     * lets it drop below 3.
     */
    protected int HandleSize = defaultHandleSize;
    /**
     * Corner resize handles: H1 upper left, H2 upper right,
     * H3 bottom left, H4 bottom right.
     */
    private Rectangle H1 = new Rectangle(0, 0,
                                             HandleSize, HandleSize);
    /**
     * These positions use whatever size the component has while its fields initialize;
     * setupHandles replaces them once real bounds exist.
     */
    private Rectangle H2 = new Rectangle(getWidth() - HandleSize,
                                             0, HandleSize, HandleSize);
    private Rectangle H3 = new Rectangle(0,
                                         getHeight() - HandleSize,
                                             HandleSize, HandleSize);
    private Rectangle H4 = new Rectangle(getWidth() - HandleSize,
                                         getHeight() -
                                             HandleSize, HandleSize, HandleSize);
    //keep track of which corner we are resizing
    protected int resizeCorner = 0;

    public MElementSelectableResizable() {
        super();
    }
    public MElementSelectableResizable(MElementSelectableResizable el) {
        super(el);
	Utils.dmsg("Copying MElementSelectableResizable");
    }
    public MElementSelectableResizable(MainWindow mw, Node node, float curVer, float fileVer)
	throws NumberFormatException, DOMException {
	super(mw, node, curVer, fileVer);
    }

    @Override
    public void attachToDom(Document doc, Element tnode) {
	super.attachToDom(doc, tnode);
    }

    public boolean shouldResize(Point p) {
        //check to see if the mouse point is in any of our resize handles
        Point cp = new Point(p.x - getX(), p.y - getY());
        if (cp != null) {
            // On a very small element the handles overlap, and the earlier test wins.
            if (H1.contains(cp)) {
                resizeCorner = 1;
                return true;
            } else if (H2.contains(cp)) {
                resizeCorner = 2;
                return true;
            } else if (H3.contains(cp)) {
                resizeCorner = 3;
                return true;
            } else if (H4.contains(cp)) {
                resizeCorner = 4;
                return true;
            }
        }
        // With corner 0, resizeMe leaves the new values at 0, so the resize is dropped unless both
        // minimums are at most 0.
        resizeCorner = 0;
        return false;
    }

    public void clearResizeCorner() {
        resizeCorner = 0;
    }

    /**
     * dx and dy are in scaled pixels. Left and top corners move the origin and shrink by the same
     * amount. Example: corner 1, bounds (100,50) 80x40, dx=10, dy=-5 gives (110,45) 70x45.
     */
    public void resizeMe(int dx, int dy, int minWidth, int minHeight) {
        int nx = 0, ny = 0, nw = 0, nh = 0;
        switch (resizeCorner) {
        case 1: //upper left
            nx = getX() + dx;
            ny = getY() + dy;
            nw = getWidth() - dx;
            nh = getHeight() - dy;
            break;
        case 2: //upper right
            nx = getX();
            ny = getY() + dy;
            nw = getWidth() + dx;
            nh = getHeight() - dy;
            break;
        case 3: //bottom left
            nx = getX() + dx;
            ny = getY();
            nw = getWidth() - dx;
            nh = getHeight() + dy;
            break;
        case 4: //bottom right
            nx = getX();
            ny = getY();
            nw = getWidth() + dx;
            nh = getHeight() + dy;
            break;
        default:
            break;
        }
        //need to make sure the element will meet its minimum size
        //setting.  If it doesn't meet that, we just drop that
        //resize event.
        if ((nw >= minWidth) && (nh >= minHeight)) {
	    // Example with scaleFactor 2: the scaled width 70 is stored as 35 in the model.
	    mySize.width = Math.round(nw/scaleFactor);
	    mySize.height = Math.round(nh/scaleFactor);
	    position.x = Math.round(nx/scaleFactor);
	    position.y = Math.round(ny/scaleFactor);
            setBounds(nx, ny, nw, nh);
            // Handles must be rebuilt after setBounds because H2 to H4 are placed from getWidth
            // and getHeight.
            setupHandles();
            revalidate();
            repaint();
        }
    }

    /**
     * w and h go to the model size unscaled and to the bounds scaled, as in resizeMe. Handles are
     * rebuilt after the bounds for the same reason as in resizeMe.
     */
    public void setMySize(int w, int h) {
        super.setMySize(new Dimension(w, h));
        setBounds(getX(), getY(), Math.round(w * scaleFactor), Math.round(h * scaleFactor));
        setupHandles();
        revalidate();
        repaint();
    }
    
    public int getHandleSize() {
        return HandleSize;
    }

    /**
     * Logs and returns null when the element has no parent; a parent that is not an MCanvas makes
     * the cast throw ClassCastException.
     */
    public BlockDiagram getMyParentDiagram() {
        MCanvas c = (MCanvas) getParent();
        if (c != null) {
            return c.getBlockDiagram();
        } else {
            System.err.println("Null canvas for element: " + getName());
            return null;
        }
    }
    
    protected void setupHandles() {
        // Example: scaleFactor 0.25 gives round(1.5)=2, which is then raised to 3 so the handles
        // stay clickable.
        HandleSize = Math.round(scaleFactor * defaultHandleSize);
        if (HandleSize < 3) {
            HandleSize = 3;
        }
        H1 = new Rectangle(0, 0, HandleSize, HandleSize);
        H2 = new Rectangle(getWidth() - HandleSize, 0, HandleSize, HandleSize);
        H3 = new Rectangle(0, getHeight() - HandleSize, HandleSize, HandleSize);
        H4 = new Rectangle(getWidth() - HandleSize, getHeight() - HandleSize, HandleSize, HandleSize);
    }
    @Override
        protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        if (antialiasRendering)
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                RenderingHints.VALUE_ANTIALIAS_ON);
        // The handles are painted after the superclass, so they sit on top of the element's own
        // drawing.
        if (selected) {
            g2.setPaint(Color.red);
            //draw the resize handles
            g2.fillRect(H1.x, H1.y, H1.width, H1.height);
            g2.fillRect(H2.x, H2.y, H2.width, H2.height);
            g2.fillRect(H3.x, H3.y, H3.width, H3.height);
            g2.fillRect(H4.x, H4.y, H4.width, H4.height);
        }
    }
    //A bunch of getters/setters for our manipulation pleasures
    public Rectangle getH1() {
        return H1;
    }

    public void setH1(Rectangle H1) {
        this.H1 = H1;
    }

    public Rectangle getH2() {
        return H2;
    }

    public void setH2(Rectangle H2) {
        this.H2 = H2;
    }

    public Rectangle getH3() {
        return H3;
    }

    public void setH3(Rectangle H3) {
        this.H3 = H3;
    }

    public Rectangle getH4() {
        return H4;
    }

    public void setH4(Rectangle H4) {
        this.H4 = H4;
    }

    public int getResizeCorner() {
        return resizeCorner;
    }

    public void setResizeCorner(int resizeCorner) {
        this.resizeCorner = resizeCorner;
    }
    
    @Override
    public void scaleElement() {
        // The superclass scales first, so the handles are placed from the bounds it leaves.
        super.scaleElement();
        setupHandles();
    }

    public int getDefaultHandleSize() {
        return defaultHandleSize;
    }

    /**
     * The new default only takes effect at the next setupHandles call, for example from
     * scaleElement, setMySize or resizeMe.
     */
    public void setDefaultHandleSize(int defaultHandleSize) {
        this.defaultHandleSize = defaultHandleSize;
    }
}
