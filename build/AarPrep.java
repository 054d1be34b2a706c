/*
 * Prepares Android library archives (AARs) for a Maven build that compiles with Debian's aapt and
 * tests with Robolectric. main walks each AAR once: unzip into target/aar, patch its res with
 * rewriteResources (cached behind a .done marker), then unpack its classes.jar and libs jars into
 * the scope's class output, with jetifyClass rewriting support-library names where needed. A
 * single aapt run then merges the app's res with every main-scope AAR res into
 * target/resources.ap_ and an R.txt. From that R.txt, writeR emits the app's R, and each library's
 * R keeps only its own names with the merged ids. Finally it writes the properties file pointing
 * Robolectric at the apk, manifest, assets and package.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step (generate-sources): Maven puts no AAR on a class path, so this unpacks the AARs that
 * maven-dependency-plugin copied to target/aars/{main,test}, rewrites the library resources that
 * Debian's aapt (version 1) can't read, runs aapt once over the app's res and every AAR's res, writes
 * an R class for the app and for each library package from the final symbols, unpacks each
 * classes.jar onto the class path and writes the file Robolectric reads (test_config.properties).
 *
 * Usage: java build/AarPrep.java <basedir>
 */
public class AarPrep {
    /**
     * Passed to aapt with -I so references to android: resources resolve against it.
     */
    static final String FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Package of the app's generated R, also written as Robolectric's android_custom_package.
     */
    static final String APP_PACKAGE = "br.com.selrino.gestor";
    /** Packages whose R the first commit holds already. */
    static final Set<String> OWN_R = Set.of("androidx.cardview");
    /** android.R.attr.lStar in android-all 15; absent from Debian's framework-res. */
    static final String LSTAR = "0x01010647";

