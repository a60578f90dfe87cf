// Build step (run by exec-maven-plugin in generate-sources): unpacks the AARs listed in the class path file,
// copies their classes into target/classes and builds the resources (R sources and target/resources.ap_) with aapt.
// Usage: java tools/AarBuild.java <file listing the AARs>   (run from the project folder)
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class AarBuild {
    /**
     * Output root, relative to the working directory; every other output path is resolved from it.
     */
    static final Path TARGET = Paths.get("target");
    static final Path CLASSES = TARGET.resolve("classes");

    public static void main(String[] args) throws Exception {
        // args[0] names a file whose trimmed text is the AAR paths joined by the platform path
        // separator, for example ":" on Unix; this same text is later compared with the saved
        // copy.
        String list = Files.readString(Paths.get(args[0])).trim();
        Path listCopy = TARGET.resolve("aar-res/aars.txt");
        Path apk = TARGET.resolve("resources.ap_");
        // Resources are fresh only when the previous resources.ap_ and saved list exist, the list
        // is unchanged, and no manifest, res or assets file, nor this source, is newer than
        // resources.ap_. For example, editing a layout after the last aapt run forces a rerun.
        boolean resourcesFresh = Files.exists(apk) && Files.exists(listCopy)
                && Files.readString(listCopy).equals(list)
                && newest("src/main/AndroidManifest.xml", "src/main/res", "src/main/assets", "tools/AarBuild.java")
                        < Files.getLastModifiedTime(apk).toMillis();
        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        Path manifest = Paths.get("src/main/AndroidManifest.xml");
        String appPackage = packageOf(manifest);
        Files.createDirectories(CLASSES);
        // An empty list yields no AARs, because splitting "" would give one empty path. Classes
        // are unpacked on every run, even when resources are fresh, because this loop runs before
        // the early return.
        for (String aar : list.isEmpty() ? new String[0] : list.split(File.pathSeparator)) {
            // For example, "/repo/foo-1.2.aar" becomes "foo-1.2", which names both
            // target/aar/foo-1.2 and target/aar-res/foo-1.2.
            String name = Paths.get(aar).getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = TARGET.resolve("aar").resolve(name);
            // Cleared first, so files dropped from a newer AAR do not linger.
            deleteTree(dir);
            unzip(Paths.get(aar), dir, null);
            if (Files.exists(dir.resolve("classes.jar"))) unzip(dir.resolve("classes.jar"), CLASSES, "classes");
            Path libs = dir.resolve("libs");
            if (Files.isDirectory(libs)) {
                try (DirectoryStream<Path> jars = Files.newDirectoryStream(libs, "*.jar")) {
                    for (Path jar : jars) unzip(jar, CLASSES, "classes");
                }
            }
            String pkg = packageOf(dir.resolve("AndroidManifest.xml"));
            // Library packages other than the app's own are kept sorted and de-duplicated, then
            // joined with ":" for --extra-packages.
            if (pkg != null && !pkg.equals(appPackage)) packages.add(pkg);
            Path res = dir.resolve("res");
            // An empty res folder is skipped, since it adds nothing to aapt's -S folders.
            if (!resourcesFresh && Files.isDirectory(res) && Files.list(res).findAny().isPresent()) {
                Path fixed = TARGET.resolve("aar-res").resolve(name);
                deleteTree(fixed);
                copyRewritten(res, fixed);
                resDirs.add(fixed.toString());
            }
        }
        if (resourcesFresh) {
            System.out.println("AarBuild: resources up to date");
            return;
        }
        Path gen = TARGET.resolve("generated-sources/r");
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", "/usr/share/android-framework-res/framework-res.apk"));
        if (Files.isDirectory(Paths.get("src/main/res"))) cmd.addAll(List.of("-S", "src/main/res"));
        // AAR folders follow the app's res, in the order the list names them.
        for (String r : resDirs) cmd.addAll(List.of("-S", r));
        if (Files.isDirectory(Paths.get("src/main/assets"))) cmd.addAll(List.of("-A", "src/main/assets"));
        cmd.addAll(List.of("-J", gen.toString(), "--extra-packages", String.join(":", packages),
                "-F", TARGET.resolve("resources.ap_").toString()));
        int rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
        // A nonzero exit aborts before the list copy is written, so the next run is not treated as
        // fresh.
        if (rc != 0) throw new IllegalStateException("aapt failed (" + rc + ")");
        Files.writeString(listCopy, list);
    }

    // Newest modification time of the given files and folder trees (0 if none exists).
    static long newest(String... paths) throws IOException {
        long newest = 0;
        for (String p : paths) {
            if (!Files.exists(Paths.get(p))) continue;
            // Folders are walked recursively, and each folder's own time counts as well as its
            // files' times.
            try (var s = Files.walk(Paths.get(p))) {
                for (Path f : s.toList()) newest = Math.max(newest, Files.getLastModifiedTime(f).toMillis());
            }
        }
        return newest;
    }

    static String packageOf(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // Takes the first package="..." match in the raw text. It returns null when there is none,
        // and the caller then adds no package.
        Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    // classes: only .class files and other non-META-INF entries (a jar's contents copied onto the class path)
    static void unzip(Path zip, Path to, String classes) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                // In classes mode, META-INF entries and module-info.class are dropped, so jars
                // merged into one folder do not overwrite each other's manifests or module
                // descriptors.
                if (e.isDirectory() || (classes != null && (n.startsWith("META-INF/") || n.endsWith("module-info.class")))) continue;
                Path out = to.resolve(n).normalize();
                // An entry whose normalized path leaves the target folder, such as "../x", is
                // skipped.
                if (!out.startsWith(to)) continue;
                Files.createDirectories(out.getParent());
                // A later jar overwrites an earlier class file of the same name.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    // The three rewrites aapt 1 needs on the AARs' res (see build notes).
    static void copyRewritten(Path from, Path to) throws IOException {
        // Self-closing <id name="x"/> tags are rewritten to <item type="id" name="x"/>.
        Pattern id = Pattern.compile("<id\\s+name=\"([^\"]*)\"\\s*/>");
        // Attr tags naming an android: attribute lose their format, so <attr name="android:text"
        // format="string"/> becomes <attr name="android:text"/>.
        Pattern androidAttr = Pattern.compile("<attr\\b[^>]*name=\"android:[^\"]*\"[^>]*>");
        List<Path> files;
        try (var s = Files.walk(from)) { files = s.filter(Files::isRegularFile).toList(); }
        for (Path f : files) {
            Path out = to.resolve(from.relativize(f).toString());
            Files.createDirectories(out.getParent());
            // Non-XML files, such as images, are copied unchanged.
            if (!f.toString().endsWith(".xml")) { Files.copy(f, out); continue; }
            String text = Files.readString(f, StandardCharsets.UTF_8);
            text = id.matcher(text).replaceAll("<item type=\"id\" name=\"$1\"/>");
            Matcher m = androidAttr.matcher(text);
            StringBuilder sb = new StringBuilder();
            while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(m.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
            text = m.appendTail(sb).toString();
            // In folders named layout or layout-*, every "@id/ reference becomes "@+id/.
            if (f.getParent().getFileName().toString().startsWith("layout")) text = text.replace("\"@id/", "\"@+id/");
            Files.writeString(out, text, StandardCharsets.UTF_8);
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (var s = Files.walk(dir)) {
            // Reverse path order deletes children before their parents, so each folder is already
            // empty when it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
    }
}
