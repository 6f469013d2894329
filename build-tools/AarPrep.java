/*
 * Runs as one of two build steps, chosen by the first argument. prep empties each unpack directory
 * and can rewrite matching AARs into unpack/_jetified. It then unzips every AAR into a folder of
 * its own, patches its XML resources and merges the class files of its jars into the classes
 * directory, which is never emptied. rgen runs once the app's symbol table exists. It joins each
 * unpacked library's R.txt names against that table and writes one R.java per library package, so
 * it depends on prep's layout of one R.txt and one AndroidManifest.xml per folder.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build helper for an Android app built by Maven without the Android SDK; maven-antrun-plugin runs it as a
 * Java single-file program (no compile step), with jetifier-processor on its class path.
 *
 * <pre>
 * prep JETIFY_PREFIXES AARS_DIR UNPACK_DIR CLASSES_DIR [AARS_DIR UNPACK_DIR CLASSES_DIR]...
 *     for every *.aar in AARS_DIR (put there by maven-dependency-plugin copy-dependencies):
 *     jetify it if its file name starts with one of the comma-separated JETIFY_PREFIXES ("-" for none),
 *     unzip it into UNPACK_DIR/NAME/ (res/, AndroidManifest.xml, R.txt: read by aapt and rgen),
 *     drop the format of android: attrs in its values XML (aapt 1 rejects it), and
 *     unzip its classes.jar and libs/*.jar into CLASSES_DIR (target/classes: on every Maven class path).
 * rgen APP_R_TXT UNPACK_DIR OUT_SRC_DIR [SKIP_PACKAGES]
 *     write PACKAGE/R.java for every unpacked AAR with a non-empty R.txt, holding only that library's
 *     symbols with the app's final ids (from aapt --output-text-symbols): what AGP does, and far smaller
 *     than aapt --extra-packages, which copies every symbol of the app into every package.
 * </pre>
 */
public class AarPrep {
    /**
     * An empty args array throws ArrayIndexOutOfBoundsException, and an unknown step name throws
     * IllegalArgumentException naming it, so either one fails the build.
     */
    public static void main(String[] args) throws Exception {
        switch (args[0]) {
            case "prep" -> {
                List<String> prefixes = new ArrayList<>();
                // Items are trimmed, and blank items and "-" are dropped, so "-" gives an empty
                // list and nothing is jetified, while "a, b" gives [a, b].
                for (String p : args[1].split(",")) if (!p.isBlank() && !p.equals("-")) prefixes.add(p.trim());
                // The arguments after the prefixes come in triples, and an incomplete last group
                // is ignored: with seven arguments only indices 2 to 4 are used and 5 to 6 are
                // left out.
                for (int i = 2; i + 2 < args.length; i += 3) {
                    prep(Path.of(args[i]), Path.of(args[i + 1]), Path.of(args[i + 2]), prefixes);
                }
            }
            // The optional fifth argument lists packages to skip, separated by colons or commas.
            case "rgen" -> rgen(Path.of(args[1]), Path.of(args[2]), Path.of(args[3]),
                    args.length > 4 ? Set.of(args[4].split("[:,]")) : Set.of());
            default -> throw new IllegalArgumentException(args[0]);
        }
    }

