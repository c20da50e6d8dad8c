/*
 * Tests single elements: the block context menu items that add ports, restore the default size and
 * flip flags, output pipe colouring, node tracking when an element moves or is resized, writing to
 * XML and reading back, the copy constructor and variable names. Setup matches CanvasTest, with a
 * fresh window in a temporary folder for each test and disposal afterwards, and elements are added
 * through CanvasTest's static add helper. Most checks compare port lists built by ports, either as
 * ids or as "in"/"out" labels with their numbers.
 */
package mpipeline.canvas;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import mpipeline.TestSupport;
import mpipeline.main.MainWindow;
import mpipeline.plisttable.JPlist;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ElementTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MainWindow mw;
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

    private MElementWithPorts add(int x, int y, String... path) {
        return CanvasTest.add(canvas, x, y, path);
    }

    /**
     * Canvas coordinates of a port's centre, built from the element's location plus the port's
     * relative position and half its size; node centres are compared against it.
     */
    private static Point portCenter(MElementWithPorts el, MPort p) {
        return new Point(el.getX() + p.getX() + p.getWidth() / 2, el.getY() + p.getY() + p.getHeight() / 2);
    }

    /**
     * With ids false it lists labels such as "in1", "out2" to check numbering and order; with ids
     * true it lists port ids to check identity.
     */
    private static List<Object> ports(MElementWithPorts el, boolean ids) {
        List<Object> l = new ArrayList<Object>();
        for (MPort p : el.getInputs()) {
            l.add(ids ? p.getId() : "in" + p.getNumber());
        }
        for (MPort p : el.getOutputs()) {
            l.add(ids ? p.getId() : "out" + p.getNumber());
        }
        return l;
    }

    /** Add input and Add output add a numbered port laid out on the left or right edge. */
    @Test
    public void addInputAndOutputItems() throws Exception {
        TestSupport.onEdt(() -> {
            MElementWithPorts b = add(50, 50, "signal", "lowpass");
            b.blockCore.addInputMenuItem.doClick();
            b.blockCore.addOutputMenuItem.doClick();
            b.blockCore.addOutputMenuItem.doClick();
            // A lowpass starts with one input and one output, so one Add input and two Add output
            // give two inputs and three outputs.
            assertEquals(Arrays.asList("in1", "in2", "out1", "out2", "out3"), ports(b, false));
            for (List<MPort> side : Arrays.asList(b.getInputs(), b.getOutputs())) {
                // Starting at 0 also makes the first port sit below the top edge; each later port
                // must lie lower and end above the bottom edge.
                int lastY = 0;
                for (MPort p : side) {
                    assertSame(b, p.getParent());
                    // Inputs sit flush left at x 0 and outputs flush right at width minus port
                    // width.
                    assertEquals(p.isInput() ? 0 : b.getWidth() - p.getWidth(), p.getX());
                    assertTrue(p.getY() > lastY && p.getY() + p.getHeight() < b.getHeight());
                    lastY = p.getY();
                }
            }
        });
    }

    /** The block menu offers Add input and Add output only for the kinds that take such ports. */
    @Test
    public void portItemsOfferedPerKind() throws Exception {
        TestSupport.onEdt(() -> {
            String[][] kinds = {{"signal", "lowpass"}, {"Mux"}, {"ToWorkspace"}, {"From Pipeline"}};
            // Pairs of Add input and Add output per kind in the same order: lowpass both, Mux and
            // ToWorkspace input only, From Pipeline neither.
            boolean[][] offered = {{true, true}, {true, false}, {true, false}, {false, false}};
            for (int i = 0; i < kinds.length; i++) {
                MBlockCore core = add(10, 10, kinds[i]).blockCore;
                // Rebuilds the menu so its components reflect this kind before the items are
                // looked up.
                core.setupBlockContextMenu();
                List<?> items = Arrays.asList(core.blockCoreContextMenu.getComponents());
                // The kind's label is the failure message, so a failing case names itself.
                assertEquals(kinds[i][0], offered[i][0], items.contains(core.addInputMenuItem));
                assertEquals(kinds[i][0], offered[i][1], items.contains(core.addOutputMenuItem));
            }
        });
    }

    /** Default Size puts a resized element back to its default size. */
    @Test
    public void defaultSizeAfterResize() throws Exception {
        TestSupport.onEdt(() -> {
            MElementWithPorts b = add(50, 50, "signal", "lowpass");
            b.setMySize(170, 95);
            b.blockCore.defaultSizeMenuItem.doClick();
            // 100x60 is the lowpass size under default preferences; only the size is reset, and
            // the location stays.
            assertEquals(new Dimension(100, 60), b.getSize());
            assertEquals(new Point(50, 50), b.getLocation());
        });
    }

    /** Toggle keep result flips keepResult; Block inactive makes the element inactive in the canvas color. */
    @Test
    public void keepResultAndInactiveToggles() throws Exception {
        TestSupport.onEdt(() -> {
            mw.getPreferences().getMcanvasPreferences().setCommentedOutColor(Color.orange);
            MElementWithPorts b = add(50, 50, "signal", "lowpass");
            b.blockCore.setupBlockContextMenu();
            // A new block keeps its result, so the first toggle turns it off.
            b.blockCore.toggleKeepResultMenuItem.doClick();
            assertFalse(b.isKeepResult());
            // Duplicated while keepResult is off; the copy's checkbox shows that the flag carried
            // over.
            b.blockCore.duplicateMenuItem.doClick();
            MElementWithPorts d = (MElementWithPorts) canvas.getElements().get(0);
            d.blockCore.setupBlockContextMenu();
            assertFalse(d.blockCore.toggleKeepResultMenuItem.getState());
            d.blockCore.toggleKeepResultMenuItem.doClick();
            assertTrue(d.isKeepResult());
            b.blockCore.toggleKeepResultMenuItem.doClick();
            assertTrue(b.isKeepResult());
            b.blockCore.toggleCommentOutMenuItem.doClick();
            assertTrue(b.isCommentedOut());
            // The inactive colour comes from the canvas preference set to orange above.
            assertEquals(Color.orange, b.getCommentedOutColor());
            // Returns whether the state changed: asking for inactive again gives false, and making
            // it active gives true.
            assertFalse(b.commentOut(true));
            assertTrue(b.commentOut(false));
            assertFalse(b.isCommentedOut());
        });
    }

    /** Setting the output pipe color recolours the pipes leaving the block only; no color changes nothing. */
    @Test
    public void outputPipeColor() throws Exception {
        TestSupport.onEdt(() -> {
            MElementWithPorts s = add(50, 50, "source", "sine");
            MElementWithPorts a = add(250, 50, "signal", "add");
            MElementWithPorts b = add(450, 50, "signal", "lowpass");
            MElementWithPorts c = add(450, 250, "signal", "lowpass");
            MPipe in = canvas.connect(s.getOutputs().get(0), a.getInputs().get(0));
            // The add block gets a second output, so two outgoing pipes can be checked.
            a.blockCore.addOutputMenuItem.doClick();
            MPipe out1 = canvas.connect(a.getOutputs().get(0), b.getInputs().get(0));
            MPipe out2 = canvas.connect(a.getOutputs().get(1), c.getInputs().get(0));
            Color before = in.getColor();
            for (MPort p : a.getOutputs()) {
                p.setMyPipesColor(Color.magenta);
                // Passing null leaves the magenta set just before.
                p.setMyPipesColor(null);
            }
            assertEquals(Color.magenta, out1.getColor());
            assertEquals(Color.magenta, out2.getColor());
            assertEquals(before, in.getColor());
            // Confirms that the default colour differs from magenta, so the unchanged input pipe
            // is a real check.
            assertNotEquals(Color.magenta, before);
        });
    }

    /** Moving an element by mouse or resizing it keeps the nodes of its connected ports on the ports. */
    @Test
    public void nodesFollowMoveAndResize() throws Exception {
        TestSupport.onEdt(() -> {
            MElementWithPorts a = add(50, 50, "signal", "lowpass");
            MElementWithPorts b = add(300, 80, "signal", "lowpass");
            canvas.connect(a.getOutputs().get(0), b.getInputs().get(0));
            Point from = new Point(a.getX() + 50, a.getY() + 30);
            // The press at offset 50,30 falls inside the 100x60 block, and a drag of 37,23 moves
            // it from 50,50 to 87,73.
            TestSupport.drag(canvas, from, new Point(from.x + 37, from.y + 23));
            assertEquals(new Point(87, 73), a.getLocation());
            assertEquals(portCenter(a, a.getOutputs().get(0)), a.getOutputs().get(0).getMynode().getCenter());
            // A zero-length drag at a point inside b, which spans 300-400 by 80-140, selects it
            // without moving it, so the next drag resizes.
            TestSupport.drag(canvas, new Point(350, 110), new Point(350, 110));
            Point h1 = new Point(b.getX() + 2, b.getY() + 2);
            // The top-left handle, dragged 20 up-left and 40 up, grows b from 100x60 to 120x100.
            TestSupport.drag(canvas, h1, new Point(h1.x - 20, h1.y - 40));
            assertEquals(new Dimension(120, 100), b.getSize());
            assertEquals(portCenter(b, b.getInputs().get(0)), b.getInputs().get(0).getMynode().getCenter());
        });
    }

    /** Every kind written with attachToDom and read back keeps id, name, bounds, default size, ports and flags. */
    @Test
    public void xmlRoundTripEachKind() throws Exception {
        TestSupport.onEdt(() -> {
            String[][] kinds = {{"signal", "lowpass"}, {"Mux"}, {"From Pipeline"}, {"ToWorkspace"}};
            for (String[] kind : kinds) {
                MElementWithPorts el = add(33, 44, kind);
                // A non-default size, keepResult off and inactive, so the round trip has to carry
                // values other than the defaults.
                el.setMySize(77, 66);
                el.setKeepResult(false);
                el.commentOut(true);
                // A fresh document each time, so the element just written is the root's only and
                // first child.
                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
                Element root = doc.createElement("canvas");
                el.attachToDom(doc, root);
                Node n = root.getFirstChild();
                float v = MainWindow.VERSION;
                // Each kind is read back through its own node constructor, with MainWindow.VERSION
                // passed for both version arguments; anything that is not one of the first three
                // kinds is treated as ToWorkspace.
                MElementWithPorts r = el instanceof MBlock ? new MBlock(mw, n, v, v)
                        : el instanceof Mux ? new Mux(mw, n, v, v)
                        : el instanceof PipelineBlock ? new PipelineBlock(mw, n, v, v) : new ToWorkspace(mw, n, v, v);
                assertEquals(el.getClass(), r.getClass());
                assertEquals(el.getId(), r.getId());
                assertEquals(el.getName(), r.getName());
                assertEquals(el.getBounds(), r.getBounds());
                assertEquals(el.defaultSize, r.defaultSize);
                assertEquals(ports(el, true), ports(r, true));
                assertEquals(ports(el, false), ports(r, false));
                assertFalse(r.isKeepResult());
                assertTrue(r.isCommentedOut());
            }
        });
    }

    /** A copied block gets new ids, keeps its ports' numbers and an equal but separate plist. */
    @Test
    public void copiedBlock() throws Exception {
        TestSupport.onEdt(() -> {
            MBlock b = (MBlock) add(50, 50, "signal", "lowpass");
            b.blockCore.addInputMenuItem.doClick();
            // Copy constructor; the copy is not added to the canvas, so its name stays the same
            // with no _N suffix.
            MBlock c = new MBlock(b);
            assertNotEquals(b.getId(), c.getId());
            assertEquals(b.getName(), c.getName());
            assertEquals(ports(b, false), ports(c, false));
            // Every port id of the copy is new, while the port labels above match.
            for (Object id : ports(c, true)) {
                assertFalse(ports(b, true).contains(id));
            }
            JPlist pb = b.getPlist();
            JPlist pc = c.getPlist();
            // A separate plist object whose key and value cells match row for row.
            assertNotSame(pb, pc);
            assertEquals(pb.getRowCount(), pc.getRowCount());
            for (int i = 0; i < pb.getRowCount(); i++) {
                assertEquals(pb.getValueAt(i, 0), pc.getValueAt(i, 0));
                assertEquals(pb.getValueAt(i, 1), pc.getValueAt(i, 1));
            }
        });
    }

    /** getVarName is "" without such an output and a valid identifier from the name for a real one. */
    @Test
    public void varNames() throws Exception {
        TestSupport.onEdt(() -> {
            MElementWithPorts b = add(50, 50, "signal", "lowpass");
            // ToWorkspace has no output 0, and a lowpass has no output 1 or -1, so all three give
            // "".
            assertEquals("", add(10, 10, "ToWorkspace").getVarName(0));
            assertEquals("", b.getVarName(1));
            assertEquals("", b.getVarName(-1));
            b.setName("my block");
            // The space in the name becomes an underscore.
            assertTrue(b.getVarName(0).startsWith("my_block"));
            b.setName("2-x");
            // A name starting with a digit and holding a hyphen still gives an identifier that
            // starts with a letter.
            assertTrue(b.getVarName(0).matches("[A-Za-z][A-Za-z0-9_]*"));
        });
    }
}
