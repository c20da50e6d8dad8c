/*
 * Italic SansSerif label for a block's algorithm row, built on MBlockLabel; every constructor
 * calls setFont after the superclass has applied its plain name font, so the italic one is what
 * shows.
 */
package mpipeline.canvas;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;

public class MBlockAlgoLabel extends MBlockLabel implements Serializable{
    
    private int algoViewFontSize = 11;
    /**
     * Field initialisers run in order after super() returns, so this font is built at size 11
     * before the constructor bodies use it.
     */
    private Font algoViewFont = new Font("SansSerif",Font.ITALIC,algoViewFontSize);
    
    /**
     * Copy constructor
     * @param label the object to copy.
     */
    public MBlockAlgoLabel(MBlockAlgoLabel label) {
        super(label);
        this.algoViewFont = label.algoViewFont;
        this.algoViewFontSize = label.algoViewFontSize;
        // The colour is copied too, so a label recoloured by preferences keeps that colour when
        // copied.
        this.setForeground(label.getForeground());
        this.setFont(algoViewFont);
    }

    /**
     * Default constructor
     */
    public MBlockAlgoLabel() {
        super("None");
        this.setForeground(new Color(30, 30, 200));
        this.setFont(algoViewFont);
    }

    /**
     * Constructor with a text string to set
     * @param s text to set
     */
    public MBlockAlgoLabel(String s) {
        super(s);
        this.setForeground(new Color(30, 30, 200));
        this.setFont(algoViewFont);
    }

    public Font getAlgoViewFont() {
        return algoViewFont;
    }

    /**
     * Only stores the font; the label's displayed font changes only when setFont is called.
     */
    public void setAlgoViewFont(Font algoViewFont) {
        this.algoViewFont = algoViewFont;
    }

    public int getAlgoViewFontSize() {
        return algoViewFontSize;
    }

    public void setAlgoViewFontSize(int algoViewFontSize) {
        this.algoViewFontSize = algoViewFontSize;
    }
    
    

}
