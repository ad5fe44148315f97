/*
 * Builds resources and classes from Android library archives using only the JDK. Each .aar in the
 * input folder is read as a zip. Its jars are expanded into one shared classes folder, its res/
 * tree is copied under a folder named after the archive, and the package from its manifest is
 * recorded. A single aapt run then takes the app's resources and every archive's res, writes R
 * classes into the gen folder, and writes the resources apk.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step (JDK only, run by exec-maven-plugin in generate-sources):
 * unzips each AAR's classes.jar and libs/*.jar into the classes folder, keeps each AAR's res/,
 * then runs Debian's aapt once over the app's and the AARs' resources: R for all of them
 * and the resources apk that Robolectric loads.
 * Arguments: aarDir classesDir genDir apk
 */
public class Aars {
	public static void main(String[] args) throws Exception {
		Path aarDir = Paths.get(args[0]), classes = Paths.get(args[1]), gen = Paths.get(args[2]), apk = Paths.get(args[3]);
		Path resRoot = aarDir.resolve("res");
		Files.createDirectories(classes);
		Files.createDirectories(gen);
		List<String> resDirs = new ArrayList<>(), packages = new ArrayList<>();
		File[] aars = aarDir.toFile().listFiles((d, n) -> n.endsWith(".aar"));
		// listFiles gives no guaranteed order. Sorting fixes the -S order and the package list. It
		// also decides which archive's class file is kept when two jars hold the same path,
		// because a later copy replaces an earlier one.
		Arrays.sort(aars);
		for (File aar : aars) {
			String name = aar.getName().replace(".aar", "");
			Path res = resRoot.resolve(name);
			boolean hasRes = false;
			try (ZipFile zip = new ZipFile(aar)) {
				for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
					ZipEntry entry = e.nextElement();
					String n = entry.getName();
					if (entry.isDirectory()) continue;
					if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
						unjar(zip.getInputStream(entry), classes);
					} else if (n.startsWith("res/")) {
						// Entry names keep their res/ prefix, so files land in
						// <resRoot>/<name>/res/... This is why the folder added to resDirs is
						// res.resolve("res") and not res itself.
						Path out = res.resolve(n);
						Files.createDirectories(out.getParent());
						try (InputStream in = zip.getInputStream(entry)) {
							Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
						}
						hasRes = true;
					} else if (n.equals("AndroidManifest.xml")) {
						String xml = new String(zip.getInputStream(entry).readAllBytes(), "UTF-8");
						Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(xml);
						if (m.find() && !packages.contains(m.group(1))) packages.add(m.group(1));
					}
				}
			}
			if (hasRes) resDirs.add(res.resolve("res").toString());
		}
		List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
				"-J", gen.toString(), "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res"));
		for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
		// Packages are joined with ':' so that aapt also writes an R class in each library
		// package. For example, two archives give "a.b:c.d".
		if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
		cmd.addAll(Arrays.asList("-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.toString()));
		Process p = new ProcessBuilder(cmd).inheritIO().start();
		int rc = p.waitFor();
		if (rc != 0) throw new IllegalStateException("aapt failed: " + rc);
	}

	static void unjar(InputStream jar, Path classes) throws IOException {
		ZipInputStream in = new ZipInputStream(jar);
		for (ZipEntry e; (e = in.getNextEntry()) != null;) {
			if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
			Path out = classes.resolve(e.getName());
			Files.createDirectories(out.getParent());
			// Copying from the ZipInputStream reads only up to the end of the current entry, so
			// each file gets exactly its own bytes.
			Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
