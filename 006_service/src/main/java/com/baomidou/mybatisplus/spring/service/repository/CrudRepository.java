/*
 * Supplies the mapper to the inherited repository through Spring field injection, so subclasses
 * get a typed BaseMapper without wiring it themselves.
 */
package com.baomidou.mybatisplus.spring.service.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Assert;
import com.baomidou.mybatisplus.extension.repository.AbstractRepository;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class CrudRepository<M extends BaseMapper<T>, T> extends AbstractRepository<M, T> {

    @Autowired
    protected M baseMapper;

    @Override
    public M getBaseMapper() {
        // Fails fast with a message instead of returning null when injection never ran, such as
        // for an instance created outside Spring.
        Assert.notNull(baseMapper, "baseMapper can not be null");
        return baseMapper;
    }
}
