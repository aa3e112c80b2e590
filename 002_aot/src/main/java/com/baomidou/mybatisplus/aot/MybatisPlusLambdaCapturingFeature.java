/*
 * Registers, for GraalVM native-image lambda serialization, every application class that declares
 * a $deserializeLambda$ method, but only once analysis finds the MyBatis-Plus SerializedLambda
 * class reachable. beforeAnalysis installs a reachability handler. The handler picks the classpath
 * jars whose manifest Start-Class has a static void main(String[]), or the whole classpath if none
 * qualify. It then byte-scans their class files for the marker and confirms each hit by
 * reflection. Directory and jar scanning share the marker search and the path-to-name conversion.
 */
package com.baomidou.mybatisplus.aot;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.graalvm.nativeimage.hosted.Feature;
import org.graalvm.nativeimage.hosted.RuntimeSerialization;

public class MybatisPlusLambdaCapturingFeature implements Feature {

	/**
	 * A class file stores method names in its constant pool as UTF-8, so this ASCII byte sequence
	 * can be found in raw class bytes without loading the class.
	 */
	private static final byte[] DESERIALIZE_LAMBDA_MARKER = "$deserializeLambda$".getBytes(StandardCharsets.US_ASCII);

	private static final String VERSIONS_PREFIX = "META-INF/versions/";

	@Override
	public void beforeAnalysis(BeforeAnalysisAccess access) {
		Class<?> trigger = access.findClassByName("com.baomidou.mybatisplus.core.toolkit.support.SerializedLambda");
		// When the trigger class is absent, no handler is registered and the feature does nothing.
		if (trigger != null) {
			access.registerReachabilityHandler(MybatisPlusLambdaCapturingFeature::registerCapturingClasses,
					trigger);
		}
	}

	private static void registerCapturingClasses(DuringAnalysisAccess access) {
		Collection<Path> cp = access.getApplicationClassPath();
		// The method reference is the lookup that resolveApplicationEntries applies to each
		// manifest Start-Class.
		Set<Path> appEntries = resolveApplicationEntries(cp, access::findClassByName);
		// Without an identifiable application archive, fall back to scanning the whole application classpath.
		Collection<Path> scan = appEntries.isEmpty() ? cp : appEntries;
		for (Path entry : scan) {
			for (String className : collectCandidateClassNames(entry)) {
				try {
					Class<?> type = access.findClassByName(className);
					// The byte match is only a prefilter: a class whose bytes merely contain the
					// text, for example as a string constant, is dropped unless it declares a
					// method with that name.
					if (type != null && hasDeserializeLambdaMethod(type)) {
						RuntimeSerialization.registerLambdaCapturingClass(type);
					}
				}
				catch (LinkageError ex) {
					// A class that fails to link stops the build, and the exception carries the
					// class name.
					throw new IllegalStateException("Failed to inspect lambda capturing class " + className, ex);
				}
			}
		}
	}

	/**
	 * Directories never qualify, because readStartClassName returns null for anything that is not
	 * a regular file.
	 */
	static Set<Path> resolveApplicationEntries(Collection<Path> classPathEntries, Function<String, Class<?>> classLookup) {
		Set<Path> applicationEntries = new HashSet<>();
		for (Path entry : classPathEntries) {
			String startClassName = readStartClassName(entry);
			if (startClassName == null) {
				continue;
			}
			try {
				Class<?> type = classLookup.apply(startClassName);
				if (type != null && isMainClass(type)) {
					applicationEntries.add(entry);
				}
			} catch (LinkageError ignored) {
				// A start class that cannot be linked does not mark this jar as the application archive.
			}
		}
		return applicationEntries;
	}

	static String readStartClassName(Path classPathEntry) {
		if (!Files.isRegularFile(classPathEntry)) {
			return null;
		}
		// The jar is opened read-only, without signature verification, and at the running Java
		// version, so multi-release lookups resolve for the current JVM.
		try (JarFile jarFile = new JarFile(classPathEntry.toFile(), false, ZipFile.OPEN_READ, Runtime.version())) {
			Manifest manifest = jarFile.getManifest();
			return manifest == null ? null : manifest.getMainAttributes().getValue("Start-Class");
		}
		catch (IOException ex) {
			throw new UncheckedIOException("Failed to read manifest of " + classPathEntry, ex);
		}
	}

	private static boolean isMainClass(Class<?> type) {
		try {
			// getMethod sees only public methods, inherited ones included, so a non-public main
			// makes the class count as not a main class.
			Method main = type.getMethod("main", String[].class);
			return Modifier.isStatic(main.getModifiers()) && main.getReturnType() == void.class;
		}
		catch (NoSuchMethodException ex) {
			return false;
		}
	}

