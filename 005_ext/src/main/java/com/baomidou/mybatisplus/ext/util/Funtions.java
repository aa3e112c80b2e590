/*
 * Static helpers that turn bean property names into MyBatis-Plus QueryWrapper conditions and run
 * list, one, count, update and delete through the statements mapped for the bean's class. A
 * property name becomes a column name through getDBField: the @TableId value, else the @TableField
 * value, else the camel-case name rewritten with underscores. Each database method opens a
 * SqlSession for the po's class, passes the wrapper in a map under "ew", and closes the session in
 * a finally block. The po argument mainly supplies its class; update also uses it as the source of
 * the new values.
 */
package com.baomidou.mybatisplus.ext.util;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.enums.SqlMethod;
import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;
import com.baomidou.mybatisplus.core.toolkit.ExceptionUtils;
import com.baomidou.mybatisplus.core.toolkit.GlobalConfigUtils;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.extension.toolkit.SqlHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.ibatis.session.SqlSession;
import org.mybatis.spring.SqlSessionUtils;

/**
 * 方法集合
 */
public class Funtions {
    /**
     * Matches one uppercase ASCII letter at a time; humpToLine replaces each match with an
     * underscore and the lowercase letter.
     */
    private static Pattern humpPattern = Pattern.compile("[A-Z]");



    /**
     * Adds one condition or ordering for the resolved column. An operator that matches no case
     * adds nothing and throws nothing. isNull, notNull and the orderBy cases ignore value, and
     * "in" casts value to Collection, so any other type throws ClassCastException.
     */
    public static void addWrapper(QueryWrapper queryWrapper , String operator
            , Object po , String property , Object value){
        String field = null;
        try {
            field = getDBField(po.getClass(),property);
        } catch(Throwable e){
            throw ExceptionUtils.mpe("%s has no property %s", e, po.getClass().getName(), property);
        }

        switch (operator){
            case "eq":
                queryWrapper.eq(field, value);
                break;
            case "lt":
                queryWrapper.lt(field, value);
                break;
            case "gt":
                queryWrapper.gt(field, value);
                break;
            case "le":
                queryWrapper.le(field, value);
                break;
            case "ge":
                queryWrapper.ge(field, value);
                break;
            case "ne":
                queryWrapper.ne(field, value);
                break;
            case "like":
                queryWrapper.like(field, value);
                break;
            case "likeLeft":
                queryWrapper.likeLeft(field, value);
                break;
            case "likeRight":
                queryWrapper.likeRight(field, value);
                break;
            case "notLike":
                queryWrapper.notLike(field, value);
                break;
            case "isNull":
                queryWrapper.isNull(field);
                break;
            case "notNull":
                queryWrapper.isNotNull(field);
                break;
            case "in":
                queryWrapper.in(field, (Collection<?>) value);
                break;
            case "orderByAsc":
                queryWrapper.orderByAsc(field);
                break;
            case "orderByDesc":
                queryWrapper.orderByDesc(field);
                break;
        }
    }



    /**
     * Two-bound form of addWrapper: only "between" and "notBetween" add anything, and any other
     * operator is silently ignored.
     */
    public static void addWrapper(QueryWrapper queryWrapper , String operator
            , Object po , String property , Object minValue , Object maxValue){
        String field = null;
        try {
            field = getDBField(po.getClass(),property);
        } catch(Throwable e){
            throw ExceptionUtils.mpe("%s has no property %s", e, po.getClass().getName(), property);
        }

        switch (operator){
            case "between":
                queryWrapper.between(field, minValue, maxValue);
                break;
            case "notBetween":
                queryWrapper.notBetween(field, minValue, maxValue);
                break;
        }
    }

