/*
 * Open base that gives subclasses one remote data source of type T, set in the constructor.
 */
package com.talsadex.baselib.repository

open class BaseRepositoryRemote<T : IRemoteDataSource>(val remoteDataSource: T)
