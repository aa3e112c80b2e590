/*
 * Batch write operations over a MyBatis mapper. Each method first resolves the mapped statement id
 * for one fixed SQL method from the mapper class, then hands a per-entity callback to a batch
 * helper that runs it in chunks of batchSize. The mapper class, entity class and session factory
 * all come from the inherited repository.
 */
package com.baomidou.mybatisplus.spring.service.impl;

import com.baomidou.mybatisplus.core.enums.SqlMethod;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.TableInfo;
import com.baomidou.mybatisplus.core.metadata.TableInfoHelper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.extension.toolkit.SqlHelper;
import com.baomidou.mybatisplus.spring.service.IService;
import com.baomidou.mybatisplus.spring.service.repository.CrudRepository;

import java.util.Collection;
import java.util.Collections;

/**
 * IService 实现类（ 泛型：M 是 mapper 对象，T 是实体 ）
 *
 */
public class ServiceImpl<M extends BaseMapper<T>, T> extends CrudRepository<M, T> implements IService<T> {

    /**
     * 按 batchSize 分批逐条插入
     */
    public boolean saveBatch(Collection<T> entityList, int batchSize) {
        // The statement id is resolved once, outside the lambda, so every entity in every batch
        // reuses the same string.
        String sqlStatement = SqlHelper.getSqlStatement(getMapperClass(), SqlMethod.INSERT_ONE);
        return executeBatch(entityList, batchSize, (sqlSession, entity) -> sqlSession.insert(sqlStatement, entity));
    }

    /**
     * 按 batchSize 分批：主键为空或表中没有该主键的插入，其余按主键更新
     */
    public boolean saveOrUpdateBatch(Collection<T> entityList, int batchSize) {
        TableInfo tableInfo = TableInfoHelper.getTableInfo(getEntityClass());
        String selectById = SqlHelper.getSqlStatement(getMapperClass(), SqlMethod.SELECT_BY_ID);
        String updateById = SqlHelper.getSqlStatement(getMapperClass(), SqlMethod.UPDATE_BY_ID);
        // The first callback returning true means insert and false means update: an entity with a
        // null id inserts with no query, id 5 with no matching row inserts, and id 5 with an
        // existing row is updated.
        return SqlHelper.saveOrUpdateBatch(getSqlSessionFactory(), getMapperClass(), log, entityList, batchSize, (sqlSession, entity) -> {
            Object id = tableInfo.getPropertyValue(entity, tableInfo.getKeyProperty());
            // The || short-circuits, so the select by id only runs when the key value is not null.
            return StringUtils.checkValNull(id) || sqlSession.selectList(selectById, id).isEmpty();
        }, (sqlSession, entity) -> sqlSession.update(updateById, Collections.singletonMap(Constants.ENTITY, entity)));
    }

    /**
     * 按 batchSize 分批逐条按主键更新
     */
    public boolean updateBatchById(Collection<T> entityList, int batchSize) {
        String sqlStatement = SqlHelper.getSqlStatement(getMapperClass(), SqlMethod.UPDATE_BY_ID);
        // The entity is wrapped in a one-entry map under Constants.ENTITY rather than passed
        // directly, the same form the update callback in saveOrUpdateBatch uses.
        return executeBatch(entityList, batchSize,
                (sqlSession, entity) -> sqlSession.update(sqlStatement, Collections.singletonMap(Constants.ENTITY, entity)));
    }

}