    /**
     * Needs an accessible no-arg constructor. On any of the three reflection failures it prints
     * the stack trace and returns null, so callers must check for null.
     */
    public static Object newOBJ(String poClassName){
        try {
            return Class.forName(poClassName).newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List list(QueryWrapper wrapper , Object po){
        SqlSession sqlSession = sqlSession(po.getClass());
        Map<String,Object> map = CollectionUtils.newHashMapWithExpectedSize(1);
        // "ew" is the parameter name that the MyBatis-Plus injected statements read the wrapper
        // from.
        map.put("ew", wrapper);

        try {
            return sqlSession.selectList(sqlStatement(SqlMethod.SELECT_LIST,po.getClass()), map);
        } finally {
            // Closing in finally releases the session even when the select throws.
            closeSqlSession(sqlSession,po.getClass());
        }
    }

    /**
     * fields must be a String[]. A bad cast or an unknown field name is wrapped in a single
     * exception before any query runs.
     */
    public static List list(QueryWrapper wrapper , Object po , Object fields){

        try {
            addSelect(wrapper, po, fields);
        } catch(Throwable e){
            throw ExceptionUtils.mpe("%s lacks one of the select fields", e, po.getClass().getName());
        }
        return list(wrapper,po);
    }

    /**
     * Replaces the wrapper's select list with the resolved column names, in the given order. For
     * example, {"id","userName"} with no annotations gives the columns id and user_name.
     */
    public static void addSelect(QueryWrapper wrapper, Object po, Object fields) throws Throwable {
        String[] fieldsArr = (String[]) fields;
        List<String> dbFields = new ArrayList<>();
        for(String field : fieldsArr){
            dbFields.add(getDBField(po.getClass(),field));
        }
        wrapper.select(dbFields.toArray(new String[dbFields.size()]));
    }

    private static String getDBField(Class entityClass, String fieldName) throws Throwable {
        Field field = getDeclaredField(entityClass,fieldName);
        if(field.isAnnotationPresent(TableId.class)
                && StringUtils.isNotEmpty(field.getAnnotation(TableId.class).value())){
            return field.getAnnotation(TableId.class).value();
        } else if(field.isAnnotationPresent(TableField.class)
                && StringUtils.isNotEmpty(field.getAnnotation(TableField.class).value())){
            return field.getAnnotation(TableField.class).value();
        }
        return humpToLine(fieldName);
    }


    /**
     * Example: "createTime" becomes "create_time". A leading capital also gets an underscore, so
     * "Name" becomes "_name". Digits and lowercase letters are kept as they are.
     */
    public static String humpToLine(String str) {
        Matcher matcher = humpPattern.matcher(str);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(sb, "_" + matcher.group(0).toLowerCase());
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    public static Object one(QueryWrapper wrapper , Object po){
        // No row limit is added, so every matching row is fetched before the first one is taken.
        // An empty result gives null.
        List list = list(wrapper,po);
        if(list.size()>0){
            return list.get(0);
        } else {
            return null;
        }
    }

    public static Object one(QueryWrapper wrapper , Object po , Object fields){
        List list = list(wrapper,po,fields);
        if(list.size()>0){
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * 统计总数
     * @param wrapper 查询条件
     * @return 数据库表中的记录总数
     */
    public static Long count(QueryWrapper wrapper , Object po) {
        SqlSession sqlSession = sqlSession(po.getClass());
        Map<String,Object> map = CollectionUtils.newHashMapWithExpectedSize(1);
        map.put("ew", wrapper);

        try {
            // The count statement yields a single Long. MyBatis selectOne throws if the statement
            // returns more than one row.
            return sqlSession.selectOne(sqlStatement(SqlMethod.SELECT_COUNT,po.getClass()), map);
        } finally {
            closeSqlSession(sqlSession,po.getClass());
        }
    }


    public static Integer update(QueryWrapper wrapper , Object po) {
        SqlSession sqlSession = sqlSession(po.getClass());
        Map<String,Object> map = CollectionUtils.newHashMapWithExpectedSize(1);
        map.put("ew", wrapper);
        // The wrapper supplies the WHERE conditions, and po, passed under "et", is the entity
        // whose properties supply the SET values. The method returns the number of affected rows.
        map.put("et", po);

        try {
            return sqlSession.update(sqlStatement(SqlMethod.UPDATE,po.getClass()), map);
        } finally {
            closeSqlSession(sqlSession,po.getClass());
        }
    }

    public static Integer delete(QueryWrapper wrapper , Object po) {
        SqlSession sqlSession = sqlSession(po.getClass());
        Map<String,Object> map = CollectionUtils.newHashMapWithExpectedSize(1);
        map.put("ew", wrapper);

        try {
            return sqlSession.delete(sqlStatement(SqlMethod.DELETE,po.getClass()), map);
        } finally {
            closeSqlSession(sqlSession,po.getClass());
        }
    }


    protected static SqlSession sqlSession(@SuppressWarnings("rawtypes") Class poClass) {
        return SqlHelper.sqlSession(poClass);
    }

    /**
     * The statement id comes from the class's TableInfo plus the method name, such as the one
     * behind SqlMethod.SELECT_LIST.
     */
    protected static String sqlStatement(SqlMethod sqlMethod,Class poClass) {
        return sqlStatement(sqlMethod.getMethod(),poClass);
    }

    protected static String sqlStatement(String sqlMethod,Class poClass) {
        return SqlHelper.table(poClass).getSqlStatement(sqlMethod);
    }

    protected static void closeSqlSession(SqlSession sqlSession,Class poClass) {
        // Uses the session factory registered for this class. Spring's SqlSessionUtils only
        // releases its hold on a session bound to the current transaction and closes the session
        // otherwise.
        SqlSessionUtils.closeSqlSession(sqlSession, GlobalConfigUtils.currentSessionFactory(poClass));
    }


    /**
     * 循环向上转型, 获取对象的 DeclaredField
     * @param clazz : 子类对象
     * @param fieldName : 父类中的属性名
     * @return 父类中的属性对象
     */

    public static Field getDeclaredField(Class<?> clazz, String fieldName) {

        // Searches from the given class up through its superclasses, so a subclass field hides a
        // same-named parent field. Object itself is never searched.
        while(clazz != Object.class) {
            try {
                return clazz.getDeclaredField(fieldName);
            } catch (Exception e) {
                //当前类中没有该属性，不抛出异常，继续到父类中查找
            }

            clazz = clazz.getSuperclass();
        }

        // Reached when no class in the chain declares the name. getDBField then fails on the null,
        // and addWrapper reports it as a missing property.
        return null;
    }
}
