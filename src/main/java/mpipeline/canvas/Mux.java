package mpipeline.canvas;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;

import javax.swing.BorderFactory;

import mpipeline.main.MainWindow;
import mpipeline.utils.Utils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A two-input, one-output block on the canvas. It has no paint override, so it is drawn by its
 * block core, name label and ports, and every mouse event is passed on to the parent canvas.
 */
public class Mux extends MElementWithPorts {

	// size constants
	private static int defaultWidth = 30;
	private static int defaultHeight = 60;

	/**
	 * Copy constructor used when pasting. Unlike the other constructors it keeps the base class's
	 * copied ports and sets a 15 by 30 minimum instead of 30 by 30.
	 */
	public Mux(Mux b) {
		super(b);

		// set name
		setName(b.getName());

		// minimum size
		myMinWidth = 15;
		myMinHeight = 30;

		// turn off opaque rendering (use this panels color)
		setOpaque(false);

		// visibility on
		setVisible(true);

		// use absolute layout
		setLayout(null);

		setBorder(notSelectedBorder);

		// set double buffered
		setDoubleBuffered(true);

		// Scaling runs before the handles and block core bounds are set up, so those pieces are
		// placed from the scaled size.
		scaleElement();
		setupHandles();

		// setup display object
		setBlockCoreBounds();

		// set core colors
		blockCore.setDefaultBackgroundColor(Color.LIGHT_GRAY);
		setIdleColor(Color.lightGray);
		blockCore.setMyBorder(BorderFactory.createLineBorder(Color.BLACK));

		// The block core is added before the name view, so the core comes first in the child
		// order.
		add(blockCore);

		// setup popup menu
		blockCore.setupBlockContextMenu();

		setupBlockNameView();
		add(nameView);

		// add mouse listeners for displayed object
		addMouseListener(new MyMouseEvents());
		addMouseMotionListener(new MyMouseEvents());

		// repaint
		revalidate();
		repaint();

	} // end of normal constructor

	/**
	 * Resize method allows the component (and drawn object) to be resized.
	 * 
	 * @param dx
	 *            - X delta
	 * @param dy
	 *            - Y delta
	 * @param minWidth
	 *            - ignored, myMinWidth is used instead
	 * @param minHeight
	 *            - ignored, myMinHeight is used instead
	 */
	@Override
	public void resizeMe(int dx, int dy, int minWidth, int minHeight) {

		// The caller's minimum sizes are ignored. Passing this block's own minimums keeps the
		// block from shrinking below them whatever the caller asks for.
		super.resizeMe(dx, dy, myMinWidth, myMinHeight);
		revalidate();

	} // end of resizeMe method

	/**
	 * The default constructor leaves the block at the origin with the default 30 by 60 size.
	 */
	public Mux() {
		setupMux();
	} // end of default constructor

	public Mux(Point point) {
		setupMux();
		// Setting the position after setupMux means the scaleElement call below must run again, so
		// the new position reaches the on-screen bounds.
		position.x = (int) point.getX();
		position.y = (int) point.getY();

		scaleElement();

		revalidate();
		repaint();

	} // end of Point constructor

	public Mux(Rectangle r) {
		setupMux();
		position.x = r.x;
		position.y = r.y;
		// The rectangle's size replaces the 30 by 60 default but is not clamped to the minimum
		// size here.
		mySize.height = r.height;
		mySize.width = r.width;

		scaleElement();

		revalidate();
		repaint();

	} // end of rectangle constructor

	/**
	 * Builds the block from a saved XML node. Ports and name are expected to come from the
	 * superclass, so setupMux is not called and no extra ports are added.
	 */
	public Mux(MainWindow mw, Node cn, float curVer, float fileVer) {
		super(mw, cn, curVer, fileVer);

		// basic setup
		basicSetup();

		// set our name
		setName(myName);

		// scale the element
		scaleElement();

		// repaint
		revalidate();
		repaint();

	} // end of node constructor

