package com.baomidou.mybatisplus;

import lombok.Data;

@Data
public class GeneratorConfig {
	/**
	 * 用于连接数据库的地址
	 */
	private String jdbcUrl;
	/**
	 * 数据库用户名
	 */
	private String username;
	/**
	 * 数据库密码
	 */
	private String password;
	/**
	 * 注释作者
	 */
	private String author = "generator";

	/**
	 * 需要去掉的表名的前缀
	 */
	private String tablePrefix = "T_";
	/**
	 * 是否覆盖文件
	 */
	private boolean fileOverride = false;

	/**
	 * 是否开启swagger2
	 */
	private boolean swagger;

	/**
	 * 生成层级文件，如下:
	 * xml: mapper.xml文件
	 * mapper: mapper文件
	 * model:  model文件
	 * IService: 服务接口
	 * service: 服务类
	 * remote: remote服务类
	 * IRemote: remote服务接口
	 */
	private String[] generatorFile = {"xml", "mapper", "model", "IService", "service", "remote", "IRemote"};

	/**
	 * 项目包前缀
	 */
	private String pkgPrefix;
	/**
	 * 主目录
	 */
	private String module;

	/**
	 * 需要生成的表名
	 */
	private String[] tableNames;

	/**
	 * 默认绝对路径
	 */
	private String defaultPath =System.getProperty("user.dir");

	/**
	 * 基础map map.xml中
	 */
	private Boolean baseResultMap;

	/**
	 * 基础列 map.xml中
	 */
	private Boolean baseColumnList;

	/**
	 * model文件基础封装路径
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
