/*
 * Finds the database type of a table's data source by opening a connection from the table's
 * MyBatis configuration and passing the JDBC URL to JdbcUtils.getDbType.
 */
package com.baomidou.mybatisplus.core.injector.methods.newly;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.core.metadata.TableInfo;
import com.baomidou.mybatisplus.extension.toolkit.JdbcUtils;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.ibatis.exceptions.PersistenceException;

/**
 * 取表所在数据源的数据库类型
 */
final class DbTypes {

    private DbTypes() {
    }

    static DbType of(TableInfo tableInfo) {
        // Opens a new connection on each call and closes it right after; an SQLException is
        // rethrown as the unchecked PersistenceException.
        try (Connection connection = tableInfo.getConfiguration().getEnvironment().getDataSource().getConnection()) {
            return JdbcUtils.getDbType(connection.getMetaData().getURL());
        } catch (SQLException e) {
            throw new PersistenceException(e);
        }
    }
}
