package mpipeline.canvas;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import mpipeline.utils.Utils;

/**
 * A Transferable that carries a list of MElements through a Clipboard under a single custom
 * DataFlavor.
 */
public class MElementSelection implements Transferable, ClipboardOwner {
    //this object is for cutting and pasting
    //MElements between MCanvases

    public DataFlavor elementFlavor;
    /**
     * Field initializers run before the constructor body, so this array holds null until the
     * constructor replaces it.
     */
    private DataFlavor[] supportedFlavors = {elementFlavor};
    //create an array list to store mpipeline elements
    private ArrayList<MElement> elements = new ArrayList<>();

    public MElementSelection() {
        super();
        //create a new data flavor representing MElement
        try {
            elementFlavor = new DataFlavor(Class.forName("mpipeline.canvas.MElement"), "Elements");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Rebuilt once elementFlavor exists, so that getTransferDataFlavors reports the real
        // flavor.
        supportedFlavors = new DataFlavor[] {elementFlavor};
    }

    public ArrayList<MElement> getElements() {
        return elements;
    }

    /**
     * els must be a Collection, and anything else throws ClassCastException. Unlike addElements,
     * this drops the existing elements first.
     */
    public void setElements(Object els) {
        elements.clear();
        elements.addAll((Collection<? extends MElement>) els);
    }
    public void addElements(Object els) {
        elements.addAll((Collection<? extends MElement>) els);
    }
    
    public DataFlavor[] getTransferDataFlavors() {
        //return the supported data flavors for this transferable
        return supportedFlavors;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        //check the flavor
        return flavor.equals(elementFlavor);
    }

    public Object getTransferData(DataFlavor flavor)
            throws UnsupportedFlavorException, IOException {
        //return the data if the flavor is OK. Otherwise throw an exception
        if(flavor.equals(elementFlavor) ){
            // Returns the internal list itself, so later setElements or addElements calls change
            // what a reader already received.
            return elements;
        } else {
            throw new UnsupportedFlavorException(elementFlavor);
        }
    }

    public void lostOwnership(Clipboard clipboard, Transferable contents) {
        //nothing to do in this case
        Utils.dmsg("Lost clipboard ownership.");
    }

    public DataFlavor getElementFlavor() {
        return elementFlavor;
    }

    public void setElementFlavor(DataFlavor elementFlavor) {
        this.elementFlavor = elementFlavor;
    }

    public DataFlavor[] getSupportedFlavors() {
        return supportedFlavors;
    }

    public void setSupportedFlavors(DataFlavor[] supportedFlavors) {
        this.supportedFlavors = supportedFlavors;
    }

}