	static boolean hasDeserializeLambdaMethod(Class<?> type) {
		for (Method method : type.getDeclaredMethods()) {
			// This uses contains, not equals, so any declared method whose name includes the
			// marker qualifies.
			if (method.getName().contains("$deserializeLambda$")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Collects the names of classes in a classpath directory or jar whose class file contains the
	 * {@code $deserializeLambda$} marker.
	 */
	static List<String> collectCandidateClassNames(Path entry) {
		if (Files.isDirectory(entry)) {
			return collectFromDirectory(entry);
		}
		if (Files.isRegularFile(entry)) {
			return collectFromJar(entry);
		}
		// A missing path or other special entry on the classpath fails the build instead of being
		// skipped.
		throw new IllegalArgumentException("Application classpath entry is neither a directory nor a JAR: " + entry);
	}

	private static List<String> collectFromDirectory(Path directory) {
		try (Stream<Path> stream = Files.walk(directory)) {
			// Relative names use the platform separator; relativePathToClassName later turns both
			// separator kinds into dots, so "com\x\A.class" and "com/x/A.class" both give
			// "com.x.A".
			return stream.map(directory::relativize)
				.map(Path::toString)
				.filter(name -> name.endsWith(".class") && !name.endsWith("module-info.class"))
				.filter(name -> containsDeserializeLambdaMarker(directory.resolve(name)))
				.map(MybatisPlusLambdaCapturingFeature::relativePathToClassName)
				.collect(Collectors.toList());
		}
		catch (UncheckedIOException ex) {
			// Failures thrown from the marker read inside the filter already carry the file name
			// and pass through unwrapped.
			throw ex;
		}
		catch (IOException ex) {
			throw new UncheckedIOException("Failed to scan lambda capturing classes in " + directory, ex);
		}
	}

	private static List<String> collectFromJar(Path jar) {
		List<String> candidates = new ArrayList<>();
		try (JarFile jarFile = new JarFile(jar.toFile(), false, ZipFile.OPEN_READ, Runtime.version())) {
			// The set removes duplicates, so a class present at the root and under a versioned
			// directory is read only once, in first-seen order.
			Set<String> names = new LinkedHashSet<>();
			Enumeration<JarEntry> entries = jarFile.entries();
			while (entries.hasMoreElements()) {
				JarEntry entry = entries.nextElement();
				String name = entry.getName();
				if (entry.isDirectory()) {
					continue;
				}
				// Versioned entries are mapped to their base name; the jar resolves them for the runtime version.
				if (name.startsWith(VERSIONS_PREFIX)) {
					// For "META-INF/versions/11/com/x/A.class" the slash after "11" is found and
					// the name becomes "com/x/A.class"; jars that are not multi-release skip
					// versioned entries entirely.
					int slash = name.indexOf('/', VERSIONS_PREFIX.length());
					if (!jarFile.isMultiRelease() || slash < 0) {
						continue;
					}
					name = name.substring(slash + 1);
				}
				if (name.endsWith(".class") && !name.startsWith("META-INF/") && !name.endsWith("module-info.class")) {
					names.add(name);
				}
			}
			for (String name : names) {
				// For a multi-release jar, getEntry returns the entry for the jar's version, which
				// may come from a versioned directory.
				ZipEntry entry = jarFile.getEntry(name);
				if (entry != null && containsDeserializeLambdaMarker(jarFile, entry)) {
					candidates.add(relativePathToClassName(name));
				}
			}
		}
		catch (IOException ex) {
			throw new UncheckedIOException("Failed to scan lambda capturing classes in " + jar, ex);
		}
		return candidates;
	}

	private static boolean containsDeserializeLambdaMarker(Path classFile) {
		try {
			byte[] bytes = Files.readAllBytes(classFile);
			return containsMarker(bytes, DESERIALIZE_LAMBDA_MARKER);
		}
		catch (IOException ex) {
			throw new UncheckedIOException("Failed to read candidate class file " + classFile, ex);
		}
	}

	private static boolean containsDeserializeLambdaMarker(JarFile jarFile, ZipEntry entry) throws IOException {
		try (InputStream input = jarFile.getInputStream(entry)) {
			return containsMarker(input.readAllBytes(), DESERIALIZE_LAMBDA_MARKER);
		}
	}

	private static boolean containsMarker(byte[] content, byte[] marker) {
		// This is a plain sliding comparison; content shorter than the marker runs zero iterations
		// and yields false.
		for (int i = 0; i <= content.length - marker.length; i++) {
			int j = 0;
			while (j < marker.length && content[i + j] == marker[j]) {
				j++;
			}
			if (j == marker.length) {
				return true;
			}
		}
		return false;
	}

	private static String relativePathToClassName(String classFilePath) {
		// Spring Boot fat jars keep application classes under BOOT-INF/classes/.
		String bootClassesPrefix = "BOOT-INF/classes/";
		if (classFilePath.startsWith(bootClassesPrefix)) {
			classFilePath = classFilePath.substring(bootClassesPrefix.length());
		}
		// With the prefix already stripped, "BOOT-INF/classes/com/x/A$B.class" becomes "com/x/A$B"
		// here and then "com.x.A$B", keeping the nested-class dollar sign.
		String name = classFilePath.substring(0, classFilePath.length() - ".class".length());
		return name.replace(File.separatorChar, '.').replace('/', '.');
	}

}
