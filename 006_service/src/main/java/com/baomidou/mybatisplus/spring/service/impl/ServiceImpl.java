package com.baomidou.mybatisplus.spring.service.impl;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.spring.service.IService;
import com.baomidou.mybatisplus.spring.service.repository.CrudRepository;

import java.util.Collection;

/**
 * IService 实现类（ 泛型：M 是 mapper 对象，T 是实体 ）
 *
 */
public class ServiceImpl<M extends BaseMapper<T>, T> extends CrudRepository<M, T> implements IService<T> {

    public boolean saveBatch(Collection<T> entityList, int batchSize) {
        return false;
    }

    public boolean saveOrUpdateBatch(Collection<T> entityList, int batchSize) {
        return false;
    }

    public boolean updateBatchById(Collection<T> entityList, int batchSize) {
        return false;
    }

}
