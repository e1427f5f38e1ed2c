/*
 * Command-line build helper with two modes chosen by the first argument. In "classes" mode it
 * unpacks the jars inside each AAR into one directory: service files are concatenated, manifests
 * and signatures are skipped, and the first copy of a duplicated entry is kept. In "aapt" mode it
 * extracts each AAR's res files and manifest package into a work directory, then either compiles
 * and links them with aapt2, or rewrites the XML for aapt v1 and runs aapt once. It then patches
 * the generated R.java, gives each library package an R, and writes the Robolectric properties.
 * Two static fields link the steps, so their order matters: frameworkAttrs must be filled before
 * sanitize runs, and removedFrameworkAttrs must be filled before aliasRemovedFrameworkAttrs reads
 * it.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build helper for using AARs from a plain Maven build (no Gradle, no Android SDK). Run it with
 * the JDK's single-file source launcher, e.g. from exec-maven-plugin:
 *
 *   java AarTool.java classes AAR_LIST OUT_DIR
 *       Merge classes.jar and libs/*.jar of every AAR into OUT_DIR. META-INF/services files are
 *       concatenated; MANIFEST.MF, signatures and module-info.class are dropped; a class present
 *       in two AARs with different bytes is reported (first one kept).
 *
 *   java AarTool.java aapt key=value ...
 *       1. extract res/ and the manifest package of every AAR (Maven order) into work/NNN-name/
 *          (leaving out res dirs whose -vNN qualifier is above maxApi);
 *       2. make that res digestible for aapt v1 (what aapt2 accepts and aapt v1 does not):
 *          expand <macro>/@macro refs, <id name=".."/> -> <item type="id">, fraction <dimen> ->
 *          <item format="fraction">, @id/ -> @+id/ in XML files, drop duplicate attrs and the
 *          format of android: attrs in <declare-styleable>, drop android: attrs the framework
 *          lacks (and alias their R.styleable index, e.g. ColorStateListItem_android_lStar);
 *       3. run aapt once: -S app res first, then every library res, --auto-add-overlay,
 *          -I framework, -J gen (R.java), -F apk (resources.ap_ for Robolectric);
 *       4. give every library package an R whose nested classes extend the app's R classes
 *          (libR=full: aapt --extra-packages instead, one full R.java copy per package);
 *       5. write com/android/tools/test_config.properties for Robolectric.
 *       keys: aars=FILE (path-separator list of .aar files, from dependency:build-classpath)
 *             aapt=/usr/bin/aapt  framework=APK_OR_JAR  maxApi=29  manifest=..  res=..
 *             assets=.. (optional)  package=..  work=..  gen=..  apk=..  testConfig=.. (optional)
 *             aapt2=PATH (optional: use aapt2 compile/link instead; no step 2 needed)
 *             libR=inherit|full  extraArgs="..." (more aapt v1 args)
 *             extraPackages=a.b:c.d (more packages that get an R, beside the libraries')
 */
public class AarTool {

    /**
     * args[0] picks the mode. With no arguments, usage() ends the process before the switch is
     * reached.
     */
    public static void main(String[] args) throws Exception {
        if (args.length == 0) usage();
        switch (args[0]) {
            case "classes": mergeClasses(readList(Paths.get(args[1])), Paths.get(args[2])); break;
            // Every argument after the mode word must be key=value and goes into one map, which
            // aapt() and its helpers read.
            case "aapt": aapt(parseKv(Arrays.copyOfRange(args, 1, args.length))); break;
            default: usage();
        }
    }

    /**
     * Exits with status 2 so that a calling build step fails. main's default branch relies on
     * this, because nothing follows the call.
     */
    static void usage() {
        System.err.println("usage: AarTool classes AAR_LIST OUT_DIR | AarTool aapt key=value...");
        System.exit(2);
    }

