/*
 * A parameter list: an ordered list of key/value pairs handed to an algorithm. It is also the
 * read-only table model (columns Key and Value) that the main window's Parameters table shows.
 * In XML it is a "plist" element with a "name" attribute and one "param" child per parameter,
 * holding the attributes "key" and "value".
 */
package mpipeline.plisttable;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

import mpipeline.canvas.MBlock;
import mpipeline.utils.MXMLUtils;
import mpipeline.utils.Utils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An ordered list of key/value parameters, shown as a two column read-only table.
 */
public class JPlist extends AbstractTableModel {

    /**
     * Column titles of the table.
     */
    private static final String[] COLUMN_NAMES = {"Key", "Value"};
    /**
     * Name of the parameter list.
     */
    private String name = "none";
    /**
     * Parameter keys, in order.
     */
    private ArrayList<String> keys = new ArrayList<String>();
    /**
     * Parameter values, parallel to keys.
     */
    private ArrayList<String> values = new ArrayList<String>();
    /**
     * The block this list belongs to, or null.
     */
    private MBlock owner = null;

    /**
     * Creates an empty parameter list named "none".
     */
    public JPlist() {
        super();
    }

    /**
     * Creates an empty parameter list.
     * @param name the name of the list
     */
    public JPlist(String name) {
        super();
        this.name = name;
    }

    /**
     * Creates a copy of the given list: the same name and parameters, but no owner.
     * @param pl the list to copy
     */
    public JPlist(JPlist pl) {
        super();
        this.name = pl.name;
        // Strings are immutable, so copying the lists is enough for independent copies.
        this.keys = new ArrayList<String>(pl.keys);
        this.values = new ArrayList<String>(pl.values);
    }

    /**
     * Reads a parameter list from a "plist" element.
     * @param node the "plist" element
     * @param curVer the current version of the application
     * @param fileVer the version of the file being read
     */
    public JPlist(Node node, float curVer, float fileVer) {
        super();
        String n = MXMLUtils.getStringFromNode("name", node.getAttributes(), curVer, fileVer);
        // Without a name attribute the list keeps the default name.
        if (n != null) {
            this.name = n;
        }
        NodeList list = node.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            Node subnode = list.item(i);
            if (subnode.getNodeName().equals("param")) {
                NamedNodeMap pattrs = subnode.getAttributes();
                // A missing key or value is read as an empty string.
                String key = MXMLUtils.getStringFromNode("key", pattrs, curVer, fileVer);
                String value = MXMLUtils.getStringFromNode("value", pattrs, curVer, fileVer);
                keys.add(key == null ? "" : key);
                values.add(value == null ? "" : value);
            }
        }
    }

    /**
     * The name of the list.
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Set the block this list belongs to.
     * @param b the owner block
     */
    public void setOwner(MBlock b) {
        this.owner = b;
    }

    /**
     * An HTML table of the parameters, one row per parameter with the key and the value,
     * used for the block tooltip.
     * @return the HTML text
     */
    public String toHTMLtable() {
        StringBuilder sb = new StringBuilder();
        sb.append("<html><table>");
        for (int i = 0; i < keys.size(); i++) {
            sb.append("<tr><td>");
            sb.append(keys.get(i));
            sb.append("</td><td>");
            sb.append(values.get(i));
            sb.append("</td></tr>");
        }
        sb.append("</table></html>");
        return sb.toString();
    }

    /**
     * Print every parameter as "key = value" with {@link Utils#msg(String)}.
     */
    public void display() {
        for (int i = 0; i < keys.size(); i++) {
            Utils.msg(keys.get(i) + " = " + values.get(i));
        }
    }

    /**
     * Append this list to the given element as a "plist" element with a "param" child per
     * parameter.
     * @param doc the document
     * @param parent the element to add the list to
     */
    public void attachToDom(Document doc, Element parent) {
        Element plistnode = doc.createElement("plist");
        plistnode.setAttribute("name", name);
        for (int i = 0; i < keys.size(); i++) {
            Element paramnode = doc.createElement("param");
            paramnode.setAttribute("key", keys.get(i));
            paramnode.setAttribute("value", values.get(i));
            plistnode.appendChild(paramnode);
        }
        parent.appendChild(plistnode);
    }

    /**
     * The number of parameters.
     * @return the row count
     */
    public int getRowCount() {
        return keys.size();
    }

    /**
     * Two columns: Key and Value.
     * @return the column count
     */
    public int getColumnCount() {
        return COLUMN_NAMES.length;
    }

    /**
     * The title of a column.
     * @param column the column index
     * @return "Key" or "Value"
     */
    @Override
    public String getColumnName(int column) {
        return COLUMN_NAMES[column];
    }

    /**
     * The key (column 0) or value (column 1) of a parameter.
     * @param rowIndex the parameter index
     * @param columnIndex the column index
     * @return the text, or null for an unknown cell
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (rowIndex < 0 || rowIndex >= keys.size()) {
            return null;
        }
        if (columnIndex == 0) {
            return keys.get(rowIndex);
        } else if (columnIndex == 1) {
            return values.get(rowIndex);
        }
        return null;
    }

    /**
     * The table is read-only.
     * @return false
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    /**
     * Both columns hold text.
     * @return String.class
     */
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return String.class;
    }
}
