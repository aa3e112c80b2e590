/*
 * Tests MybatisPlusLambdaCapturingFeature by building small JARs around two sample classes and
 * passing class path entries to NativeImageStandIn.build, which returns the class names the
 * feature registered. The feature is expected to register nothing unless SerializedLambda's
 * location is on the class path. It should start from the Start-Class when that class has a main
 * method and scan the whole class path otherwise. collectCandidateClassNames is also checked on
 * directories, BOOT-INF/classes JARs and multi-release JARs.
 */
package com.baomidou.mybatisplus.aot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.baomidou.mybatisplus.core.conditions.AbstractWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SerializedLambda;

import java.io.InputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.apache.ibatis.exceptions.PersistenceException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.NativeImageStandIn;

class MybatisPlusLambdaCapturingFeatureTest {
	private static final String FEATURE = MybatisPlusLambdaCapturingFeature.class.getName();

	@TempDir
	Path dir;

	public static class LambdaSample {
		public static void main(String[] args) {
			// The intersection cast makes the lambda serializable, which makes this class a
			// candidate; PlainSample has neither a lambda nor a main method.
			Runnable task = (Runnable & Serializable) () -> { };
			task.run();
		}
	}

	public static class PlainSample {
	}

	private Path jar(String attribute, String value, String prefix) throws Exception {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().putValue(attribute, value);
		// The name combines attribute, value and prefix length so JARs built in one test do not
		// overwrite each other, for example Start-Classx17.jar for the BOOT-INF/classes/ prefix.
		Path jar = dir.resolve(attribute + value + prefix.length() + ".jar");
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar), manifest)) {
			for (Class<?> type : new Class<?>[] {LambdaSample.class, PlainSample.class}) {
				String entry = type.getName().replace('.', '/') + ".class";
				out.putNextEntry(new JarEntry(prefix + entry));
				// Copies each sample's compiled bytes from the test class path into the JAR under
				// the given prefix.
				try (InputStream in = type.getClassLoader().getResourceAsStream(entry)) {
					in.transferTo(out);
				}
			}
		}
		return jar;
	}

	private static Path location(Class<?> type) throws Exception {
		// Returns the directory or JAR that the class was loaded from.
		return Paths.get(type.getProtectionDomain().getCodeSource().getLocation().toURI());
	}

	@Test
	void registersCapturingClassesOnceTheTriggerIsOnTheClassPath() throws Exception {
		Path app = jar("Start-Class", LambdaSample.class.getName(), "");
		Path feature = location(MybatisPlusLambdaCapturingFeature.class);
		assertEquals(List.of(LambdaSample.class.getName()),
				NativeImageStandIn.build(List.of(app, feature, location(SerializedLambda.class)), FEATURE));
		// The same application without SerializedLambda's location on the class path registers
		// nothing.
		assertEquals(List.of(), NativeImageStandIn.build(List.of(app, feature), FEATURE));
	}

	@Test
	void startClassWithoutMainFallsBackToTheWholeClassPath() throws Exception {
		Path app = jar("Start-Class", PlainSample.class.getName(), "");
		List<String> registered = NativeImageStandIn.build(
				List.of(app, location(MybatisPlusLambdaCapturingFeature.class), location(SerializedLambda.class),
						location(PersistenceException.class)), FEATURE);
		// With no main in the Start-Class, the result is expected to include classes from the
		// library entries too, such as AbstractWrapper.
		assertTrue(registered.contains(LambdaSample.class.getName()));
		assertTrue(registered.contains(AbstractWrapper.class.getName()));
	}

	@Test
	void candidateNamesFromFoldersBootJarsAndMultiReleaseJars() throws Exception {
		List<String> lambdaSample = List.of(LambdaSample.class.getName());
		// The Start-Class value plays no part here; the BOOT-INF/classes/ and
		// META-INF/versions/11/ prefixes must be stripped to give plain class names, and
		// PlainSample is not returned.
		assertEquals(lambdaSample, MybatisPlusLambdaCapturingFeature.collectCandidateClassNames(jar("Start-Class", "x", "BOOT-INF/classes/")));
		assertEquals(lambdaSample, MybatisPlusLambdaCapturingFeature.collectCandidateClassNames(jar("Multi-Release", "true", "META-INF/versions/11/")));
		assertTrue(MybatisPlusLambdaCapturingFeature.collectCandidateClassNames(location(LambdaSample.class)).containsAll(lambdaSample));
	}

	@Test
	void entryThatIsNeitherFileNorFolderFails() {
		Path missing = dir.resolve("missing.jar");
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
				() -> MybatisPlusLambdaCapturingFeature.collectCandidateClassNames(missing));
		// A path that is neither a directory nor a JAR file is refused with exactly this message.
		assertEquals("Application classpath entry is neither a directory nor a JAR: " + missing, e.getMessage());
	}
}
