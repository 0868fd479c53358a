// Build step: unpacks the AARs that Maven copied, puts their classes on the class path,
// rewrites aapt2-era syntax in their res so Debian's aapt v1 takes it, and writes the
// aapt arguments (-S per library, --extra-packages for each package whose R library code names).
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class Prep {
    static final String APP_PACKAGES = "com.dalvanix.common:com.dalvanix.newsticker:com.dalvanix.textsticker:"
            + "com.dalvanix.brushcanvas:com.dalvanix.pattern:com.example.facebookads:com.example.module_adview_google:"
            + "com.example.module_gallery:com.example.module_longpic:com.example.module_shop:com.example.module_setting:com.isseiaoki.simplecropview:"
            + "midatix.github.com.base_libs:midatix.github.com.diy_sticker:com.example.module_sub";
    /**
     * Group 1 is the slash form of a package with at least two segments that holds an R$ inner
     * class, e.g. com/foo/R$id gives com/foo.
     */
    static final Pattern R_REF = Pattern.compile("([a-z][a-z0-9_]*(?:/[a-zA-Z0-9_]+)+)/R\\$[a-z]+");

    public static void main(String[] args) throws IOException {
        // Arguments in order: folder holding the .aar files, folder to unpack each AAR into, one
        // shared folder for all their classes, and an optional file for the aapt arguments.
        Path aars = Paths.get(args[0]), out = Paths.get(args[1]), classes = Paths.get(args[2]);
        Set<String> rPackages = new TreeSet<>();
        Map<String, String> libPackage = new TreeMap<>();
        List<Path> list;
        // Sorted so runs repeat; all jars unpack into one classes folder, so on a name clash the
        // later AAR wins.
        try (Stream<Path> s = Files.list(aars)) { list = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
        for (Path aar : list) {
            // Each AAR gets its own folder named after its file, e.g. foo-1.2.aar unpacks into
            // out/foo-1.2.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = out.resolve(name);
            // A null set keeps META-INF entries and skips the R scan for the AAR itself.
            unzip(Files.newInputStream(aar), dir, null);
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs"))) try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add); }
            for (Path jar : jars) unzip(Files.newInputStream(jar), classes, rPackages);
            Path manifest = dir.resolve("AndroidManifest.xml");
            // Only an AAR with both a res folder and a manifest has its res fixed; it gets a -S
            // only if a package attribute is found.
            if (Files.isDirectory(dir.resolve("res")) && Files.exists(manifest)) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
                if (m.find()) libPackage.put(dir.toString(), m.group(1));
                fixRes(dir.resolve("res"));
            }
        }
        if (args.length < 4) return;
        Set<String> extra = new TreeSet<>(Arrays.asList(APP_PACKAGES.split(":")));
        // A package named by an R class reference is added only when some unpacked library
        // declares it; R references to any other package are dropped.
        for (String p : rPackages) if (libPackage.containsValue(p)) extra.add(p);
        StringBuilder sb = new StringBuilder();
        for (String dir : libPackage.keySet()) sb.append(" -S ").append(dir).append("/res");
        sb.append(" --extra-packages ").append(String.join(":", extra));
        Files.writeString(Paths.get(args[3]), sb.toString().trim());
    }

    static void unzip(InputStream in, Path dir, Set<String> rPackages) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(in))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                Path target = dir.resolve(e.getName()).normalize();
                // Entries whose normalized path leaves the target folder, such as ../x, are
                // skipped.
                if (!target.startsWith(dir)) continue;
                if (e.isDirectory()) { Files.createDirectories(target); continue; }
                if (rPackages != null && (e.getName().startsWith("META-INF/") || e.getName().equals("module-info.class"))) continue;
                Files.createDirectories(target.getParent());
                byte[] data = zin.readAllBytes();
                Files.write(target, data);
                if (rPackages != null && e.getName().endsWith(".class")) {
                    // ISO-8859-1 maps every byte to one char, so class-file names can be searched
                    // without decoding failures.
                    Matcher m = R_REF.matcher(new String(data, StandardCharsets.ISO_8859_1));
                    while (m.find()) rPackages.add(m.group(1).replace('/', '.'));
                }
            }
        }
    }

    static void fixRes(Path res) throws IOException {
        List<Path> files;
        // Collected first so the walk is closed before files are rewritten.
        try (Stream<Path> s = Files.walk(res)) { files = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList()); }
        for (Path f : files) {
            String folder = f.getParent().getFileName().toString();
            String text = Files.readString(f), fixed = text;
            if (folder.startsWith("values")) {
                // Turns each id element into an item of type id with the same name; values-v21 and
                // other qualified folders match too.
                fixed = fixed.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                Matcher m = Pattern.compile("<declare-styleable[\\s\\S]*?</declare-styleable>").matcher(fixed);
                StringBuilder sb = new StringBuilder();
                // Only inside each declare-styleable block, the format attribute is removed from
                // android: attrs, before or after name; quoteReplacement keeps dollar signs and
                // backslashes literal.
                while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(
                        m.group().replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:")
                                .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")));
                m.appendTail(sb);
                fixed = sb.toString();
            } else if (folder.startsWith("layout") || folder.startsWith("xml") || folder.startsWith("menu") || folder.startsWith("transition")) {
                // Plain id references become id declarations, so a file may name an id that no
                // other file creates.
                fixed = fixed.replaceAll("\"@id/", "\"@+id/");
            }
            if (!fixed.equals(text)) Files.writeString(f, fixed);
        }
    }
}
