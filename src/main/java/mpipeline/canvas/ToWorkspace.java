/*
 * Builds the ToWorkspace canvas block: a small white box with one input port and a name label
 * along its bottom edge, which can be written into an XML document. Every constructor ends in the
 * same component setup (core box, name label, mouse listeners, scaling), either through basicSetup
 * or, for copies, an inline copy of those steps. Position or size given to a constructor is
 * applied after setup and followed by another scaleElement so it takes effect. Mouse events on the
 * block are converted to the parent canvas's coordinates and re-dispatched there, so the canvas
 * handles selection and dragging.
 */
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
 * A ToWorkspace block with a single input port.
 * 
 */
public class ToWorkspace extends MElementWithPorts {


	/**
	 * Starting size, in pixels, for new blocks; setupBlock copies it into both mySize and
	 * defaultSize.
	 */
	private static int defaultWidth = 40;
	private static int defaultHeight = 40;


	/**
	 * Basic copy constructor
	 * @param that
	 */
	public ToWorkspace(ToWorkspace that) {
		// Copies the source block's state through the superclass, then rebuilds the Swing children
		// and listeners, which are not shared with the source.
		super(that);
		setName(that.getName());
		// Minimum size that resizeMe enforces; must match the values in setupBlock.
		myMinWidth = 30;
		myMinHeight = 30;

		setOpaque(false);
		setVisible(true);
		setLayout(null); // absolute layout

		// setup box border
		setBorder(notSelectedBorder);
		setDoubleBuffered(true);

		// Scaling runs before setupHandles and setBlockCoreBounds, the same order basicSetup uses.
		scaleElement();
		setupHandles();

		// add core block
		setBlockCoreBounds();
		blockCore.setDefaultBackgroundColor(Color.white);
		setIdleColor(Color.white);
		blockCore.setMyBorder(BorderFactory.createLineBorder(Color.BLACK));
		add(blockCore);

		blockCore.setupBlockContextMenu();
		setupBlockNameView();
		add(nameView);

		addMouseListener(new MyMouseEvents());
		addMouseMotionListener(new MyMouseEvents());

		revalidate();
		repaint();

	}

	/**
	 * Resizes block
	 * @param dx change in width
	 * @param dy change in height
	 * @param minwidth ignored; the block's own minimum width is used
	 * @param minheight ignored; the block's own minimum height is used
	 */
	public void resizeMe(int dx, int dy, int minwidth, int minheight) {
		// The caller's minimums are replaced with this block's 30 by 30, so a block can never be
		// resized below that.
		super.resizeMe(dx, dy, myMinWidth, myMinHeight);
		revalidate();
	}

	/**
	 * initialize ToWorkspace
	 */
	public ToWorkspace() {
		setupBlock();
	}

	/**
	 * Construct a ToWorkspace block
	 * @param point location where ToWorkspace block is to be placed
	 */
	public ToWorkspace(Point point) {
		setupBlock();
		// setupBlock has already scaled at (0, 0); the new position needs a second scaleElement to
		// be applied.
		position.x = point.x;
		position.y = point.y;
		scaleElement();
		revalidate();
		repaint();
	}

	/**
	 * Construct a ToWorkspace block
	 * @param rect Rectangle where ToWorkspace is to be placed
	 */
	public ToWorkspace(Rectangle rect)  {
		setupBlock();
		position.x = rect.x;
		position.y = rect.y;
		// Overrides the 40 by 40 default that setupBlock set in mySize; defaultSize keeps 40 by
		// 40.
		mySize.height = rect.height;
		mySize.width = rect.width;
		scaleElement();
		revalidate();
		repaint();
	}

	/**
	 * Construct a ToWorkspace
	 * @param mw MainWindow
	 * @param cn Node
	 * @param curVer current version
	 * @param fileVer file version
	 */
	public ToWorkspace(MainWindow mw, Node cn, float curVer, float fileVer) {
		super(mw, cn, curVer, fileVer);
		basicSetup();
		// Labels the component with myName once basicSetup has built the name view.
		setName(myName);
		scaleElement();
		revalidate();
		repaint();
	}

	/**
	 * setup block
	 */
	private void setupBlock() {
		myMinWidth = 30;
		myMinHeight = 30;

		setBackground(null); // transparent

		// Two separate Dimension objects, so later resizing of mySize leaves defaultSize
		// unchanged.
		mySize = new Dimension(defaultWidth, defaultHeight);
		defaultSize = new Dimension(defaultWidth, defaultHeight);
		setLocation(0, 0);
		// Creates the block's single input and builds port components for it.
		addInput();
		setupPorts(inputs);
		// Set before basicSetup so that setupBlockNameView shows "ToWS" as the label.
		setName("ToWS");

		basicSetup();
	}

	private void basicSetup() {
		setVisible(true);

		setLayout(null);
		setOpaque(false);
		setBlockCoreBounds();
		blockCore.setDefaultBackgroundColor(Color.white);
		setIdleColor(Color.white);
		blockCore.setMyBorder(BorderFactory.createLineBorder(Color.BLACK));
		add(blockCore);
		blockCore.setupBlockContextMenu();

		setupBlockNameView();
		add(nameView);

		// Two separate listener instances are registered, one per listener type; both only forward
		// events.
		addMouseListener(new MyMouseEvents());
		addMouseMotionListener(new MyMouseEvents());
		revalidate();
		repaint();
		scaleElement();
		setupHandles();
	}

