/*
 * Describes one algorithm of the LTPDA library: its name, class and category, its help text and
 * parameter HTML, the minimum number of inputs and outputs a block of it has, and its parameter
 * sets, each a name with its plist (the two lists are parallel).
 * In XML it is an "LTPDAalgorithm" element with the attributes mname, mclass, mcategory, minInputs
 * and minOutputs; a full description also has "helpTxt" and "paramsHTML" children holding text and
 * one "set" child (attribute "name") per parameter set, each holding its "plist".
 */
package mpipeline.jltpda;

import java.io.Serializable;
import java.util.ArrayList;

import mpipeline.plisttable.JPlist;
import mpipeline.utils.MXMLUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The description of an algorithm.
 */
public class LTPDAalgorithm implements Serializable {

    /**
     * Algorithm name.
     */
    private String mname = "";
    /**
     * Algorithm class.
     */
    private String mclass = "";
    /**
     * Algorithm category.
     */
    private String mcategory = "";
    /**
     * Help text (HTML).
     */
    private String helpTxt = "";
    /**
     * HTML description of the parameters.
     */
    private String paramsHTML = "";
    /**
     * Minimum number of inputs.
     */
    private int minInputs = 0;
    /**
     * Minimum number of outputs.
     */
    private int minOutputs = 0;
    /**
     * Parameter lists, parallel to sets.
     */
    private ArrayList<JPlist> plists = new ArrayList<JPlist>();
    /**
     * Parameter set names, parallel to plists.
     */
    private ArrayList<String> sets = new ArrayList<String>();

    /**
     * Creates an empty algorithm description.
     */
    public LTPDAalgorithm() {
    }

    /**
     * Creates a deep copy of the given algorithm: each plist is copied.
     * @param a the algorithm to copy
     */
    public LTPDAalgorithm(LTPDAalgorithm a) {
        this.mname = a.mname;
        this.mclass = a.mclass;
        this.mcategory = a.mcategory;
        this.helpTxt = a.helpTxt;
        this.paramsHTML = a.paramsHTML;
        this.minInputs = a.minInputs;
        this.minOutputs = a.minOutputs;
        this.plists = new ArrayList<JPlist>();
        for (JPlist p : a.plists) {
            this.plists.add(new JPlist(p));
        }
        this.sets = new ArrayList<String>(a.sets);
    }

