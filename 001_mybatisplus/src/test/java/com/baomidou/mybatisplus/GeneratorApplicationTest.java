/*
 * Runs GeneratorApplication end to end against a MySQL database and checks where it writes and
 * what. generate writes a properties file into the JUnit temp directory, points the configPath
 * system property at it and calls main, so each kind's base path is its own subfolder of that
 * directory. The table is created once before all tests. configPath is cleared after each test
 * because system properties are shared by the whole JVM. The last test checks settings parsing
 * through getGeneratorConfig without calling main.
 */
package com.baomidou.mybatisplus;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GeneratorApplicationTest {
	/**
	 * Connection settings come from a system property, then an environment variable, then the
	 * built-in default.
	 */
	private static final String URL = setting("db.url", "DB_URL", "jdbc:mysql://127.0.0.1:3306/backend?useSSL=false&allowPublicKeyRetrieval=true");
	private static final String USER = setting("db.user", "DB_USER", "backend");
	private static final String PASSWORD = setting("db.password", "DB_PASSWORD", "backend");
	private static final String PACKAGE = "org/demo/shop/";

	@TempDir
	Path dir;

	/**
	 * System.getProperty returns the environment value when the property is unset; if both are
	 * null, the fallback is used.
	 */
	static String setting(String property, String env, String fallback) {
		String value = System.getProperty(property, System.getenv(env));
		return value == null ? fallback : value;
	}

	@BeforeAll
	static void createTable() throws Exception {
		try (Connection connection = DriverManager.getConnection(URL, USER, PASSWORD);
				Statement statement = connection.createStatement()) {
			// IF NOT EXISTS keeps reruns against the same database from failing; IS_VALID as
			// TINYINT(1) is the column the entity test expects to become a Boolean field.
			statement.execute("CREATE TABLE IF NOT EXISTS T_GEN_ITEM (ID BIGINT AUTO_INCREMENT PRIMARY KEY,"
					+ " ITEM_NAME VARCHAR(64), IS_VALID TINYINT(1), CREATE_TIME DATETIME)");
		}
	}

	@AfterEach
	void clearConfigPath() {
		// Without this, a configPath set by one test, such as the missing-file test, would steer
		// the next test's run.
		System.clearProperty("configPath");
	}

	private void generate(String generatorFile, boolean fileOverride) throws Exception {
		// Each name is a base-path setting key, and each gets its own subfolder, so modelPath maps
		// to the temp directory's modelPath folder.
		String[] kinds = {"modelPath", "mapperPath", "xmlPath", "IServicePath", "servicePath", "IRemoteServicePath", "remoteServicePath"};
		StringBuilder settings = new StringBuilder()
				.append("jdbcUrl=").append(URL).append("\nusername=").append(USER).append("\npassword=").append(PASSWORD)
				.append("\ngeneratorFile=").append(generatorFile).append("\nfileOverride=").append(fileOverride)
				.append("\npkgPrefix=org.demo\nmodule=shop\ntableNames=T_GEN_ITEM\n");
		for (String kind : kinds) {
			// Backslashes become forward slashes because a properties file treats a backslash as
			// an escape, which would corrupt Windows paths.
			settings.append(kind).append('=').append(dir.resolve(kind).toString().replace('\\', '/')).append('\n');
		}
		Path file = dir.resolve("generator.properties");
		Files.writeString(file, settings);
		System.setProperty("configPath", file.toString());
		GeneratorApplication.main(new String[0]);
	}

	@Test
	void writesEveryKindUnderItsOwnPath() throws Exception {
		// All seven kinds are listed, so each base directory should get one file; the T_ prefix is
		// dropped from T_GEN_ITEM, giving the entity GenItem.
		generate("xml mapper model IService service remote IRemote", false);

		String entity = Files.readString(dir.resolve("modelPath/" + PACKAGE + "entity/GenItem.java"));
		assertTrue(entity.contains("@TableName(\"T_GEN_ITEM\")"));
		assertTrue(entity.contains("fill = FieldFill.INSERT)"));
		// IS_VALID is expected to lose its IS prefix and map to a Boolean named valid.
		assertTrue(entity.contains("private Boolean valid;"));
		assertTrue(Files.exists(dir.resolve("mapperPath/" + PACKAGE + "mapper/GenItemMapper.java")));
		assertTrue(Files.exists(dir.resolve("xmlPath/" + PACKAGE + "mapper/xml/GenItemMapper.xml")));
		assertTrue(Files.exists(dir.resolve("IServicePath/" + PACKAGE + "service/IGenItemService.java")));
		assertTrue(Files.exists(dir.resolve("servicePath/" + PACKAGE + "service/impl/GenItemService.java")));
		assertTrue(Files.readString(dir.resolve("IRemoteServicePath/" + PACKAGE + "remote/IGenItemRemoteService.java"))
				.contains("public interface IGenItemRemoteService"));
		assertTrue(Files.readString(dir.resolve("remoteServicePath/" + PACKAGE + "remote/impl/GenItemRemoteService.java"))
				.contains("public class GenItemRemoteService implements IGenItemRemoteService"));
	}

	@Test
	void writesOnlyListedKindsAndKeepsExistingFilesWithoutOverride() throws Exception {
		Path entity = dir.resolve("modelPath/" + PACKAGE + "entity/GenItem.java");
		Files.createDirectories(entity.getParent());
		// With fileOverride false, this existing entity file must survive the run unchanged.
		Files.writeString(entity, "kept");

		generate("model mapper", false);

		assertEquals("kept", Files.readString(entity));
		assertTrue(Files.exists(dir.resolve("mapperPath/" + PACKAGE + "mapper/GenItemMapper.java")));
		// The remote kinds were not listed, so their base directories must not even be created.
		assertFalse(Files.exists(dir.resolve("IRemoteServicePath")));
		assertFalse(Files.exists(dir.resolve("remoteServicePath")));
	}

	@Test
	void missingSettingsFileEndsInException() {
		System.setProperty("configPath", dir.resolve("absent.properties").toString());
		Exception e = assertThrows(Exception.class, () -> GeneratorApplication.main(new String[0]));
		// The missing file surfaces as the cause of the thrown exception, not as the exception
		// itself.
		assertInstanceOf(FileNotFoundException.class, e.getCause());
	}

	@Test
	void getGeneratorConfigSplitsListsReadsBooleansAndKeepsDefaults() {
		PropertiesConfiguration properties = new PropertiesConfiguration();
		// List settings are space separated, so T_A T_B splits into two table names.
		properties.setProperty("tableNames", "T_A T_B");
		properties.setProperty("generatorFile", "model xml");
		properties.setProperty("fileOverride", "true");
		properties.setProperty("baseResultMap", "true");

		GeneratorConfig config = GeneratorApplication.getGeneratorConfig(properties);

		assertArrayEquals(new String[] {"T_A", "T_B"}, config.getTableNames());
		assertArrayEquals(new String[] {"model", "xml"}, config.getGeneratorFile());
		assertTrue(config.isFileOverride());
		assertTrue(config.getBaseResultMap());
		// Keys left unset fall back to defaults: baseColumnList false, author generator and table
		// prefix T_.
		assertFalse(config.getBaseColumnList());
		assertEquals("generator", config.getAuthor());
		assertEquals("T_", config.getTablePrefix());
	}
}
