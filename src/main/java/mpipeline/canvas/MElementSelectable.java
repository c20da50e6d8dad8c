package mpipeline.canvas;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

import mpipeline.main.MainWindow;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/**
 * An element that can be selected on the canvas and pasted into one.
 */
public class MElementSelectable extends MElement {

    protected boolean selected = false;
    protected Border notSelectedBorder = BorderFactory.createEmptyBorder();
    protected Border selectedBorder = BorderFactory.createLineBorder(Color.gray);

    public MElementSelectable() {
        super();
    }

    /**
     * A copy starts unselected.
     */
    public MElementSelectable(MElementSelectable el) {
        super(el);
    }

    public MElementSelectable(MainWindow mw, Node node, float curVer, float fileVer)
            throws NumberFormatException, DOMException {
        super(mw, node, curVer, fileVer);
    }

    /**
     * Select or deselect; the border shows the state.
     */
    public void setSelected(boolean b) {
        selected = b;
        setBorder(b ? selectedBorder : notSelectedBorder);
        repaint();
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Add this element to the canvas. Every pastable element overrides this.
     * @return the name the element has on the canvas
     */
    public String paste(MCanvas c) {
        return null;
    }

    /**
     * Only blocks can be modifiers.
     */
    public boolean isModifier() {
        return false;
    }

    public void setIsModifier(boolean b) {
    }
}
