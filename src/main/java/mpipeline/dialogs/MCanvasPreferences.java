/*
 * Canvas preferences: background and grid colors, whether the grid is shown and snapped to, and
 * the color of inactive (commented out) elements.
 */
package mpipeline.dialogs;

import java.awt.Color;

/**
 * Preferences of the canvas.
 */
public class MCanvasPreferences {

    /**
     * Canvas background color.
     */
    private Color backgroundColor = Color.white;
    /**
     * Grid line color.
     */
    private Color gridColor = new Color(230, 230, 230);
    /**
     * Whether the grid is drawn.
     */
    private boolean grid = true;
    /**
     * Whether moved elements snap to the grid.
     */
    private boolean snapToGrid = false;
    /**
     * Fill color of inactive elements.
     */
    private Color commentedOutColor = Color.gray;

    /**
     * Creates the default canvas preferences.
     */
    public MCanvasPreferences() {
    }

    /**
     * Creates a copy of the given preferences.
     * @param other the preferences to copy
     */
    public MCanvasPreferences(MCanvasPreferences other) {
        // Colors are immutable, so they can be shared.
        this.backgroundColor = other.backgroundColor;
        this.gridColor = other.gridColor;
        this.grid = other.grid;
        this.snapToGrid = other.snapToGrid;
        this.commentedOutColor = other.commentedOutColor;
    }

    /**
     * @return the canvas background color
     */
    public Color getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * @param backgroundColor the canvas background color
     */
    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * @return the grid line color
     */
    public Color getGridColor() {
        return gridColor;
    }

    /**
     * @param gridColor the grid line color
     */
    public void setGridColor(Color gridColor) {
        this.gridColor = gridColor;
    }

    /**
     * @return true when the grid is drawn
     */
    public boolean isGrid() {
        return grid;
    }

    /**
     * @param grid true to draw the grid
     */
    public void setGrid(boolean grid) {
        this.grid = grid;
    }

    /**
     * @return true when moved elements snap to the grid
     */
    public boolean isSnapToGrid() {
        return snapToGrid;
    }

    /**
     * @param snapToGrid true to snap moved elements to the grid
     */
    public void setSnapToGrid(boolean snapToGrid) {
        this.snapToGrid = snapToGrid;
    }

    /**
     * @return the fill color of inactive elements
     */
    public Color getCommentedOutColor() {
        return commentedOutColor;
    }

    /**
     * @param commentedOutColor the fill color of inactive elements
     */
    public void setCommentedOutColor(Color commentedOutColor) {
        this.commentedOutColor = commentedOutColor;
    }
}
