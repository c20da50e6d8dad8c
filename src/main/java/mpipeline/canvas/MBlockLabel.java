package mpipeline.canvas;

import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import mpipeline.utils.Utils;

/**
 * Label that forwards all mouse events to its parent, which must be an
 * MElementSelectableResizable.
 */
public class MBlockLabel extends JLabel implements Serializable {

    /**
     * Default font size: 9bp
     */
    private int defaultFontSize = 9;
    /**
     * Font size: 9bp
     */
    private int nameViewFontSize = defaultFontSize;
    /**
     * Font: type SansSerif, style: plain
     */
    private Font nameViewFont = new Font("SansSerif", Font.PLAIN, nameViewFontSize);

    /**
     * Copy constructor
     * @param label the object to copy.
     */
    public MBlockLabel(MBlockLabel label) {
        // The font size fields are copied so that later scaling matches the source label.
        this.setText(label.getText());
        this.defaultFontSize = label.defaultFontSize;
        this.nameViewFont = label.nameViewFont;
        this.nameViewFontSize = label.nameViewFontSize;
        setupLabel();
    }

    /**
     * Default constructor
     */
    public MBlockLabel() {
        setText("None");
        setupLabel();

    }

    /**
     * Constructor with a text string to set
     * @param s text to set
     */
    public MBlockLabel(String s) {
        setText(s);
        setupLabel();
    }

    /**
     * Initialise some of the properties of the label
     */
    private void setupLabel() {
        this.setFont(nameViewFont);
        this.setVisible(true);
        this.setHorizontalAlignment(JLabel.CENTER);
        this.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.setOpaque(false);
        // Two separate listener instances are registered, each forwarding to the parent element.
        this.addMouseListener(new MyMouseEvents());
        this.addMouseMotionListener(new MyMouseEvents());
    }

    /**
     * Change the scale. If the desired font size goes below 4.
     * pixels, set the size to 4 pixels.
     * @param fs the scale factor.
     */
    public void scaleFontSize(float fs) {
        Font f = getFont();

        // scale the font
        int size = Math.round(fs * defaultFontSize);
        if (size < 4) {
            size = 4;
        }

        Font scaleFont = new Font(f.getFontName(), f.getStyle(), size);
        setFont(scaleFont);
    }

    /**
     * Increase the font size with a given size.
     * @param size raise the font size. The size is added to the base one.
     */
    public void increaseFontSize(int size) {
        Font f = getFont();

        // No lower or upper bound is applied here.
        int fontsize = f.getSize() + size;

        Font scaleFont = new Font(f.getFontName(), f.getStyle(), fontsize);
        setFont(scaleFont);
    }

    /**
     * Decrease the font size by the given amount, only if the result stays above 6.
     * @param size the amount to subtract.
     */
    public void decreaseFontSize(int size) {
        Font f = getFont();

        // The font is left unchanged when the result would be 6 or less. For example, a 9-point
        // font reduced by 3 stays at 9.
        int fontsize = f.getSize() - size;
        if (fontsize > 6) {
            Font scaleFont = new Font(f.getFontName(), f.getStyle(), fontsize);
            setFont(scaleFont);
        }
    }



    /**
     * Get the font.
     * @return the font.
     */
    public Font getNameViewFont() {
        return nameViewFont;
    }

    /**
     * Set the font.
     * @param nameViewFont the font.
     */
    public void setNameViewFont(Font nameViewFont) {
        this.nameViewFont = nameViewFont;
    }

    /**
     * Get the font size.
     * @return the font size
     */
    public int getNameViewFontSize() {
        return nameViewFontSize;
    }

    public int getDefaultFontSize() {
        return defaultFontSize;
    }

    public void setDefaultFontSize(int defaultFontSize) {
        // Takes effect on the next call to scaleFontSize, not immediately.
        this.defaultFontSize = defaultFontSize;
    }

