/*
 * Stand-in for the numerical host. In real use the host program loads the workbench, builds the
 * algorithm library from its own functions, hands both over and runs the pipelines. Here the
 * library is read from an XML file (stubs/library.xml) and pipelines are not run.
 */
package host;

import java.io.File;
import java.util.Arrays;

import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import mpipeline.helper.HelperWindow;
import mpipeline.jltpda.LTPDAalgorithm;
import mpipeline.jltpda.LTPDAlibrary;
import mpipeline.ltpdapreferences.LTPDAPreferences;
import mpipeline.main.MainWindow;
import mpipeline.repository.RepositoryRetrieveDialog;
import mpipeline.repository.SubmissionInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Starts the workbench, the function helper, the repository retrieval dialog or a submission
 * check, by the first argument.
 */
public class Host {

    /**
     * Entry point.
     *
     * @param args none or a pipeline file: the workbench; "helper": the function helper;
     *            "retrieve": the repository retrieval dialog; "submit TITLE DESCRIPTION ANALYSIS":
     *            check a submission
     */
    public static void main(String[] args) throws Exception {
        final LTPDAlibrary library = loadLibrary(libraryFile());
        final LTPDAPreferences prefs = new LTPDAPreferences(
                new File(System.getProperty("user.home"), ".mpipeline-toolbox.properties"));

        String mode = args.length > 0 ? args[0] : null;

        if ("helper".equals(mode)) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    HelperWindow hw = new HelperWindow();
                    for (LTPDAalgorithm a : library.getAlgorithms()) {
                        hw.addFunction(a);
                    }
                    hw.setVisible(true);
                }
            });
        } else if ("retrieve".equals(mode)) {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    retrieve();
                }
            });
            System.exit(0);
        } else if ("submit".equals(mode)) {
            if (args.length < 4) {
                System.err.println("usage: submit TITLE DESCRIPTION ANALYSIS");
                System.exit(1);
            }
            final String title = args[1];
            final String description = args[2];
            final String analysis = args[3];
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    submit(title, description, analysis);
                }
            });
            System.exit(0);
        } else {
            // the workbench, with a pipeline file when one is given
            final File file = mode == null ? null : new File(mode);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    MainWindow mw = new MainWindow(library, prefs);
                    mw.setVisible(true);
                    // the window chosen in the toolbox preferences to be shown at start
                    if ("Console".equals(prefs.get("window"))) {
                        mw.getConsole().setVisible(true);
                    }
                    if (file != null) {
                        mw.open(file);
                    }
                }
            });
        }
    }

    /**
     * The library file: the system property "mpipeline.library", or stubs/library.xml.
     */
    private static File libraryFile() {
        return new File(System.getProperty("mpipeline.library", "stubs/library.xml"));
    }

    /**
     * Read every "LTPDAalgorithm" element of the file into a library. A file that cannot be read
     * gives an empty library.
     */
    static LTPDAlibrary loadLibrary(File f) {
        LTPDAlibrary library = new LTPDAlibrary();
        try {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = db.parse(f);
            Element root = doc.getDocumentElement();

            // version of the file, the current version when absent
            float fileVer = MainWindow.VERSION;
            String v = root.getAttribute("version");
            if (v != null && !v.equals("")) {
                fileVer = Float.parseFloat(v);
            }

            NodeList algs = doc.getElementsByTagName("LTPDAalgorithm");
            for (int i = 0; i < algs.getLength(); i++) {
                library.addAlgorithm(new LTPDAalgorithm(algs.item(i), MainWindow.VERSION, fileVer));
            }
        } catch (Exception e) {
            System.err.println("Could not read the algorithm library " + f + ": " + e);
        }
        return library;
    }

    /**
     * Show the retrieval dialog and print what was chosen.
     */
    private static void retrieve() {
        RepositoryRetrieveDialog rd = new RepositoryRetrieveDialog(null, true);
        rd.setVisible(true);

        String button;
        if (rd.isImportObjects()) {
            button = "import";
        } else if (rd.isSaveObjects()) {
            button = "save";
        } else {
            button = "cancel";
        }
        System.out.println("button: " + button);

        String objectIds;
        try {
            objectIds = idsToString(rd.getObjectIDs());
        } catch (NumberFormatException e) {
            objectIds = "invalid ids: " + e.getMessage();
        }
        System.out.println("object ids: " + objectIds);

        String collectionIds;
        try {
            collectionIds = idsToString(rd.getCollectionIDs());
        } catch (NumberFormatException e) {
            collectionIds = "invalid ids: " + e.getMessage();
        }
        System.out.println("collection ids: " + collectionIds);

        System.out.println("prefix: " + rd.getObjectPrefix());
        System.out.println("binary: " + rd.useBinaryRetrieval());
        System.out.println("append: " + rd.appendObjectType());
        System.out.println("file extension: " + rd.getSaveFileExtension());
        rd.dispose();
    }

    /**
     * The ids as text, or "none".
     */
    private static String idsToString(int[] ids) {
        return ids == null ? "none" : Arrays.toString(ids);
    }

    /**
     * Fill a submission and print whether it passes its checks.
     */
    private static void submit(String title, String description, String analysis) {
        SubmissionInfo si = new SubmissionInfo(null);
        si.setExperimentTitle(title);
        si.setExperimentDescription(description);
        si.setAnalysisDescription(analysis);
        if (si.validateInfo()) {
            System.out.println("submission passes its checks");
        } else {
            System.out.println("submission fails its checks");
        }
    }
}
