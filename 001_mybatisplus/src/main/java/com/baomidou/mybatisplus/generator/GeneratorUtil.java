/*
 * Builds a fully configured code generator from one GeneratorConfig. Output paths, author and
 * flags go to the global settings, credentials and URL go to a MySQL data source, and table names
 * and prefix go to the strategy. The chosen file types decide which templates are set. The MySQL
 * type conversion and field query are customised inline, and getTableFillList supplies fixed
 * insert and update fill rules for audit columns. GeneratorFileType checks the requested type keys
 * to switch each template on or off.
 */
package com.baomidou.mybatisplus.generator;

import com.baomidou.mybatisplus.GeneratorConfig;
import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.generator.config.DataSourceConfig;
import com.baomidou.mybatisplus.generator.config.GeneratorFileType;
import com.baomidou.mybatisplus.generator.config.GlobalConfig;
import com.baomidou.mybatisplus.generator.config.PackageConfig;
import com.baomidou.mybatisplus.generator.config.StrategyConfig;
import com.baomidou.mybatisplus.generator.config.TemplateConfig;
import com.baomidou.mybatisplus.generator.config.converts.MySqlTypeConvert;
import com.baomidou.mybatisplus.generator.config.po.TableFill;
import com.baomidou.mybatisplus.generator.config.querys.MySqlQuery;
import com.baomidou.mybatisplus.generator.config.rules.DbColumnType;
import com.baomidou.mybatisplus.generator.config.rules.IColumnType;
import com.baomidou.mybatisplus.generator.config.rules.NamingStrategy;
import com.baomidou.mybatisplus.generator.engine.FreemarkerTemplateEngine;
import com.baomidou.mybatisplus.generator.keywords.MySqlKeyWordsHandler;
import com.mysql.cj.jdbc.Driver;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless holder of static helpers with no fields, so calls share nothing between them.
 */
public class GeneratorUtil {