    /**
     * Splits each argument at its first '=', so a value may itself contain '=': "extraArgs=--x=1"
     * gives key extraArgs and value "--x=1". A repeated key keeps its last value. An argument
     * without '=' throws.
     */
    static Map<String, String> parseKv(String[] a) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String s : a) {
            int i = s.indexOf('=');
            if (i < 0) throw new IllegalArgumentException("expected key=value: " + s);
            m.put(s.substring(0, i), s.substring(i + 1));
        }
        return m;
    }

    static List<Path> readList(Path listFile) throws IOException {
        // Reads and trims the whole list file, so a trailing newline or spaces do not produce an
        // empty last entry.
        String s = new String(Files.readAllBytes(listFile), StandardCharsets.UTF_8).trim();
        List<Path> out = new ArrayList<>();
        if (s.isEmpty()) return out;
        // Splits on the platform path separator (':' on Unix, ';' on Windows). Entries not ending
        // in .aar, such as plain jar dependencies, are skipped. Order is kept, and both modes give
        // earlier AARs priority.
        for (String p : s.split(Pattern.quote(File.pathSeparator))) {
            p = p.trim();
            if (p.isEmpty()) continue;
            if (!p.endsWith(".aar")) continue;
            out.add(Paths.get(p));
        }
        return out;
    }

    // ------------------------------------------------------------------ classes

    static void mergeClasses(List<Path> aars, Path out) throws IOException {
        // Walks the AARs in list order. Each classes.jar and each jar under libs/ is read as a
        // stream straight out of the AAR, without unpacking it to disk first.
        Files.createDirectories(out);
        // Service files are buffered per entry name across all AARs and written only at the end.
        // The TreeMap writes them in name order.
        Map<String, ByteArrayOutputStream> services = new TreeMap<>();
        // Records which AAR file first wrote each entry path, so a later conflict message can name
        // both AARs.
        Map<String, String> origin = new HashMap<>();
        int files = 0, dups = 0;
        for (Path aar : aars) {
            try (ZipFile z = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(z.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    // Accepts only a top-level classes.jar or a .jar anywhere under libs/. Other
                    // AAR content, such as res or the manifest, is ignored here.
                    if (!(n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar")))) continue;
                    try (ZipInputStream jar = new ZipInputStream(new BufferedInputStream(z.getInputStream(e)))) {
                        ZipEntry je;
                        while ((je = jar.getNextEntry()) != null) {
                            String jn = je.getName();
                            if (je.isDirectory()) continue;
                            // Skips the manifest, any module-info.class, and signature files
                            // directly under META-INF. A signature would no longer match a merged
                            // directory, and several manifests or module descriptors would
                            // collide.
                            if (jn.equals("META-INF/MANIFEST.MF") || jn.endsWith("module-info.class")
                                    || jn.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) continue;
                            byte[] data = jar.readAllBytes();
                            if (jn.startsWith("META-INF/services/")) {
                                ByteArrayOutputStream b = services.computeIfAbsent(jn, k -> new ByteArrayOutputStream());
                                b.write(data);
                                // Ends each contribution with a newline, so the next AAR's first
                                // line is not glued onto this one. For example, "a.Impl" followed
                                // by "b.Impl\n" becomes "a.Impl\nb.Impl\n".
                                if (data.length > 0 && data[data.length - 1] != '\n') b.write('\n');
                                continue;
                            }
                            Path target = out.resolve(jn);
                            // put returns the AAR that wrote this path earlier. Because the
                            // duplicate branch always continues without writing, the first AAR's
                            // bytes stay on disk.
                            String prev = origin.put(jn, aar.getFileName().toString());
                            if (prev != null) {
                                // Compares against the bytes already written by the first AAR.
                                // Identical duplicates are dropped silently and are not counted.
                                if (!Arrays.equals(Files.readAllBytes(target), data)) {
                                    dups++;
                                    // Prints at most 20 warnings, but dups keeps counting, so the
                                    // summary shows the full number.
                                    if (dups <= 20) System.err.println("[AarTool] WARNING: " + jn + " differs in " + prev + " and " + aar.getFileName() + " (kept the first)");
                                }
                                continue;
                            }
                            Files.createDirectories(target.getParent());
                            Files.write(target, data);
                            // Counts only newly written non-service entries, not duplicates or
                            // service files.
                            files++;
                        }
                    }
                }
            }
        }
        // Service files are written after all AARs are read, so each one holds every AAR's lines
        // in list order.
        for (Map.Entry<String, ByteArrayOutputStream> s : services.entrySet()) {
            Path target = out.resolve(s.getKey());
            Files.createDirectories(target.getParent());
            Files.write(target, s.getValue().toByteArray());
        }
        System.out.println("[AarTool] merged " + files + " files from " + aars.size() + " AARs into " + out
                + (dups > 0 ? " (" + dups + " conflicting duplicates, first kept)" : ""));
    }

    // ------------------------------------------------------------------ resources

    static final Pattern VERSION_QUALIFIER = Pattern.compile("-v(\\d+)$");

    /**
     * Reads the required keys first; req throws on any that is missing. It then extracts the AARs,
     * and either hands off to aapt2Link or runs the aapt v1 pipeline: sanitize, one aapt call,
     * then R.java post-processing.
     */
    static void aapt(Map<String, String> o) throws Exception {
        List<Path> aars = readList(Paths.get(req(o, "aars")));
        Path work = Paths.get(req(o, "work"));
        Path gen = Paths.get(req(o, "gen"));
        Path apk = Paths.get(req(o, "apk"));
        Path manifest = Paths.get(req(o, "manifest"));
        Path appRes = Paths.get(req(o, "res"));
        String framework = req(o, "framework");
        // Defaults to 29. Resource directories with a -vNN qualifier above this are not extracted.
        int maxApi = Integer.parseInt(o.getOrDefault("maxApi", "29"));
        // Without an aapt key, the bare name "aapt" is run and found through the PATH.
        String aaptExe = o.getOrDefault("aapt", "aapt");

        // Wiping work first keeps files from an earlier run out of this run's res directories.
        deleteRecursively(work);
        Files.createDirectories(work);
        // An explicit package key wins over the package read from the app manifest.
        String appPackage = o.containsKey("package") ? o.get("package") : manifestPackage(Files.readString(manifest));

        // 1. extract res/ + package of every AAR (in Maven order: dependents before dependencies)
        List<Path> libResDirs = new ArrayList<>();
        LinkedHashSet<String> packages = new LinkedHashSet<>();
        int idx = 0, dropped = 0;
        for (Path aar : aars) {
            // A three-digit index prefix keeps list order and separates AARs that share a file
            // name. For example, the eighth AAR, foo-1.0.aar, goes to "007-foo-1.0".
            String name = String.format("%03d-%s", idx++, aar.getFileName().toString().replaceAll("\\.aar$", ""));
            Path dir = work.resolve(name);
            String pkg = null;
            boolean hasRes = false;
            try (ZipFile z = new ZipFile(aar.toFile())) {
                ZipEntry me = z.getEntry("AndroidManifest.xml");
                // The library's package is taken from its manifest. An AAR without a manifest, or
                // without a package attribute, adds no package.
                if (me != null) pkg = manifestPackage(new String(z.getInputStream(me).readAllBytes(), StandardCharsets.UTF_8));
                for (ZipEntry e : Collections.list(z.entries())) {
                    String n = e.getName();
                    if (e.isDirectory() || !n.startsWith("res/")) continue;
                    String[] parts = n.split("/");
                    if (parts.length != 3) continue;
                    Matcher vm = VERSION_QUALIFIER.matcher(parts[1]);
                    // The qualifier must end the directory name. With maxApi 29, values-v31 is
                    // dropped (31 > 29), while values-night-v29 and drawable are kept. Only
                    // dropped files are counted.
                    if (vm.find() && Integer.parseInt(vm.group(1)) > maxApi) { dropped++; continue; }
                    Path t = dir.resolve(n);
                    Files.createDirectories(t.getParent());
                    // Files.copy does not replace existing files; the wiped work directory means
                    // none exist.
                    try (InputStream in = z.getInputStream(e)) { Files.copy(in, t); }
                    hasRes = true;
                }
            }
            // The app's own package is left out, and the LinkedHashSet drops repeats while keeping
            // first-seen order.
            if (pkg != null && !pkg.equals(appPackage)) packages.add(pkg);
            // Only AARs that kept at least one res file contribute a resource directory.
            if (hasRes) libResDirs.add(dir.resolve("res"));
        }

        // the project's own packages whose R the code imports: same treatment as library packages
        for (String x : o.getOrDefault("extraPackages", "").split(":")) if (!x.isBlank()) packages.add(x.trim());

        String aapt2 = o.getOrDefault("aapt2", "");
        // A non-blank aapt2 path switches to aapt2Link. The sanitizing, the listing files and the
        // aapt v1 run below are then skipped entirely.
        if (!aapt2.isBlank()) {
            aapt2Link(o, aapt2, libResDirs, appRes, manifest, framework, work, gen, apk, appPackage, packages);
            return;
        }

        StringBuilder listing = new StringBuilder();
        for (Path r : libResDirs) listing.append(r).append('\n');
        // res-dirs.txt and packages.txt are written only for inspection; nothing in this tool
        // reads them back.
        Files.writeString(work.resolve("res-dirs.txt"), listing.toString());
        Files.writeString(work.resolve("packages.txt"), String.join("\n", packages) + "\n");

        // 2. make library res digestible for aapt v1
        frameworkAttrs = frameworkAttrs(aaptExe, framework);
        // All libraries' macros go into one map before any file is rewritten, because a reference
        // in one AAR may name a macro defined in another. A later definition of the same name
        // overwrites an earlier one.
        Map<String, String> macros = new HashMap<>();
        for (Path res : libResDirs) collectMacros(res, macros);
        // Counters filled by sanitize: [0] macro references expanded, [1] duplicate styleable
        // attrs removed, [3] formats stripped from android: attrs, [4] files whose @id/ references
        // were rewritten.
        int[] stats = new int[5];
        // sanitize rewrites the extracted files in place, and only files it changed.
        for (Path res : libResDirs) sanitize(res, macros, stats);
        System.out.println("[AarTool] " + libResDirs.size() + " AARs with res, " + packages.size() + " packages; dropped "
                + dropped + " files in -vNN>" + maxApi + " dirs; expanded " + stats[0] + " @macro refs; removed "
                + stats[1] + " duplicate styleable attrs and " + stats[3] + " formats on android: styleable attrs; turned @id/ into @+id/ in " + stats[4] + " files");

        // 3. run aapt once
        deleteRecursively(gen);
        Files.createDirectories(gen);
        // toAbsolutePath ensures a bare file name still has a parent directory to create.
        Files.createDirectories(apk.toAbsolutePath().getParent());
        // -m creates package directories under gen for R.java, and -f overwrites an existing apk.
        List<String> cmd = new ArrayList<>(List.of(aaptExe, "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", framework, "-J", gen.toString(), "-F", apk.toString()));
        // aapt v1 gives the first -S directory precedence, so the app's res comes first and
        // overrides every library. After it, libraries follow list order, dependents before
        // dependencies.
        if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
        for (Path r : libResDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        // Assets are added only when the key is given and names an existing directory.
        if (o.containsKey("assets") && Files.isDirectory(Paths.get(o.get("assets")))) { cmd.add("-A"); cmd.add(o.get("assets")); }
        boolean fullLibR = "full".equals(o.getOrDefault("libR", "inherit"));
        // In full mode, aapt writes a complete R.java for each package itself. In the default
        // inherit mode, library R classes are generated afterwards instead.
        if (fullLibR && !packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        // Extra arguments are split on whitespace, so a single argument cannot contain spaces.
        if (o.containsKey("extraArgs")) cmd.addAll(Arrays.asList(o.get("extraArgs").trim().split("\\s+")));
        // Saves the command, one argument per line, so the failure message can point to it.
        Files.write(work.resolve("aapt-command.txt"), String.join("\n", cmd).getBytes(StandardCharsets.UTF_8));
        // stderr is merged into stdout, and output is read to the end before waitFor, so a full
        // pipe cannot stall the child process.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = p.waitFor();
        // Echoes at most the first 200 output lines, each prefixed with [aapt].
        if (!output.isBlank()) System.out.print(output.lines().limit(200).map(l -> "[aapt] " + l + "\n").reduce("", String::concat));
        // A non-zero exit throws only after the output has been shown.
        if (rc != 0) throw new RuntimeException("aapt failed with exit code " + rc + " (command in " + work.resolve("aapt-command.txt") + ")");

        // The package maps to directories: com.example.app gives gen/com/example/app/R.java.
        Path appRFile = gen.resolve(appPackage.replace('.', '/')).resolve("R.java");
        // Must follow the aapt run, because aliasing copies index values from the generated R. It
        // must also precede writeInheritingLibraryR, which re-reads this file, so that library R
        // classes inherit the alias fields.
        Files.writeString(appRFile, aliasRemovedFrameworkAttrs(Files.readString(appRFile)));
        if (!fullLibR) writeInheritingLibraryR(gen, appPackage, packages);

        writeTestConfig(o, manifest, apk, appPackage);
        System.out.println("[AarTool] aapt OK: R.java for " + appPackage + " + " + packages.size() + " library packages in " + gen + ", resources in " + apk);
    }

    /**
     * Instead of one full copy of R.java per library package (aapt --extra-packages: 150 x 3 MB of
     * source), make the app's R.* classes non-final and give each library package an R whose
     * nested classes just extend the app's: library bytecode does getstatic lib/R$id.x, and JVM
     * field resolution finds the static field in the superclass.
     */
    static void writeInheritingLibraryR(Path gen, String appPackage, Collection<String> packages) throws IOException {
        // Reads the app R that aapt just generated. Its nested classes are the ones the library R
        // classes will extend.
        Path appR = gen.resolve(appPackage.replace('.', '/')).resolve("R.java");
        String r = Files.readString(appR);
        List<String> nested = new ArrayList<>();
        // Matches only nested classes; the top-level R is declared "public final class R" and does
        // not match.
        Matcher m = Pattern.compile("public static final class (\\w+) \\{").matcher(r);
        while (m.find()) nested.add(m.group(1));
        // Removing final from the nested classes is what lets the library R classes extend them.
        r = r.replaceAll("public static final class (\\w+) \\{", "public static class $1 {");
        Files.writeString(appR, r);
        for (String pkg : packages) {
            StringBuilder sb = new StringBuilder("/* generated by AarTool: resources of ").append(pkg)
                    .append(" live in the merged ").append(appPackage).append(".R */\npackage ").append(pkg).append(";\n\n")
                    .append("public final class R {\n    private R() {}\n");
            // Each library R gets one empty subclass per app nested class, with a private
            // constructor. For example, androidx.core.R.id extends com.example.app.R.id and
            // declares no fields.
            for (String n : nested)
                sb.append("    public static final class ").append(n).append(" extends ").append(appPackage).append(".R.").append(n).append(" { private ").append(n).append("() {} }\n");
            sb.append("}\n");
            // Also used for extraPackages, which may belong to the project itself. Any R.java
            // already at this path is overwritten.
            Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, sb.toString());
        }
    }

    /** Robolectric build-system properties (keys read by Robolectric 4.18.1's DefaultManifestFactory). */
    static void writeTestConfig(Map<String, String> o, Path manifest, Path apk, String appPackage) throws IOException {
        // Without a testConfig key, no properties file is written.
        if (!o.containsKey("testConfig")) return;
        Path tc = Paths.get(o.get("testConfig"));
        Files.createDirectories(tc.getParent());
        // Absolute paths keep the properties valid from any working directory.
        String props = "# generated by AarTool: read by Robolectric's DefaultManifestFactory\n"
                + "android_merged_manifest=" + manifest.toAbsolutePath() + "\n"
                + "android_resource_apk=" + apk.toAbsolutePath() + "\n"
                + "android_custom_package=" + appPackage + "\n";
        Files.write(tc, props.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Same output handling as the inline aapt run: merged streams, read fully before waiting, at
     * most 200 echoed lines. The exit code is returned for the caller to check.
     */
    static int run(List<String> cmd, String tag) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = p.waitFor();
        if (!output.isBlank()) System.out.print(output.lines().limit(200).map(l -> "[" + tag + "] " + l + "\n").reduce("", String::concat));
        return rc;
    }

    /** aapt2 (com.android.tools.build:aapt2 from Maven Central): no sanitizing needed. */
    static void aapt2Link(Map<String, String> o, String aapt2, List<Path> libResDirs, Path appRes, Path manifest, String framework,
                          Path work, Path gen, Path apk, String appPackage, Collection<String> packages) throws Exception {
        // Sets the executable bit on the aapt2 binary; the boolean result is ignored.
        new File(aapt2).setExecutable(true);
        // Holds one compiled zip per resource directory. work was wiped in aapt(), so no old zips
        // remain.
        Path flat = work.resolve("flat");
        Files.createDirectories(flat);
        List<String> link = new ArrayList<>(List.of(aapt2, "link", "-I", framework, "--manifest", manifest.toString(),
                "--auto-add-overlay", "--java", gen.toString(), "-o", apk.toString()));
        // -R uses overlay semantics, the last one wins: dependencies first, then dependents, the app last
        List<Path> order = new ArrayList<>(libResDirs);
        // libResDirs is dependents-first, and reversing it puts dependencies first. For example,
        // [A, B] with A depending on B becomes B, A, then the app, so A overrides B and the app
        // overrides both.
        Collections.reverse(order);
        if (Files.isDirectory(appRes)) order.add(appRes);
        int i = 0;
        for (Path res : order) {
            // Zip names are numbered in link order: 000.zip has the lowest priority.
            Path z = flat.resolve(String.format("%03d.zip", i++));
            // Each directory is compiled separately, so a failure names the directory at fault.
            if (run(List.of(aapt2, "compile", "--dir", res.toString(), "-o", z.toString()), "aapt2") != 0)
                throw new RuntimeException("aapt2 compile failed for " + res);
            link.add("-R"); link.add(z.toString());
        }
        if (o.containsKey("assets") && Files.isDirectory(Paths.get(o.get("assets")))) { link.add("-A"); link.add(o.get("assets")); }
        // gen is wiped only after every compile has succeeded.
        deleteRecursively(gen);
        Files.createDirectories(gen);
        Files.createDirectories(apk.toAbsolutePath().getParent());
        Files.write(work.resolve("aapt2-command.txt"), String.join("\n", link).getBytes(StandardCharsets.UTF_8));
        if (run(link, "aapt2") != 0) throw new RuntimeException("aapt2 link failed (command in " + work.resolve("aapt2-command.txt") + ")");
        // This path always uses inheriting library R classes. The libR and extraArgs keys are not
        // read here.
        writeInheritingLibraryR(gen, appPackage, packages);
        writeTestConfig(o, manifest, apk, appPackage);
        System.out.println("[AarTool] aapt2 OK: R.java for " + appPackage + " + " + packages.size() + " library packages, resources in " + apk);
    }

    /**
     * Empty until aapt() fills it. While empty, dedupeStyleables drops no android: attrs, because
     * of its isEmpty guard.
     */
    static Set<String> frameworkAttrs = Set.of();
    /** styleable name -> android: attrs removed from it because the framework we link against lacks them */
    static final Map<String, List<String>> removedFrameworkAttrs = new TreeMap<>();

    /**
     * Collects the names in lines containing " android:attr/NAME:" from aapt's resource dump of
     * the framework. A non-zero exit, or finding no names at all, throws.
     */
    static Set<String> frameworkAttrs(String aapt, String framework) throws Exception {
        Process p = new ProcessBuilder(aapt, "dump", "resources", framework).redirectErrorStream(true).start();
        Set<String> out = new HashSet<>();
        Matcher m = Pattern.compile(" android:attr/(\\w+):").matcher(new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        while (m.find()) out.add(m.group(1));
        if (p.waitFor() != 0 || out.isEmpty()) throw new RuntimeException("could not list the attrs of " + framework);
        return out;
    }

    /**
     * A styleable index for an android: attr that the (old) framework lacks was removed from the
     * res; library code may still read it (androidx.core reads ColorStateListItem_android_lStar), so
     * alias it to the same-named library attr of that styleable (ColorStateListItem_lStar).
     */
    static String aliasRemovedFrameworkAttrs(String r) {
        StringBuilder add = new StringBuilder();
        for (Map.Entry<String, List<String>> e : removedFrameworkAttrs.entrySet()) {
            for (String a : e.getValue()) {
                // For styleable ColorStateListItem and attr lStar: field is
                // ColorStateListItem_android_lStar and twin is ColorStateListItem_lStar.
                String field = e.getKey() + "_android_" + a, twin = e.getKey() + "_" + a;
                // Takes the value of the first "int TWIN = VALUE;" declaration in the R source.
                // The names are quoted so they match literally.
                Matcher tv = Pattern.compile("\\bint " + Pattern.quote(twin) + "\\s*=\\s*(\\w+);").matcher(r);
                if (tv.find()) {
                    // The alias gets the twin's index, so code reading the android: field gets the
                    // library attr's slot in the same styleable array.
                    add.append("        public static final int ").append(field).append(" = ").append(tv.group(1)).append("; // = ").append(twin).append(": android:").append(a).append(" is not in the framework res\n");
                    System.out.println("[AarTool] R.styleable." + field + " aliased to " + twin);
                } else {
                    System.out.println("[AarTool] WARNING: R.styleable." + field + " dropped (framework lacks android:" + a + "); code reading it will fail");
                }
            }
        }
        // Nothing to add leaves R.java byte-for-byte unchanged.
        if (add.length() == 0) return r;
        // Matches the styleable class whether or not it is final, and inserts the new fields right
        // after its opening line.
        Matcher m = Pattern.compile("public static (final )?class styleable \\{\\n").matcher(r);
        if (!m.find()) return r;
        return r.substring(0, m.end()) + add + r.substring(m.end());
    }

    /**
     * Throws naming the missing key, as "missing K=".
     */
    static String req(Map<String, String> o, String k) {
        String v = o.get(k);
        if (v == null) throw new IllegalArgumentException("missing " + k + "=");
        return v;
    }

    /**
     * Strips XML comments first, so a commented-out manifest tag is not matched. Then it takes the
     * package attribute inside the first manifest start tag, and returns null when there is none.
     */
    static String manifestPackage(String xml) {
        xml = xml.replaceAll("(?s)<!--.*?-->", "");
        Matcher m = Pattern.compile("(?s)<manifest\\b[^>]*?\\bpackage\\s*=\\s*\"([^\"]+)\"").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    /**
     * Matches a macro element whose only attribute is name, capturing the name and the body across
     * lines.
     */
    static final Pattern MACRO_DEF = Pattern.compile("(?s)<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>");
    /**
     * Macro names may contain letters, digits, underscores and dots.
     */
    static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");

    /**
     * Scans only values* directories. Files without "<macro" are skipped without running the
     * regex. Bodies are stored trimmed.
     */
    static void collectMacros(Path res, Map<String, String> macros) throws IOException {
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(res, "values*")) {
            for (Path d : ds) for (Path f : listXml(d)) {
                String s = Files.readString(f);
                if (!s.contains("<macro")) continue;
                Matcher m = MACRO_DEF.matcher(s);
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
    }

    static String expandMacros(String s, Map<String, String> macros, int[] stats) {
        for (int depth = 0; depth < 10 && s.contains("@macro/"); depth++) {
            Matcher m = MACRO_REF.matcher(s);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                String v = macros.get(m.group(1));
                if (v == null) throw new IllegalStateException("unknown macro @macro/" + m.group(1));
                stats[0]++;
                // quoteReplacement keeps a '$' or '\' in a macro body literal.
                m.appendReplacement(sb, Matcher.quoteReplacement(v));
            }
            m.appendTail(sb);
            s = sb.toString();
        }
        return s;
    }

    /**
     * A missing directory yields an empty list. Sorting fixes the processing order.
     */
    static List<Path> listXml(Path dir) throws IOException {
        List<Path> out = new ArrayList<>();
        if (!Files.isDirectory(dir)) return out;
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir, "*.xml")) { for (Path p : ds) out.add(p); }
        Collections.sort(out);
        return out;
    }

    static void sanitize(Path res, Map<String, String> macros, int[] stats) throws Exception {
        List<Path> dirs = new ArrayList<>();
        // Only subdirectories are processed, in sorted name order.
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(res)) { for (Path d : ds) if (Files.isDirectory(d)) dirs.add(d); }
        Collections.sort(dirs);
        for (Path d : dirs) {
            // Covers every values directory, including qualified ones such as values-de or
            // values-v21.
            boolean values = d.getFileName().toString().startsWith("values");
            for (Path f : listXml(d)) {
                String s = Files.readString(f);
                String orig = s;
                if (values) {
                    // Macro definitions, including the self-closing form, are removed from values
                    // files before references are expanded.
                    s = MACRO_DEF.matcher(s).replaceAll("");
                    s = s.replaceAll("<macro\\s+name=\"[^\"]+\"\\s*/>", "");
                    s = dedupeStyleables(s, stats);
                    // aapt2 shorthand <id name="x"/> -> <item type="id" name="x"/>
                    s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                    // aapt2 accepts a fraction in <dimen>; aapt v1 only with an explicit format
                    s = s.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*(-?[0-9.]+%p?)\\s*</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
                }
                // Expands references in every file, values and layouts alike, using the map
                // collected from all libraries.
                if (s.contains("@macro/")) s = expandMacros(s, macros, stats);
                // aapt v1 wants an id defined before a plain @id/ reference; @+id/ defines-or-references
                if (!values && s.contains("\"@id/")) { s = s.replace("\"@id/", "\"@+id/"); stats[4]++; }
                // Unchanged files are not rewritten.
                if (!s.equals(orig)) Files.writeString(f, s);
            }
        }
    }

    /**
     * Groups: 1 is the opening tag (for the styleable's name), 2 is the body, 3 is the closing
     * tag.
     */
    static final Pattern STYLEABLE = Pattern.compile("(?s)(<declare-styleable\\b[^>]*>)(.*?)(</declare-styleable>)");
    /**
     * Includes the preceding whitespace, so removing an attr leaves no blank line. Matches both
     * the self-closing form and a form with a body, such as enum or flag children.
     */
    static final Pattern STYLEABLE_ATTR = Pattern.compile("(?s)\\s*<attr\\b([^>]*?)(/>|>.*?</attr>)");
    static final Pattern NAME_ATTR = Pattern.compile("\\bname=\"([^\"]+)\"");
    /**
     * Includes the leading whitespace, so stripping the format leaves no double space.
     */
    static final Pattern FORMAT_ATTR = Pattern.compile("\\s+format=\"[^\"]*\"");

    /**
     * Rewrites each declare-styleable body in turn. Duplicates are removed, android: attrs the
     * framework lacks are dropped and recorded, and the format is stripped from the android: attrs
     * that remain.
     */
    static String dedupeStyleables(String s, int[] stats) {
        Matcher m = STYLEABLE.matcher(s);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String body = m.group(2);
            Matcher sn = NAME_ATTR.matcher(m.group(1));
            String styleable = sn.find() ? sn.group(1) : "";
            // The seen set is per styleable, so the same attr in two different styleables is kept
            // in both.
            Set<String> seen = new HashSet<>();
            Matcher a = STYLEABLE_ATTR.matcher(body);
            StringBuffer nb = new StringBuffer();
            while (a.find()) {
                Matcher nm = NAME_ATTR.matcher(a.group(1));
                String name = nm.find() ? nm.group(1) : "";
                String text = a.group();
                // The first occurrence of a name is kept, and later ones are removed entirely.
                if (!seen.add(name)) { stats[1]++; a.appendReplacement(nb, ""); continue; }
                // substring(8) strips the "android:" prefix before the framework lookup.
                if (name.startsWith("android:") && !frameworkAttrs.isEmpty() && !frameworkAttrs.contains(name.substring(8))) {
                    // Dots become underscores to match R field names: styleable "Foo.Bar" is keyed
                    // Foo_Bar.
                    List<String> removed = removedFrameworkAttrs.computeIfAbsent(styleable.replace('.', '_'), k -> new ArrayList<>());
                    // Records each attr only once per styleable, even if several files or AARs
                    // declare it.
                    if (!removed.contains(name.substring(8))) removed.add(name.substring(8));
                    a.appendReplacement(nb, "");
                    continue;
                }
                // aapt v1: an android: attr inside a styleable must not carry a format (it would redefine the framework attr)
                if (name.startsWith("android:") && FORMAT_ATTR.matcher(a.group(1)).find()) {
                    // Replaces only the attribute portion of the matched text, with the format
                    // removed.
                    text = text.replace(a.group(1), FORMAT_ATTR.matcher(a.group(1)).replaceAll(""));
                    stats[3]++;
                }
                a.appendReplacement(nb, Matcher.quoteReplacement(text));
            }
            a.appendTail(nb);
            // The rebuilt body is quoted, so '$' or '\' in the XML survives appendReplacement.
            m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + nb + m.group(3)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * A missing path does nothing. Reverse order sorts every child before its parent directory, so
     * each directory is already empty when it is deleted. An IOException is rethrown as
     * UncheckedIOException, because the lambda cannot throw checked exceptions.
     */
    static void deleteRecursively(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (var s = Files.walk(p)) {
            s.sorted(Comparator.reverseOrder()).forEach(x -> { try { Files.delete(x); } catch (IOException e) { throw new UncheckedIOException(e); } });
        }
    }
}
