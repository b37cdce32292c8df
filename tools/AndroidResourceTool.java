/*
 * The build's Android resource step (run by exec-maven-plugin in generate-sources with the JDK's
 * single-file source launcher):
 *  1. puts the classes of every AAR on the class path: classes.jar and libs/*.jar of the main AARs are
 *     extracted into target/classes, those of test-only AARs into target/test-classes;
 *  2. copies the res/ of the app and of every AAR, rewriting what Debian's aapt v1 cannot read
 *     (see rewrite()), and runs aapt once: R.java for the app and every library package, and the
 *     resource apk that Robolectric's binary resource mode loads;
 *  3. writes com/android/tools/test_config.properties for Robolectric.
 * It skips all of this when none of its inputs changed.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidResourceTool {
    /**
     * Options parsed from the command line, keyed by name without the leading two characters.
     * Every other method reads them, so main must fill this map before calling anything else.
     */
    static Map<String, String> opts = new HashMap<>();
    /** type/name of every public framework resource, e.g. "attr/textColor". */
    static Set<String> framework = new HashSet<>();
    /** android: attrs that the framework lacks but a styleable names: declared locally as android_x. */
    static Set<String> aliasedAttrs = new TreeSet<>();
    /**
     * Maps each macro name to its trimmed body, taken from every values directory of every
     * resource dir. A later dir overwrites an earlier macro of the same name.
     */
    static Map<String, String> macros = new HashMap<>();

    public static void main(String[] args) throws Exception {
        for (String a : args) {
            int eq = a.indexOf('=');
            // Each argument must contain '=' and start with two characters that are dropped, e.g.
            // "--work=target/android" gives key "work" and value "target/android".
            opts.put(a.substring(2, eq), a.substring(eq + 1));
        }
        Path work = Paths.get(opts.get("work"));
        Files.createDirectories(work);
        List<Path> mainAars = listAars(opts.get("main-aars"));
        List<Path> allAars = listAars(opts.get("all-aars"));
        // Test-only AARs are those in all-aars whose file name is not among the main AARs; only
        // file names are compared, not paths.
        Set<String> mainNames = mainAars.stream().map(p -> p.getFileName().toString()).collect(Collectors.toSet());
        List<Path> testAars = allAars.stream().filter(p -> !mainNames.contains(p.getFileName().toString())).collect(Collectors.toList());

        String stamp = stamp(allAars);
        Path stampFile = work.resolve("stamp.txt");
        Path apk = work.resolve("resources.ap_");
        // All five checks must pass to skip. The last two catch a cleaned classes or test-classes
        // directory even when the work directory and its stamp survived.
        if (Files.exists(stampFile) && Files.exists(apk) && Files.readString(stampFile).equals(stamp)
                && Files.exists(Paths.get(opts.get("classes")).resolve("androidx"))
                && Files.exists(Paths.get(opts.get("test-classes")).resolve("com/android/tools/test_config.properties"))) {
            System.out.println("[android-resources] up to date");
            return;
        }

        // Each record file lists the entries this run writes, so the next run can delete them
        // first.
        extractClasses(mainAars, Paths.get(opts.get("classes")), work.resolve("extracted-main.txt"));
        extractClasses(testAars, Paths.get(opts.get("test-classes")), work.resolve("extracted-test.txt"));

        // Must run before rewriteTree, because known() consults the framework set; with an empty
        // set every android: reference would count as unknown and be removed.
        readFramework();
        Path resOut = work.resolve("res");
        deleteTree(resOut);
        List<Path> libRes = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        for (Path aar : allAars) {
            // Each AAR gets its own directory under res, named after the file, e.g. "foo-1.0.aar"
            // becomes res/foo-1.0.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
                if (manifest != null) {
                    String text = new String(zip.getInputStream(manifest).readAllBytes(), StandardCharsets.UTF_8);
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(text);
                    // Takes the first package attribute in the manifest text. Duplicates and the
                    // app's own package are skipped, so each package appears once in
                    // --extra-packages.
                    if (m.find() && !packages.contains(m.group(1)) && !m.group(1).equals(opts.get("package"))) packages.add(m.group(1));
                }
                boolean hasRes = false;
                Path dir = resOut.resolve(name);
                for (ZipEntry e : Collections.list(zip.entries())) {
                    if (e.isDirectory() || !e.getName().startsWith("res/")) continue;
                    // Strips the four characters of "res/". Copying without replace is fine here
                    // because resOut was deleted above.
                    Path target = dir.resolve(e.getName().substring(4));
                    Files.createDirectories(target.getParent());
                    try (InputStream in = zip.getInputStream(e)) { Files.copy(in, target); }
                    hasRes = true;
                }
                // An AAR with no res/ entries adds no -S directory, but its package was still
                // recorded above.
                if (hasRes) libRes.add(dir);
            }
        }
        // App resources are added to the list ahead of every library.
        Path appRes = resOut.resolve("_app");
        Path srcRes = Paths.get(opts.get("res"));
        if (Files.isDirectory(srcRes)) copyTree(srcRes, appRes);
        // Ensures the values directory exists so the compat attrs file can be written even when
        // the app has no res of its own.
        Files.createDirectories(appRes.resolve("values"));

        List<Path> all = new ArrayList<>();
        all.add(appRes);
        all.addAll(libRes);
        // All macros are gathered before any rewriting, since a macro defined in one resource dir
        // may be used in another.
        for (Path d : all) collectMacros(d);
        for (Path d : all) rewriteTree(d);
        StringBuilder compat = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // aliasedAttrs is filled by rewrite(), so this must follow rewriteTree. Each alias accepts
        // the union of formats, so any value a style gives it still parses.
        for (String a : aliasedAttrs) compat.append("    <attr name=\"android_").append(a).append("\" format=\"reference|color|float|dimension|string|integer|boolean\"/>\n");
        compat.append("</resources>\n");
        // Written after rewriting, so this file itself is never passed through rewrite().
        Files.writeString(appRes.resolve("values/zz_aapt_compat_attrs.xml"), compat);

        Path assets = work.resolve("assets");
        deleteTree(assets);
        Files.createDirectories(assets);
        Path srcAssets = Paths.get(opts.get("assets"));
        if (Files.isDirectory(srcAssets)) copyTree(srcAssets, assets);

        Path gen = Paths.get(opts.get("gen"));
        deleteTree(gen);
        Files.createDirectories(gen);
        // -m puts R.java in package directories under -J, -f overwrites outputs, and
        // --auto-add-overlay lets later -S dirs add resources the earlier ones lack.
        List<String> cmd = new ArrayList<>(List.of(opts.get("aapt"), "package", "-f", "-m", "--auto-add-overlay",
                "-M", opts.get("manifest"), "-I", opts.get("framework"), "-J", gen.toString(),
                "-F", apk.toString(), "-A", assets.toString()));
        if ("true".equals(opts.get("non-constant-id"))) cmd.add("--non-constant-id");
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        // aapt gives precedence to the first matching -S directory, so app resources override the
        // libraries, which follow in sorted AAR order.
        for (Path d : all) { cmd.add("-S"); cmd.add(d.toString()); }
        // Saved as a shell-style command with line continuations, so a failing invocation can be
        // inspected and rerun by hand.
        Files.writeString(work.resolve("aapt-command.txt"), String.join(" \\\n  ", cmd) + "\n");
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // The merged output is read to the end before waitFor, so aapt cannot stall on a full
        // pipe.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            System.err.println(out);
            throw new IllegalStateException("aapt failed (command in " + work.resolve("aapt-command.txt") + ")");
        }

        Path config = Paths.get(opts.get("test-classes")).resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Properties props = new Properties();
        props.setProperty("android_merged_manifest", Paths.get(opts.get("manifest")).toAbsolutePath().toString());
        props.setProperty("android_merged_resources", appRes.toAbsolutePath().toString());
        props.setProperty("android_merged_assets", assets.toAbsolutePath().toString());
        props.setProperty("android_resource_apk", apk.toAbsolutePath().toString());
        props.setProperty("android_custom_package", opts.get("package"));
        try (Writer w = Files.newBufferedWriter(config)) { props.store(w, null); }
        // The stamp is written last. Any failure earlier leaves the old stamp, which no longer
        // matches, so the next build redoes everything.
        Files.writeString(stampFile, stamp);
        System.out.println("[android-resources] " + all.size() + " resource dirs, " + packages.size() + " library packages");
    }

    /**
     * A missing directory yields an empty list. Sorting fixes the order of resource dirs, extra
     * packages, extraction and the stamp digest from run to run.
     */
    static List<Path> listAars(String dir) throws IOException {
        Path d = Paths.get(dir);
        if (!Files.isDirectory(d)) return new ArrayList<>();
        try (Stream<Path> s = Files.list(d)) {
            return s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
    }

    /** A digest of every input: the AARs, the app's res, manifest and assets, and this file. */
    static String stamp(List<Path> aars) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        // AARs enter the digest by file name and size only, not by content.
        for (Path a : aars) md.update((a.getFileName() + ":" + Files.size(a) + "\n").getBytes());
        for (String key : List.of("res", "assets", "manifest", "self")) {
            Path root = Paths.get(opts.get(key));
            // Absent inputs, such as an app without assets, are skipped rather than failing.
            if (!Files.exists(root)) continue;
            try (Stream<Path> s = Files.walk(root)) {
                // Files are sorted and hashed with their relative path, so both renames and edits
                // change the digest.
                for (Path f : s.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                    md.update(root.relativize(f).toString().getBytes());
                    md.update(Files.readAllBytes(f));
                }
            }
        }
        // Options that shape the output without being files are hashed too, so changing them
        // forces a rebuild.
        md.update(String.join("|", opts.get("package"), opts.get("non-constant-id"), opts.get("classes")).getBytes());
        return HexFormat.of().formatHex(md.digest());
    }

    /** Unzips classes.jar and libs/*.jar of each AAR into dest; files of an earlier run are removed first. */
    static void extractClasses(List<Path> aars, Path dest, Path record) throws IOException {
        if (Files.exists(record)) {
            // Deletes only files named in the previous record; directories it created stay behind.
            for (String f : Files.readAllLines(record)) Files.deleteIfExists(dest.resolve(f));
        }
        List<String> written = new ArrayList<>();
        Files.createDirectories(dest);
        for (Path aar : aars) {
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    // Only classes.jar and jars under libs/ are unpacked; other AAR entries are
                    // ignored.
                    if (!(n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar")))) continue;
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                        for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                            // By operator precedence this skips directories and META-INF entries,
                            // except META-INF files ending in .kotlin_module, which are kept.
                            if (c.isDirectory() || c.getName().startsWith("META-INF/") && !c.getName().endsWith(".kotlin_module")) continue;
                            Path target = dest.resolve(c.getName());
                            Files.createDirectories(target.getParent());
                            // When two jars contain the same entry, the one processed later, from
                            // the later AAR in sorted order, overwrites the earlier.
                            Files.copy(jar, target, StandardCopyOption.REPLACE_EXISTING);
                            written.add(c.getName());
                        }
                    }
                }
            }
        }
        // The record can contain the same name more than once if several jars ship it;
        // deleteIfExists tolerates that on the next run.
        Files.write(record, written);
    }

    /** Reads the public framework resources once from `aapt dump resources framework-res.apk`. */
    static void readFramework() throws Exception {
        // The cache lives in the work directory and is not part of the stamp. It is reused across
        // runs until it is deleted.
        Path cache = Paths.get(opts.get("work")).resolve("framework-public.txt");
        if (!Files.exists(cache)) {
            Process p = new ProcessBuilder(opts.get("aapt"), "dump", "resources", opts.get("framework")).redirectErrorStream(true).start();
            Pattern spec = Pattern.compile("spec resource 0x[0-9a-f]+ android:(\\w+)/([\\w.]+): flags=0x([0-9a-f]+)");
            Set<String> found = new TreeSet<>();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = r.readLine()) != null; ) {
                    Matcher m = spec.matcher(line);
                    // Keeps a spec line only when its flags have the 0x40000000 bit, the public
                    // flag in the resource table, and stores it as "type/name".
                    if (m.find() && (Long.parseLong(m.group(3), 16) & 0x40000000L) != 0) found.add(m.group(1) + "/" + m.group(2));
                }
            }
            // Waits only after all output is read; the exit status is not checked, so a failed
            // dump leaves fewer entries in the cache.
            p.waitFor();
            Files.write(cache, found);
        }
        framework.addAll(Files.readAllLines(cache));
    }

    static boolean known(String type, String name) {
        // Tries the name with dots turned into underscores and also as written, so
        // "Theme.Material" matches either "style/Theme_Material" or "style/Theme.Material".
        return framework.contains(type + "/" + name.replace('.', '_')) || framework.contains(type + "/" + name);
    }

    /** Drops resource directories for API levels above the framework's (29). */
    static boolean tooNew(String dirName) {
        // Only the first -v followed by digits counts, e.g. "values-v31" gives 31, which is above
        // 29 and so true; "drawable-v21" and "values-night" give false.
        Matcher m = Pattern.compile("-v(\\d+)").matcher(dirName);
        return m.find() && Integer.parseInt(m.group(1)) > 29;
    }

    static void collectMacros(Path res) throws IOException {
        // DOTALL lets a macro body span several lines.
        Pattern macro = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
        for (Path f : xmlFiles(res)) {
            // Only files whose immediate parent directory name starts with "values" are scanned.
            if (!f.getParent().getFileName().toString().startsWith("values")) continue;
            Matcher m = macro.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
    }

    static void rewriteTree(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        try (Stream<Path> dirs = Files.list(res)) {
            // Too-new qualifier directories are removed before their XML is rewritten, so aapt
            // never sees them.
            for (Path d : dirs.collect(Collectors.toList())) if (tooNew(d.getFileName().toString())) deleteTree(d);
        }
        for (Path f : xmlFiles(res)) {
            String text = Files.readString(f);
            String out = rewrite(text, f.getParent().getFileName().toString().startsWith("values"));
            // Files are rewritten only when something changed.
            if (!out.equals(text)) Files.writeString(f, out);
        }
    }

    static final Pattern UNKNOWN_REF = Pattern.compile("\\?android:(?:attr/)?([\\w.]+)|@android:(\\w+)/([\\w.]+)");

    /** True when the text names a framework attr or resource that the API 29 framework lacks. */
    static boolean namesUnknown(String text) {
        Matcher m = UNKNOWN_REF.matcher(text);
        while (m.find()) {
            // Returns on the first unknown reference; text with no android references returns
            // false.
            if (m.group(1) != null ? !known("attr", m.group(1)) : !known(m.group(2), m.group(3))) return true;
        }
        return false;
    }

    static String rewrite(String text, boolean values) {
        String s = text;
        // Five passes resolve macros whose bodies name other macros, up to five levels deep.
        for (int i = 0; i < 5; i++) {
            for (Map.Entry<String, String> e : macros.entrySet()) s = s.replace("@macro/" + e.getKey(), e.getValue());
        }
        if (values) {
            s = s.replaceAll("<macro\\s+name=\"[^\"]+\"\\s*>.*?</macro>", "");
            s = Pattern.compile("<macro\\s+name=\"[^\"]+\"\\s*>.*?</macro>", Pattern.DOTALL).matcher(s).replaceAll("");
            // Both the self-closing and the empty-element form of an id become the equivalent item
            // type="id" declaration.
            s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
            // A dimen whose text ends in %, e.g. "50%", is redeclared as a dimen item with
            // fraction format, keeping the value.
            s = s.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%)</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
            // styleable entries that name framework attrs take no format
            s = s.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[\\w.]+)\"", "<attr name=\"$1\"");
            s = s.replaceAll("<attr\\s+name=\"(android:[\\w.]+)\"\\s+format=\"[^\"]*\"", "<attr name=\"$1\"");
            // a styleable entry for a framework attr the API 29 framework lacks becomes a local attr android_x
            Matcher m = Pattern.compile("<attr\\s+name=\"android:([\\w.]+)\"\\s*/>").matcher(s);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                String rep = m.group();
                // Unknown attrs are recorded so main can declare them, and the styleable entry is
                // renamed, e.g. android:foo becomes android_foo.
                if (!known("attr", m.group(1))) { aliasedAttrs.add(m.group(1)); rep = "<attr name=\"android_" + m.group(1) + "\"/>"; }
                // quoteReplacement makes any $ or backslash in the replacement literal.
                m.appendReplacement(sb, Matcher.quoteReplacement(rep));
            }
            m.appendTail(sb);
            s = sb.toString();
            // style items on unknown framework attrs, or whose value is an unknown framework resource
            m = Pattern.compile("<item\\s+name=\"([^\"]+)\"[^>]*>(.*?)</item>", Pattern.DOTALL).matcher(s);
            sb = new StringBuilder();
            while (m.find()) {
                String name = m.group(1);
                // 8 is the length of "android:". An item is dropped if its name is an unknown
                // framework attr, or if its body references one.
                boolean drop = name.startsWith("android:") && !known("attr", name.substring(8));
                drop |= namesUnknown(m.group(2));
                m.appendReplacement(sb, Matcher.quoteReplacement(drop ? "" : m.group()));
            }
            m.appendTail(sb);
            s = sb.toString();
            // plain values (colors etc.) that alias an unknown framework resource
            m = Pattern.compile("<(color|dimen|integer|bool|string|drawable)\\s+name=\"[^\"]+\"[^>]*>([^<]*)</\\1>").matcher(s);
            sb = new StringBuilder();
            while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(namesUnknown(m.group(2)) ? "" : m.group()));
            m.appendTail(sb);
            s = sb.toString();
        } else {
            // In non-values XML every "@id/" reference becomes "@+id/", so aapt creates the id
            // wherever it is first used.
            s = s.replace("\"@id/", "\"@+id/");
        }
        // XML attributes: unknown android: attributes, or values that name unknown framework resources
        Matcher m = Pattern.compile("\\s+([\\w]+):([\\w.]+)\\s*=\\s*\"([^\"]*)\"").matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            // An attribute is dropped if it is an android: attribute the framework lacks, or if
            // its value references an unknown framework resource.
            boolean drop = m.group(1).equals("android") && !known("attr", m.group(2));
            drop |= namesUnknown(m.group(3));
            m.appendReplacement(sb, Matcher.quoteReplacement(drop ? "" : m.group()));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    static List<Path> xmlFiles(Path root) throws IOException {
        if (!Files.isDirectory(root)) return new ArrayList<>();
        try (Stream<Path> s = Files.walk(root)) {
            // Walks the whole tree, so XML in any resource subdirectory is included; a missing
            // root gives an empty list.
            return s.filter(p -> Files.isRegularFile(p) && p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : s.collect(Collectors.toList())) {
                // The relative path is resolved as a string, so the source and target trees need
                // not share a path type.
                Path t = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(t);
                else Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path root) throws IOException {
        if (!Files.exists(root)) return;
        try (Stream<Path> s = Files.walk(root)) {
            // Reverse order visits children before their parents, so each directory is empty when
            // it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