    /**
     * Reads an algorithm description from an "LTPDAalgorithm" element. Attributes that are
     * missing keep their defaults.
     * @param node the "LTPDAalgorithm" element
     * @param curVer the current version of the application
     * @param fileVer the version of the file being read
     * @throws NumberFormatException when minInputs or minOutputs is not an integer
     */
    public LTPDAalgorithm(Node node, float curVer, float fileVer) {
        NamedNodeMap attrs = node.getAttributes();
        String s = MXMLUtils.getStringFromNode("mname", attrs, curVer, fileVer);
        if (s != null) {
            mname = s;
        }
        s = MXMLUtils.getStringFromNode("mclass", attrs, curVer, fileVer);
        if (s != null) {
            mclass = s;
        }
        s = MXMLUtils.getStringFromNode("mcategory", attrs, curVer, fileVer);
        if (s != null) {
            mcategory = s;
        }
        s = MXMLUtils.getStringFromNode("minInputs", attrs, curVer, fileVer);
        if (s != null) {
            minInputs = Integer.parseInt(s);
        }
        s = MXMLUtils.getStringFromNode("minOutputs", attrs, curVer, fileVer);
        if (s != null) {
            minOutputs = Integer.parseInt(s);
        }

        // the full description, when present
        NodeList list = node.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            Node subnode = list.item(i);
            String nodeName = subnode.getNodeName();
            if (nodeName.equals("helpTxt")) {
                helpTxt = subnode.getTextContent();
            } else if (nodeName.equals("paramsHTML")) {
                paramsHTML = subnode.getTextContent();
            } else if (nodeName.equals("set")) {
                String setName = MXMLUtils.getStringFromNode("name", subnode.getAttributes(), curVer, fileVer);
                // A set without a plist gets an empty one, so the two lists stay parallel.
                JPlist pl = null;
                NodeList setChildren = subnode.getChildNodes();
                for (int j = 0; j < setChildren.getLength(); j++) {
                    Node plnode = setChildren.item(j);
                    if (plnode.getNodeName().equals("plist")) {
                        pl = new JPlist(plnode, curVer, fileVer);
                        break;
                    }
                }
                if (pl == null) {
                    pl = new JPlist();
                }
                addSet(setName == null ? "" : setName, pl);
            }
        }
    }

    /**
     * Append this algorithm to the given element as an "LTPDAalgorithm" element.
     * @param doc the document
     * @param parent the element to add the algorithm to
     * @param full false writes only the identity (name, class, category, minimum inputs and
     *        outputs); true also writes the help text, the parameter HTML and the parameter sets
     */
    public void attachToDom(Document doc, Element parent, boolean full) {
        Element algnode = doc.createElement("LTPDAalgorithm");
        algnode.setAttribute("mname", nullToEmpty(mname));
        algnode.setAttribute("mclass", nullToEmpty(mclass));
        algnode.setAttribute("mcategory", nullToEmpty(mcategory));
        algnode.setAttribute("minInputs", "" + minInputs);
        algnode.setAttribute("minOutputs", "" + minOutputs);

        if (full) {
            Element helpnode = doc.createElement("helpTxt");
            helpnode.appendChild(doc.createTextNode(nullToEmpty(helpTxt)));
            algnode.appendChild(helpnode);

            Element paramsnode = doc.createElement("paramsHTML");
            paramsnode.appendChild(doc.createTextNode(nullToEmpty(paramsHTML)));
            algnode.appendChild(paramsnode);

            // one "set" per parameter set, holding its plist
            for (int i = 0; i < sets.size(); i++) {
                Element setnode = doc.createElement("set");
                setnode.setAttribute("name", nullToEmpty(sets.get(i)));
                if (i < plists.size() && plists.get(i) != null) {
                    plists.get(i).attachToDom(doc, setnode);
                }
                algnode.appendChild(setnode);
            }
        }

        parent.appendChild(algnode);
    }

    /**
     * "" for null, otherwise the string itself.
     */
    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * Add a parameter set.
     * @param name the name of the set
     * @param pl its parameter list
     */
    private void addSet(String name, JPlist pl) {
        sets.add(name);
        plists.add(pl);
    }

    /**
     * The algorithm as "class/name".
     * @return the class and name
     */
    @Override
    public String toString() {
        return mclass + "/" + mname;
    }

    /**
     * @return the algorithm name
     */
    public String getMname() {
        return mname;
    }

    /**
     * @return the algorithm class
     */
    public String getMclass() {
        return mclass;
    }

    /**
     * @return the algorithm category
     */
    public String getMcategory() {
        return mcategory;
    }

    /**
     * @return the help text
     */
    public String getHelpTxt() {
        return helpTxt;
    }

    /**
     * @param helpTxt the help text
     */
    public void setHelpTxt(String helpTxt) {
        this.helpTxt = helpTxt;
    }

    /**
     * @return the HTML description of the parameters
     */
    public String getParamsHTML() {
        return paramsHTML;
    }

    /**
     * @param paramsHTML the HTML description of the parameters
     */
    public void setParamsHTML(String paramsHTML) {
        this.paramsHTML = paramsHTML;
    }

    /**
     * @return the minimum number of inputs
     */
    public int getMinInputs() {
        return minInputs;
    }

    /**
     * @return the minimum number of outputs
     */
    public int getMinOutputs() {
        return minOutputs;
    }

    /**
     * The parameter lists, parallel to {@link #getSets()}. The list itself is returned.
     * @return the parameter lists
     */
    public ArrayList<JPlist> getPlists() {
        return plists;
    }

    /**
     * Set the parameter lists. The list is stored, not copied.
     * @param plists the parameter lists
     */
    public void setPlists(ArrayList<JPlist> plists) {
        this.plists = plists;
    }

    /**
     * The parameter set names, parallel to {@link #getPlists()}. The list itself is returned.
     * @return the set names
     */
    public ArrayList<String> getSets() {
        return sets;
    }

    /**
     * Set the parameter set names. The list is stored, not copied.
     * @param sets the set names
     */
    public void setSets(ArrayList<String> sets) {
        this.sets = sets;
    }
}
