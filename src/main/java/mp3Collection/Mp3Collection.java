package mp3Collection;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The sounds that ship with the program, beside this class. Sounds inside a jar are copied to a
 * folder of the same name in the temporary folder, so that they can be played as files.
 */
public class Mp3Collection {

    private static final String[] names = {"Tone"};
    private static List<File> mp3s;

    public static synchronized List<File> getMp3s() {
	if (mp3s != null) {
	    return mp3s;
	}
	mp3s = new ArrayList<>();
	for (String name : names) {
	    URL url = Mp3Collection.class.getResource(name + ".mp3");
	    try {
		if ("file".equals(url.getProtocol())) {
		    mp3s.add(new File(url.toURI()));
		} else {
		    File folder = new File(System.getProperty("java.io.tmpdir"), "mp3Collection");
		    folder.mkdirs();
		    File f = new File(folder, name + ".mp3");
		    try (InputStream in = url.openStream()) {
			Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		    }
		    mp3s.add(f);
		}
	    } catch (IOException | URISyntaxException ex) {
		Logger.getLogger(Mp3Collection.class.getName()).log(Level.SEVERE, null, ex);
	    }
	}
	return mp3s;
    }
}
