/*
 * Builds a MyBatis insert statement that writes a list of entities in a single SQL statement using
 * only the field columns, without a separate key column, so the key can come from the database or
 * a sequence. The MySQL-like group and SQL Server get a multi-row VALUES list, Oracle gets one
 * SELECT ... FROM DUAL per item joined by UNION ALL, and other types throw. After the SQL is
 * built, the id type decides which key generator and key names are registered, so that generated
 * keys can be written back into the items.
 */
package com.baomidou.mybatisplus.core.injector.methods.newly;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.core.injector.AbstractMethod;
import com.baomidou.mybatisplus.core.metadata.TableFieldInfo;
import com.baomidou.mybatisplus.core.metadata.TableInfo;
import com.baomidou.mybatisplus.core.metadata.TableInfoHelper;
import com.baomidou.mybatisplus.core.toolkit.ExceptionUtils;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.sql.SqlInjectionUtils;

import org.apache.ibatis.executor.keygen.Jdbc3KeyGenerator;
import org.apache.ibatis.executor.keygen.KeyGenerator;
import org.apache.ibatis.executor.keygen.NoKeyGenerator;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlSource;

/**
 * 插入一个 List，不能包括主键值不为空的字段，并且返回主键值
 */
public class InsertListByIdNotSetValAndAuto extends AbstractMethod {

    /**
     * The no-argument form registers under the name from
     * SqlMethod.INSERT_LIST_BY_ID_NOT_SET_VAL_AND_AUTO.
     */
    public InsertListByIdNotSetValAndAuto() {
        this(SqlMethod.INSERT_LIST_BY_ID_NOT_SET_VAL_AND_AUTO.getMethod());
    }

    public InsertListByIdNotSetValAndAuto(String name) {
        super(name);
    }

    @Override
    public MappedStatement injectMappedStatement(Class<?> mapperClass, Class<?> modelClass, TableInfo tableInfo) {
        // Kept when the table has no key property, or when its id type is neither AUTO nor backed
        // by a sequence.
        KeyGenerator keyGenerator = NoKeyGenerator.INSTANCE;
        DbType dbType = DbTypes.of(tableInfo);
        String sql = null;
        // 使用 insert into tbName values()
        if (dbType == DbType.MYSQL || dbType == DbType.MARIADB || dbType == DbType.GBASE || dbType == DbType.OSCAR ||
                dbType == DbType.XU_GU || dbType == DbType.CLICK_HOUSE || dbType == DbType.OCEAN_BASE || dbType == DbType.CUBRID
                || dbType == DbType.SQL_SERVER) {
            String sqlFormat = "<script>\nINSERT INTO %s %s VALUES %s\n</script>";
            StringBuilder columnScript = new StringBuilder();
            // Each column is written with a trailing comma, and the comma after the last one is
            // deleted afterwards; for example, fields name and age give ( name,age ).
            columnScript.append(" ( ");
            if (tableInfo.getFieldList() != null) {
                for (TableFieldInfo ti : tableInfo.getFieldList()) {
                    columnScript.append(ti.getColumn()).append(",");
                }
            }
            columnScript.deleteCharAt(columnScript.length() - 1);
            columnScript.append(" ) ");

            StringBuilder valuesScript = new StringBuilder();
            // Emits one parenthesised row per list item, with rows separated by commas; two items
            // give ( #{item.name},#{item.age} ) , ( #{item.name},#{item.age} ).
            valuesScript.append(" <foreach collection=\"list\" item=\"item\" separator=\",\"> ");
            valuesScript.append(" ( ");

            if (tableInfo.getFieldList() != null) {
                for (TableFieldInfo ti : tableInfo.getFieldList()) {
                    // Binds by Java field name, in the same order as the columns above, and the
                    // trailing comma after the last value is removed next.
                    valuesScript.append("#{item.").append(ti.getField().getName()).append("},");
                }
            }

            valuesScript.deleteCharAt(valuesScript.length() - 1);
            valuesScript.append(" ) ");
            valuesScript.append(" </foreach> ");
            sql = String.format(sqlFormat, tableInfo.getTableName(), columnScript.toString(), valuesScript.toString());
        } else if ((dbType == DbType.ORACLE) || (dbType == DbType.ORACLE_12C)) {// oracle 使用 union all
            // The insert takes its rows from a query, because each item becomes its own SELECT.
            String sqlFormat = "<script>\nINSERT INTO %s %s %s\n</script>";
            StringBuilder columnScript = new StringBuilder();
            columnScript.append(" ( ");
            if (tableInfo.getFieldList() != null) {
                for (TableFieldInfo ti : tableInfo.getFieldList()) {
                    columnScript.append(ti.getColumn()).append(",");
                }
                columnScript.deleteCharAt(columnScript.length() - 1);
            }
            columnScript.append(" ) ");
            StringBuilder valuesScript = new StringBuilder();
            valuesScript.append(" <foreach collection=\"list\" item=\"item\" index=\"index\" separator=\" UNION ALL \"> ");
            if (tableInfo.getFieldList() != null) {
                valuesScript.append(" ( ");
                // Each item becomes ( SELECT #{item.name},#{item.age} FROM DUAL ), and the foreach
                // joins these with UNION ALL.
                valuesScript.append(" SELECT ");
                for (TableFieldInfo ti : tableInfo.getFieldList()) {
                    valuesScript.append("#{item.").append(ti.getField().getName()).append("},");
                }
                valuesScript.deleteCharAt(valuesScript.length() - 1);
                valuesScript.append(" FROM DUAL ");
                valuesScript.append(" ) ");
            }
            valuesScript.append(" </foreach> ");
            sql = String.format(sqlFormat, tableInfo.getTableName(), columnScript.toString(), valuesScript.toString());
        } else {
            // Thrown during injection for any database type not handled above.
            throw ExceptionUtils.mpe("%s database not supported.", dbType.getDb());
        }

        String keyProperty = null;
        String keyColumn = null;
        // 表包含主键处理逻辑,如果不包含主键当普通字段处理
        if (StringUtils.isNotBlank(tableInfo.getKeyProperty())) {
            if (tableInfo.getIdType() == IdType.AUTO) {
                /* 自增主键 */
                if ((dbType == DbType.ORACLE) || (dbType == DbType.ORACLE_12C)) {
                    // On Oracle an AUTO key gets no generator, so no key values are read back into
                    // the items on this path.
                    keyGenerator = NoKeyGenerator.INSTANCE;
                } else {
                    // JDBC generated keys are read after the batch insert and written into each
                    // item's keyProperty.
                    keyGenerator = Jdbc3KeyGenerator.INSTANCE;
                }
                keyProperty = tableInfo.getKeyProperty();
                // Escape characters are removed from the key column name before it is registered
                // for key retrieval.
                keyColumn = SqlInjectionUtils.removeEscapeCharacter(tableInfo.getKeyColumn());
            } else if (null != tableInfo.getKeySequence()) {
                // For a sequence-backed key, the generator is built by TableInfoHelper for this
                // method name with the builder assistant.
                keyGenerator = TableInfoHelper.genKeyGenerator(methodName, tableInfo, builderAssistant);
                keyProperty = tableInfo.getKeyProperty();
                keyColumn = tableInfo.getKeyColumn();
            }
        }
        // Parses the script, including its foreach tags, against modelClass.
        SqlSource sqlSource = languageDriver.createSqlSource(configuration, sql, modelClass);
        return addInsertMappedStatement(mapperClass, modelClass, methodName, sqlSource, keyGenerator, keyProperty, keyColumn);

    }
}
