// Prepares the Android parts of the Maven build, run by exec-maven-plugin in generate-sources:
//  1. unpacks the classes of every AAR in target/aars into target/classes (Maven can't put AARs on the class path);
//  2. compiles the libraries' res and src/main/res with Debian's aapt2 and links them against
//     framework-res.apk into target/resources.ap_ (the resource apk that Robolectric loads);
//  3. writes R.java for the app, for the extra packages given, and for each library package (from its R.txt);
//  4. writes com/android/tools/test_config.properties for Robolectric.
// Usage: java PrepareAndroid.java <basedir> <framework-res.apk> <extra package>...
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * All state is the three static paths and the files under target; main runs the steps in order and
 * each helper only touches the paths it is given.
 */
public class PrepareAndroid {
    /**
     * Set once at the start of main; aapt reads work, so main must assign it before the first
     * aapt2 call.
     */
    static Path base, target, work;

    /**
     * args[0] is the project directory, args[1] the framework resource apk passed to link -I, and
     * any further args become extra R packages; fewer than two args makes the array access throw.
     */
    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        String framework = args[1];
        List<String> extraPackages = Arrays.asList(args).subList(2, args.length);
        target = base.resolve("target");
        work = target.resolve("android");
        Files.createDirectories(work);
        List<Path> aars;
        // AARs are sorted so that their compiled zips, and so the -R overlays, come in the same
        // order on every run; a missing target/aars directory makes Files.list throw.
        try (Stream<Path> s = Files.list(target.resolve("aars"))) {
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        Path classes = target.resolve("classes");
        Files.createDirectories(classes);
        List<Path> resZips = new ArrayList<>();
        // Keyed by manifest package in sorted order; when two AARs declare the same package, the
        // one later by file name replaces the earlier R.txt.
        Map<String, Path> libraryRTxt = new TreeMap<>();
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = work.resolve("aar").resolve(name);
            // An empty stamp file per AAR records that its jars were already unpacked, so later
            // runs skip the unzip; since it lives under classes, wiping classes makes every AAR
            // unpack again.
            Path stamp = classes.resolve(".aars").resolve(name);
            if (!Files.exists(stamp)) {
                unzip(aar, dir, e -> true);
                for (Path jar : jarsOf(dir)) {
                    // Jar manifests are left out because every jar would write the same
                    // META-INF/MANIFEST.MF path in classes.
                    unzip(jar, classes, e -> !e.equals("META-INF/MANIFEST.MF"));
                }
                Files.createDirectories(stamp.getParent());
                Files.createFile(stamp);
            }
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            // Only libraries whose manifest names a package and that ship an R.txt get a library R
            // class later.
            if (pkg != null && Files.exists(dir.resolve("R.txt"))) libraryRTxt.put(pkg, dir.resolve("R.txt"));
            Path res = dir.resolve("res");
            // A res folder holding only empty subfolders counts as absent and gives no zip.
            if (Files.isDirectory(res) && nonEmpty(res)) {
                Path zip = work.resolve("flat").resolve(name + ".zip");
                // The compiled zip is reused while it exists; deleting it forces the library's res
                // to be filtered and compiled again.
                if (!Files.exists(zip)) {
                    Path filtered = work.resolve("res").resolve(name);
                    filterRes(res, filtered);
                    aapt("compile", "--dir", filtered.toString(), "-o", zip.toString());
                }
                resZips.add(zip);
            }
        }
        Path appZip = work.resolve("flat").resolve("app.zip");
        // Unlike library zips, the app's own res is recompiled on every run so edits in
        // src/main/res reach the link.
        Files.deleteIfExists(appZip);
        aapt("compile", "--dir", base.resolve("src/main/res").toString(), "-o", appZip.toString());
        resZips.add(appZip);

        Path gen = target.resolve("generated-sources/r");
        // Cleared first so R.java files of packages this run no longer writes do not linger.
        deleteTree(gen);
        Path rTxt = work.resolve("R.txt");
        List<String> link = new ArrayList<>(List.of("link", "-I", framework,
                "--manifest", base.resolve("src/main/AndroidManifest.xml").toString(),
                "--auto-add-overlay", "--java", gen.toString(), "--output-text-symbols", rTxt.toString(),
                "-o", target.resolve("resources.ap_").toString()));
        if (!extraPackages.isEmpty()) link.addAll(List.of("--extra-packages", String.join(":", extraPackages)));
        // Library zips come first and the app zip last, so with --auto-add-overlay the app's
        // resources override same-named library resources.
        for (Path zip : resZips) link.addAll(List.of("-R", zip.toString()));
        link.addAll(List.of("-A", base.resolve("src/main/assets").toString()));
        aapt(link.toArray(new String[0]));

