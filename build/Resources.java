import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step run by maven-antrun: unpacks each AAR's classes.jar and libs/*.jar into a class
 * folder and its res/ into target/aar-res, then runs Debian's aapt over the app's resources and
 * those of the AARs, making R (with the AARs' R classes) and the resource package Robolectric reads.
 * Arguments: basedir, then "main" or "test".
 */
public class Resources {
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        Path target = base.resolve("target");
        if (args[1].equals("test")) {
            unpack(target.resolve("aar/test"), target.resolve("test-classes"), null, new ArrayList<>());
            return;
        }
        Files.createDirectories(target.resolve("empty"));
        List<String> packages = new ArrayList<>();
        List<Path> resDirs = new ArrayList<>();
        unpack(target.resolve("aar/main"), target.resolve("classes"), resDirs, packages);
        // The Gensee SDK's views (com.gensee.view) read their layouts through the SDK's own R,
        // which aapt makes for a library package; its stand-in in stubs/ has no resources.
        packages.add("com.gensee");
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-J", gen.toString(), "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", packages));
        }
        // The app's assets: src/main/assets and the React Native bundle that setup.sh makes.
        Path assets = target.resolve("assets");
        copyTree(base.resolve("src/main/assets"), assets);
        copyTree(base.resolve("src/main/js/build/index.android.bundle"), assets.resolve("index.android.bundle"));
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        cmd.addAll(Arrays.asList("-I", "/usr/share/android-framework-res/framework-res.apk",
                "-F", target.resolve("resources.ap_").toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        String text = "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + (Files.isDirectory(assets) ? "android_merged_assets=" + assets + "\n" : "");
        Files.write(config, text.getBytes("UTF-8"));
    }

    static void unpack(Path aarDir, Path classes, List<Path> resDirs, List<String> packages) throws IOException {
        if (!Files.isDirectory(aarDir)) {
            return;
        }
        Files.createDirectories(classes);
        List<Path> aars = new ArrayList<>();
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(aarDir, "*.aar")) {
            stream.forEach(aars::add);
        }
        Collections.sort(aars);
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path resOut = aarDir.getParent().resolveSibling("aar-res").resolve(name);
            boolean hasRes = false;
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        try (InputStream in = zip.getInputStream(e)) {
                            unzip(new ZipInputStream(in), classes);
                        }
                    } else if (resDirs != null && n.startsWith("res/") && !e.isDirectory()) {
                        Path out = resOut.resolve(n);
                        Files.createDirectories(out.getParent());
                        try (InputStream in = zip.getInputStream(e)) {
                            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                        }
                        hasRes = true;
                    } else if (packages != null && n.equals("AndroidManifest.xml")) {
                        String manifest = new String(zip.getInputStream(e).readAllBytes(), "UTF-8");
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                        if (m.find() && hasValues(zip) && !packages.contains(m.group(1))) {
                            packages.add(m.group(1));
                        }
                    }
                }
            }
            if (hasRes) {
                resDirs.add(resOut.resolve("res"));
            }
        }
    }

    static void copyTree(Path from, Path to) throws IOException {
        if (!Files.exists(from)) {
            return;
        }
        try (java.util.stream.Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path out = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    Files.copy(p, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static boolean hasValues(ZipFile zip) {
        return zip.getEntry("R.txt") != null && zip.getEntry("R.txt").getSize() != 0;
    }

    static void unzip(ZipInputStream in, Path dir) throws IOException {
        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
            if (e.isDirectory() || !e.getName().endsWith(".class") && e.getName().startsWith("META-INF")) {
                continue;
            }
            Path out = dir.resolve(e.getName()).normalize();
            if (!out.startsWith(dir)) {
                continue;
            }
            Files.createDirectories(out.getParent());
            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
