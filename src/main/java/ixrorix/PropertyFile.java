package ixrorix;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Display names of types and relationships (database name = name shown), read from a properties
 * file in the program's resources folder.
 */
public class PropertyFile {

    private static final Logger logger = LoggerFactory.getLogger(PropertyFile.class.getName());

    private final Properties names = new Properties();

    /**
     * Loads resources/&lt;resourceName&gt;; a missing or unreadable file leaves the list empty.
     */
    public PropertyFile(String resourceName) {
        // Looked up relative to MainWindow's package, so the file lives in that package's
        // resources folder.
        URL url = MainWindow.class.getResource("resources/" + resourceName);
        if (url == null) {
            logger.warn("Resource not found: " + resourceName);
            return;
        }
        // Read as UTF-8 instead of the ISO-8859-1 that Properties.load(InputStream) assumes, so
        // display names may hold any characters.
        try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            names.load(in);
        } catch (IOException ex) {
            logger.error("Cannot read " + url, ex);
        }
    }

    /**
     * True when the database name has a display name.
     */
    public boolean contains(String key) {
        return names.containsKey(key);
    }

    /**
     * The display name for a database name, null when there is none.
     */
    public String get(String key) {
        return names.getProperty(key);
    }
}