    static void prep(Path aars, Path unpack, Path classes, List<String> jetifyPrefixes) throws Exception {
        // The unpack tree is rebuilt on every run so folders of removed AARs do not survive, while
        // the classes directory is only created and never emptied; unzip skips unchanged class
        // files there instead.
        deleteTree(unpack);
        Files.createDirectories(unpack);
        Files.createDirectories(classes);
        // A missing AAR directory leaves the unpack directory empty and the classes directory as
        // it was.
        if (!Files.isDirectory(aars)) return;
        List<Path> files;
        try (Stream<Path> s = Files.list(aars)) {
            // Sorting by file name makes the order of processing the same on every run, and with
            // it which jar wins when two jars write the same class path.
            files = s.filter(p -> p.getFileName().toString().endsWith(".aar")).sorted().toList();
        }
        Set<FileMapping> toJetify = new LinkedHashSet<>();
        List<Path> sources = new ArrayList<>();
        for (Path aar : files) {
            String name = aar.getFileName().toString();
            // Plain prefix match on the file name, e.g. prefix "lib-" matches "lib-core-1.0.aar".
            if (jetifyPrefixes.stream().anyMatch(name::startsWith)) {
                // A jetified copy keeps the AAR's file name, so the unpack folder derived from it
                // later has the same name as for an untouched AAR; the _jetified folder itself has
                // no R.txt, so rgen passes over it.
                Path out = unpack.resolve("_jetified").resolve(name);
                Files.createDirectories(out.getParent());
                toJetify.add(new FileMapping(aar.toFile(), out.toFile()));
                sources.add(out);
            } else {
                sources.add(aar);
            }
        }
        if (!toJetify.isEmpty()) {
            // All matching AARs are transformed in one processor run, and each output lands at the
            // path already put into sources, so this has to finish before the unpack loop below.
            var config = ConfigParser.INSTANCE.loadDefaultConfig();
            // Kotlin's defaults spelled out (javac cannot see the synthetic createProcessor3$default):
            // dataBinding=false, reversed=false, rewritingSupportLib=true, useFallback=false, allowAmbiguous=false
            var processor = Processor.Companion.createProcessor3(config, false, false, true, false, false, null);
            processor.transform2(toJetify, true, false);
        }
        int classFiles = 0, sanitized = 0;
        for (Path aar : sources) {
            // The folder name is the file name minus a trailing .aar, e.g. lib-core-1.0.aar
            // unpacks into unpack/lib-core-1.0.
            Path dir = unpack.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
            unzip(aar, dir, false);
            // Only the unzipped copy is patched; the AAR file itself is never modified.
            sanitized += sanitizeValues(dir.resolve("res"));
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                    s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
                }
            }
            // Counts only class files actually written; ones skipped as unchanged are not counted.
            for (Path jar : jars) classFiles += unzip(jar, classes, true);
        }
        System.out.println("AarPrep: " + sources.size() + " AAR(s) -> " + unpack + ", " + toJetify.size()
                + " jetified, " + classFiles + " class file(s) written to " + classes + ", "
                + sanitized + " resource file(s) fixed for aapt 1");
    }

    /** Unzips; for class jars skips META-INF/ and R classes (generated here) and keeps unchanged files. */
    static int unzip(Path zip, Path dest, boolean classJar) throws IOException {
        int n = 0;
        try (InputStream in = Files.newInputStream(zip); ZipInputStream z = new ZipInputStream(in)) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                String entry = e.getName();
                // Matches R.class and R$anything.class in any package, e.g. com/x/R$string.class,
                // but not com/x/Rx.class; these are left out because rgen writes the R classes for
                // library packages.
                if (classJar && (entry.startsWith("META-INF/") || entry.matches("(.*/)?R(\\$[^/]*)?\\.class"))) continue;
                // Normalizing folds ".." segments, so an entry such as ../x resolves outside dest
                // and is rejected with an IOException instead of being written.
                Path out = dest.resolve(entry).normalize();
                if (!out.startsWith(dest)) throw new IOException("bad zip entry " + entry);
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                // Parent directories are created even when the zip lists no directory entries.
                Files.createDirectories(out.getParent());
                // Zip entry times have two-second resolution, so times are compared in two-second
                // units. A class file with the same size and time is left alone and keeps its
                // modification time. An entry whose size is unknown reports -1 and is always
                // rewritten.
                if (classJar && Files.exists(out) && Files.size(out) == e.getSize()
                        && Files.getLastModifiedTime(out).toMillis() / 2000 == e.getTime() / 2000) continue;
                Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
                // The entry time is copied onto the file so that the next run's comparison can
                // match; entries without a time report -1 and keep the time of the copy.
                if (e.getTime() > 0) Files.setLastModifiedTime(out, FileTime.fromMillis(e.getTime()));
                if (entry.endsWith(".class")) n++;
            }
        }
        return n;
    }

    /**
     * ATTR_TAG matches one opening or self-closing attr tag without crossing a ">"; FORMAT takes
     * the whitespace before the attribute too, so removing it leaves no double space.
     */
    private static final Pattern ATTR_TAG = Pattern.compile("<attr\\b[^>]*>");
    private static final Pattern FORMAT = Pattern.compile("\\s+format=\"[^\"]*\"");

    /**
     * Makes AAR resources (written for aapt 2) acceptable to aapt 1:
     * <ul>
     * <li>{@code <attr name="android:alpha" format="float"/>} inside a declare-styleable reads to aapt 1 as a second
     * definition of the framework attribute ("Attribute "android:alpha" has already been defined"): drop the format
     * of android: attrs, which the framework defines anyway (constraintlayout 2.x);</li>
     * <li>layouts that point at an id declared later ({@code app:checkedButton="@id/x"}) fail in aapt 1 with
     * "No resource found that matches the given name": write {@code @+id/x}, which aapt 2 implies (material 1.3+).</li>
     * </ul>
     */
    static int sanitizeValues(Path res) throws IOException {
        // With no res folder there is nothing to fix, so zero changes are reported.
        if (!Files.isDirectory(res)) return 0;
        List<Path> xmls;
        try (Stream<Path> s = Files.walk(res)) {
            xmls = s.filter(p -> p.toString().endsWith(".xml")).toList();
        }
        int changed = 0;
        for (Path x : xmls) {
            String text = Files.readString(x);
            if (!x.getParent().getFileName().toString().startsWith("values")) {
                // Only the exact text ="@id/ is rewritten; "@+id/" and "@android:id/" values do
                // not contain it and stay as they are.
                String fixed = text.replace("=\"@id/", "=\"@+id/");
                if (!fixed.equals(text)) { Files.writeString(x, fixed); changed++; }
                continue;
            }
            // Every attr tag is copied back through appendReplacement, edited or not, so the text
            // between tags is kept unchanged.
            Matcher m = ATTR_TAG.matcher(text);
            StringBuilder sb = new StringBuilder();
            boolean any = false;
            while (m.find()) {
                String tag = m.group();
                // Only tags named android: lose their format, e.g. <attr name="android:textSize"
                // format="dimension"/> becomes <attr name="android:textSize"/>; attrs of the
                // library's own namespace keep theirs.
                if (tag.contains("name=\"android:") && FORMAT.matcher(tag).find()) {
                    tag = FORMAT.matcher(tag).replaceAll("");
                    any = true;
                }
                // quoteReplacement stops a $ or \ inside the tag from being read as a group
                // reference.
                m.appendReplacement(sb, Matcher.quoteReplacement(tag));
            }
            m.appendTail(sb);
            // A file is rewritten, and counted, only when at least one tag changed.
            if (any) { Files.writeString(x, sb.toString()); changed++; }
        }
        return changed;
    }

    /**
     * Takes the package attribute of the manifest tag; [^>] also matches newlines, so attributes
     * on separate lines still match.
     */
    private static final Pattern PACKAGE = Pattern.compile("<manifest\\b[^>]*?\\bpackage=\"([^\"]+)\"", Pattern.DOTALL);

    static void rgen(Path appRtxt, Path unpack, Path out, Set<String> skip) throws IOException {
        // "int attr foo 0x7f030001" / "int[] styleable Bar { 0x7f030001, 0x7f030002 }" / "int styleable Bar_foo 0"
        Map<String, String[]> app = new LinkedHashMap<>();
        for (String line : Files.readAllLines(appRtxt)) {
            // Splitting into at most four fields keeps an array value that contains spaces whole
            // in the fourth field. The key is resource type plus name, e.g. "attr foo", and lines
            // with fewer fields are ignored.
            String[] f = line.split(" ", 4);
            if (f.length == 4) app.put(f[1] + " " + f[2], f);
        }
        Map<String, Set<String>> symbolsByPackage = new TreeMap<>();
        List<Path> dirs;
        // Sorted folder order keeps the symbol sets, and so the generated files, the same from run
        // to run.
        try (Stream<Path> s = Files.list(unpack)) { dirs = s.filter(Files::isDirectory).sorted().toList(); }
        for (Path dir : dirs) {
            Path rtxt = dir.resolve("R.txt"), manifest = dir.resolve("AndroidManifest.xml");
            // Folders without an R.txt or a manifest, such as _jetified, and libraries with an
            // empty R.txt get no R.java.
            if (!Files.exists(rtxt) || Files.size(rtxt) == 0 || !Files.exists(manifest)) continue;
            Matcher m = PACKAGE.matcher(Files.readString(manifest));
            // A manifest without a package attribute, or with a package on the skip list, is
            // passed over.
            if (!m.find() || skip.contains(m.group(1))) continue;
            // Libraries that share a package merge into one symbol set, and a repeated symbol is
            // kept once.
            Set<String> syms = symbolsByPackage.computeIfAbsent(m.group(1), k -> new LinkedHashSet<>());
            for (String line : Files.readAllLines(rtxt)) {
                String[] f = line.split(" ", 4);
                if (f.length == 4) syms.add(f[1] + " " + f[2]);
            }
        }
        int missing = 0;
        for (var e : symbolsByPackage.entrySet()) {
            Map<String, StringBuilder> byType = new TreeMap<>();
            for (String key : e.getValue()) {
                // Values come from the app's table, not from the library's R.txt, so every field
                // carries the app's final id; a symbol that the app table lacks is counted and
                // left out.
                String[] f = app.get(key);
                if (f == null) { missing++; continue; }
                // Array values are rewrapped as a Java initializer: "{ 0x7f030001, 0x7f030002 }"
                // stays as it is and "{}" becomes "{  }", while plain values are copied unchanged.
                String value = f[0].equals("int[]") ? "{ " + f[3].replaceAll("^\\{\\s*|\\s*}$", "") + " }" : f[3];
                // Fields are grouped into one nested class per resource type, with types in
                // alphabetical order and fields in the order of the library's R.txt.
                byType.computeIfAbsent(f[1], k -> new StringBuilder())
                        .append("    public static final ").append(f[0]).append(' ').append(f[2])
                        .append(" = ").append(value).append(";\n");
            }
            StringBuilder src = new StringBuilder("/* generated by AarPrep rgen from R.txt */\npackage ")
                    .append(e.getKey()).append(";\n\npublic final class R {\n  private R() {}\n");
            byType.forEach((type, fields) -> src.append("  public static final class ").append(type)
                    .append(" {\n    private ").append(type).append("() {}\n").append(fields).append("  }\n"));
            src.append("}\n");
            // The file goes under its package path, e.g. package a.b.c gives a/b/c/R.java in the
            // output directory.
            Path file = out.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, src);
        }
        System.out.println("AarPrep rgen: R.java for " + symbolsByPackage.size() + " library package(s) in " + out
                + (missing > 0 ? ", " + missing + " library symbol(s) absent from the app's table (skipped)" : ""));
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse path order puts every child before its parent, so each directory is already
            // empty when it is deleted.
            for (Path x : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(x);
        }
    }
}
