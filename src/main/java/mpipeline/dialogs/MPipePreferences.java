/*
 * Pipe preferences: color, thickness, shadow and type of new pipes.
 */
package mpipeline.dialogs;

import java.awt.Color;

/**
 * Preferences of the pipes.
 */
public class MPipePreferences {

    /**
     * Pipe color.
     */
    private Color color = Color.black;
    /**
     * Pipe thickness.
     */
    private float thickness = 2;
    /**
     * Whether pipes are drawn with a shadow.
     */
    private boolean shadow = true;
    /**
     * Pipe type: 0 for Bezier, 1 for rectangular.
     */
    private int type = 0;

    /**
     * Creates the default pipe preferences.
     */
    public MPipePreferences() {
    }

    /**
     * Creates a copy of the given preferences.
     * @param other the preferences to copy
     */
    public MPipePreferences(MPipePreferences other) {
        // Colors are immutable, so they can be shared.
        this.color = other.color;
        this.thickness = other.thickness;
        this.shadow = other.shadow;
        this.type = other.type;
    }

    /**
     * @return the pipe color
     */
    public Color getColor() {
        return color;
    }

    /**
     * @param color the pipe color
     */
    public void setColor(Color color) {
        this.color = color;
    }

    /**
     * @return the pipe thickness
     */
    public float getThickness() {
        return thickness;
    }

    /**
     * @param thickness the pipe thickness
     */
    public void setThickness(float thickness) {
        this.thickness = thickness;
    }

    /**
     * @return true when pipes are drawn with a shadow
     */
    public boolean isShadow() {
        return shadow;
    }

    /**
     * @param shadow true to draw pipes with a shadow
     */
    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    /**
     * @return the pipe type: 0 for Bezier, 1 for rectangular
     */
    public int getType() {
        return type;
    }

    /**
     * @param type the pipe type: 0 for Bezier, 1 for rectangular
     */
    public void setType(int type) {
        this.type = type;
    }
}
