package com.baomidou.mybatisplus.core.injector.methods.newly;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 声明 NewlySqlInjector 注入的方法的 Mapper
 */
public interface NewlyMapper<T> extends BaseMapper<T> {

    /**
     * 插入一个 List，包括主键值的插入
     */
    int insertListByFieldsHavSetVal(List<T> list);

    /**
     * 插入一个 List，不包括主键值，并且返回主键值
     */
    int insertListByIdNotSetValAndAuto(List<T> list);

    /**
     * 按条件查询，从偏移量 offset 起取 size 条
     */
    List<T> selectListByOffset(@Param("ew") Wrapper<T> queryWrapper, @Param("offset") long offset, @Param("size") long size);
}
