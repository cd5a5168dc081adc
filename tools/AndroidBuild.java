/*
 * Prepares a Robolectric test build from AAR libraries. It unpacks every AAR and its jars into the
 * class folders, then merges resource folders into target/res in a fixed order (the app first,
 * then support AARs, then AndroidX AARs), keeping the first file or value seen for each name. Next
 * it writes merged values files, runs aapt to make R sources and resources.ap_, patches the R
 * layout fields of AndroidX packages, writes the Robolectric config and makes TLS files. The
 * static fields are shared state: main sets the paths first, merge and mergeValues fill the maps,
 * and writeValues and pointAtCopies read them, so main's order of calls must be kept.
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Build step run by exec-maven-plugin (java tools/AndroidBuild.java target): puts the classes of
 * each AAR on the class path, merges their res with src/main/res into one tree that Debian's aapt
 * takes, makes R and the resource apk for Robolectric, and the TLS files of the update server
 * stand-in.
 */
public class AndroidBuild {
    /**
     * The platform resource apk that aapt builds against through -I.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    /**
     * Set by main: target is the first argument, base is its parent (the project root), and res is
     * the merged tree.
     */
    static Path target, base, res;
    /** values folder -> resource key -> element, first definition wins */
    static Map<String, Map<String, Element>> values = new LinkedHashMap<>();
    /** layouts of an AndroidX package that clash with the support library's, by package */
    static Map<String, List<String>> renamed = new LinkedHashMap<>();
    /** the name spaces the merged values files declare */
    static Map<String, String> namespaces = new LinkedHashMap<>();

