/*
 * All the workbench preferences: canvas, blocks, annotations, pipes and general settings.
 */
package mpipeline.dialogs;

/**
 * The preferences of the workbench, one bean per part.
 */
public class LWBpreferences {

    /**
     * Canvas preferences.
     */
    private MCanvasPreferences mcanvasPreferences = new MCanvasPreferences();
    /**
     * Block preferences.
     */
    private MBlockPreferences mblockPreferences = new MBlockPreferences();
    /**
     * Annotation preferences.
     */
    private MAnnotationPreferences mannotationPreferences = new MAnnotationPreferences();
    /**
     * Pipe preferences.
     */
    private MPipePreferences mpipePreferences = new MPipePreferences();
    /**
     * General preferences.
     */
    private GeneralPreferences generalPreferences = new GeneralPreferences();

    /**
     * Creates the default preferences.
     */
    public LWBpreferences() {
    }

    /**
     * Creates a deep copy of the given preferences: every part is copied.
     * @param p the preferences to copy
     */
    public LWBpreferences(LWBpreferences p) {
        this.mcanvasPreferences = new MCanvasPreferences(p.mcanvasPreferences);
        this.mblockPreferences = new MBlockPreferences(p.mblockPreferences);
        this.mannotationPreferences = new MAnnotationPreferences(p.mannotationPreferences);
        this.mpipePreferences = new MPipePreferences(p.mpipePreferences);
        this.generalPreferences = new GeneralPreferences(p.generalPreferences);
    }

    /**
     * @return the canvas preferences
     */
    public MCanvasPreferences getMcanvasPreferences() {
        return mcanvasPreferences;
    }

    /**
     * @return the block preferences
     */
    public MBlockPreferences getMblockPreferences() {
        return mblockPreferences;
    }

    /**
     * @return the annotation preferences
     */
    public MAnnotationPreferences getMannotationPreferences() {
        return mannotationPreferences;
    }

    /**
     * @return the pipe preferences
     */
    public MPipePreferences getMpipePreferences() {
        return mpipePreferences;
    }

    /**
     * @return the general preferences
     */
    public GeneralPreferences getGeneralPreferences() {
        return generalPreferences;
    }
}