	/**
	 * The single output can never be deleted, so a mux always keeps exactly one output.
	 */
	@Override
	public boolean canDeleteOutputs() {
		return false;
	} // end of canDeleteOutputs method

	/**
	 * Shared by setupMux and the XML constructor. It adds the block core and name view as children
	 * and registers the mouse listeners, so calling it twice on one instance would add them twice.
	 */
	private void basicSetup() {
		// visibility on
		setVisible(true);

		// use absolute layout
		setLayout(null);

		// turn off opaque rendering (use this panels color)
		setOpaque(false);

		// setup display object
		setBlockCoreBounds();

		// set core colors
		blockCore.setDefaultBackgroundColor(Color.lightGray);
		setIdleColor(Color.lightGray);
		blockCore.setMyBorder(BorderFactory.createLineBorder(Color.BLACK));

		add(blockCore);

		// setup popup menu
		blockCore.setupBlockContextMenu();

		setupBlockNameView();
		add(nameView);

		// add mouse listeners for displayed object
		addMouseListener(new MyMouseEvents());
		addMouseMotionListener(new MyMouseEvents());

		scaleElement();
		setupHandles();
	} // end of basicSetup method

	/**
	 * The size fields must be assigned before basicSetup, because setBlockCoreBounds and
	 * scaleElement read them. Ports are created here as one output and then two inputs.
	 */
	private void setupMux() {

		myMinWidth = 30;
		myMinHeight = 30;

		setBackground(null);
		mySize = new Dimension(defaultWidth, defaultHeight);
		defaultSize = new Dimension(defaultWidth, defaultHeight);
		setLocation(0, 0);

		addOutput();
		setupPorts(outputs);

		addInput();
		addInput();
		setupPorts(inputs);

		setName("Mux");
		basicSetup();

		// repaint
		revalidate();
		repaint();

		scaleElement();
		setupHandles();
	} // end of setupMux method

	// should override for each drawable component
	@Override
	protected void setupBlockNameView() {
		nameView.setText(getName());
		// Places the label in the bottom vMargin pixels, inset 5 pixels on each side. For example,
		// a 30 by 60 block with a vMargin of 12 gives the bounds (5, 48, 20, 12).
		nameView.setBounds(5, getHeight() - vMargin, getWidth() - 10, vMargin);
	} // end of setup blockNameView method

	@Override
	public String paste(MCanvas c) {

		// The canvas chooses the name, which may differ from this block's current name, so the
		// caller gets that name back.
		String newname = c.addMux(this);
		setSelected(true);
		c.addToSelected(this);
		return newname;

	} // end of paste method

	@Override
	public void display() {
		String header = "-------" + getName() + "--------";
		String footer = "-";
		// Pads the footer with dashes until it is exactly as long as the header.
		while (footer.length() < header.length())
			footer += "-";
		Utils.msg(header);

		Utils.msg(footer);
	} // end of display method

	@Override
	public void attachToDom(Document doc, Element docnode) {

		// create the node
		Element tnode = doc.createElement("mux");

		// call the superclass
		super.attachToDom(doc, tnode);

		// append us
		docnode.appendChild(tnode);
	} // end of attachToDom method

	@Override
	public void scaleElement() {
		super.scaleElement();
		revalidate();
		repaint();
	}

	/**
	 * Class for handling mouse events. Allows the displayed object to be
	 * selected and moved.
	 *
	 */
	private class MyMouseEvents implements MouseListener, MouseMotionListener, Serializable {
		@Override
		public void mouseClicked(MouseEvent me) {

			// Clicks other than double clicks go on to the canvas. A double click on a mux is
			// dropped and does nothing.
			if (me.getClickCount() != 2) {
				Point pt = me.getPoint();
				// This assumes the parent is an MCanvas. A mouse event while the block has another
				// parent would throw a ClassCastException.
				MCanvas c = (MCanvas) getParent();
				// now trigger the correct event
				int newX = getX() + (int) pt.getX();
				int newY = getY() + (int) pt.getY();
				MouseEvent transformed = new MouseEvent(c, MouseEvent.MOUSE_CLICKED, me.getWhen(), me.getModifiers(),
						newX, newY, me.getClickCount(), me.isPopupTrigger(), me.getButton());

				c.dispatchEvent(transformed);
			}
		} // end of mouseClicked event

