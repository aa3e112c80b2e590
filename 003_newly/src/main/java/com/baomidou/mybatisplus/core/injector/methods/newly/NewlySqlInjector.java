/*
 * Keeps the default injected methods and appends this package's three, so mappers extending
 * NewlyMapper can call them; it takes effect once set on the MyBatis-Plus GlobalConfig, as
 * ExampleConfig does.
 */
package com.baomidou.mybatisplus.core.injector.methods.newly;

import com.baomidou.mybatisplus.core.injector.AbstractMethod;
import com.baomidou.mybatisplus.core.injector.DefaultSqlInjector;
import com.baomidou.mybatisplus.core.metadata.TableInfo;

import java.util.List;

import org.apache.ibatis.session.Configuration;

/**
 * 在默认注入方法之外注入本包的批量插入与按偏移量查询
 */
public class NewlySqlInjector extends DefaultSqlInjector {

    @Override
    public List<AbstractMethod> getMethodList(Configuration configuration, Class<?> mapperClass, TableInfo tableInfo) {
        // The three added methods are appended after the parent's defaults.
        List<AbstractMethod> methodList = super.getMethodList(configuration, mapperClass, tableInfo);
        methodList.add(new InsertListByFieldsHavSetVal());
        methodList.add(new InsertListByIdNotSetValAndAuto());
        methodList.add(new SelectListByOffset());
        return methodList;
    }
}
