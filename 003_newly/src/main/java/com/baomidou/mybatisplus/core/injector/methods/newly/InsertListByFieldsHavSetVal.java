/*
 * Builds, for one mapper and entity table, a MyBatis insert statement that writes a whole list of
 * entities in a single SQL statement, with each primary key value taken from the item itself. The
 * database type picks the SQL form. The MySQL-like group and SQL Server get a multi-row VALUES
 * list, Oracle gets one SELECT ... FROM DUAL per item joined by UNION ALL, and any other type
 * throws. Column and value scripts are both built key first, then fields, so column i always
 * matches value i. The finished script goes through the language driver and is registered as an
 * insert statement under the method name.
 */
package com.baomidou.mybatisplus.core.injector.methods.newly;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.core.injector.AbstractMethod;
import com.baomidou.mybatisplus.core.metadata.TableFieldInfo;
import com.baomidou.mybatisplus.core.metadata.TableInfo;
import com.baomidou.mybatisplus.core.toolkit.ExceptionUtils;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.sql.SqlInjectionUtils;

import org.apache.ibatis.executor.keygen.KeyGenerator;
import org.apache.ibatis.executor.keygen.NoKeyGenerator;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlSource;

/**
 * 插入一个 List，包括主键值的插入
 */

public class InsertListByFieldsHavSetVal extends AbstractMethod {

    /**
     * The no-argument form registers under the method name held by
     * SqlMethod.INSERT_LIST_BY_FIELDS_HAV_SET_VAL, while the other constructor lets a caller
     * choose the name.
     */
    public InsertListByFieldsHavSetVal() {
        this(SqlMethod.INSERT_LIST_BY_FIELDS_HAV_SET_VAL.getMethod());
    }

    public InsertListByFieldsHavSetVal(String name) {
        super(name);
    }

