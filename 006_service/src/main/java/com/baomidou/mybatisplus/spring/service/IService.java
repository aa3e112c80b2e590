package com.baomidou.mybatisplus.spring.service;

import com.baomidou.mybatisplus.extension.repository.IRepository;

/**
 * 顶级 Service
 *
 */
public interface IService<T> extends IRepository<T> {

}
