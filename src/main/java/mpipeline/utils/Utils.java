/*
 * Message helpers used all over the workbench. Plain messages always go to standard output and,
 * once the main window has registered its console, to that console too. Debug messages are printed
 * only when the system property mpipeline.debug is true.
 */
package mpipeline.utils;

import mpipeline.console.ConsoleDialog;

/**
 * Static helpers for printing messages.
 */
public class Utils {

    /**
     * The console that receives every message, or null until one is registered.
     */
    private static ConsoleDialog console = null;

    /**
     * No instances; every member is static.
     */
    private Utils() {
    }

    /**
     * Print a message on standard output and, when a console has been registered, add it to the
     * console as well.
     * @param txt the message
     */
    public static void msg(String txt) {
        System.out.println(txt);
        // Read once, so a console registered or cleared meanwhile is not half used.
        ConsoleDialog c = console;
        if (c != null) {
            c.addMessage(txt);
        }
    }

    /**
     * Print a debug message on standard output. Nothing is printed unless the system property
     * <code>mpipeline.debug</code> is true.
     * @param txt the message
     */
    public static void dmsg(String txt) {
        if (Boolean.getBoolean("mpipeline.debug")) {
            System.out.println(txt);
        }
    }

    /**
     * Register the console that receives the messages passed to {@link #msg(String)}.
     * Passing null stops messages going to a console.
     * @param c the console
     */
    public static void setConsole(ConsoleDialog c) {
        console = c;
    }
}