        // Maps "type name" to the value text, e.g. the line "int id title 0x7f0a0123" gives key
        // "id title" and value "0x7f0a0123"; for an int[] styleable the value is the whole brace
        // list. Every line of the linked R.txt must have four fields.
        Map<String, String> ids = new HashMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            String[] p = line.split(" ", 4);
            ids.put(p[1] + " " + p[2], p[3]);
        }
        for (Map.Entry<String, Path> lib : libraryRTxt.entrySet()) {
            // The app's package and the extra packages already got R.java from link --java, so
            // writing them here would overwrite those files.
            if (lib.getKey().equals("com.pritabex.dartnbiot") || extraPackages.contains(lib.getKey())) continue;
            writeLibraryR(lib.getKey(), lib.getValue(), ids, gen);
        }

        // Robolectric finds this file on the test class path; it points at the manifest, the
        // resource apk linked above and the app package.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=com.pritabex.dartnbiot\n");
    }

    /** R.java of a library package: the names its R.txt lists, with the ids of the linked app. */
    static void writeLibraryR(String pkg, Path libRTxt, Map<String, String> ids, Path gen) throws IOException {
        // TreeMap keeps the nested classes sorted by type name, so the output is the same on every
        // run.
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : Files.readAllLines(libRTxt)) {
            String[] p = line.split(" ", 4);
            // Lines with fewer than four fields, such as blank ones, are skipped.
            if (p.length < 4) continue;
            String type = p[1], name = p[2];
            String value = ids.get(type + " " + name);
            // filterRes renamed android:lStar to a plain lStar attr, so the linked app lists e.g.
            // "styleable ColorStateListItem_lStar" where the library still says
            // "ColorStateListItem_android_lStar"; the library's name is kept with the app's value.
            if (value == null) value = ids.get(type + " " + name.replace("_android_lStar", "_lStar"));
            // Names the link dropped, such as resources from folders filterRes left out, get no
            // field.
            if (value == null) continue;
            // The field type follows the library's R.txt, so styleable arrays become int[] with
            // the brace list as initializer; no field is final.
            types.computeIfAbsent(type, t -> new StringBuilder())
                    .append("    public static ").append(p[0].equals("int[]") ? "int[] " : "int ")
                    .append(name).append(" = ").append(value).append(";\n");
        }
        StringBuilder out = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet()) {
            out.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
        }
        // Written into the same generated-sources tree where link put the other R.java files.
        Path file = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, out.append("}\n"));
    }

    /** Copies a library's res, leaving out what aapt2 2.19 can't link against framework-res (API 29). */
    static void filterRes(Path res, Path out) throws IOException {
        // Starts from an empty copy so files removed from the library do not survive in the
        // filtered tree.
        deleteTree(out);
        // Matches a -vN qualifier followed by another qualifier or the end of the folder name:
        // values-v31 gives 31, values-night-v31 gives 31, drawable-v24 gives 24.
        Pattern version = Pattern.compile("-v(\\d+)(-|$)");
        // Reverse order puts a longer name before any name that is its prefix, e.g. m_text_size
        // before m_text, so @macro/m_text_size is replaced whole rather than as @macro/m_text plus
        // a leftover "_size".
        Map<String, String> macros = new TreeMap<>(Comparator.reverseOrder());
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        // Macros are gathered from every values folder first, because a file in any folder may use
        // one defined elsewhere.
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        for (Path f : files) {
            if (f.getParent().getFileName().toString().startsWith("values") && f.toString().endsWith(".xml")) {
                Matcher m = macro.matcher(Files.readString(f));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
        for (Path f : files) {
            String folder = f.getParent().getFileName().toString();
            Matcher v = version.matcher(folder);
            // Folders for versions above 30 are dropped whole; values-v30 and unversioned folders
            // are kept.
            if (v.find() && Integer.parseInt(v.group(1)) > 30) continue;
            Path dest = out.resolve(res.relativize(f));
            Files.createDirectories(dest.getParent());
            if (f.toString().endsWith(".xml")) {
                String text = Files.readString(f);
                // Macro definitions themselves are removed; their uses are replaced by the trimmed
                // text below.
                text = macro.matcher(text).replaceAll("");
                // A styleable's android:lStar becomes a local lStar attr and android:lStar
                // attribute values are dropped, so no file refers to the framework's lStar.
                text = text.replaceAll("<attr name=\"android:lStar\"\\s*/>", "<attr name=\"lStar\"/>")
                        .replaceAll("android:lStar=\"[^\"]*\"", "");
                for (Map.Entry<String, String> m : macros.entrySet()) {
                    text = text.replace("@macro/" + m.getKey(), m.getValue());
                }
                Files.writeString(dest, text);
            } else {
                // Non-XML files such as images are copied unchanged.
                Files.copy(f, dest);
            }
        }
    }

    /**
     * Takes the first package="..." anywhere in the manifest text; returns null when the file is
     * missing or has none.
     */
    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /**
     * classes.jar comes first, then each jar under libs in listing order; when unpacked, later
     * jars overwrite same-named classes.
     */
    static List<Path> jarsOf(Path dir) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        return jars;
    }

    static boolean nonEmpty(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            return s.anyMatch(Files::isRegularFile);
        }
    }

    /**
     * Writes each entry the predicate accepts under out, replacing files already there.
     */
    static void unzip(Path zip, Path out, java.util.function.Predicate<String> take) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // A root module-info.class is never copied, so the many jars do not overwrite one
                // another's module descriptor in classes.
                if (e.isDirectory() || !take.test(e.getName()) || e.getName().equals("module-info.class")) continue;
                Path dest = out.resolve(e.getName()).normalize();
                // Entries whose normalized path leads outside out, such as ../x, are skipped.
                if (!dest.startsWith(out)) continue;
                Files.createDirectories(dest.getParent());
                Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Reverse path order lists children before their parent, so each directory is empty when
     * deleted.
     */
    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }

    /**
     * Runs aapt2 from the PATH with the given arguments, its output going to the build log.
     */
    static void aapt(String... args) throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<>(List.of("aapt2"));
        cmd.addAll(Arrays.asList(args));
        // compile writes its zip into flat, so that folder must exist before the first call.
        Files.createDirectories(work.resolve("flat"));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit stops the whole program with the subcommand name, e.g. "aapt2 link
        // failed".
        if (p.waitFor() != 0) throw new IllegalStateException("aapt2 " + args[0] + " failed");
    }
}
