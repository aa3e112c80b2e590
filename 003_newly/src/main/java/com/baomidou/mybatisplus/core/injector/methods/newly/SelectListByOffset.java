/*
 * Builds a paged select that returns entities starting at a given offset, binding #{offset} and
 * #{size} from the mapper call. It formats the shared select (columns, table, wrapper WHERE,
 * entity ORDER BY, comment) from SqlMethod.SELECT_LIST_BY_OFFSET. It then wraps or suffixes that
 * select with the paging syntax of the database type, and unsupported types throw.
 */
package com.baomidou.mybatisplus.core.injector.methods.newly;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.core.injector.AbstractMethod;
import com.baomidou.mybatisplus.core.metadata.TableInfo;
import com.baomidou.mybatisplus.core.toolkit.ExceptionUtils;
import com.baomidou.mybatisplus.core.toolkit.sql.SqlScriptUtils;

import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlSource;

/**
 * 分页查询列表，包括偏移量的指定
 */

public class SelectListByOffset extends AbstractMethod {

    public SelectListByOffset() {
        this(SqlMethod.SELECT_LIST_BY_OFFSET.getMethod());
    }

    public SelectListByOffset(String name) {
        super(name);
    }

    @Override
    public MappedStatement injectMappedStatement(Class<?> mapperClass, Class<?> modelClass, TableInfo tableInfo) {
        SqlMethod sqlMethod = SqlMethod.SELECT_LIST_BY_OFFSET;
        DbType dbType = DbTypes.of(tableInfo);
        StringBuilder sql = new StringBuilder();
        // The format slots take the first-line SQL, the columns, the table, the wrapper WHERE, the
        // ORDER BY and the comment, in that order.
        String sqlList = String.format(sqlMethod.getSql(), sqlFirst(), sqlSelectColumns(tableInfo, true),
                tableInfo.getTableName(), sqlWhereEntityWrapper(true, tableInfo), sqlOrderBy(tableInfo),
                sqlComment());
        sql.append("<script>\n");
        // 数据库分页处理
        if (dbType == DbType.MYSQL || dbType == DbType.MARIADB || dbType == DbType.GBASE || dbType == DbType.OSCAR || dbType == DbType.XU_GU
                || dbType == DbType.CLICK_HOUSE || dbType == DbType.OCEAN_BASE || dbType == DbType.CUBRID) {
            sql.append(sqlList);
            // MySQL form takes the offset first, then the row count; offset 20 with size 10
            // returns rows 21 to 30.
            sql.append(" LIMIT #{offset}, #{size} ");
        } else if (dbType == DbType.ORACLE) {
            // The inner query keeps the first offset + size rows, numbered by ROWNUM, and the
            // outer one drops the first offset rows; with offset 20 and size 10 the inner query
            // keeps 30 rows and ROW_ID 21 to 30 survive.
            sql.append(" SELECT * FROM ( SELECT TMP.*, ROWNUM ROW_ID FROM ( ");
            sql.append(sqlList);
            // The comparison signs are written as &lt; and &gt; because the script is parsed as
            // XML.
            sql.append(" ) TMP WHERE ROWNUM &lt;= (#{offset} + #{size}) ) WHERE ROW_ID &gt; #{offset}");
        } else if (dbType == DbType.ORACLE_12C) {
            sql.append(sqlList);
            sql.append(" OFFSET #{offset} ROWS FETCH NEXT #{size} ROWS ONLY ");
        } else if (dbType == DbType.SQL_SERVER) {
            sql.append(sqlList);
            // SQL Server accepts OFFSET FETCH only after ORDER BY, so when neither the entity nor
            // the wrapper orders the rows, an ORDER BY that keeps any order is added.
            if (sqlOrderBy(tableInfo).isEmpty()) {
                // Added only when there is no wrapper, or when the WRAPPER_EXPRESSION_ORDER
                // condition holds.
                sql.append(SqlScriptUtils.convertIf(" ORDER BY (SELECT NULL)", WRAPPER + " == null or " + WRAPPER_EXPRESSION_ORDER, true));
            }
            sql.append(" OFFSET #{offset} ROWS FETCH NEXT #{size} ROWS ONLY ");
        } else {
            throw ExceptionUtils.mpe("%s database not supported.", dbType.getDb());
        }
        sql.append("\n</script>");
        SqlSource sqlSource = languageDriver.createSqlSource(configuration, sql.toString(), modelClass);
        // Registered as a select statement whose result maps to the table's entity.
        return addSelectMappedStatementForTable(mapperClass, methodName, sqlSource, tableInfo);
    }
}