		@Override
		public void mousePressed(MouseEvent me) {
			Point pt = me.getPoint();
			MCanvas c = (MCanvas) getParent();
			// now trigger an appropriate event
			int newX = getX() + (int) pt.getX();
			int newY = getY() + (int) pt.getY();
			MouseEvent transformed = new MouseEvent(c, MouseEvent.MOUSE_PRESSED, me.getWhen(), me.getModifiers(), newX,
					newY, me.getClickCount(), me.isPopupTrigger(), me.getButton());

			c.dispatchEvent(transformed);
		} // end of mousePressed event

		@Override
		public void mouseReleased(MouseEvent me) {

			Point pt = me.getPoint();
			MCanvas c = (MCanvas) getParent();

			// now trigger an appropriate event
			int newX = getX() + (int) pt.getX();
			int newY = getY() + (int) pt.getY();
			MouseEvent transformed = new MouseEvent(c, MouseEvent.MOUSE_RELEASED, me.getWhen(), me.getModifiers(),
					newX, newY, me.getClickCount(), me.isPopupTrigger(), me.getButton());

			c.dispatchEvent(transformed);

		} // end of mouseReleased event

		@Override
		public void mouseEntered(MouseEvent me) {

			Point pt = me.getPoint();
			MCanvas c = (MCanvas) getParent();

			// now trigger an appropriate event
			int newX = getX() + (int) pt.getX();
			int newY = getY() + (int) pt.getY();
			MouseEvent transformed = new MouseEvent(c, MouseEvent.MOUSE_ENTERED, me.getWhen(), me.getModifiers(), newX,
					newY, me.getClickCount(), me.isPopupTrigger(), me.getButton());

			c.dispatchEvent(transformed);
		} // end of mouseEnter event

		@Override
		public void mouseExited(MouseEvent me) {

			Point pt = me.getPoint();
			MCanvas c = (MCanvas) getParent();

			// now trigger an appropriate event
			int newX = getX() + (int) pt.getX();
			int newY = getY() + (int) pt.getY();
			MouseEvent transformed = new MouseEvent(c, MouseEvent.MOUSE_EXITED, me.getWhen(), me.getModifiers(), newX,
					newY, me.getClickCount(), me.isPopupTrigger(), me.getButton());

			c.dispatchEvent(transformed);
		} // end of mouseExited event

		@Override
		public void mouseDragged(MouseEvent me) {

			Point pt = me.getPoint();
			MCanvas c = (MCanvas) getParent();

			// now trigger an appropriate event
			int newX = getX() + (int) pt.getX();
			int newY = getY() + (int) pt.getY();
			MouseEvent transformed = new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, me.getWhen(), me.getModifiers(), newX,
					newY, me.getClickCount(), me.isPopupTrigger(), me.getButton());

			c.dispatchEvent(transformed);
		} // end of mouseDragged event

		@Override
		public void mouseMoved(MouseEvent me) {
			Point pt = me.getPoint();
			MCanvas c = (MCanvas) getParent();

			// now trigger an appropriate event
			int newX = getX() + (int) pt.getX();
			int newY = getY() + (int) pt.getY();
			MouseEvent transformed = new MouseEvent(c, MouseEvent.MOUSE_MOVED, me.getWhen(), me.getModifiers(), newX,
					newY, me.getClickCount(), me.isPopupTrigger(), me.getButton());

			c.dispatchEvent(transformed);
		} // end of mouseMoved event

	} // end of MyMouseEvents class

} // end of Mux class
