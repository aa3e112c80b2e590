/*
 * Renders the generator's templates with Freemarker and sends each file kind to its own base
 * directory plus package path. init derives a remote package beside the service package and fills
 * pathInfo through setPath. batchOutput lets the parent write the built-in kinds, then renders the
 * two remote files for each table, using names that getObjectMap adds. A kind with a blank
 * template gets no pathInfo entry from setPath, and writeRemote takes that as the sign to skip it.
 * Templates are looked up on the class path with .ftl appended.
 */
package com.baomidou.mybatisplus.generator.engine;

import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.generator.config.ConstVal;
import com.baomidou.mybatisplus.generator.config.GlobalConfig;
import com.baomidou.mybatisplus.generator.config.TemplateConfig;
import com.baomidou.mybatisplus.generator.config.builder.ConfigBuilder;
import com.baomidou.mybatisplus.generator.config.po.TableInfo;
import com.baomidou.mybatisplus.generator.config.rules.FileType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Map;

import freemarker.template.Configuration;
import freemarker.template.Template;

/**
 * Freemarker 模板引擎：各类文件写到各自的基础路径下，并生成 remote 服务接口及实现类
 */
public class FreemarkerTemplateEngine extends AbstractTemplateEngine {
	private static final String REMOTE_SERVICE = "RemoteService";
	private static final String REMOTE_SERVICE_IMPL = "RemoteServiceImpl";
	private static final String REMOTE_SERVICE_PATH = "remote_service_path";
	private static final String REMOTE_SERVICE_IMPL_PATH = "remote_service_impl_path";

	private Configuration configuration;

	@Override
	public FreemarkerTemplateEngine init(ConfigBuilder configBuilder) {
		super.init(configBuilder);
		// Templates load from the class path root, so configured template paths are resolved from
		// there.
		configuration = new Configuration(Configuration.DEFAULT_INCOMPATIBLE_IMPROVEMENTS);
		configuration.setDefaultEncoding(ConstVal.UTF8);
		configuration.setClassForTemplateLoading(FreemarkerTemplateEngine.class, "/");

		// remote 包与 service 包同级：<parent>.<module>.remote
		Map<String, String> packageInfo = configBuilder.getPackageInfo();
		String service = packageInfo.get(ConstVal.SERVICE);
		// Drops the last package segment and appends remote, so org.demo.shop.service becomes
		// org.demo.shop.remote; a service package without a dot yields just remote.
		String remote = service.substring(0, service.lastIndexOf('.') + 1) + "remote";
		// Both remote package keys must be in packageInfo before the setPath calls below, because
		// setPath looks each packageKey up there.
		packageInfo.put(REMOTE_SERVICE, remote);
		packageInfo.put(REMOTE_SERVICE_IMPL, remote + ".impl");

		GlobalConfig global = configBuilder.getGlobalConfig();
		TemplateConfig template = configBuilder.getTemplate();
		setPath(ConstVal.ENTITY_PATH, template.getEntity(global.isKotlin()), global.getModelPath(), ConstVal.ENTITY);
		setPath(ConstVal.MAPPER_PATH, template.getMapper(), global.getMapperPath(), ConstVal.MAPPER);
		setPath(ConstVal.XML_PATH, template.getXml(), global.getXmlPath(), ConstVal.XML);
		setPath(ConstVal.SERVICE_PATH, template.getService(), global.getIServicePath(), ConstVal.SERVICE);
		setPath(ConstVal.SERVICE_IMPL_PATH, template.getServiceImpl(), global.getServicePath(), ConstVal.SERVICE_IMPL);
		setPath(REMOTE_SERVICE_PATH, template.getRemoteService(), global.getIRemoteServicePath(), REMOTE_SERVICE);
		setPath(REMOTE_SERVICE_IMPL_PATH, template.getRemoteServiceImpl(), global.getRemoteServicePath(), REMOTE_SERVICE_IMPL);
		return this;
	}

	/**
	 * 有模板的文件输出到基础路径加包路径下，基础路径为空时输出到 outputDir 下
	 */
	private void setPath(String pathKey, String template, String basePath, String packageKey) {
		// A blank template skips the entry altogether, which leaves that kind without an output
		// path.
		if (StringUtils.isNotBlank(template)) {
			String dir = StringUtils.isNotBlank(basePath) ? basePath : getConfigBuilder().getGlobalConfig().getOutputDir();
			String packageName = getConfigBuilder().getPackageInfo().get(packageKey);
			// Package dots become directory separators under the chosen base, so base
			// /tmp/modelPath with package org.demo.shop.entity gives
			// /tmp/modelPath/org/demo/shop/entity.
			getConfigBuilder().getPathInfo().put(pathKey, new File(dir, packageName.replace('.', File.separatorChar)).getPath());
		}
	}

	@Override
	public Map<String, Object> getObjectMap(TableInfo tableInfo) {
		Map<String, Object> objectMap = super.getObjectMap(tableInfo);
		objectMap.put("remoteServiceName", "I" + tableInfo.getEntityName() + "RemoteService");
		objectMap.put("remoteServiceImplName",
				String.format(getConfigBuilder().getGlobalConfig().getRemoteServiceImpName(), tableInfo.getEntityName()));
		return objectMap;
	}

	@Override
	public AbstractTemplateEngine batchOutput() {
		// The parent writes the standard files first, and the remote files follow per table.
		super.batchOutput();
		TemplateConfig template = getConfigBuilder().getTemplate();
		// One try surrounds the whole loop, so the first failure is logged and the remaining
		// tables get no remote files.
		try {
			for (TableInfo tableInfo : getConfigBuilder().getTableInfoList()) {
				Map<String, Object> objectMap = getObjectMap(tableInfo);
				writeRemote(objectMap, REMOTE_SERVICE_PATH, "remoteServiceName", template.getRemoteService());
				writeRemote(objectMap, REMOTE_SERVICE_IMPL_PATH, "remoteServiceImplName", template.getRemoteServiceImpl());
			}
		} catch (Exception e) {
			logger.error("无法创建文件，请检查配置信息！", e);
		}
		return this;
	}

	private void writeRemote(Map<String, Object> objectMap, String pathKey, String nameKey, String template) throws Exception {
		String path = getConfigBuilder().getPathInfo().get(pathKey);
		// A null path means the kind had no template when init ran, so nothing is written.
		if (path != null) {
			// Builds path, separator, name and the suffix from suffixJavaOrKt, for example
			// .../remote/IGenItemRemoteService.java.
			String file = path + File.separator + objectMap.get(nameKey) + suffixJavaOrKt();
			if (isCreate(FileType.OTHER, file)) {
				writerFile(objectMap, templateFilePath(template), file);
			}
		}
	}

	@Override
	public void writer(Map<String, Object> objectMap, String templatePath, String outputFile) throws Exception {
		Template template = configuration.getTemplate(templatePath);
		try (FileOutputStream fileOutputStream = new FileOutputStream(outputFile)) {
			template.process(objectMap, new OutputStreamWriter(fileOutputStream, ConstVal.UTF8));
		}
		logger.debug("模板:" + templatePath + ";  文件:" + outputFile);
	}

	@Override
	public String templateFilePath(String filePath) {
		// Configured template paths carry no extension, so a path p is loaded as p.ftl.
		return filePath + ".ftl";
	}
}
