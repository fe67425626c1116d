import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import matrix.db.Context;

/**
 * The server program of this project: it reads files and folders on the server for the file browser
 * and the customizations manager. Help > Install IxroRixJPO sends this text to the server in single
 * quotes, so it holds none; the server runs it by name, which is why it stands in the default package.
 */
public class IxroRixJPO {

    /**
     * The text of the file args[0], which must be UTF-8.
     */
    public static Object readFile(Context ctx, String[] args) throws Exception {
        // The try-with-resources closes the stream even when decoding throws on bytes that are not
        // UTF-8.
        try (FileInputStream in = new FileInputStream(args[0])) {
            // Decoded strictly, so a file that is not text fails instead of coming back garbled.
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(in.readAllBytes())).toString();
        }
    }

    /**
     * The names of the folders ("subdirs") and of the files ("files") in the folder args[0], each
     * sorted; both null when the folder cannot be read.
     */
    public static Object readDir(Context ctx, String[] args) {
        HashMap<String, String[]> result = new HashMap<>();
        File[] entries = new File(args[0]).listFiles();
        // listFiles returns null when args[0] is not a folder or cannot be listed. The empty map
        // then gives null for both "subdirs" and "files".
        if (entries == null) {
            return result;
        }
        ArrayList<String> subdirs = new ArrayList<>();
        ArrayList<String> files = new ArrayList<>();
        for (File entry : entries) {
            (entry.isDirectory() ? subdirs : files).add(entry.getName());
        }
        // A null comparator sorts in natural String order, which is case-sensitive: "Zeta" comes
        // before "alpha".
        subdirs.sort(null);
        files.sort(null);
        result.put("subdirs", subdirs.toArray(new String[0]));
        result.put("files", files.toArray(new String[0]));
        return result;
    }
}
