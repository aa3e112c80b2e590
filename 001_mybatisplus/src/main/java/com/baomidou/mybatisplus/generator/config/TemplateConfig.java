/*
 * Holds the template path for each generated file kind. Built-in kinds default to ConstVal values,
 * and the two remote kinds start as null, so FreemarkerTemplateEngine writes no remote files until
 * those are set.
 */
package com.baomidou.mybatisplus.generator.config;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 模板路径配置，在生成器自带的模板之外加上 remote 服务接口及实现类的模板
 */
@Data
@Accessors(chain = true)
public class TemplateConfig {

	private String entity = ConstVal.TEMPLATE_ENTITY_JAVA;

	private String entityKt = ConstVal.TEMPLATE_ENTITY_KT;

	private String service = ConstVal.TEMPLATE_SERVICE;

	private String serviceImpl = ConstVal.TEMPLATE_SERVICE_IMPL;

	private String mapper = ConstVal.TEMPLATE_MAPPER;

	private String xml = ConstVal.TEMPLATE_XML;

	private String controller = ConstVal.TEMPLATE_CONTROLLER;

	/**
	 * remote服务接口模板
	 */
	private String remoteService;

	/**
	 * remote服务实现类模板
	 */
	private String remoteServiceImpl;

	/**
	 * Picks the Kotlin entity template when kotlin is true, else the Java one.
	 */
	public String getEntity(boolean kotlin) {
		return kotlin ? entityKt : entity;
	}
}
