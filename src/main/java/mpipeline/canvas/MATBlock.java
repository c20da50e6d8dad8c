package mpipeline.canvas;

/**
 * An element kind that the block menus test for; nothing in this version creates one.
 */
public abstract class MATBlock extends MElementWithPorts {
}
