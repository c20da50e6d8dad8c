/*
 * Annotation (note) preferences: text font, default size and colors.
 */
package mpipeline.dialogs;

import java.awt.Color;
import java.awt.Font;

/**
 * Preferences of the annotations.
 */
public class MAnnotationPreferences {

    /**
     * Font of the annotation text.
     */
    private Font txtFont = new Font("SansSerif", Font.PLAIN, 12);
    /**
     * Default annotation width.
     */
    private int defaultWidth = 150;
    /**
     * Default annotation height.
     */
    private int defaultHeight = 80;
    /**
     * Annotation background color.
     */
    private Color backgroundColor = new Color(255, 255, 204);
    /**
     * Annotation text color.
     */
    private Color foregroundColor = Color.black;

    /**
     * Creates the default annotation preferences.
     */
    public MAnnotationPreferences() {
    }

    /**
     * Creates a copy of the given preferences.
     * @param other the preferences to copy
     */
    public MAnnotationPreferences(MAnnotationPreferences other) {
        // Fonts and colors are immutable, so they can be shared.
        this.txtFont = other.txtFont;
        this.defaultWidth = other.defaultWidth;
        this.defaultHeight = other.defaultHeight;
        this.backgroundColor = other.backgroundColor;
        this.foregroundColor = other.foregroundColor;
    }

    /**
     * @return the font of the annotation text
     */
    public Font getTxtFont() {
        return txtFont;
    }

    /**
     * @param txtFont the font of the annotation text
     */
    public void setTxtFont(Font txtFont) {
        this.txtFont = txtFont;
    }

    /**
     * @return the default annotation width
     */
    public int getDefaultWidth() {
        return defaultWidth;
    }

    /**
     * @param defaultWidth the default annotation width
     */
    public void setDefaultWidth(int defaultWidth) {
        this.defaultWidth = defaultWidth;
    }

    /**
     * @return the default annotation height
     */
    public int getDefaultHeight() {
        return defaultHeight;
    }

    /**
     * @param defaultHeight the default annotation height
     */
    public void setDefaultHeight(int defaultHeight) {
        this.defaultHeight = defaultHeight;
    }

    /**
     * @return the annotation background color
     */
    public Color getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * @param backgroundColor the annotation background color
     */
    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * @return the annotation text color
     */
    public Color getForegroundColor() {
        return foregroundColor;
    }

    /**
     * @param foregroundColor the annotation text color
     */
    public void setForegroundColor(Color foregroundColor) {
        this.foregroundColor = foregroundColor;
    }
}
