package com.baomidou.mybatisplus.generator.config;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.generator.config.rules.DateType;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 全局配置，在生成器自带的配置之外加上 remote 服务名称及各类文件的基础路径
 */
@Data
@Accessors(chain = true)
public class GlobalConfig {
	/**
	 * 生成文件的输出目录
	 */
	private String outputDir = "D://";
	/**
	 * 是否覆盖已有文件
	 */
	private boolean fileOverride = false;
	/**
	 * 是否打开输出目录
	 */
	private boolean open = true;
	/**
	 * 是否在xml中添加二级缓存配置
	 */
	private boolean enableCache = false;
	/**
	 * 开发人员
	 */
	private String author;
	/**
	 * 开启 Kotlin 模式
	 */
	private boolean kotlin = false;
	/**
	 * 开启 swagger2 模式
	 */
	private boolean swagger2 = false;
	/**
	 * 开启 ActiveRecord 模式
	 */
	private boolean activeRecord = false;
	/**
	 * 开启 BaseResultMap
	 */
	private boolean baseResultMap = false;
	/**
	 * 时间类型对应策略
	 */
	private DateType dateType = DateType.TIME_PACK;
	/**
	 * 开启 baseColumnList
	 */
	private boolean baseColumnList = false;
	/**
	 * 各层文件名称，%s 为实体名
	 */
	private String entityName;
	private String mapperName;
	private String xmlName;
	private String serviceName;
	private String serviceImplName;
	private String controllerName;
	/**
	 * 指定生成的主键的ID类型
	 */
	private IdType idType;

	/**
	 * remote服务实现类名称，%s 为实体名
	 */
	private String remoteServiceImpName;
	/**
	 * model文件基础路径
	 */
	private String modelPath;
	/**
	 * mapper文件基础路径
	 */
	private String mapperPath;
	/**
	 * xml文件基础路径
	 */
	private String xmlPath;
	/**
	 * IService文件基础路径
	 */
	private String IServicePath;
	/**
	 * service文件基础路径
	 */
	private String servicePath;
	/**
	 * IRemoteService文件基础路径
	 */
	private String IRemoteServicePath;
	/**
	 * remoteService文件基础路径
	 */
	private String remoteServicePath;
}
