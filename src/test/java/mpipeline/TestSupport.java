package mpipeline;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.xml.parsers.DocumentBuilderFactory;

import mpipeline.jltpda.LTPDAalgorithm;
import mpipeline.jltpda.LTPDAlibrary;
import mpipeline.ltpdapreferences.LTPDAPreferences;
import mpipeline.main.MainWindow;

import org.w3c.dom.Node;

/**
 * Shared helpers of the tests: a small library, a main window, Swing work on the event thread,
 * mouse gestures on a component and a finder for child components.
 */
public class TestSupport {

    /**
     * A job run on the event dispatch thread.
     */
    public interface Job {
        void run() throws Exception;
    }

    /**
     * Run a job on the event dispatch thread; its failures are rethrown here.
     */
    public static void onEdt(final Job job) throws Exception {
        final Throwable[] thrown = new Throwable[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    job.run();
                } catch (Throwable t) {
                    thrown[0] = t;
                }
            }
        });
        if (thrown[0] instanceof Exception) {
            throw (Exception) thrown[0];
        } else if (thrown[0] != null) {
            throw (Error) thrown[0];
        }
    }

    /**
     * Read one algorithm from its XML text.
     */
    public static LTPDAalgorithm algorithm(String xml) throws Exception {
        Node node = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
        return new LTPDAalgorithm(node, MainWindow.VERSION, MainWindow.VERSION);
    }

    /**
     * A library of three algorithms: signal/lowpass (1 in, 1 out), signal/add (2 in, 1 out) and
     * source/sine (no input, 1 out), each with a "Default" set.
     */
    public static LTPDAlibrary library() throws Exception {
        LTPDAlibrary lib = new LTPDAlibrary();
        lib.addAlgorithm(algorithm("<LTPDAalgorithm mname='lowpass' mclass='signal' mcategory='filter'"
                + " minInputs='1' minOutputs='1'><helpTxt>lowpass help</helpTxt><paramsHTML>fc</paramsHTML>"
                + "<set name='Steep'><plist name='Steep'><param key='fc' value='0.1'/><param key='order' value='8'/></plist></set>"
                + "<set name='Default'><plist name='Default'><param key='fc' value='0.1'/><param key='order' value='2'/></plist></set>"
                + "</LTPDAalgorithm>"));
        lib.addAlgorithm(algorithm("<LTPDAalgorithm mname='add' mclass='signal' mcategory='arithmetic'"
                + " minInputs='2' minOutputs='1'><helpTxt>add help</helpTxt><paramsHTML/>"
                + "<set name='Default'><plist name='Default'><param key='name' value='sum'/></plist></set>"
                + "</LTPDAalgorithm>"));
        lib.addAlgorithm(algorithm("<LTPDAalgorithm mname='sine' mclass='source' mcategory='generator'"
                + " minInputs='0' minOutputs='1'><helpTxt>sine help</helpTxt><paramsHTML/>"
                + "<set name='Default'><plist name='Default'><param key='f' value='1'/></plist></set>"
                + "</LTPDAalgorithm>"));
        return lib;
    }

    /**
     * A main window with the test library, toolbox preferences in the given folder, shown.
     */
    public static MainWindow mainWindow(final File dir) throws Exception {
        final MainWindow[] mw = new MainWindow[1];
        final LTPDAlibrary lib = library();
        onEdt(() -> {
            mw[0] = new MainWindow(lib, new LTPDAPreferences(new File(dir, "toolbox.properties")));
            mw[0].setVisible(true);
        });
        return mw[0];
    }

    /**
     * Close a main window with its console.
     */
    public static void dispose(final Window w) throws Exception {
        onEdt(() -> {
            w.dispose();
        });
    }

    /**
     * Send a mouse event of the given id to a component, with button 1 and the given extra
     * modifiers.
     */
    public static void mouse(Component c, int id, Point p, int modifiers) {
        int mods = modifiers | (id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK);
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mods, p.x, p.y, 1, false,
                MouseEvent.BUTTON1));
    }

    /**
     * Press at from, drag to to and release there.
     */
    public static void drag(Component c, Point from, Point to) {
        mouse(c, MouseEvent.MOUSE_PRESSED, from, 0);
        mouse(c, MouseEvent.MOUSE_DRAGGED, to, 0);
        mouse(c, MouseEvent.MOUSE_RELEASED, to, 0);
    }

    /**
     * Every component of the given type below root.
     */
    public static <T> List<T> findAll(Container root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(findAll((Container) c, type));
            }
        }
        return found;
    }

    /**
     * Dispose every modal dialog that shows up (the message boxes of the code under test) until
     * the returned timer is stopped.
     */
    public static Timer closeModalDialogs() {
        Timer t = new Timer(100, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal()) {
                        w.dispose();
                    }
                }
            }
        });
        t.start();
        return t;
    }
}
