/*
 * General preferences: autosave and whether the console is shown when a pipeline runs.
 */
package mpipeline.dialogs;

/**
 * General preferences of the workbench.
 */
public class GeneralPreferences {

    /**
     * Whether autosave is on.
     */
    private boolean autosaveActive = true;
    /**
     * Autosave interval in seconds.
     */
    private int autosaveInterval = 60;
    /**
     * Extension added to the file name of the autosaved copy.
     */
    private String autosaveExtension = "~";
    /**
     * Whether the console is shown when a pipeline is executed.
     */
    private boolean showConsoleOnExecution = true;

    /**
     * Creates the default general preferences.
     */
    public GeneralPreferences() {
    }

    /**
     * Creates a copy of the given preferences.
     * @param other the preferences to copy
     */
    public GeneralPreferences(GeneralPreferences other) {
        this.autosaveActive = other.autosaveActive;
        this.autosaveInterval = other.autosaveInterval;
        this.autosaveExtension = other.autosaveExtension;
        this.showConsoleOnExecution = other.showConsoleOnExecution;
    }

    /**
     * @return true when autosave is on
     */
    public boolean isAutosaveActive() {
        return autosaveActive;
    }

    /**
     * @param autosaveActive true to turn autosave on
     */
    public void setAutosaveActive(boolean autosaveActive) {
        this.autosaveActive = autosaveActive;
    }

    /**
     * @return the autosave interval in seconds
     */
    public int getAutosaveInterval() {
        return autosaveInterval;
    }

    /**
     * @param autosaveInterval the autosave interval in seconds
     */
    public void setAutosaveInterval(int autosaveInterval) {
        this.autosaveInterval = autosaveInterval;
    }

    /**
     * @return the extension added to the file name of the autosaved copy
     */
    public String getAutosaveExtension() {
        return autosaveExtension;
    }

    /**
     * @param autosaveExtension the extension added to the file name of the autosaved copy
     */
    public void setAutosaveExtension(String autosaveExtension) {
        this.autosaveExtension = autosaveExtension;
    }

    /**
     * @return true when the console is shown when a pipeline is executed
     */
    public boolean isShowConsoleOnExecution() {
        return showConsoleOnExecution;
    }

    /**
     * @param showConsoleOnExecution true to show the console when a pipeline is executed
     */
    public void setShowConsoleOnExecution(boolean showConsoleOnExecution) {
        this.showConsoleOnExecution = showConsoleOnExecution;
    }
}
