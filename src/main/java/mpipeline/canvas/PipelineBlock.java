package mpipeline.canvas;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;
import java.util.UUID;

import javax.swing.BorderFactory;

import mpipeline.dialogs.PipelineBlockSourceDialog;
import mpipeline.main.MainWindow;
import mpipeline.utils.MXMLUtils;
import mpipeline.utils.Utils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A block that has one output and no inputs, and can be bound to a source port chosen by double
 * clicking. Until a source is chosen, it is drawn with a yellow fill.
 */
public class PipelineBlock extends MElementWithPorts {

	// size constants
	private int defaultWidth = 80;
	private int defaultHeight = 55;

	private MPort srcPort = null;
	/**
	 * Holds the source id read from the file. It is only used to find the matching port later
	 * through setSourcePort; it is never turned back into srcPort here.
	 */
	private UUID srcId = null;

	/**
	 * Copy constructor used when pasting. Only the name and the inherited state are copied;
	 * srcPort and srcId start as null, so a pasted block has no source.
	 */
	public PipelineBlock(PipelineBlock b) {
		super(b);

		// set name
		setName(b.getName());

		// minimum size
		myMinWidth = 30;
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

		scaleElement();
		setupHandles();

		// setup display object
		setBlockCoreBounds();

		// set core colors
		blockCore.setDefaultBackgroundColor(Color.cyan);
		setIdleColor(Color.cyan);
		blockCore.setMyBorder(BorderFactory.createLineBorder(Color.blue));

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

	public PipelineBlock() {

		setupPipelineBlock();

	} // end of default constructor

	/**
	 * Setting the position after setup means the scaleElement call below must run again, so the
	 * new position reaches the on-screen bounds.
	 */
	public PipelineBlock(Point point) {
		setupPipelineBlock();
		position.x = (int) point.getX();
		position.y = (int) point.getY();

		scaleElement();

		revalidate();
		repaint();

	} // end of Point constructor

	public PipelineBlock(Rectangle r) {
		setupPipelineBlock();
		position.x = r.x;
		position.y = r.y;
		mySize.height = r.height;
		mySize.width = r.width;

		scaleElement();

		revalidate();
		repaint();

	} // end of rectangle constructor

	@Override
	public void paintComponent(Graphics g) {
		// paint the background as appropriate
		super.paintComponent(g);

		// set graphics
		Graphics2D g2d = (Graphics2D) g;

		// The yellow fill is drawn over the whole component after the superclass has painted. It
		// marks a block with no chosen source, whether the block was just made or was loaded from
		// a file whose source has not yet been bound.
		if (antialiasRendering)
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// highlight the block while no source port is chosen
		if (srcPort == null) {
			g2d.setColor(Color.yellow);
			g2d.setStroke(new BasicStroke(2f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER));

			// The stroke set above has no effect on fillRect; only the color matters for this
			// fill.
			g2d.fillRect(0, 0, getWidth(), getHeight());
		}

	} // end of paintComponent method

	/**
	 * Builds the block from a saved XML node and reads the optional "source" attribute.
	 */
	public PipelineBlock(MainWindow mw, Node cn, float curVer, float fileVer) {
		super(mw, cn, curVer, fileVer);

		// basic setup
		basicSetup();

		NamedNodeMap nm = cn.getAttributes();
		// see if we have a source
		String idStr = MXMLUtils.getStringFromNode("source", nm, curVer, fileVer);

		Utils.dmsg("Got source: " + idStr);
		// A missing or empty attribute leaves srcId as null. A value that is not a valid UUID
		// makes UUID.fromString throw, and the exception is not caught here.
		if (idStr != null && !idStr.equals("")) {
			srcId = UUID.fromString(idStr);
		}

		// set our name
		setName(myName);

		// scale the element
		scaleElement();

		// repaint
		revalidate();
		repaint();

	} // end of node constructor

	/**
	 * Unlike the Mux version, this does not scale the block or set up handles, so callers must do
	 * both afterwards.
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
		blockCore.setDefaultBackgroundColor(Color.cyan);
		setIdleColor(Color.cyan);
		blockCore.setMyBorder(BorderFactory.createLineBorder(Color.blue));

		add(blockCore);

		// setup popup menu
		blockCore.setupBlockContextMenu();

		setupBlockNameView();
		add(nameView);

		// add mouse listeners for displayed object
		addMouseListener(new MyMouseEvents());
		addMouseMotionListener(new MyMouseEvents());

	} // end of basicSetup method

	/**
	 * Creates only the output port; inputs cannot be added, because addInput is a no-op.
	 */
	private void setupPipelineBlock() {

		myMinWidth = 30;
		myMinHeight = 30;

		setBackground(null);
		// These size fields are per-instance fields, so a subclass could change them, but they
		// must be set before basicSetup reads them through setBlockCoreBounds.
		mySize = new Dimension(defaultWidth, defaultHeight);
		defaultSize = new Dimension(defaultWidth, defaultHeight);
		setLocation(0, 0);

		addOutput();
		setupPorts(outputs);

		setName("From Pipeline");
		basicSetup();

		// repaint
		revalidate();
		repaint();

		scaleElement();
		setupHandles();
	} // end of setupPipelineBlock method

	// should override for each drawable component
	@Override
	protected void setupBlockNameView() {
		nameView.setText(getName());
		nameView.setBounds(5, getHeight() - vMargin, getWidth() - 10, vMargin);
	} // end of setup blockNameView method

	@Override
	public String paste(MCanvas c) {

		// The canvas returns the name it gives to the pasted block.
		String newname = c.addPipelineBlock(this);
		setSelected(true);
		c.addToSelected(this);
		return newname;

	} // end of paste method

	/**
	 * Left empty on purpose, so this block never gets input ports, even when setup code elsewhere
	 * calls addInput.
	 */
	@Override
	public void addInput() {
	} // end of addInput method

	@Override
	public void display() {
		String header = "-------" + getName() + "--------";
		String footer = "-";
		while (footer.length() < header.length())
			footer += "-";
		Utils.msg(header);

		if (srcPort == null) {
			Utils.msg("  src: ");
		} else {
			Utils.msg("  src: " + srcPort.getVarName());
		}
		Utils.msg(footer);
	} // end of display method

	@Override
	public void attachToDom(Document doc, Element docnode) {

		// create the node
		Element tnode = doc.createElement("PipelineBlock");

		// call the superclass
		super.attachToDom(doc, tnode);

		// The source attribute is written only when a port is bound. A block whose saved srcId was
		// never turned back into a port loses its source on the next save.
		if (srcPort != null) {
			tnode.setAttribute("source", srcPort.getId().toString());
		}

		// append me
		docnode.appendChild(tnode);
	} // end of attachToDom method

	@Override
	public void scaleElement() {
		super.scaleElement();
		revalidate();
		repaint();
	}

	/**
	 * Forwards mouse events to the canvas; a double click chooses the source
	 * port.
	 */
	private class MyMouseEvents implements MouseListener, MouseMotionListener, Serializable {
		@Override
		public void mouseClicked(MouseEvent me) {

			// A double click opens the source chooser instead of being sent on. All other clicks
			// go to the canvas.
			if (me.getClickCount() == 2) {
				chooseSourcePort();
			} else {
				Point pt = me.getPoint();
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

	/**
	 * Does nothing unless the block sits in a canvas that has a main window. The dialog is created
	 * with true as its second argument, so setVisible is expected to block until the dialog
	 * closes. Cancelling, which returns null, keeps the current source.
	 */
	public void chooseSourcePort() {
		MCanvas c = (MCanvas) getParent();
		if (c != null) {
			MainWindow mw = c.getMainWindow();
			if (mw != null) {
				PipelineBlockSourceDialog sd = new PipelineBlockSourceDialog(mw, true, srcPort);

				sd.setVisible(true);

				MPort selectedSource = sd.getSelectedSource();
				if (selectedSource != null) {
					srcPort = selectedSource;
					// The tooltip shows the variable name of the bound port.
					blockCore.setToolTipText(srcPort.getVarName());
					repaint();
				}
				// The dialog is released on every path, including when nothing was selected.
				sd.dispose();
			} // end of if mw not null
		} // end of if c not null
	} // end of chooseSourcePort method

	public UUID getSrcId() {
		return srcId;
	} // end of getSrcId method

	/**
	 * The setter does not update the tooltip or repaint, so the yellow fill stays until the next
	 * repaint.
	 */
	public void setSourcePort(MPort p) {
		srcPort = p;
	} // end of setSourcePort method

	public MPort getSourcePort() {
		return srcPort;
	} // end of getSourcePort method

} // end of PipelineBlock class
