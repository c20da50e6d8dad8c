/*
 * Checks how an LTPDAalgorithm and an MBlock are written to XML DOM elements and rebuilt from
 * them, how a block picks its default parameter list, and what its tooltip shows. root() makes a
 * fresh document holding one root element. attachToDom appends the written element under that
 * root, and child() hands it to the reading constructors. Tests that need a main window build it
 * in a temporary folder, and tearDown disposes it.
 */
package mpipeline.jltpda;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.xml.parsers.DocumentBuilderFactory;

import mpipeline.TestSupport;
import mpipeline.canvas.MBlock;
import mpipeline.canvas.MBlockCore;
import mpipeline.main.MainWindow;
import mpipeline.plisttable.JPlist;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AlgorithmTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MainWindow mw;

    @After
    public void tearDown() throws Exception {
        // Only some tests create a window, so mw can still be null here.
        if (mw != null) {
            TestSupport.dispose(mw);
        }
    }

    private static Element root() throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        doc.appendChild(doc.createElement("root"));
        return doc.getDocumentElement();
    }

    private static Element child(Element parent) {
        // The cast expects the written element to be the root's first child, with no text node
        // before it.
        return (Element) parent.getFirstChild();
    }

    /**
     * Compares the plist names and, for every row, the key and value columns (0 and 1).
     */
    private static void assertSamePlist(JPlist a, JPlist b) {
        assertEquals(a.getName(), b.getName());
        assertEquals(a.getRowCount(), b.getRowCount());
        for (int i = 0; i < a.getRowCount(); i++) {
            assertEquals(a.getValueAt(i, 0), b.getValueAt(i, 0));
            assertEquals(a.getValueAt(i, 1), b.getValueAt(i, 1));
        }
    }

    /** attachToDom writes only the identity or everything, and both read back unchanged (plists in order). */
    @Test
    public void algorithmWrittenAndReadBack() throws Exception {
        LTPDAalgorithm a = TestSupport.library().getAlgorithms().get(0);
        Element r = root();
        // With false only the identity is written, so the element has no children. Read back, its
        // help text is empty and it has no sets, while name, class, category and the port minimums
        // survive.
        a.attachToDom(r.getOwnerDocument(), r, false);
        assertEquals(0, child(r).getChildNodes().getLength());
        LTPDAalgorithm id = new LTPDAalgorithm(child(r), MainWindow.VERSION, MainWindow.VERSION);
        // Joined in the order name, class, category, minimum inputs, minimum outputs.
        assertEquals("lowpass/signal/filter/1/1", id.getMname() + "/" + id.getMclass() + "/"
                + id.getMcategory() + "/" + id.getMinInputs() + "/" + id.getMinOutputs());
        assertEquals("", id.getHelpTxt());
        assertTrue(id.getSets().isEmpty());

        r = root();
        // With true everything is written. Text fields are compared as one concatenated string,
        // sets by equality, and plists row by row in order.
        a.attachToDom(r.getOwnerDocument(), r, true);
        LTPDAalgorithm full = new LTPDAalgorithm(child(r), MainWindow.VERSION, MainWindow.VERSION);
        assertEquals(a.toString() + a.getMcategory() + a.getHelpTxt() + a.getParamsHTML(),
                full.toString() + full.getMcategory() + full.getHelpTxt() + full.getParamsHTML());
        assertEquals(a.getSets(), full.getSets());
        assertEquals(2, full.getPlists().size());
        for (int i = 0; i < 2; i++) {
            assertSamePlist(a.getPlists().get(i), full.getPlists().get(i));
        }
    }

    /** A block read from a file takes help, parameter HTML, plists and sets from the library only on a class and name match. */
    @Test
    public void blockFromFileRefreshedFromMatchingLibraryEntry() throws Exception {
        mw = TestSupport.mainWindow(tmp.getRoot());
        TestSupport.onEdt(() -> {
            MBlock b = new MBlock("lp", mw.getLibrary().getAlgorithms().get(0), new Dimension(100, 60));
            // The block gets its default plist before writing, so the saved element carries one.
            b.setDefaultPlist();
            Element r = root();
            b.attachToDom(r.getOwnerDocument(), r);
            // The reader is given the main window. Because class and name match library entry 0,
            // the help text "lowpass help", the parameter HTML "fc" and the sets come out as in
            // that library entry.
            LTPDAalgorithm m = new MBlock(mw, child(r), MainWindow.VERSION, MainWindow.VERSION).getMinfo();
            assertEquals("lowpass help", m.getHelpTxt());
            assertEquals("fc", m.getParamsHTML());
            assertEquals(mw.getLibrary().getAlgorithms().get(0).getSets(), m.getSets());
            assertSamePlist(b.getMinfo().getPlists().get(0), m.getPlists().get(0));

            ((Element) child(r).getElementsByTagName("LTPDAalgorithm").item(0)).setAttribute("mclass", "x");
            MBlock other = new MBlock(mw, child(r), MainWindow.VERSION, MainWindow.VERSION);
            assertEquals("x", other.getMinfo().getMclass());
            assertEquals("", other.getMinfo().getHelpTxt());
            assertEquals("", other.getMinfo().getParamsHTML());
            assertTrue(other.getMinfo().getSets().isEmpty());
            assertSamePlist(b.getPlist(), other.getPlist());
        });
    }

    /** setDefaultPlist copies the plist of the set named "default" in any case; without one the plist stays. */
    @Test
    public void defaultPlistChosenCaseInsensitively() throws Exception {
        TestSupport.onEdt(() -> {
            // The second set's name "DEFAULT" is in capitals, yet it is the one chosen: plist "D"
            // with k = 2, not "X" with k = 1.
            MBlock b = new MBlock(TestSupport.algorithm("<LTPDAalgorithm mname='a'>"
                    + "<set name='x'><plist name='X'><param key='k' value='1'/></plist></set>"
                    + "<set name='DEFAULT'><plist name='D'><param key='k' value='2'/></plist></set>"
                    + "</LTPDAalgorithm>"));
            b.setDefaultPlist();
            assertEquals("D", b.getPlist().getName());
            assertEquals("2", b.getPlist().getValueAt(0, 1));
            // The block holds its own plist object, not the algorithm's plist at index 1.
            assertNotSame(b.getMinfo().getPlists().get(1), b.getPlist());

            // Without a set named default, setDefaultPlist changes nothing; the same plist
            // instance stays.
            MBlock none = new MBlock(TestSupport.algorithm("<LTPDAalgorithm mname='a'>"
                    + "<set name='x'><plist name='X'><param key='k' value='1'/></plist></set></LTPDAalgorithm>"));
            JPlist before = none.getPlist();
            none.setDefaultPlist();
            assertSame(before, none.getPlist());
        });
    }

    /** Hovering a block's core shows its plist as an HTML table with every key and value. */
    @Test
    public void hoverShowsPlistTable() throws Exception {
        mw = TestSupport.mainWindow(tmp.getRoot());
        TestSupport.onEdt(() -> {
            MBlock b = new MBlock("lp", mw.getLibrary().getAlgorithms().get(0), new Dimension(100, 60));
            b.setDefaultPlist();
            mw.getCanvas().addBlock(b);
            MBlockCore core = TestSupport.findAll(b, MBlockCore.class).get(0);
            // A MOUSE_ENTERED event on the core is what sets the tooltip, which must be exactly
            // the plist's HTML table.
            TestSupport.mouse(core, MouseEvent.MOUSE_ENTERED, new Point(5, 5), 0);
            String tip = core.getToolTipText();
            assertEquals(b.getPlist().toHTMLtable(), tip);
            // (?s) lets . cross line breaks; the pattern needs fc, 0.1, order and 2 to appear in
            // that order.
            assertTrue(tip.matches("(?s).*fc.*0\\.1.*order.*2.*"));
        });
    }
}
