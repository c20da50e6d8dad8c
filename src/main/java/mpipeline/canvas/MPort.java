package mpipeline.canvas;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.util.Iterator;
import java.util.UUID;

import javax.swing.JComponent;

/**
 * An input or output port of an element. It is a small child of the element with no mouse
 * listeners of its own, so its mouse events reach the element and from there the canvas.
 */
public class MPort extends JComponent {

    private UUID id;
    private boolean input;
    /**
     * Number of the port among the element's inputs or outputs, starting at 1.
     */
    private int number;
    /**
     * The node that the pipes of this port start or end at; null while the port is free.
     */
    private MNode mynode = null;

    public MPort(boolean input, int number) {
        this(UUID.randomUUID(), input, number);
    }

    public MPort(UUID id, boolean input, int number) {
        this.id = id;
        this.input = input;
        this.number = number;
        setOpaque(false);
    }

    public UUID getId() {
        return id;
    }

    public boolean isInput() {
        return input;
    }

    public int getNumber() {
        return number;
    }

    public MNode getMynode() {
        return mynode;
    }

    public void setMynode(MNode node) {
        mynode = node;
    }

    /**
     * The element name made a valid identifier, followed by the direction and number of the
     * port, e.g. "lowpass_1_out1".
     */
    public String getVarName() {
        Container p = getParent();
        String name = (p == null || p.getName() == null) ? "" : p.getName();
        name = name.replaceAll("[^A-Za-z0-9_]", "_");
        if (name.length() == 0 || !Character.isLetter(name.charAt(0))) {
            name = "v" + name;
        }
        return name + (input ? "_in" : "_out") + number;
    }

    /**
     * Set the color of every pipe on this port's node. A null color (a cancelled chooser)
     * changes nothing.
     */
    public void setMyPipesColor(Color c) {
        if (mynode != null && c != null) {
            Iterator<MPipe> it = mynode.getPipes().iterator();
            while (it.hasNext()) {
                MPipe pipe = it.next();
                pipe.setColor(c);
                pipe.updatePipe();
            }
        }
    }

    /**
     * A small triangle pointing in the direction of flow.
     */
    @Override
    protected void paintComponent(Graphics g) {
        int w = getWidth();
        int h = getHeight();
        g.setColor(Color.black);
        g.fillPolygon(new int[]{0, w, 0}, new int[]{0, h / 2, h}, 3);
    }
}
