/*
 * Helpers for reading attributes of the XML elements written by the workbench. The version
 * arguments are the version of the program and of the file being read; every attribute read here
 * is read the same way in all versions so far.
 */
package mpipeline.utils;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Static helpers for reading element attributes from a DOM.
 */
public class MXMLUtils {

    /**
     * No instances; every member is static.
     */
    private MXMLUtils() {
    }

    /**
     * Get the value of an attribute.
     * @param name the attribute name
     * @param attrs the attributes of the element
     * @param curVer the current version of the application
     * @param fileVer the version of the file being read
     * @return the attribute value, or null when the element has no such attribute
     */
    public static String getStringFromNode(String name, NamedNodeMap attrs, float curVer, float fileVer) {
        if (attrs == null || name == null) {
            return null;
        }
        Node n = attrs.getNamedItem(name);
        if (n == null) {
            return null;
        }
        return n.getNodeValue();
    }

    /**
     * Read the "modifier" attribute of a block.
     * @param attrs the attributes of the element
     * @param curVer the current version of the application
     * @param fileVer the version of the file being read
     * @return true when the attribute is "true" (any case), false otherwise or when absent
     */
    public static boolean getModifierFromNode(NamedNodeMap attrs, float curVer, float fileVer) {
        return getBooleanFromNode("modifier", attrs, curVer, fileVer);
    }

    /**
     * Read the "attachWorkbench" attribute of a block.
     * @param attrs the attributes of the element
     * @param curVer the current version of the application
     * @param fileVer the version of the file being read
     * @return true when the attribute is "true" (any case), false otherwise or when absent
     */
    public static boolean getAttachWorkbenchFromNode(NamedNodeMap attrs, float curVer, float fileVer) {
        return getBooleanFromNode("attachWorkbench", attrs, curVer, fileVer);
    }

    /**
     * A boolean attribute; false when it is absent.
     */
    private static boolean getBooleanFromNode(String name, NamedNodeMap attrs, float curVer, float fileVer) {
        String s = getStringFromNode(name, attrs, curVer, fileVer);
        // Boolean.parseBoolean gives false for null and for anything other than "true".
        return Boolean.parseBoolean(s);
    }
}