    /**
     * Set once at the start of main; no other method reads them.
     */
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        Path work = target.resolve("aar");
        List<Path> resDirs = new ArrayList<>();
        Map<String, Path> symbols = new TreeMap<>();
        // Main comes before test, but only main-scope AARs contribute res directories and symbol
        // files; test-scope ones only supply classes.
        for (String scope : List.of("main", "test")) {
            Path dir = target.resolve("aars").resolve(scope);
            if (!Files.isDirectory(dir)) continue;
            Path classes = target.resolve(scope.equals("main") ? "classes" : "test-classes");
            List<Path> aars;
            try (Stream<Path> s = Files.list(dir)) {
                // Sorting fixes the order of the -S arguments later given to aapt, so it is the
                // same on every run.
                aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
            }
            for (Path aar : aars) {
                // For example "foo-1.0.aar" gives the work directory target/aar/foo-1.0.
                String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                Path out = work.resolve(name);
                // The marker is written only after unzipping and rewriting finish, so an
                // interrupted run leaves no marker and the next run deletes and redoes the
                // directory.
                if (!Files.exists(out.resolve(".done"))) {
                    deleteTree(out);
                    unzip(aar, out);
                    rewriteResources(out.resolve("res"));
                    Files.writeString(out.resolve(".done"), "");
                }
                Path jar = out.resolve("classes.jar");
                String pkg = manifestPackage(out.resolve("AndroidManifest.xml"));
                // Jars are unpacked on every run, not cached; jetify applies only when the
                // manifest names a package outside androidx.
                if (Files.exists(jar)) unzip(jar, classes, pkg != null && !pkg.startsWith("androidx."));
                Path libs = out.resolve("libs");
                if (Files.isDirectory(libs)) {
                    try (Stream<Path> s = Files.list(libs)) {
                        for (Path l : s.filter(p -> p.toString().endsWith(".jar")).collect(Collectors.toList())) unzip(l, classes, false);
                    }
                }
                Path res = out.resolve("res");
                if (Files.isDirectory(res) && scope.equals("main")) resDirs.add(res);
                Path rtxt = out.resolve("R.txt");
                // An empty R.txt is skipped; the TreeMap orders libraries by package, and a second
                // AAR with the same package replaces the first.
                if (pkg != null && Files.exists(rtxt) && Files.size(rtxt) > 0 && scope.equals("main")) symbols.put(pkg, rtxt);
            }
        }
        Path gen = target.resolve("generated-sources/r");
        Path aaptOut = target.resolve("aapt");
        deleteTree(gen);
        Files.createDirectories(gen);
        Files.createDirectories(aaptOut);
        Files.createDirectories(target.resolve("tmp"));
        Path apk = target.resolve("resources.ap_");
        // --auto-add-overlay lets later -S directories add resources the earlier ones lack instead
        // of failing.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", FRAMEWORK_RES,
                "-S", base.resolve("src/main/res").toString()));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        // --output-text-symbols writes the R.txt read below.
        cmd.addAll(List.of("-J", aaptOut.toString(), "--output-text-symbols", aaptOut.toString(), "-F", apk.toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit stops the build before any R is written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Map<String, String> finals = new LinkedHashMap<>();
        // Each line splits into at most four fields, so "int string title 0x..." gives key "string
        // title" and value "int 0x...", while a styleable line keeps its whole "{ ... }" list in
        // the fourth field.
        for (String line : Files.readAllLines(aaptOut.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) finals.put(f[1] + " " + f[2], f[0] + " " + f[3]);
        }
        addLStar(finals);
        // The app's R receives every symbol aapt produced.
        writeR(gen, APP_PACKAGE, finals.keySet(), finals);
        for (Map.Entry<String, Path> e : symbols.entrySet()) {
            // Packages in OWN_R and the app package are skipped so no second R is written over
            // them.
            if (OWN_R.contains(e.getKey()) || e.getKey().equals(APP_PACKAGE)) continue;
            Set<String> names = new LinkedHashSet<>();
            for (String line : Files.readAllLines(e.getValue())) {
                String[] f = line.split(" ", 4);
                if (f.length == 4) names.add(f[1] + " " + f[2]);
            }
            // Values come from the merged table, so a library's ids match the apk; its names
            // missing from that table are dropped in writeR.
            writeR(gen, e.getKey(), names, finals);
        }

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + apk + "\n"
                + "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_merged_assets=" + assets + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    /** androidx.core reads R.styleable.ColorStateListItem_android_lStar; aapt dropped it with the attr. */
    static void addLStar(Map<String, String> finals) {
        // If the array had three ids and lStar sorts between the second and third, lStar gets
        // index 2 and the old third child moves from index 2 to 3.
        String arrayKey = "styleable ColorStateListItem";
        // Nothing to do when the styleable is absent or already has the lStar child.
        if (!finals.containsKey(arrayKey) || finals.containsKey("styleable ColorStateListItem_android_lStar")) return;
        // Strips "int[] {" and the closing brace, leaving the comma-separated ids.
        String body = finals.get(arrayKey).replaceAll("^int\\[\\] \\{|\\}$", "").trim();
        List<String> ids = new ArrayList<>(Arrays.asList(body.split("\\s*,\\s*")));
        Map<String, String> byId = new HashMap<>();
        for (Map.Entry<String, String> e : finals.entrySet()) {
            if (e.getKey().startsWith("styleable ColorStateListItem_")) {
                // substring(4) drops "int "; the index is the child's position in the array.
                int index = Integer.parseInt(e.getValue().substring(4).trim());
                byId.put(ids.get(index), e.getKey());
            }
        }
        ids.add(LSTAR);
        byId.put(LSTAR, "styleable ColorStateListItem_android_lStar");
        // Long.decode reads the 0x prefix; sorting numerically changes positions, hence every
        // child index is rewritten below.
        ids.sort(Comparator.comparingLong(s -> Long.decode(s)));
        finals.put(arrayKey, "int[] { " + String.join(", ", ids) + " }");
        for (int i = 0; i < ids.size(); i++) finals.put(byId.get(ids.get(i)), "int " + i);
    }

    /**
     * Groups declarations into one nested class per resource type, types in alphabetical order and
     * fields in the order of names.
     */
    static void writeR(Path gen, String pkg, Collection<String> names, Map<String, String> finals) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String key : names) {
            String value = finals.get(key);
            if (value == null) continue;
            String[] tn = key.split(" ");
            // An array value "int[] { a, b }" becomes "= { a, b };"; a plain value "int x" becomes
            // "= x;".
            String decl = value.startsWith("int[]")
                    ? "public static final int[] " + tn[1] + " = { " + value.substring(5).trim().replaceAll("^\\{|\\}$", "").trim() + " };"
                    : "public static final int " + tn[1] + " = " + value.substring(4).trim() + ";";
            types.computeIfAbsent(tn[0], t -> new StringBuilder()).append("        ").append(decl).append('\n');
        }
        StringBuilder src = new StringBuilder("/* Generated by build/AarPrep.java from aapt's symbols. */\npackage ")
                .append(pkg).append(";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet()) {
            src.append("    public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("    }\n");
        }
        src.append("}\n");
        // Path follows the package, e.g. a.b becomes gen/a/b/R.java.
        Path file = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, src);
    }

    /**
     * Returns the first package="..." attribute, or null when the manifest or the attribute is
     * missing.
     */
    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /** The rewrites Debian's aapt needs on library resources. */
    static void rewriteResources(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        // Resources for API 31 and later name framework colours Debian's framework-res lacks.
        try (Stream<Path> s = Files.list(res)) {
            // Matches qualifiers such as values-v31 or values-night-v34.
            for (Path d : s.filter(d -> d.getFileName().toString().matches(".*-v3[1-9].*")).collect(Collectors.toList())) deleteTree(d);
        }
        List<Path> files;
        // Filled by the first pass over all files, so the second pass can resolve a macro defined
        // in any values file.
        Map<String, String> macros = new HashMap<>();
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        for (Path f : files) {
            String dir = f.getParent().getFileName().toString();
            String text = Files.readString(f, StandardCharsets.UTF_8);
            String orig = text;
            if (dir.startsWith("values")) {
                // aapt2's macros (material 1.9.0): each @macro/ reference takes the macro's value.
                Matcher macro = Pattern.compile("\\s*<macro name=\"([^\"]+)\">([^<]*)</macro>").matcher(text);
                while (macro.find()) macros.put(macro.group(1), macro.group(2));
                // Macro definitions are removed once their values are recorded.
                text = macro.replaceAll("");
                // A percent dimen such as "50%" becomes a fraction item.
                text = text.replaceAll("<dimen name=\"([^\"]+)\">([0-9.]+%)</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
                // Both id forms, self-closing and empty, become id items.
                text = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                text = text.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                // Redeclaring an android: attr drops its format, in either attribute order.
                text = text.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"\\s*/>", "<attr name=\"$1\"/>");
                text = text.replaceAll("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"\\s*/>", "<attr name=\"$1\"/>");
                // References to android:lStar are dropped because the framework resources lack
                // that attr.
                text = text.replaceAll("\\s*<attr name=\"android:lStar\"\\s*/>", "");
            } else {
                // Layouts and drawables name classes with dots, hence the "." separator.
                text = jetifyName(text, ".");
                // Turning @id/ into @+id/ creates an id the file uses but no values file declares.
                text = text.replace("\"@id/", "\"@+id/");
                text = text.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
            }
            // Only changed files are written back.
            if (!text.equals(orig)) Files.writeString(f, text, StandardCharsets.UTF_8);
        }
        for (Path f : files) {
            String text = Files.readString(f, StandardCharsets.UTF_8);
            if (!text.contains("@macro/")) continue;
            // Second pass: each @macro/name reference is replaced by the value recorded for that
            // name.
            Matcher m = Pattern.compile("@macro/([A-Za-z0-9_]+)").matcher(text);
            StringBuilder out = new StringBuilder();
            while (m.find()) m.appendReplacement(out, Matcher.quoteReplacement(macros.get(m.group(1))));
            m.appendTail(out);
            Files.writeString(f, out.toString(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Plain unpack, without rewriting class files.
     */
    static void unzip(Path zip, Path dest) throws IOException {
        unzip(zip, dest, false);
    }

    /** With jetify, class files that name the old support library are pointed at AndroidX. */
    static void unzip(Path zip, Path dest, boolean jetify) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // An entry whose name resolves outside dest, such as ../x, is skipped.
                Path out = dest.resolve(e.getName()).normalize();
                if (!out.startsWith(dest.normalize())) continue;
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                if (jetify && e.getName().endsWith(".class")) {
                    Files.write(out, jetifyClass(in.readAllBytes()));
                } else {
                    // Existing files are replaced, so on a rerun or with duplicate entries the
                    // last copy wins.
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** The support-library names the pre-AndroidX libraries here use, and their AndroidX names. */
    static final String[][] SUPPORT_TO_ANDROIDX = {
            {"android/support/annotation/", "androidx/annotation/"},
            {"android/support/v4/content/res/ResourcesCompat", "androidx/core/content/res/ResourcesCompat"},
            {"android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"},
            {"android/support/v4/graphics/drawable/DrawableCompat", "androidx/core/graphics/drawable/DrawableCompat"},
            {"android/support/v4/graphics/ColorUtils", "androidx/core/graphics/ColorUtils"},
            {"android/support/v4/util/SimpleArrayMap", "androidx/collection/SimpleArrayMap"},
            {"android/support/v4/view/animation/PathInterpolatorCompat", "androidx/core/view/animation/PathInterpolatorCompat"},
            {"android/support/v7/widget/GridLayoutManager", "androidx/recyclerview/widget/GridLayoutManager"},
            {"android/support/v7/widget/LinearLayoutManager", "androidx/recyclerview/widget/LinearLayoutManager"},
            {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
            {"android/support/v7/widget/", "androidx/appcompat/widget/"},
    };

    /**
     * Pairs apply in table order: the RecyclerView entries run before the generic v7 widget
     * prefix, so android.support.v7.widget.RecyclerView maps to the recyclerview package, not
     * appcompat.
     */
    static String jetifyName(String text, String separator) {
        for (String[] pair : SUPPORT_TO_ANDROIDX) {
            text = text.replace(pair[0].replace("/", separator), pair[1].replace("/", separator));
        }
        return text;
    }

    /** Rewrites the UTF-8 entries of a class file's constant pool; the rest refers to them by index. */
    static byte[] jetifyClass(byte[] bytes) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(bytes.length + 256);
        DataOutputStream out = new DataOutputStream(buffer);
        // Copies the magic number, then the minor and major version.
        out.writeInt(in.readInt());
        out.writeInt(in.readInt());
        // Pool entries are numbered from 1, hence the loop bound.
        int count = in.readUnsignedShort();
        out.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                // Tag 1 is a UTF-8 entry; writeUTF writes the new length, so the entry may grow or
                // shrink.
                case 1: out.writeUTF(jetifyName(in.readUTF(), "/")); break;
                case 7: case 8: case 16: case 19: case 20: out.writeShort(in.readUnsignedShort()); break;
                case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
                // Long and double entries take two pool slots, so the index skips one.
                case 5: case 6: out.writeLong(in.readLong()); i++; break;
                // The remaining tags carry four bytes of fields.
                default: out.writeInt(in.readInt()); break;
            }
        }
        // Everything after the pool is copied unchanged.
        out.write(in.readAllBytes());
        return buffer.toByteArray();
    }

    /**
     * A missing directory is a no-op.
     */
    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order deletes children before the directories that hold them.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