    /**
     * Set the font size.
     * @param nameViewFontSize the font size
     */
    public void setNameViewFontSize(int nameViewFontSize) {
        this.nameViewFontSize = nameViewFontSize;
    }


    
    /**
     * inner class for mouse events inside the parent (MBlock)
     */
    private class MyMouseEvents implements MouseListener, MouseMotionListener, Serializable {

        public void mouseClicked(MouseEvent e) {
            Utils.dmsg("Click on block label; passing to block");
            Point off = e.getPoint();
            MElementSelectableResizable parent = (MElementSelectableResizable) getParent();
            // The label's own location is added so the event is expressed in the parent's
            // coordinates.
            int x = getX() + off.x;
            int y = getY() + off.y;
            MouseEvent new_e = new MouseEvent(parent, MouseEvent.MOUSE_CLICKED, e.getWhen(), e.getModifiers(), x, y, e.getClickCount(), e.isPopupTrigger(), e.getButton());
            parent.dispatchEvent(new_e);
        }

        public void mousePressed(MouseEvent e) {
            Point off = e.getPoint();
            MElementSelectableResizable parent = (MElementSelectableResizable) getParent();
            int x = getX() + off.x;
            int y = getY() + off.y;
            MouseEvent new_e = new MouseEvent(parent, MouseEvent.MOUSE_PRESSED, e.getWhen(), e.getModifiers(), x, y, e.getClickCount(), e.isPopupTrigger(), e.getButton());
            parent.dispatchEvent(new_e);
        }

        public void mouseReleased(MouseEvent e) {
            Point off = e.getPoint();
            MElementSelectableResizable parent = (MElementSelectableResizable) getParent();
            int x = getX() + off.x;
            int y = getY() + off.y;
            MouseEvent new_e = new MouseEvent(parent, MouseEvent.MOUSE_RELEASED, e.getWhen(), e.getModifiers(), x, y, e.getClickCount(), e.isPopupTrigger(), e.getButton());
            parent.dispatchEvent(new_e);
        }

        public void mouseEntered(MouseEvent e) {
            Point off = e.getPoint();
            MElementSelectableResizable parent = (MElementSelectableResizable) getParent();
            int x = getX() + off.x;
            int y = getY() + off.y;
            MouseEvent new_e = new MouseEvent(parent, MouseEvent.MOUSE_ENTERED, e.getWhen(), e.getModifiers(), x, y, e.getClickCount(), e.isPopupTrigger(), e.getButton());
            parent.dispatchEvent(new_e);
        }

        public void mouseExited(MouseEvent e) {
            Point off = e.getPoint();
            MElementSelectableResizable parent = (MElementSelectableResizable) getParent();
            int x = getX() + off.x;
            int y = getY() + off.y;
            MouseEvent new_e = new MouseEvent(parent, MouseEvent.MOUSE_EXITED, e.getWhen(), e.getModifiers(), x, y, e.getClickCount(), e.isPopupTrigger(), e.getButton());
            parent.dispatchEvent(new_e);
        }

        public void mouseDragged(MouseEvent e) {
            Point off = e.getPoint();
            MElementSelectableResizable parent = (MElementSelectableResizable) getParent();
            int x = getX() + off.x;
            int y = getY() + off.y;
            MouseEvent new_e = new MouseEvent(parent, MouseEvent.MOUSE_DRAGGED, e.getWhen(), e.getModifiers(), x, y, e.getClickCount(), e.isPopupTrigger(), e.getButton());
            parent.dispatchEvent(new_e);
        }

        public void mouseMoved(MouseEvent e) {
            Point off = e.getPoint();
            MElementSelectableResizable parent = (MElementSelectableResizable) getParent();
            int x = getX() + off.x;
            int y = getY() + off.y;
            MouseEvent new_e = new MouseEvent(parent, MouseEvent.MOUSE_MOVED, e.getWhen(), e.getModifiers(), x, y, e.getClickCount(), e.isPopupTrigger(), e.getButton());
            parent.dispatchEvent(new_e);
        }
    }
}
