/*
 * Extracts every entry of a zip stream into a directory, creating folders as needed and
 * overwriting existing files; the stream is closed when done.
 */
package com.renriria.relibue.html5;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Decompress {
    public static void unzip(InputStream zipStream, File dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(zipStream)) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                File file = new File(dir, entry.getName());

                if (entry.isDirectory()) {
                    file.mkdirs();
                }
                else {
                    // A zip need not list a file's folders before it.
                    file.getParentFile().mkdirs();
                    // Copying from the zip reads only the current entry's bytes, since the stream
                    // reports its end at each entry's end; files from an earlier unzip are
                    // replaced.
                    Files.copy(zip, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
