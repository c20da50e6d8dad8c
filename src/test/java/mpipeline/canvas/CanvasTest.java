/*
 * Drives the canvas the way a user would and then checks the elements, selection, pipes, undo
 * history and saved file that result. Input goes in as right-click popup menus from
 * createPopupMenu, as mouse events sent to the canvas, and as clicks on block context menu items.
 * Each test gets a fresh main window rooted in a temporary folder, disposed afterwards, and runs
 * its body on the event dispatch thread through TestSupport.onEdt. The add helper clicks a menu
 * path and returns getElements().get(0); the assertions show that a newly added or pasted element
 * sits at index 0.
 */
package mpipeline.canvas;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import mpipeline.TestSupport;
import mpipeline.main.MainWindow;
import mpipeline.plisttable.JPlist;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CanvasTest {

    /**
     * Its root is handed to TestSupport.mainWindow as the window's folder, and saveAndOpen writes
     * its pipeline file there too.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MainWindow mw;
    /**
     * Cached in setUp; after mw.open in saveAndOpen the window holds a new canvas, so this field
     * still points at the old one.
     */
    private MCanvas canvas;

    @Before
    public void setUp() throws Exception {
        mw = TestSupport.mainWindow(tmp.getRoot());
        canvas = mw.getCanvas();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.dispose(mw);
    }

    /**
     * Linear search by exact label that skips components which are not menu items, such as
     * separators, and returns the first match. A missing label yields null, which callers
     * dereference, so the test fails on a NullPointerException.
     */
    static JMenuItem item(Component[] comps, String text) {
        for (Component c : comps) {
            if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
                return (JMenuItem) c;
            }
        }
        return null;
    }

    private MElementWithPorts add(int x, int y, String... path) {
        return add(canvas, x, y, path);
    }

    /**
     * path[0] is a top-level popup label; for block classes path[1] picks the entry inside that
     * class submenu, e.g. "signal", "lowpass", while top-level kinds like "Mux" take a one-element
     * path. The popup point becomes the new element's top-left corner. Static so ElementTest can
     * reuse it.
     */
    static MElementWithPorts add(MCanvas canvas, int x, int y, String... path) {
        JMenuItem it = item(canvas.createPopupMenu(new Point(x, y)).getComponents(), path[0]);
        if (path.length > 1) {
            it = item(((JMenu) it).getMenuComponents(), path[1]);
        }
        it.doClick();
        return (MElementWithPorts) canvas.getElements().get(0);
    }

    /**
     * Converts a port's element-relative position to canvas coordinates, 4 px inside its top-left
     * corner; for an element at 50,50 with a port at 0,20 this gives 54,74.
     */
    private static Point portPoint(MElementWithPorts el, MPort p) {
        return new Point(el.getX() + p.getX() + 4, el.getY() + p.getY() + 4);
    }

    /**
     * Uses integer halves, so a 100x60 element at 100,100 gives 150,130.
     */
    private static Point center(Component c) {
        return new Point(c.getX() + c.getWidth() / 2, c.getY() + c.getHeight() / 2);
    }

    private static JPopupMenu blockMenu(MElementWithPorts el) {
        // A right-button press at 5,5 inside the block core with popupTrigger true, so the core
        // builds and shows its context menu.
        el.blockCore.dispatchEvent(new MouseEvent(el.blockCore, MouseEvent.MOUSE_PRESSED,
                System.currentTimeMillis(), 0, 5, 5, 1, true, MouseEvent.BUTTON3));
        // Hidden straight away so no popup stays open; the returned menu's items are then clicked
        // directly.
        el.blockCore.blockCoreContextMenu.setVisible(false);
        return el.blockCore.blockCoreContextMenu;
    }

    /** Right click on empty canvas offers a submenu per class and adds every element kind at the point. */
    @Test
    public void popupAddsEachKind() throws Exception {
        TestSupport.onEdt(() -> {
            // A default size of 120x70 makes the expected bounds below differ from the built-in
            // default of 100x60.
            mw.getPreferences().getMblockPreferences().setDefaultWidth(120);
            mw.getPreferences().getMblockPreferences().setDefaultHeight(70);
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    0, 40, 50, 1, true, MouseEvent.BUTTON3));
            JPopupMenu popup = canvas.canvasPopup;
            assertNotNull(popup);
            // Hidden before clicking so the items can be used without a visible popup.
            popup.setVisible(false);
            JMenu signal = (JMenu) item(popup.getComponents(), "signal");
            assertNotNull(item(signal.getMenuComponents(), "add"));
            assertNotNull(item(((JMenu) item(popup.getComponents(), "source")).getMenuComponents(), "sine"));
            item(signal.getMenuComponents(), "lowpass").doClick();
            MBlock b = (MBlock) canvas.getElements().get(0);
            assertEquals(new Rectangle(40, 50, 120, 70), b.getBounds());
            assertEquals(1, b.getInputs().size());
            assertEquals(1, b.getOutputs().size());
            // Row 1, column 1 of the new block's plist holds its parameter default.
            assertEquals("2", b.getPlist().getValueAt(1, 1));
            assertTrue(add(10, 10, "Mux") instanceof Mux);
            assertTrue(add(10, 10, "From Pipeline") instanceof PipelineBlock);
            MElementWithPorts t = add(70, 80, "ToWorkspace");
            assertTrue(t instanceof ToWorkspace);
            assertEquals(new Point(70, 80), t.getLocation());
            // One each of lowpass, Mux, From Pipeline and ToWorkspace.
            assertEquals(4, canvas.getElements().size());
        });
    }

    /** Names on a canvas stay unique: the lowest free "_N" suffix is taken. */
    @Test
    public void namesStayUnique() throws Exception {
        TestSupport.onEdt(() -> {
            assertEquals("lowpass", add(0, 0, "signal", "lowpass").getName());
            // The second element with the same base name gets the suffix _1.
            assertEquals("lowpass_1", add(0, 0, "signal", "lowpass").getName());
            Mux x = new Mux();
            x.setName("x");
            Mux x2 = new Mux();
            x2.setName("x_2");
            canvas.addMux(x);
            canvas.addMux(x2);
            // With "x" and "x_2" taken, the result is "x_1": the lowest free suffix is used, not
            // one past the highest.
            assertEquals("x_1", canvas.checkBlockName("x"));
            // A name that is not yet used comes back unchanged.
            assertEquals("y", canvas.checkBlockName("y"));
        });
    }

    /** Press selects (shift adds, empty canvas clears), dragging moves the selection and snaps on release; a dragged block hands itself on. */
    @Test
    public void selectMoveAndSnap() throws Exception {
        TestSupport.onEdt(() -> {
            // Snapping is switched on, so the drag end is rounded, as checked below.
            mw.getPreferences().getMcanvasPreferences().setSnapToGrid(true);
            MElementWithPorts a = add(100, 100, "signal", "lowpass");
            MElementWithPorts b = add(300, 100, "signal", "lowpass");
            // A press and release without modifiers replaces the selection with a alone.
            TestSupport.mouse(canvas, MouseEvent.MOUSE_PRESSED, center(a), 0);
            TestSupport.mouse(canvas, MouseEvent.MOUSE_RELEASED, center(a), 0);
            assertEquals(Arrays.asList(a), canvas.getSelectedElements());
            // The first JTable in the content pane is the property table, which shows the selected
            // element's name in row 0, column 1.
            JTable props = TestSupport.findAll(mw.getContentPane(), JTable.class).get(0);
            assertEquals(a.getName(), props.getValueAt(0, 1));
            // The shift mask adds b to the selection and keeps a; order is selection order.
            TestSupport.mouse(canvas, MouseEvent.MOUSE_PRESSED, center(b), InputEvent.SHIFT_DOWN_MASK);
            TestSupport.mouse(canvas, MouseEvent.MOUSE_RELEASED, center(b), InputEvent.SHIFT_DOWN_MASK);
            assertEquals(Arrays.asList(a, b), canvas.getSelectedElements());
            Point from = center(a);
            // Both selected elements move by 13,7: a goes to 113,107 and b to 313,107. Snapping on
            // release brings them to 110,110 and 310,110.
            TestSupport.drag(canvas, from, new Point(from.x + 13, from.y + 7));
            assertEquals(new Point(110, 110), a.getLocation());
            assertEquals(new Point(310, 110), b.getLocation());
            // A JVM-local object flavor for MBlock, which the block hands back as itself in the
            // next line.
            DataFlavor local = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + MBlock.class.getName());
            assertSame(a, ((MBlock) a).getTransferData(local));
            // 600,600 is empty canvas; pressing there clears the selection, the element's own flag
            // and the property table rows.
            TestSupport.mouse(canvas, MouseEvent.MOUSE_PRESSED, new Point(600, 600), 0);
            assertTrue(canvas.getSelectedElements().isEmpty());
            assertFalse(a.isSelected());
            assertEquals(0, props.getRowCount());
        });
    }

    /** Dragging the bottom right handle resizes a selected element and moves an unselected one. */
    @Test
    public void resizeByHandle() throws Exception {
        TestSupport.onEdt(() -> {
            MElementWithPorts a = add(100, 100, "signal", "lowpass");
            // getH4 is relative to the element, so the element's location is added; the extra 2 px
            // lands inside the handle.
            Point h = new Point(a.getX() + a.getH4().x + 2, a.getY() + a.getH4().y + 2);
            // a is not selected yet, so this drag moves it by 30,20 to 130,120 and leaves its
            // 100x60 size.
            TestSupport.drag(canvas, h, new Point(h.x + 30, h.y + 20));
            assertEquals(new Rectangle(130, 120, 100, 60), a.getBounds());
            // Recomputed because the element moved; the old handle point would now miss it.
            h = new Point(a.getX() + a.getH4().x + 2, a.getY() + a.getH4().y + 2);
            // a is now selected, so the same drag resizes it from 100x60 to 130x80 and leaves its
            // location.
            TestSupport.drag(canvas, h, new Point(h.x + 30, h.y + 20));
            assertEquals(new Rectangle(130, 120, 130, 80), a.getBounds());
        });
    }

    /** Dragging from an output port to another element's input port joins them with a pipe. */
    @Test
    public void dragConnectsPorts() throws Exception {
        TestSupport.onEdt(() -> {
            MElementWithPorts a = add(50, 50, "signal", "lowpass");
            MElementWithPorts b = add(300, 80, "signal", "lowpass");
            TestSupport.drag(canvas, portPoint(a, a.getOutputs().get(0)), portPoint(b, b.getInputs().get(0)));
            // Each connected port owns a node; equal pipe lists on both ends show that one pipe
            // joins them.
            List<MPipe> out = a.getOutputs().get(0).getMynode().getPipes();
            assertEquals(1, out.size());
            assertEquals(out, b.getInputs().get(0).getMynode().getPipes());
        });
    }

    /** No pipe to a taken input, from an input, to the same element or onto empty canvas. */
    @Test
    public void connectRefusals() throws Exception {
        TestSupport.onEdt(() -> {
            MElementWithPorts a = add(50, 50, "signal", "lowpass");
            MElementWithPorts b = add(300, 50, "signal", "lowpass");
            MElementWithPorts c = add(50, 250, "signal", "lowpass");
            MPort bin = b.getInputs().get(0);
            // Connected directly, so b's only input is already taken before the drags below.
            canvas.connect(a.getOutputs().get(0), bin);
            MPort cout = c.getOutputs().get(0);
            // Refused because bin already has a pipe; the count stays 1.
            TestSupport.drag(canvas, portPoint(c, cout), portPoint(b, bin));
            assertEquals(1, bin.getMynode().getPipes().size());
            // A drag from c's output to its own input is refused, and so is the next one onto
            // empty canvas.
            TestSupport.drag(canvas, portPoint(c, cout), portPoint(c, c.getInputs().get(0)));
            TestSupport.drag(canvas, portPoint(c, cout), new Point(600, 600));
            // Refused drags create no node on either port.
            assertNull(cout.getMynode());
            assertNull(c.getInputs().get(0).getMynode());
            // The drag starts on an input port, so no pipe is made even toward a free input.
            TestSupport.drag(canvas, portPoint(a, a.getInputs().get(0)), portPoint(c, c.getInputs().get(0)));
            assertNull(a.getInputs().get(0).getMynode());
            assertNull(c.getInputs().get(0).getMynode());
        });
    }

    /** Copy then Paste at a point (top-left there) or shifted by dx, dy; Duplicate pastes 40 px down-right. */
    @Test
    public void copyPasteAndDuplicate() throws Exception {
        TestSupport.onEdt(() -> {
            MElementWithPorts a = add(50, 60, "signal", "lowpass");
            a.blockCore.copyMenuItem.doClick();
            // The canvas popup at 300,200 offers Paste, which places the copy's top-left at that
            // point.
            item(canvas.createPopupMenu(new Point(300, 200)).getComponents(), "Paste").doClick();
            MElementWithPorts p = (MElementWithPorts) canvas.getElements().get(0);
            assertNotSame(a, p);
            // The pasted copy gets a new id and, because "lowpass" is taken, the name lowpass_1.
            assertNotEquals(a.getId(), p.getId());
            assertEquals("lowpass_1", p.getName());
            assertEquals(new Point(300, 200), p.getLocation());
            assertEquals(Arrays.asList(p), canvas.getSelectedElements());
            // Pastes the clipboard, still a at 50,60, shifted by 10,20, which gives 60,80.
            canvas.pasteElementsFromClipBoard(10, 20, true);
            assertEquals(new Point(60, 80), canvas.getElements().get(0).getLocation());
            // Duplicate works on a, at 50,60, and places the copy at 90,100; it becomes the fourth
            // lowpass, hence lowpass_3.
            a.blockCore.duplicateMenuItem.doClick();
            MElementWithPorts d = (MElementWithPorts) canvas.getElements().get(0);
            assertEquals(new Point(90, 100), d.getLocation());
            assertEquals("lowpass_3", d.getName());
            assertEquals(Arrays.asList(d), canvas.getSelectedElements());
            assertEquals(4, canvas.getElements().size());
        });
    }

    /** Delete me removes the block with its pipes; undo puts the block back with its pipes. */
    @Test
    public void deleteMeAndUndo() throws Exception {
        TestSupport.onEdt(() -> {
            MElementWithPorts s = add(50, 250, "source", "sine");
            MElementWithPorts a = add(50, 50, "signal", "lowpass");
            MElementWithPorts b = add(300, 50, "signal", "lowpass");
            canvas.connect(s.getOutputs().get(0), a.getInputs().get(0));
            MPipe look = canvas.connect(a.getOutputs().get(0), b.getInputs().get(0));
            // The a-to-b pipe gets a look unlike the default so that undo can be shown to restore
            // the look as well as the link.
            look.setColor(Color.RED);
            look.setThickness(5f);
            look.setType(1);
            // Opens a's context menu once before its Delete me item is clicked.
            blockMenu(a);
            a.blockCore.deleteMenuItem.doClick();
            assertFalse(canvas.getElements().contains(a));
            // Both neighbours lose their nodes, so every pipe of a went with it.
            assertNull(b.getInputs().get(0).getMynode());
            assertNull(s.getOutputs().get(0).getMynode());
            canvas.undo();
            // Undo puts back the same object at its old place, and its pipes reattach to the very
            // same neighbour ports.
            assertSame(canvas, a.getParent());
            assertEquals(new Point(50, 50), a.getLocation());
            MPipe in = a.getInputs().get(0).getMynode().getPipes().get(0);
            MPipe out = a.getOutputs().get(0).getMynode().getPipes().get(0);
            assertSame(s.getOutputs().get(0), in.getSrcNode().getMyport());
            assertSame(b.getInputs().get(0), out.getDstNode().getMyport());
            assertEquals(Color.RED, out.getColor());
            assertEquals(5f, out.getThickness(), 0f);
            assertEquals(1, out.getType());
        });
    }

    /** Delete my pipes removes every pipe of the block; undo reconnects them. */
    @Test
    public void deleteMyPipesAndUndo() throws Exception {
        TestSupport.onEdt(() -> {
            MElementWithPorts s = add(50, 50, "source", "sine");
            MElementWithPorts a = add(250, 50, "signal", "lowpass");
            MElementWithPorts b = add(450, 50, "signal", "lowpass");
            canvas.connect(s.getOutputs().get(0), a.getInputs().get(0));
            canvas.connect(a.getOutputs().get(0), b.getInputs().get(0));
            blockMenu(a);
            a.blockCore.deleteMyPipesMenuItem.doClick();
            assertNull(a.getInputs().get(0).getMynode());
            assertNull(a.getOutputs().get(0).getMynode());
            assertNull(s.getOutputs().get(0).getMynode());
            // Only pipes go; all three elements stay.
            assertEquals(3, canvas.getElements().size());
            canvas.undo();
            MPipe in = a.getInputs().get(0).getMynode().getPipes().get(0);
            MPipe out = a.getOutputs().get(0).getMynode().getPipes().get(0);
            assertSame(s.getOutputs().get(0), in.getSrcNode().getMyport());
            assertSame(b.getInputs().get(0), out.getDstNode().getMyport());
        });
    }

    /** Saving and opening a pipeline brings back every element, port, pipe look, plist, flag and source. */
    @Test
    public void saveAndOpen() throws Exception {
        File f = new File(tmp.getRoot(), "p.lwb");
        TestSupport.onEdt(() -> {
            MBlock b = (MBlock) add(50, 60, "signal", "lowpass");
            // Swaps in a new plist built from the first plist of the block's info, whose row 1
            // value is checked after reopening.
            b.setPlist(new JPlist(b.getMinfo().getPlists().get(0)));
            b.setIsModifier(true);
            b.setAttachWorkbench(true);
            b.setMySize(140, 90);
            add(250, 40, "Mux");
            MElementWithPorts t = add(400, 70, "ToWorkspace");
            PipelineBlock pb = (PipelineBlock) add(60, 300, "From Pipeline");
            // Links the From Pipeline block to b's output, a reference that must survive save and
            // open.
            pb.setSourcePort(b.getOutputs().get(0));
            MPipe pipe = canvas.connect(b.getOutputs().get(0), t.getInputs().get(0));
            pipe.setColor(Color.red);
            pipe.setThickness(5f);
            pipe.setType(1);
            // Kept from the old canvas; mw.open builds a new one, checked just below.
            ArrayList<MElementSelectable> before = canvas.getElements();
            mw.save(f);
            mw.open(f);
            MCanvas c2 = mw.getCanvas();
            assertNotSame(canvas, c2);
            ArrayList<MElementSelectable> after = c2.getElements();
            // Compared index by index, so save and open must keep the element order as well as the
            // count.
            assertEquals(before.size(), after.size());
            for (int i = 0; i < before.size(); i++) {
                MElementWithPorts o = (MElementWithPorts) before.get(i);
                MElementWithPorts n = (MElementWithPorts) after.get(i);
                assertEquals(o.getClass(), n.getClass());
                assertEquals(o.getId(), n.getId());
                assertEquals(o.getName(), n.getName());
                assertEquals(o.getBounds(), n.getBounds());
                assertEquals(ids(o), ids(n));
            }
            // indexOf in the old list finds each element's counterpart in the same slot of the new
            // list.
            MBlock b2 = (MBlock) after.get(before.indexOf(b));
            MElementWithPorts t2 = (MElementWithPorts) after.get(before.indexOf(t));
            PipelineBlock pb2 = (PipelineBlock) after.get(before.indexOf(pb));
            assertEquals("8", b2.getPlist().getValueAt(1, 1));
            assertTrue(b2.isModifier());
            assertTrue(b2.isAttachWorkbench());
            MPipe p2 = b2.getOutputs().get(0).getMynode().getPipes().get(0);
            assertSame(t2.getInputs().get(0), p2.getDstNode().getMyport());
            assertEquals(Color.red, p2.getColor());
            assertEquals(5f, p2.getThickness(), 0f);
            assertEquals(1, p2.getType());
            assertSame(b2.getOutputs().get(0), pb2.getSourcePort());
        });
    }

    /**
     * Port ids in order, inputs first, so two elements compare equal only when each port kept its
     * id and place.
     */
    private static List<Object> ids(MElementWithPorts el) {
        List<Object> ids = new ArrayList<Object>();
        for (MPort p : el.getInputs()) {
            ids.add(p.getId());
        }
        for (MPort p : el.getOutputs()) {
            ids.add(p.getId());
        }
        return ids;
    }
}