    public static void main(String[] args) throws Exception {
        target = Paths.get(args[0]).toAbsolutePath();
        base = target.getParent();
        res = target.resolve("res");
        // Test AARs only feed test-classes; only the main AARs are returned, so only their
        // resources are merged.
        unpack(target.resolve("aar/test"), target.resolve("test-classes"));
        List<Path> aars = unpack(target.resolve("aar/main"), target.resolve("classes"));
        List<String> packages = new ArrayList<>();
        // This package is put on the extra package list even when no unpacked AAR declares it.
        packages.add("com.telvovan.commlib");
        // The old tree is removed first, otherwise files left by an earlier run would win the
        // first-come clashes.
        deleteTree(res);
        // The app's resources are merged first, so they win every clash; null means no AndroidX
        // copies are made for them.
        merge(base.resolve("src/main/res"), null);
        // The support library wins name clashes; AndroidX layouts get copies of their own.
        for (boolean androidx : new boolean[]{false, true}) {
            for (Path aar : aars) {
                String pkg = manifestPackage(aar);
                if (pkg.startsWith("androidx.") != androidx) continue;
                // Each package appears only once in --extra-packages, even when several AARs
                // declare it.
                if (!packages.contains(pkg)) packages.add(pkg);
                if (Files.isDirectory(aar.resolve("res"))) merge(aar.resolve("res"), androidx ? pkg : null);
            }
        }
        // Values can only be written once every folder is merged, since the values map keeps the
        // first definition of each key.
        writeValues();
        Path r = target.resolve("generated-sources/r");
        deleteTree(r);
        Files.createDirectories(r);
        // -m creates package folders under -J, --extra-packages makes an R class with the same ids
        // for each library package, -F writes the resource apk and -A adds the app's assets.
        run("aapt", "package", "-f", "-m", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", res.toString(), "-I", FRAMEWORK, "-J", r.toString(),
                "--extra-packages", String.join(":", packages),
                "-F", target.resolve("resources.ap_").toString(), "-A", base.resolve("src/main/assets").toString());
        // Must run after aapt, because it edits the R.java files aapt has just generated.
        for (Map.Entry<String, List<String>> e : renamed.entrySet()) pointAtCopies(r, e.getKey(), e.getValue());
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // Robolectric reads this properties file from the test class path to find the resource
        // apk, the manifest and the app package.
        Files.write(config, ("android_resource_apk=" + target.resolve("resources.ap_")
                + "\nandroid_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml")
                + "\nandroid_custom_package=com.telvovan.wdservice\n").getBytes(StandardCharsets.UTF_8));
        tls(target.resolve("tls"));
    }

    /** Unzips each AAR of a folder and puts its jars' contents into classes. */
    static List<Path> unpack(Path folder, Path classes) throws Exception {
        // Returns the unpacked folders in sorted file-name order, or an empty list when the folder
        // is missing.
        List<Path> out = new ArrayList<>();
        if (!Files.isDirectory(folder)) return out;
        List<Path> files;
        try (Stream<Path> s = Files.list(folder)) {
            // Sorting fixes the order; because classes are copied with replace, the last AAR in
            // this order wins a duplicate class file.
            files = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : files) {
            // Each AAR gets its own folder named after the file without .aar, for example
            // foo-1.0.aar becomes aar/unpacked/foo-1.0.
            Path dir = target.resolve("aar/unpacked/" + aar.getFileName().toString().replace(".aar", ""));
            // Clearing the folder keeps files from an older AAR of the same name from remaining.
            deleteTree(dir);
            unzip(Files.newInputStream(aar), dir);
            try (Stream<Path> s = Files.walk(dir)) {
                // Walking the whole tree also picks up jars nested below the top level.
                for (Path jar : s.filter(p -> p.toString().endsWith(".jar")).collect(Collectors.toList())) {
                    unzip(Files.newInputStream(jar), classes);
                }
            }
            out.add(dir);
        }
        return out;
    }

    static void unzip(InputStream in, Path dest) throws Exception {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // Folder entries are skipped because parent folders are created per file; META-INF
                // entries are kept out of the class folders.
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                Path out = dest.resolve(e.getName()).normalize();
                // An entry whose normalised path leaves dest, such as ../x, is skipped.
                if (!out.startsWith(dest)) continue;
                Files.createDirectories(out.getParent());
                // Copying reads only the current entry from the zip stream; an existing file is
                // overwritten.
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static String manifestPackage(Path aar) throws Exception {
        String manifest = new String(Files.readAllBytes(aar.resolve("AndroidManifest.xml")), StandardCharsets.UTF_8);
        // Takes the first package attribute in the manifest text; an AAR without one yields an
        // empty string.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
        return m.find() ? m.group(1) : "";
    }

    /** Adds one res folder to the merged tree; androidxPackage is set for an AndroidX AAR. */
    static void merge(Path from, String androidxPackage) throws Exception {
        List<Path> folders;
        try (Stream<Path> s = Files.list(from)) {
            // Only subfolders are merged, in sorted order, so the result does not depend on
            // listing order.
            folders = s.filter(Files::isDirectory).sorted().collect(Collectors.toList());
        }
        for (Path folder : folders) {
            String name = folder.getFileName().toString();
            List<Path> files;
            try (Stream<Path> s = Files.list(folder)) {
                files = s.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
            }
            for (Path file : files) {
                // Values files are parsed into the shared map instead of being copied, so their
                // entries can be merged one by one.
                if (name.startsWith("values")) {
                    mergeValues(name, file);
                    continue;
                }
                String fileName = file.getFileName().toString();
                Path out = res.resolve(name).resolve(fileName);
                // For any other file the first copy wins; later files of the same name are dropped
                // unless the AndroidX branch below applies.
                if (!Files.exists(out)) {
                    Files.createDirectories(out.getParent());
                    Files.copy(file, out);
                } else if (androidxPackage != null && name.startsWith("layout")) {
                    // The layout name is the part before the first dot, so abc_foo.xml is copied
                    // as abc_foo_ax.xml.
                    String layout = fileName.substring(0, fileName.indexOf('.'));
                    List<String> list = renamed.computeIfAbsent(androidxPackage, k -> new ArrayList<>());
                    if (!list.contains(layout)) list.add(layout);
                    Files.copy(file, res.resolve(name).resolve(layout + "_ax.xml"), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // The copies point at each other, as the originals did.
        if (androidxPackage == null || !renamed.containsKey(androidxPackage)) return;
        // Every _ax.xml in the tree is rewritten with this package's list, including copies made
        // for earlier packages.
        List<String> list = renamed.get(androidxPackage);
        try (Stream<Path> s = Files.walk(res)) {
            for (Path copy : s.filter(p -> p.getFileName().toString().endsWith("_ax.xml")).collect(Collectors.toList())) {
                String xml = new String(Files.readAllBytes(copy), StandardCharsets.UTF_8);
                // Matching the closing quote keeps @layout/foo from also hitting @layout/foo_bar;
                // @layout/foo" becomes @layout/foo_ax".
                for (String layout : list) xml = xml.replace("@layout/" + layout + "\"", "@layout/" + layout + "_ax\"");
                Files.write(copy, xml.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    static void mergeValues(String folder, Path file) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        Document doc = factory.newDocumentBuilder().parse(file.toFile());
        // The key is the full folder name, such as values-v21, so qualified values stay apart.
        Map<String, Element> known = values.computeIfAbsent(folder, k -> new LinkedHashMap<>());
        org.w3c.dom.NamedNodeMap rootAttributes = doc.getDocumentElement().getAttributes();
        for (int i = 0; i < rootAttributes.getLength(); i++) {
            Node a = rootAttributes.item(i);
            // The first value seen for each xmlns prefix wins; all of them are later written on
            // every root.
            if (a.getNodeName().startsWith("xmlns:")) namespaces.putIfAbsent(a.getNodeName(), a.getNodeValue());
        }
        NodeList children = doc.getDocumentElement().getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (!(children.item(i) instanceof Element)) continue;
            Element e = (Element) children.item(i);
            String tag = e.getTagName();
            // These tags carry no resource to merge.
            if (tag.equals("eat-comment") || tag.equals("skip") || tag.equals("public")) continue;
            if (tag.equals("declare-styleable")) {
                Element styleable = known.get("styleable/" + e.getAttribute("name"));
                if (styleable == null) {
                    // The first definition of a styleable is cloned without children; its attr
                    // list is then built up from every definition, so the result holds the union
                    // of their attrs.
                    styleable = (Element) e.cloneNode(false);
                    known.put("styleable/" + e.getAttribute("name"), styleable);
                }
                NodeList attrs = e.getElementsByTagName("attr");
                for (int j = 0; j < attrs.getLength(); j++) {
                    Element attr = (Element) attrs.item(j);
                    String attrName = attr.getAttribute("name");
                    // An attr with a format or child values is a definition, so it is also kept
                    // once as a top-level attr; android: attrs and bare references are not.
                    if (!attrName.startsWith("android:") && (attr.hasAttribute("format") || attr.hasChildNodes())) {
                        known.putIfAbsent("attr/" + attrName, attr);
                    }
                    if (!hasAttr(styleable, attrName)) {
                        Element ref = styleable.getOwnerDocument().createElement("attr");
                        ref.setAttribute("name", attrName);
                        styleable.appendChild(ref);
                    }
                }
                continue;
            }
            // An id tag is rewritten as item type="id", so both spellings share the key id/name.
            if (tag.equals("id")) {
                Element item = doc.createElement("item");
                item.setAttribute("type", "id");
                item.setAttribute("name", e.getAttribute("name"));
                e = item;
                tag = "item";
            }
            String type = tag.equals("item") && e.hasAttribute("type") ? e.getAttribute("type") : tag;
            // Typed arrays share the array key, so string-array name="x" and integer-array
            // name="x" both map to array/x and the first one wins.
            if (type.endsWith("array")) type = "array";
            known.putIfAbsent(type + "/" + e.getAttribute("name"), e);
        }
    }

    static boolean hasAttr(Element styleable, String name) {
        NodeList attrs = styleable.getElementsByTagName("attr");
        for (int j = 0; j < attrs.getLength(); j++) {
            if (((Element) attrs.item(j)).getAttribute("name").equals(name)) return true;
        }
        return false;
    }

    static void writeValues() throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        for (Map.Entry<String, Map<String, Element>> folder : values.entrySet()) {
            // One values.xml is written per folder, with elements in first-seen order.
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement("resources");
            for (Map.Entry<String, String> ns : namespaces.entrySet()) root.setAttribute(ns.getKey(), ns.getValue());
            doc.appendChild(root);
            for (Element e : folder.getValue().values()) {
                // Elements come from other parsed documents, so they must be imported deeply
                // before they can be appended.
                Node copy = doc.importNode(e, true);
                root.appendChild(copy);
            }
            Path out = res.resolve(folder.getKey()).resolve("values.xml");
            Files.createDirectories(out.getParent());
            transformer.transform(new DOMSource(doc), new StreamResult(out.toFile()));
        }
    }

    /** Sets the R fields of the package's clashing layouts to the ids of its own copies. */
    static void pointAtCopies(Path r, String pkg, List<String> layouts) throws Exception {
        // The package maps to its R path, for example androidx.appcompat gives
        // androidx/appcompat/R.java.
        Path file = r.resolve(pkg.replace('.', '/')).resolve("R.java");
        String java = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        int start = java.indexOf("public static final class layout {");
        // The first closing brace after the start ends the layout class, which holds only field
        // lines.
        int end = java.indexOf("}", start);
        String block = java.substring(start, end);
        for (String layout : layouts) {
            Matcher copy = Pattern.compile("int " + layout + "_ax=(0x[0-9a-f]+);").matcher(block);
            // The original field takes the copy's id, so int foo=0x7f0b0001; becomes int foo=
            // followed by foo_ax's value; nothing changes if no copy field is found.
            if (copy.find()) block = block.replaceFirst("int " + layout + "=0x[0-9a-f]+;", "int " + layout + "=" + copy.group(1) + ";");
        }
        Files.write(file, (java.substring(0, start) + block + java.substring(end)).getBytes(StandardCharsets.UTF_8));
    }

    /** Certificate for mmp.example, its trust store and a hosts file mapping it to this machine. */
    static void tls(Path dir) throws Exception {
        Files.createDirectories(dir);
        // The hosts file is rewritten on every run.
        Files.write(dir.resolve("hosts"), "127.0.0.1 mmp.example\n127.0.0.1 localhost\n".getBytes(StandardCharsets.UTF_8));
        // An existing trust store ends the step, so the key pair is made only once; removing the
        // folder forces new ones.
        if (Files.exists(dir.resolve("trust.p12"))) return;
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        String server = dir.resolve("server.p12").toString(), cert = dir.resolve("server.cer").toString();
        // The key and store password changeit is the one the update server uses to load
        // server.p12, and the SAN lets clients match the mmp.example host.
        run(keytool, "-genkeypair", "-alias", "mmp", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=mmp.example", "-ext", "SAN=dns:mmp.example", "-storetype", "PKCS12",
                "-keystore", server, "-storepass", "changeit", "-keypass", "changeit");
        // The server's certificate is exported and then imported into a separate trust store for
        // clients.
        run(keytool, "-exportcert", "-alias", "mmp", "-keystore", server, "-storepass", "changeit", "-file", cert);
        run(keytool, "-importcert", "-noprompt", "-alias", "mmp", "-file", cert, "-storetype", "PKCS12",
                "-keystore", dir.resolve("trust.p12").toString(), "-storepass", "changeit");
    }

    static void run(String... command) throws Exception {
        // Standard error is merged into the output so a single read drains both.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The output is read before waiting, so a full pipe cannot stall the child process.
        p.getInputStream().transferTo(out);
        // A non-zero exit fails the build with the command and everything it printed.
        if (p.waitFor() != 0) throw new IllegalStateException(String.join(" ", command) + "\n" + out);
    }

    static void deleteTree(Path dir) throws Exception {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Sorting paths in reverse puts children before their parents, so each folder is empty
            // by the time it is deleted.
            s.sorted((a, b) -> b.compareTo(a)).map(Path::toFile).forEach(File::delete);
        }
    }
}
