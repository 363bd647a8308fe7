/*
 * Walks one folder's .aar and .jar files and checks each with a raw byte scan of its class files.
 * A file qualifies only when it names android/support/ and nowhere androidx/, and only those are
 * run through Jetifier's Processor. The Processor writes a temp copy next to the original, which
 * is then moved over it. One Processor is built when the first file needs it and is reused for the
 * rest; any exception ends the whole run.
 */
import com.android.tools.build.jetifier.core.config.Config;
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Rewrites, in place, every AAR/JAR in the given folder whose classes still name the old support library
 * (android/support/...) to AndroidX names, with Jetifier's processor (what Gradle's android.enableJetifier does).
 * Run as a single-file source program: java -cp <jetifier-processor and its deps> Jetify.java DIR
 */
@SuppressWarnings("deprecation")
public class Jetify {
    public static void main(String[] args) throws Exception {
        File dir = new File(args[0]);
        // The filter looks only at the name suffix, so a directory named x.jar would also be
        // picked up. listFiles returns null when the path is not a readable directory.
        File[] files = dir.listFiles((d, n) -> n.endsWith(".aar") || n.endsWith(".jar"));
        // A missing or unreadable folder ends the run quietly, with no output.
        if (files == null) return;
        // Built lazily, so the default config is never loaded when no file in the folder needs
        // rewriting.
        Processor processor = null;
        for (File f : files) {
            // Files that are already AndroidX, or that name neither package, are skipped without
            // being opened by the Processor.
            if (!referencesSupportLibrary(f)) continue;
            if (processor == null) {
                Config config = ConfigParser.INSTANCE.loadDefaultConfig();
                // config, reversedMode, rewritingSupportLib, useFallbackIfTypeIsMissing, allowAmbiguousPackages, stripSignatures, dataBindingVersion
                processor = Processor.Companion.createProcessor3(config, false, false, true, false, false, null);
            }
            // The temp file sits in the same directory as the original, so the move below stays on
            // the same file system.
            File out = new File(f.getParentFile(), f.getName() + ".jetified.tmp");
            // Removes a leftover temp file from an interrupted earlier run; the result is ignored
            // because the file usually does not exist.
            out.delete();
            processor.transform2(Collections.singleton(new FileMapping(f, out)), true, true);
            // The original is replaced only after transform2 has returned. If transform2 throws,
            // the original stays untouched and the exception ends main.
            Files.move(out.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
            System.out.println("jetified " + f.getName());
        }
    }

    /**
     * true when the classes (classes.jar inside an AAR, or the JAR itself) name android/support/ and never androidx/
     * (AndroidX libraries such as androidx.core keep a few android.support.* IPC classes on purpose: leave them alone).
     */
    static boolean referencesSupportLibrary(File f) throws Exception {
        // Shared across all entries of the file: index 0 turns true on the first android/support/
        // match and index 1 on the first androidx/ match, and neither is ever reset.
        boolean[] seen = new boolean[2]; // [support, androidx]
        try (ZipFile zip = new ZipFile(f)) {
            // Anything not ending in .jar is treated as an AAR here, which with the main filter
            // means .aar.
            if (f.getName().endsWith(".jar")) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    if (e.getName().endsWith(".class")) {
                        try (InputStream in = zip.getInputStream(e)) { look(in.readAllBytes(), seen); }
                    }
                }
            } else {
                // Only the AAR's top-level classes.jar is scanned; an AAR without one counts as
                // not needing rewriting.
                ZipEntry classes = zip.getEntry("classes.jar");
                if (classes == null) return false;
                // The nested JAR is read as a stream. readAllBytes returns just the current entry,
                // because ZipInputStream reports end of data at each entry's end.
                try (ZipInputStream in = new ZipInputStream(zip.getInputStream(classes))) {
                    for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                        if (e.getName().endsWith(".class")) look(in.readAllBytes(), seen);
                    }
                }
            }
        }
        // Support names alone give true; both kinds give false, as in androidx.core; neither gives
        // false.
        return seen[0] && !seen[1];
    }

    /**
     * Class files hold type names as slash-separated bytes, so an ASCII byte search finds package
     * references without parsing the class format.
     */
    static final byte[] SUPPORT = "android/support/".getBytes(StandardCharsets.US_ASCII);
    static final byte[] ANDROIDX = "androidx/".getBytes(StandardCharsets.US_ASCII);
    /**
     * Once a flag is set, that pattern is no longer searched in later entries, but every entry is
     * still read.
     */
    static void look(byte[] b, boolean[] seen) {
        if (!seen[0] && indexOf(b, SUPPORT)) seen[0] = true;
        if (!seen[1] && indexOf(b, ANDROIDX)) seen[1] = true;
    }
    /**
     * Despite its name, this returns whether the needle occurs, not where. For a 20-byte array and
     * the 16-byte SUPPORT needle, i runs from 0 to 4.
     */
    static boolean indexOf(byte[] b, byte[] needle) {
        outer:
        for (int i = 0; i + needle.length <= b.length; i++) {
            // On the first mismatching byte, the labelled continue moves on to the next start
            // position rather than ending the search.
            for (int j = 0; j < needle.length; j++) if (b[i + j] != needle[j]) continue outer;
            return true;
        }
        return false;
    }
}