	/**
	 * Places the label in a strip vMargin tall at the bottom of the block, inset 5 pixels on each
	 * side; at a width of 40 the label runs from x = 5 with width 30. Uses the size current when
	 * it is called.
	 */
	protected 	void setupBlockNameView() {
		nameView.setText(getName());
		nameView.setBounds(5,getHeight()-vMargin,getWidth()-10,vMargin);
	}

	/**
	 * Adds this block to the canvas and selects it.
	 * @param c MCanvas
	 * @return String
	 */
	public String paste(MCanvas c) {
		// The canvas returns the name it gave the block, which is passed on to the caller;
		// selection follows the add so the pasted block ends up selected.
		String newname = c.addToWorkspace(this);
		setSelected(true);
		c.addToSelected(this);
		return newname;
	}

	/**
	 * Display ToWorkspace object
	 */
	public void display() {
		// Header is the name framed by 7 and 8 dashes; the loop grows the footer one dash at a
		// time to the header's length, so "ToWS" gives a 19-character header and 19 dashes.
		String header = "-------" + getName() + "--------";
		String footer = "-";
		while (footer.length() < header.length())
			footer += "-";
		Utils.msg(header);
		Utils.msg(footer);
	}

	/**
	 * Attach ToWorkspace block to DOM
	 * @param doc Document
	 * @param docnode Element
	 */
	public void attachToDom(Document doc, Element docnode) {
		Element tnode = doc.createElement("ToWorkspace");
		// The superclass fills the new element before it is appended, so everything shared by
		// blocks appears nested under a "ToWorkspace" element.
		super.attachToDom(doc,tnode);
		docnode.appendChild(tnode);
	}

	/**
	 * Scale element
	 */
	public void scaleElement() {
		 super.scaleElement();
		 revalidate();
		 repaint();
	 }


	/**
	 * The following class is used in place of MouseListener in order to transfer
	 * mouse events on this object to the containing MCanvas. 
	 *
	 */
	private class MyMouseEvents implements MouseListener, MouseMotionListener, Serializable {
		// mouse events
		public void mouseClicked(MouseEvent me) {
			// Double clicks are not forwarded from here; every other click reaches the canvas.
			if (me.getClickCount() != 2) {
				Point pt = me.getPoint();
				MCanvas canvas = (MCanvas) getParent();
				// Converts from block to canvas coordinates by adding the block's location: a
				// click at (3, 4) on a block at (100, 50) becomes (103, 54). Assumes the parent is
				// an MCanvas.
				int newX = getX() + pt.x;
				int newY = getY() + pt.y;
				// The new event keeps time, modifiers, click count, popup flag and button, but
				// names the canvas as its source.
				MouseEvent transformed = new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED, me.getWhen(), me.getModifiers(), newX, newY, me.getClickCount(), me.isPopupTrigger(), me.getButton());
				canvas.dispatchEvent(transformed);
			}
		}

		public void mousePressed(MouseEvent me) {
			Point pt = me.getPoint();
			MCanvas canvas = (MCanvas) getParent();
			int newX = getX() + pt.x;
			int newY = getY() + pt.y;
			MouseEvent transformed = new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, me.getWhen(), me.getModifiers(), newX, newY, me.getClickCount(), me.isPopupTrigger(), me.getButton());
			canvas.dispatchEvent(transformed);
		}

		public void mouseReleased(MouseEvent me) {
			Point pt = me.getPoint();
			MCanvas canvas = (MCanvas) getParent();
			int newX = getX() + pt.x;
			int newY = getY() + pt.y;
			MouseEvent transformed = new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, me.getWhen(), me.getModifiers(), newX, newY, me.getClickCount(), me.isPopupTrigger(), me.getButton());
			canvas.dispatchEvent(transformed);
		}

		public void mouseEntered(MouseEvent me) {
			Point pt = me.getPoint();
			MCanvas canvas = (MCanvas) getParent();
			int newX = getX() + pt.x;
			int newY = getY() + pt.y;
			MouseEvent transformed = new MouseEvent(canvas, MouseEvent.MOUSE_ENTERED, me.getWhen(), me.getModifiers(), newX, newY, me.getClickCount(), me.isPopupTrigger(), me.getButton());
			canvas.dispatchEvent(transformed);
		}

		public void mouseExited(MouseEvent me) {
			Point pt = me.getPoint();
			MCanvas canvas = (MCanvas) getParent();
			int newX = getX() + pt.x;
			int newY = getY() + pt.y;
			MouseEvent transformed = new MouseEvent(canvas, MouseEvent.MOUSE_EXITED, me.getWhen(), me.getModifiers(), newX, newY, me.getClickCount(), me.isPopupTrigger(), me.getButton());
			canvas.dispatchEvent(transformed);
		}

		public void mouseDragged(MouseEvent me) {
			Point pt = me.getPoint();
			MCanvas canvas = (MCanvas) getParent();
			int newX = getX() + pt.x;
			int newY = getY() + pt.y;
			MouseEvent transformed = new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, me.getWhen(), me.getModifiers(), newX, newY, me.getClickCount(), me.isPopupTrigger(), me.getButton());
			canvas.dispatchEvent(transformed);
		}

		public void mouseMoved(MouseEvent me) {
			Point pt = me.getPoint();
			MCanvas canvas = (MCanvas) getParent();
			int newX = getX() + pt.x;
			int newY = getY() + pt.y;
			MouseEvent transformed = new MouseEvent(canvas, MouseEvent.MOUSE_MOVED, me.getWhen(), me.getModifiers(), newX, newY, me.getClickCount(), me.isPopupTrigger(), me.getButton());
			canvas.dispatchEvent(transformed);
		}
	}

}
