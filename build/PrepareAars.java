/*
 * Unpacks every library archive in the target folder's aars directory into build inputs, then runs
 * aapt once to produce the R classes and the packaged resource table. Each archive's jars are
 * unpacked into one shared classes folder, and its res entries go to a folder of its own. The
 * package name in each archive's manifest is collected along the way. The single aapt command is
 * built up across the loop: each library's res folder becomes another -S, and every collected
 * package is passed through --extra-packages. Archives whose names start with the uCrop prefix are
 * run through the Jetifier before they are read.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step (run by maven-antrun-plugin): jetifies uCrop, unpacks every AAR's classes into
 * target/classes and its res/ into target/aar, then runs Debian's aapt to make R for the app and
 * every library, and the resource table target/resources.ap_.
 * Arguments: the target folder, framework-res.apk.
 */
public class PrepareAars {
    public static void main(String[] args) throws Exception {
        Path target = Path.of(args[0]);
        Path classes = Files.createDirectories(target.resolve("classes"));
        // -f overwrites earlier output, -m writes R under package folders inside the -J directory,
        // --auto-add-overlay accepts resources that only a library defines, and -I links against
        // the given framework resources.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res", "-I", args[1],
                "-J", Files.createDirectories(target.resolve("generated-sources/r")).toString(),
                "-F", target.resolve("resources.ap_").toString()));
        // The whole assets folder is packaged, but only when it holds an arkui-x folder.
        if (Files.isDirectory(Path.of("src/main/assets/arkui-x"))) {
            command.addAll(List.of("-A", "src/main/assets"));
        }
        List<String> packages = new ArrayList<>();
        File[] aars = target.resolve("aars").toFile().listFiles((dir, name) -> name.endsWith(".aar"));
        for (File aar : aars) {
            // An archive named x.aar becomes x, which names its res folder under target/aar.
            String name = aar.getName().replace(".aar", "");
            if (name.startsWith("com.yalantis.ucrop")) {
                // The jetified copy keeps the archive's file name under target/jetified and
                // replaces it for the rest of the loop, so the classes and res that follow come
                // from the rewritten archive.
                File jetified = target.resolve("jetified/" + aar.getName()).toFile();
                jetified.getParentFile().mkdirs();
                Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, false, false, false, null)
                        .transform2(Set.of(new FileMapping(aar, jetified)), true, false);
                aar = jetified;
            }
            Path res = target.resolve("aar/" + name);
            try (ZipFile zip = new ZipFile(aar)) {
                // The pattern only matches jars directly under libs: libs/a.jar is unpacked, but
                // libs/x/a.jar is not.
                for (ZipEntry entry : zip.stream().toList()) {
                    String entryName = entry.getName();
                    if (entryName.equals("classes.jar") || entryName.matches("libs/[^/]+\\.jar")) {
                        unjar(zip.getInputStream(entry), classes);
                    } else if (entryName.startsWith("res/") && !entry.isDirectory()) {
                        copy(zip.getInputStream(entry), res.resolve(entryName));
                    } else if (entryName.equals("AndroidManifest.xml")) {
                        // The first package attribute found is kept; an archive whose manifest has
                        // none gets no R class.
                        String manifest = new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                        if (m.find()) {
                            packages.add(m.group(1));
                        }
                    }
                }
            }
            // The -S is skipped for an archive without res entries, since aapt needs the folder to
            // exist.
            if (Files.isDirectory(res.resolve("res"))) {
                command.addAll(List.of("-S", res.resolve("res").toString()));
            }
        }
        // Packages are joined with colons, e.g. "a.b:c.d", and aapt writes an R for each of them.
        command.addAll(List.of("--extra-packages", String.join(":", packages)));
        // aapt's output appears in the build log, and a nonzero exit fails the build with the full
        // command.
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed: " + command);
        }
    }

    /**
     * META-INF entries and module-info.class are skipped. Each copy reads only the current entry's
     * bytes.
     */
    private static void unjar(InputStream in, Path classes) throws Exception {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            if (!e.isDirectory() && !e.getName().startsWith("META-INF/") && !e.getName().endsWith("module-info.class")) {
                copy(jar, classes.resolve(e.getName()));
            }
        }
    }

    /**
     * Parent folders are created first, and REPLACE_EXISTING lets a rerun, or a class found in two
     * archives, overwrite the earlier file.
     */
    private static void copy(InputStream in, Path to) throws Exception {
        Files.createDirectories(to.getParent());
        Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
    }
}
