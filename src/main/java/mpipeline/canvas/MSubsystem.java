package mpipeline.canvas;

/**
 * A subsystem holds a canvas of its own. The block menus test for this kind; nothing in this
 * version creates one.
 */
public abstract class MSubsystem extends MElementWithPorts {

    /**
     * The inner canvas of the subsystem.
     */
    public abstract MCanvas getCanvas();
}
