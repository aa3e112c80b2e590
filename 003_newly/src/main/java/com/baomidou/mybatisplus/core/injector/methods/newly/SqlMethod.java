/*
 * Lists this package's injected statements. Each pairs the matching NewlyMapper method name with a
 * description and a SQL template whose %s slots are filled in order.
 */
package com.baomidou.mybatisplus.core.injector.methods.newly;

/**
 * 本包新增的 SQL 方法（方法名、描述、SQL 模板）
 */
public enum SqlMethod {
    /**
     * 插入
     */
    INSERT_LIST_BY_FIELDS_HAV_SET_VAL("insertListByFieldsHavSetVal", "插入一个 List，包括主键值的插入", "<script>\nINSERT INTO %s %s VALUES %s\n</script>"),
    /**
     * The insert templates sit inside script tags so the filled-in parts may use MyBatis dynamic
     * tags; both inserts share the same template text.
     */
    INSERT_LIST_BY_ID_NOT_SET_VAL_AND_AUTO("insertListByIdNotSetValAndAuto", "插入一个 List，并且返回自增主键值", "<script>\nINSERT INTO %s %s VALUES %s\n</script>"),

    /**
     * 查询
     */
    SELECT_LIST_BY_OFFSET("selectListByOffset", "按偏移量和条数查询满足条件的数据", "%s SELECT %s FROM %s %s %s %s\n");

    private final String method;
    private final String desc;
    private final String sql;

    SqlMethod(String method, String desc, String sql) {
        this.method = method;
        this.desc = desc;
        this.sql = sql;
    }

    public String getMethod() {
        return method;
    }

    public String getDesc() {
        return desc;
    }

    public String getSql() {
        return sql;
    }
}
