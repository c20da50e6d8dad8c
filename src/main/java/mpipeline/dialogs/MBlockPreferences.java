/*
 * Block preferences: core color, label colors and font sizes, and the default block size.
 * The defaults are those of the block classes themselves.
 */
package mpipeline.dialogs;

import java.awt.Color;

/**
 * Preferences of the algorithm blocks.
 */
public class MBlockPreferences {

    /**
     * Background color of the block core.
     */
    private Color blockColor = new Color(170, 200, 255);
    /**
     * Color of the algorithm label.
     */
    private Color algoViewColor = new Color(30, 30, 200);
    /**
     * Color of the name label.
     */
    private Color nameViewColor = Color.black;
    /**
     * Default block width.
     */
    private int defaultWidth = 100;
    /**
     * Default block height.
     */
    private int defaultHeight = 60;
    /**
     * Font size of the algorithm label.
     */
    private int algoFontSize = 11;
    /**
     * Font size of the name label.
     */
    private int nameFontSize = 9;

    /**
     * Creates the default block preferences.
     */
    public MBlockPreferences() {
    }

    /**
     * Creates a copy of the given preferences.
     * @param other the preferences to copy
     */
    public MBlockPreferences(MBlockPreferences other) {
        // Colors are immutable, so they can be shared.
        this.blockColor = other.blockColor;
        this.algoViewColor = other.algoViewColor;
        this.nameViewColor = other.nameViewColor;
        this.defaultWidth = other.defaultWidth;
        this.defaultHeight = other.defaultHeight;
        this.algoFontSize = other.algoFontSize;
        this.nameFontSize = other.nameFontSize;
    }

    /**
     * @return the background color of the block core
     */
    public Color getBlockColor() {
        return blockColor;
    }

    /**
     * @param blockColor the background color of the block core
     */
    public void setBlockColor(Color blockColor) {
        this.blockColor = blockColor;
    }

    /**
     * @return the color of the algorithm label
     */
    public Color getAlgoViewColor() {
        return algoViewColor;
    }

    /**
     * @param algoViewColor the color of the algorithm label
     */
    public void setAlgoViewColor(Color algoViewColor) {
        this.algoViewColor = algoViewColor;
    }

    /**
     * @return the color of the name label
     */
    public Color getNameViewColor() {
        return nameViewColor;
    }

    /**
     * @param nameViewColor the color of the name label
     */
    public void setNameViewColor(Color nameViewColor) {
        this.nameViewColor = nameViewColor;
    }

    /**
     * @return the default block width
     */
    public int getDefaultWidth() {
        return defaultWidth;
    }

    /**
     * @param defaultWidth the default block width
     */
    public void setDefaultWidth(int defaultWidth) {
        this.defaultWidth = defaultWidth;
    }

    /**
     * @return the default block height
     */
    public int getDefaultHeight() {
        return defaultHeight;
    }

    /**
     * @param defaultHeight the default block height
     */
    public void setDefaultHeight(int defaultHeight) {
        this.defaultHeight = defaultHeight;
    }

    /**
     * @return the font size of the algorithm label
     */
    public int getAlgoFontSize() {
        return algoFontSize;
    }

    /**
     * @param algoFontSize the font size of the algorithm label
     */
    public void setAlgoFontSize(int algoFontSize) {
        this.algoFontSize = algoFontSize;
    }

    /**
     * @return the font size of the name label
     */
    public int getNameFontSize() {
        return nameFontSize;
    }

    /**
     * @param nameFontSize the font size of the name label
     */
    public void setNameFontSize(int nameFontSize) {
        this.nameFontSize = nameFontSize;
    }
}
