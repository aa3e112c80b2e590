package com.baomidou.mybatisplus.core.metadata;

public class DefaultTableNameConfig implements TableNameConfig {
    // Strips a trailing "_do" or "_d_o" suffix from the table name
    @Override
    public String editTableName(String tableName){
        // A null tableName throws NullPointerException here.
        if(tableName.endsWith("_do")){
            tableName = tableName.substring(0,tableName.length()-3);
        }
        // Runs after the first check, so "t_d_o_do" loses both suffixes and becomes "t".
        if(tableName.endsWith("_d_o")){
            tableName = tableName.substring(0,tableName.length()-4);
        }
        return tableName;
    }
}
