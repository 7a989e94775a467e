package com.talsadex.baselib.repository

/**
 * 远程数据源的标记接口
 */
interface IRemoteDataSource
