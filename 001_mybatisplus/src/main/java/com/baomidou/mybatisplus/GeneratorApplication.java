/*
 * Loads generator settings from a properties file, maps them onto a GeneratorConfig and runs code
 * generation with it. main picks the file path, loads it, builds the config through
 * getGeneratorConfig, hands it to GeneratorUtil.getAutoGenerator and calls execute on the result,
 * so generation only starts once loading has succeeded.
 */
package com.baomidou.mybatisplus;

import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.generator.AutoGenerator;
import com.baomidou.mybatisplus.generator.GeneratorUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.lang.BooleanUtils;
import org.apache.log4j.Logger;

/**
 * generator启动类
 */

public class GeneratorApplication {
	private static final Logger log = Logger.getLogger(GeneratorApplication.class);

	private static final String DEFAULT_PROPERTIES_FILE = "generator.properties";
	private static final String CONFIG_PATH_KEY = "configPath";
	private static final String USER_DIR = "user.dir";
	private static final String SPLIT_CHAR = " ";

	public static void main(String[] args) throws Exception {
		PropertiesConfiguration properties = new PropertiesConfiguration();
		// A -DconfigPath system property wins; if it is blank, the file is looked up as
		// generator.properties in the working directory.
		String configPath = System.getProperty(CONFIG_PATH_KEY);
		if (StringUtils.isBlank(configPath)) {
			String projectPath = System.getProperty(USER_DIR);
			configPath = projectPath + File.separator + DEFAULT_PROPERTIES_FILE;
		}

		log.info("配置文件路径:" + configPath);
		// try-with-resources closes the stream, and a read failure is logged then rethrown
		// wrapped, so main stops before any generation.
		try (FileInputStream in = new FileInputStream(new File(configPath))) {
			properties.load(in);
		} catch (IOException e) {
			log.error("加载配置文件错误，请确认"+ DEFAULT_PROPERTIES_FILE +"文件在jar包统一目录！！");
			throw new Exception(e);
		}
		AutoGenerator autoGenerator = GeneratorUtil.getAutoGenerator(getGeneratorConfig(properties));

		autoGenerator.execute();
	}

	/**
	 * Optional keys change the config only when their value is non-blank, so the defaults declared
	 * in GeneratorConfig survive absent or empty entries.
	 */
	public static GeneratorConfig getGeneratorConfig(PropertiesConfiguration properties) {
		GeneratorConfig generatorConfig = new GeneratorConfig();
		// 获取数据配置
		generatorConfig.setJdbcUrl(properties.getString("jdbcUrl"));
		generatorConfig.setUsername(properties.getString("username"));
		generatorConfig.setPassword(properties.getString("password"));

		String author = properties.getString("author");
		if(StringUtils.isNotBlank(author)){
			generatorConfig.setAuthor(author);
		}
		String tablePrefix = properties.getString("tablePrefix");
		if(StringUtils.isNotBlank(tablePrefix)){
			generatorConfig.setTablePrefix(tablePrefix);
		}

		String isOverride = properties.getString("fileOverride");
		if(StringUtils.isNotBlank(isOverride)){
			// Boolean.parseBoolean accepts only "true" (any case), so "yes" gives false here.
			generatorConfig.setFileOverride(Boolean.parseBoolean(isOverride));
		}

		String generatorFile = properties.getString("generatorFile");
		if(StringUtils.isNotBlank(generatorFile)){
			// Splits on a single space, so "user  order" with two spaces gives ["user", "",
			// "order"], including an empty name.
			String[] generatorFiles = generatorFile.split(SPLIT_CHAR);
			generatorConfig.setGeneratorFile(generatorFiles);
		}

		generatorConfig.setPkgPrefix(properties.getString("pkgPrefix"));
		generatorConfig.setModule(properties.getString("module"));

		String tableNameStr = properties.getString("tableNames");
		if(StringUtils.isNotBlank(tableNameStr)){
			String[] tableNames = tableNameStr.split(SPLIT_CHAR);
			generatorConfig.setTableNames(tableNames);
		}


		// BooleanUtils.toBoolean also accepts "on" and "yes", so "yes" means true here but false
		// for fileOverride; a missing key gives false.
		generatorConfig.setSwagger(BooleanUtils.toBoolean(properties.getString("swagger")));

		generatorConfig.setBaseColumnList(BooleanUtils.toBoolean(properties.getString("baseColumnList")));
		generatorConfig.setBaseResultMap(BooleanUtils.toBoolean(properties.getString("baseResultMap")));


		// Each path is set as read, null when the key is absent.
		generatorConfig.setModelPath(properties.getString("modelPath"));
		generatorConfig.setMapperPath(properties.getString("mapperPath"));
		generatorConfig.setXmlPath(properties.getString("xmlPath"));
		generatorConfig.setIServicePath(properties.getString("IServicePath"));
		generatorConfig.setServicePath(properties.getString("servicePath"));
		generatorConfig.setIRemoteServicePath(properties.getString("IRemoteServicePath"));
		generatorConfig.setRemoteServicePath(properties.getString("remoteServicePath"));
		return generatorConfig;
	}
}
