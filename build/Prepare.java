/*
 * Prepares a Maven build for Robolectric tests. main walks every AAR under target/aars once: it
 * unpacks it (through the jetifier first when its classes still name the support library), copies
 * its classes.jar into target/classes and collects its res folder and package name. The same loop
 * grows one aapt command line, which gets the output paths and the package list only after the
 * loop, so aapt runs once and only after every AAR is unpacked. Last, main writes the properties
 * file naming the resource APK, the manifest and the app package.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Build step run by Maven before compiling: unpacks the AAR dependencies copied to target/aars,
 * jetifies those still built on the old support library, puts every classes.jar into
 * target/classes, runs aapt over the app's and the AARs' resources to make the R classes, and
 * writes the properties through which Robolectric finds the resources and the manifest.
 * Arguments: the project folder and the build folder.
 */
public class Prepare {

    public static void main(String[] args) throws Exception {
        File base = new File(args[0]);
        File target = new File(args[1]);
        File[] aars = new File(target, "aars").listFiles((d, n) -> n.endsWith(".aar"));
        File unpacked = new File(target, "aar");
        File classes = new File(target, "classes");
        // The app's own manifest and res come first; the loop appends one -S per AAR, and
        // --auto-add-overlay lets aapt accept resources that only an AAR declares.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", new File(base, "src/main/AndroidManifest.xml").getPath(),
                "-S", new File(base, "src/main/res").getPath()));
        List<String> packages = new ArrayList<>();
        for (File aar : aars) {
            // The folder name is the file name with .aar removed, e.g. appcompat-1.0.0.aar unpacks
            // to target/aar/appcompat-1.0.0.
            File dir = new File(unpacked, aar.getName().replace(".aar", ""));
            // An existing folder is taken as already unpacked and already jetified, so later runs
            // skip both steps; its classes.jar, res and manifest are still used below.
            if (!dir.isDirectory()) {
                File source = aar;
                // Files whose names start with androidx. are never scanned; only the others are
                // opened to look for support-library references.
                if (!aar.getName().startsWith("androidx.") && usesSupportLibrary(aar)) {
                    source = new File(target, "jetified-" + aar.getName());
                    // Rewrites the AAR with the jetifier's default config into
                    // target/jetified-<name>, and that copy is what gets unpacked.
                    Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                            false, false, false, false, false, null)
                            .transform2(Collections.singleton(new FileMapping(aar, source)), true, false);
                }
                unzip(source, dir);
            }
            File jar = new File(dir, "classes.jar");
            // Extracting into the shared classes folder overwrites any class at the same path from
            // an earlier AAR.
            if (jar.isFile()) unzip(jar, classes);
            File res = new File(dir, "res");
            if (res.isDirectory()) {
                command.add("-S");
                command.add(res.getPath());
            }
            // The first package attribute in the unpacked manifest names the AAR's package; a
            // missing manifest makes readAllBytes throw and stops the build.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(
                    new String(Files.readAllBytes(new File(dir, "AndroidManifest.xml").toPath()), StandardCharsets.UTF_8));
            // A package seen in two AARs is listed once.
            if (m.find() && !packages.contains(m.group(1))) packages.add(m.group(1));
        }
        File r = new File(target, "generated-sources/r");
        r.mkdirs();
        File apk = new File(target, "resources.ap_");
        // --extra-packages takes the packages joined by ':', e.g. [a.b, c.d] gives "a.b:c.d", so
        // aapt writes an R class under -J for each of them besides the app's.
        command.addAll(List.of("-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", r.getPath(), "-F", apk.getPath(), "--extra-packages", String.join(":", packages)));
        // inheritIO sends aapt's output to the build log; waitFor blocks until aapt ends, and a
        // non-zero exit stops the build before the properties are written.
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Properties config = new Properties();
        config.setProperty("android_resource_apk", apk.getAbsolutePath());
        config.setProperty("android_merged_manifest", new File(base, "src/main/AndroidManifest.xml").getAbsolutePath());
        config.setProperty("android_custom_package", "com.tools.apps.filemanager");
        // Writing under test-classes puts the file on the test classpath.
        File out = new File(target, "test-classes/com/android/tools/test_config.properties");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            config.store(stream, null);
        }
    }

    /** Whether the AAR's classes or layouts still name the old support library. */
    private static boolean usesSupportLibrary(File aar) throws IOException {
        // ZipFile only opens files on disk, so classes.jar is first copied to a temporary file.
        // Each of its entries is then read as ISO-8859-1 text, which maps every byte to one char,
        // so the search string is found wherever it occurs inside binary class files.
        try (ZipFile zip = new ZipFile(aar)) {
            ZipEntry jar = zip.getEntry("classes.jar");
            // An AAR without classes.jar is never jetified.
            if (jar == null) return false;
            File tmp = File.createTempFile("classes", ".jar");
            try (InputStream in = zip.getInputStream(jar)) {
                Files.copy(in, tmp.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
            try (ZipFile classes = new ZipFile(tmp)) {
                // anyMatch stops at the first matching entry; a read error is rethrown unchecked
                // because the lambda cannot throw IOException.
                return Collections.list(classes.entries()).stream().anyMatch(e -> {
                    try (InputStream in = classes.getInputStream(e)) {
                        return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).contains("android/support/");
                    } catch (IOException ex) {
                        throw new RuntimeException(ex);
                    }
                });
            } finally {
                // The temporary copy is removed on both the return and the exception path.
                tmp.delete();
            }
        }
    }

    private static void unzip(File zipFile, File into) throws IOException {
        try (ZipFile zip = new ZipFile(zipFile)) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                File out = new File(into, entry.getName());
                // Entries whose normalized path falls outside into, such as names containing ../,
                // are skipped.
                if (!out.toPath().normalize().startsWith(into.toPath().normalize())) continue;
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are made here as well, because an archive need not list directory
                // entries before their files.
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry)) {
                    // REPLACE_EXISTING lets a repeated build overwrite files left by an earlier
                    // run.
                    Files.copy(in, out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