    @Override
    public MappedStatement injectMappedStatement(Class<?> mapperClass, Class<?> modelClass, TableInfo tableInfo) {
        // Stays NoKeyGenerator on every path, so nothing is read back after the insert and the key
        // values must already be set on the items.
        KeyGenerator keyGenerator = NoKeyGenerator.INSTANCE;
        DbType dbType = DbTypes.of(tableInfo);
        String sql = null;
        // 使用 insert into tbName values()
        if (dbType == DbType.MYSQL || dbType == DbType.MARIADB || dbType == DbType.GBASE || dbType == DbType.OSCAR ||
                dbType == DbType.XU_GU || dbType == DbType.CLICK_HOUSE || dbType == DbType.OCEAN_BASE ||
                dbType == DbType.CUBRID || dbType == DbType.SQL_SERVER) {
            // The three %s slots take the table name, the column list and the per-row values, in
            // that order.
            String sqlFormat = "<script>\nINSERT INTO %s %s VALUES %s\n</script>";
            StringBuilder columnScript = new StringBuilder();
            // The key column, where the table has one, comes first; each field column is prefixed
            // with a comma and the trim drops the comma left at the front of the list.
            columnScript.append(" <trim prefix=\"(\" suffix=\")\" prefixOverrides=\",\"> ");
            if (tableInfo.havePK()) {
                columnScript.append(tableInfo.getKeyColumn());
            }
            if (tableInfo.getFieldList() != null) {
                for (TableFieldInfo ti : tableInfo.getFieldList()) {
                    columnScript.append(",").append(ti.getColumn());
                }
            }
            columnScript.append(" </trim> ");
            StringBuilder valuesScript = new StringBuilder();
            // Iterates the parameter named list and joins rows with commas; with key id and fields
            // name and age, two items give
            // (#{item.id},#{item.name},#{item.age}),(#{item.id},#{item.name},#{item.age}).
            valuesScript.append(" <foreach collection=\"list\" item=\"item\" separator=\",\"> ");
            // Uses the same leading-comma trim as the column list, so a table without a key gives
            // (#{item.name},...) rather than (,#{item.name},...).
            valuesScript.append(" <trim prefix=\"(\" suffix=\")\" prefixOverrides=\",\"> ");
            if (tableInfo.havePK()) {
                valuesScript.append("#{item.").append(tableInfo.getKeyProperty()).append("}");
            }
            if (tableInfo.getFieldList() != null) {
                for (TableFieldInfo ti : tableInfo.getFieldList()) {
                    // Values bind by Java field name while the column list uses column names, so a
                    // field mapped to a differently named column still lines up by position.
                    valuesScript.append(",#{item.").append(ti.getField().getName()).append("}");
                }
            }
            valuesScript.append(" </trim> ");
            valuesScript.append(" </foreach> ");
            sql = String.format(sqlFormat, tableInfo.getTableName(), columnScript.toString(), valuesScript.toString());
        } else if (dbType == DbType.ORACLE || dbType == DbType.ORACLE_12C) {// oracle 使用 union all
            // The rows come from a query instead of VALUES, giving INSERT INTO table (cols) SELECT
            // ... FROM DUAL UNION ALL SELECT ... FROM DUAL.
            String sqlFormat = "<script>\nINSERT INTO %s %s %s\n</script>";
            StringBuilder columnScript = new StringBuilder();
            columnScript.append(" <trim prefix=\"(\" suffix=\")\" prefixOverrides=\",\"> ");
            if (tableInfo.havePK()) {
                columnScript.append(tableInfo.getKeyColumn());
            }
            if (tableInfo.getFieldList() != null) {
                for (TableFieldInfo ti : tableInfo.getFieldList()) {
                    columnScript.append(",").append(ti.getColumn());
                }
            }
            columnScript.append(" </trim> ");
            StringBuilder valuesScript = new StringBuilder();
            valuesScript.append(" <foreach collection=\"list\" item=\"item\" index=\"index\" separator=\" UNION ALL \"> ");
            if (tableInfo.getFieldList() != null) {
                valuesScript.append(" ( ");
                // This trim has no prefix or suffix and only strips the leading comma that appears
                // when there is no key property.
                valuesScript.append(" SELECT <trim prefixOverrides=\",\"> ");
                if (tableInfo.havePK()) {
                    valuesScript.append("#{item.").append(tableInfo.getKeyProperty()).append("}");
                }
                for (TableFieldInfo ti : tableInfo.getFieldList()) {
                    valuesScript.append(",#{item.").append(ti.getField().getName()).append("}");
                }
                valuesScript.append(" </trim> FROM DUAL ");
                valuesScript.append(" ) ");
            }
            valuesScript.append(" </foreach> ");
            sql = String.format(sqlFormat, tableInfo.getTableName(), columnScript.toString(), valuesScript.toString());
        } else {
            // Thrown while the statement is being injected, so an unsupported database fails
            // before the mapper method is ever called.
            throw ExceptionUtils.mpe("%s database not supported.", dbType.getDb());
        }

        String keyProperty = null;
        String keyColumn = null;
        // 表包含主键处理逻辑,如果不包含主键当普通字段处理
        if (StringUtils.isNotBlank(tableInfo.getKeyProperty())) {
            // Only AUTO keys and keys with a sequence set keyProperty and keyColumn, and any other
            // id type leaves both null.
            if (tableInfo.getIdType() == IdType.AUTO) {
                /* 自增主键 */
                keyProperty = tableInfo.getKeyProperty();
                // Escape characters are stripped from the key column only in the auto-increment
                // case, while the sequence branch passes the column as stored.
                keyColumn = SqlInjectionUtils.removeEscapeCharacter(tableInfo.getKeyColumn());
            } else if (null != tableInfo.getKeySequence()) {
                keyProperty = tableInfo.getKeyProperty();
                keyColumn = tableInfo.getKeyColumn();
            }
        }
        SqlSource sqlSource = languageDriver.createSqlSource(configuration, sql, modelClass);
        // Registers the statement with the generator and the key names chosen above.
        return addInsertMappedStatement(mapperClass, modelClass, methodName, sqlSource, keyGenerator, keyProperty, keyColumn);
    }
}
