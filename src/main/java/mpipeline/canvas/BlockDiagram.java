package mpipeline.canvas;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import mpipeline.main.MainWindow;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An open pipeline: its canvas and the file it was read from or saved to. The file is an XML
 * document with a root "BlockDiagram" (attribute "version") holding one "canvas".
 */
public class BlockDiagram {

    private MCanvas canvas;
    private File file = null;

    /**
     * A new, empty pipeline.
     */
    public BlockDiagram(MainWindow mw) {
        canvas = new MCanvas(mw, this);
    }

    /**
     * Read a pipeline from a file.
     */
    public static BlockDiagram read(MainWindow mw, File f) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f);
        Element root = doc.getDocumentElement();
        if (!root.getNodeName().equals("BlockDiagram")) {
            throw new IOException("not a pipeline file");
        }
        float fileVer = MainWindow.VERSION;
        if (root.hasAttribute("version")) {
            fileVer = Float.parseFloat(root.getAttribute("version"));
        }
        BlockDiagram bd = new BlockDiagram(mw);
        NodeList list = root.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            Node n = list.item(i);
            if (n.getNodeName().equals("canvas")) {
                bd.canvas.readFromDom(n, MainWindow.VERSION, fileVer);
            }
        }
        bd.file = f;
        return bd;
    }

    /**
     * Write the pipeline to a file. The pipeline's own file is not changed.
     */
    public void save(File f) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("BlockDiagram");
        root.setAttribute("version", "" + MainWindow.VERSION);
        doc.appendChild(root);
        canvas.attachToDom(doc, root);
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.transform(new DOMSource(doc), new StreamResult(f));
    }

    public MCanvas getCanvas() {
        return canvas;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File f) {
        file = f;
    }
}
