/*
 * The settings of the LTPDA toolbox, kept as java.util.Properties in a file. The file is read
 * when the preferences are made (if it exists) and written by writeToDisk.
 */
package mpipeline.ltpdapreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The toolbox preferences, stored in a properties file.
 */
public class LTPDAPreferences {

    /**
     * The file the preferences are kept in.
     */
    private File file;
    /**
     * The preference values.
     */
    private Properties props = new Properties();

    /**
     * Creates the preferences kept in the given file, loading them when the file exists.
     * A file that cannot be read leaves the preferences empty; the error is printed.
     * @param file the preferences file
     */
    public LTPDAPreferences(File file) {
        this.file = file;
        if (file.isFile()) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                props.load(in);
            } catch (IOException e) {
                System.err.println("Couldn't read toolbox preferences from " + file + ": " + e.getMessage());
            } finally {
                closeQuietly(in);
            }
        }
    }

    /**
     * Get a preference value.
     * @param key the preference name
     * @return the value, or null when it is not set
     */
    public String get(String key) {
        return props.getProperty(key);
    }

    /**
     * Set a preference value. It reaches the file only with {@link #writeToDisk()}.
     * @param key the preference name
     * @param value the value
     */
    public void set(String key, String value) {
        props.setProperty(key, value);
    }

    /**
     * Write the preferences to their file. Errors are printed to System.err.
     */
    public void writeToDisk() {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            props.store(out, "toolbox preferences");
        } catch (IOException e) {
            System.err.println("Couldn't write toolbox preferences to " + file + ": " + e.getMessage());
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Closes a stream, printing any error.
     */
    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                System.err.println("Couldn't close toolbox preferences file: " + e.getMessage());
            }
        }
    }
}
