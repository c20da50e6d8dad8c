package mpipeline.canvas;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.awt.Shape;

import javax.swing.JComponent;

import mpipeline.dialogs.MPipePreferences;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A pipe from the node of an output port to the node of an input port. Pipes are painted by
 * the canvas and are never added to it; the class is a component type only so that code which
 * walks from a node to its container can name it.
 */
public class MPipe extends JComponent {

    private MNode srcNode;
    private MNode dstNode;
    private Color color = Color.black;
    private float thickness = 2f;
    /**
     * 0 for a Bezier curve, 1 for a rectangular path.
     */
    private int type = 0;

    /**
     * A new pipe between two nodes, drawn with the given pipe preferences.
     */
    public MPipe(MNode src, MNode dst, MPipePreferences prefs) {
        srcNode = src;
        dstNode = dst;
        color = prefs.getColor();
        thickness = prefs.getThickness();
        type = prefs.getType();
    }

    /**
     * Copy constructor; the copy joins the same nodes.
     */
    public MPipe(MPipe p) {
        srcNode = p.srcNode;
        dstNode = p.dstNode;
        color = p.color;
        thickness = p.thickness;
        type = p.type;
    }

    public MNode getSrcNode() {
        return srcNode;
    }

    public MNode getDstNode() {
        return dstNode;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color c) {
        color = c;
    }

    public float getThickness() {
        return thickness;
    }

    public void setThickness(float t) {
        thickness = t;
    }

    public int getType() {
        return type;
    }

    public void setType(int t) {
        type = t;
    }

    /**
     * The canvas paints the pipes, so it is asked to repaint.
     */
    public void updatePipe() {
        Container c = srcNode.getParent();
        if (c != null) {
            c.repaint();
        }
    }

    /**
     * The path of the pipe from the center of the source node to the center of the destination.
     */
    private Shape getPath() {
        Point s = srcNode.getCenter();
        Point d = dstNode.getCenter();
        if (type == 1) {
            GeneralPath path = new GeneralPath();
            int midx = (s.x + d.x) / 2;
            path.moveTo(s.x, s.y);
            path.lineTo(midx, s.y);
            path.lineTo(midx, d.y);
            path.lineTo(d.x, d.y);
            return path;
        }
        // The control points pull the curve out of the output and into the input horizontally.
        int dx = Math.max(40, Math.abs(d.x - s.x) / 2);
        return new CubicCurve2D.Float(s.x, s.y, s.x + dx, s.y, d.x - dx, d.y, d.x, d.y);
    }

    /**
     * Paint the pipe, with a grey shadow first when asked.
     */
    public void paint(Graphics2D g, boolean shadow) {
        Shape path = getPath();
        g.setStroke(new BasicStroke(thickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        if (shadow) {
            g.setColor(new Color(0, 0, 0, 60));
            g.translate(2, 2);
            g.draw(path);
            g.translate(-2, -2);
        }
        g.setColor(color);
        g.draw(path);
    }

    /**
     * Add a "pipe" element with the ids of its ports and its look to the node element.
     */
    public void attachToDom(Document doc, Element node) {
        Element pnode = doc.createElement("pipe");
        pnode.setAttribute("src", srcNode.getMyport().getId().toString());
        pnode.setAttribute("dst", dstNode.getMyport().getId().toString());
        pnode.setAttribute("color", "" + color.getRGB());
        pnode.setAttribute("thickness", "" + thickness);
        pnode.setAttribute("type", "" + type);
        node.appendChild(pnode);
    }
}