  /**
   * Only assembles and returns the generator with a Freemarker engine. Nothing is read from the
   * database or written to disk here, so the caller must run the returned object.
   */
  public static AutoGenerator getAutoGenerator(GeneratorConfig info) {
    // A template path is set only when its key is in info.getGeneratorFile(), and null turns that
    // output off. The controller template is always null, so no controller is produced even though
    // its package name is set. The IService key enables service.java and the service key enables
    // serviceImpl.java, which matches setServiceImplName("%sService"): an entity User gets an
    // implementation class named UserService, and a remote one named UserRemoteService.
    AutoGenerator mpg =
        new AutoGenerator()
            .setGlobalConfig(
                new GlobalConfig()
                    .setOutputDir(info.getDefaultPath())
                    .setActiveRecord(false)
                    .setEnableCache(false)
                    .setBaseResultMap(info.getBaseResultMap())
                    .setBaseColumnList(info.getBaseColumnList())
                    .setSwagger2(info.isSwagger())
                    .setAuthor(info.getAuthor())
                    .setServiceImplName("%sService")
                    .setRemoteServiceImpName("%sRemoteService")
                    .setFileOverride(info.isFileOverride())
                    .setModelPath(info.getModelPath())
                    .setMapperPath(info.getMapperPath())
                    .setXmlPath(info.getXmlPath())
                    .setIServicePath(info.getIServicePath())
                    .setServicePath(info.getServicePath())
                    .setIRemoteServicePath(info.getIRemoteServicePath())
                    .setRemoteServicePath(info.getRemoteServicePath()))
            .setDataSource(
                new DataSourceConfig()
                    .setDbType(DbType.MYSQL)
                    .setTypeConvert(
                        new MySqlTypeConvert() {
                          // Any column type containing datetime, in any letter case, becomes
                          // DbColumnType.DATE. For example, DATETIME(3) lowercases to datetime(3)
                          // and matches, while date or timestamp fall through to the inherited
                          // MySQL rules.
                          @Override
                          public IColumnType processTypeConvert(
                              GlobalConfig globalConfig, String fieldType) {
                            if (fieldType.toLowerCase().contains("datetime")) {
                              return DbColumnType.DATE;
                            }
                            return super.processTypeConvert(globalConfig, fieldType);
                          }
                        })
                    .setDbQuery(
                        new MySqlQuery() {
                          // Adds two extra column labels, NULL and PRIVILEGES, to the field
                          // query's custom field list; a new array is created on each call.
                          @Override
                          public String[] fieldCustom() {
                            return new String[] {"NULL", "PRIVILEGES"};
                          }
                        })
                    .setDriverName(Driver.class.getName())
                    .setUsername(info.getUsername())
                    .setPassword(info.getPassword())
                    .setUrl(info.getJdbcUrl())
                    .setKeyWordsHandler(new MySqlKeyWordsHandler()))
            .setStrategy(
                new StrategyConfig()
                    .setTablePrefix(info.getTablePrefix())
                    .setNaming(NamingStrategy.underline_to_camel)
                    .setInclude(info.getTableNames())
                    .setEntityBooleanColumnRemoveIsPrefix(true)
                    .setEntityLombokModel(true)
                    .setTableFillList(getTableFillList()))
            .setPackageInfo(
                new PackageConfig()
                    .setModuleName(info.getModule())
                    .setParent(info.getPkgPrefix())
                    .setController("controller"))
            .setTemplate(
                new TemplateConfig()
                    .setController(null)
                    .setEntity(
                        GeneratorFileType.containModel(info.getGeneratorFile())
                            ? "/templates/entity.java"
                            : null)
                    .setMapper(
                        GeneratorFileType.containMapper(info.getGeneratorFile())
                            ? "/templates/mapper.java"
                            : null)
                    .setXml(
                        GeneratorFileType.containXml(info.getGeneratorFile())
                            ? "/templates/mapper.xml"
                            : null)
                    .setService(
                        GeneratorFileType.containIService(info.getGeneratorFile())
                            ? "/templates/service.java"
                            : null)
                    .setServiceImpl(
                        GeneratorFileType.containService(info.getGeneratorFile())
                            ? "/templates/serviceImpl.java"
                            : null)
                    .setRemoteService(
                        GeneratorFileType.containIRemoteService(info.getGeneratorFile())
                            ? "/templates/remoteService.java"
                            : null)
                    .setRemoteServiceImpl(
                        GeneratorFileType.containRemoteService(info.getGeneratorFile())
                            ? "/templates/remoteServiceImpl.java"
                            : null));
    // Freemarker renders the templates; the paths above carry no file suffix because this engine
    // appends its own template suffix.
    mpg.setTemplateEngine(new FreemarkerTemplateEngine());
    return mpg;
  }

  /**
   * 获取表字段自动填充列表
   */
  private static List<TableFill> getTableFillList() {
    // A capacity of 8 leaves room above the six fixed rules below, so the list does not resize
    // while it is filled.
    List<TableFill> tableFillList = new ArrayList<>(8);
    // Create columns get INSERT fill, so they are set once when a row is inserted. The matching
    // update columns get INSERT_UPDATE, so they are set on insert and again on every update.
    tableFillList.add(new TableFill("CREATE_TIME", FieldFill.INSERT));
    tableFillList.add(new TableFill("UPDATE_TIME", FieldFill.INSERT_UPDATE));
    tableFillList.add(new TableFill("CREATE_USER_TIME", FieldFill.INSERT));
    tableFillList.add(new TableFill("UPDATE_USER_TIME", FieldFill.INSERT_UPDATE));
    tableFillList.add(new TableFill("CREATE_USER_ID", FieldFill.INSERT));
    tableFillList.add(new TableFill("UPDATE_USER_ID", FieldFill.INSERT_UPDATE));
    return tableFillList;
  }
}
