/*
 * Extracts every entry of a zip file under a destination folder. Directory entries become folders,
 * and file entries are copied through one 8 KB buffer, shared by all entries, once their parent
 * folders exist.
 */
package zip;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A zip file that can be extracted into a folder, keeping its entries' paths.
 */
public class ZipArchive {

    private final File file;

    public ZipArchive(File file) {
        this.file = file;
    }

    public void extractTo(String destination) throws IOException {
        ZipFile zipFile = new ZipFile(file);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            byte[] buffer = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Each entry's stored name, slashes included, is resolved relative to destination.
                File target = new File(destination, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parents are made even for files whose folder has no entry of its own in the
                // archive.
                target.getParentFile().mkdirs();
                InputStream in = zipFile.getInputStream(entry);
                // An existing file at target is overwritten.
                OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
                try {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    out.close();
                    in.close();
                }
            }
        } finally {
            // The archive is closed even when an entry fails, and entries already written stay on
            // disk.
            zipFile.close();
        }
    }
}
