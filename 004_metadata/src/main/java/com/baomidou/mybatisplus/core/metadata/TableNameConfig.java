/*
 * Declares one operation that maps a table name to an edited name.
 */
package com.baomidou.mybatisplus.core.metadata;

public interface TableNameConfig {

    /**
     * DefaultTableNameConfig implements this by trimming a trailing "_do" or "_d_o".
     */
    public String editTableName(String tableName);
}
