/*
 * Declares the run-time side of an HSM pool: building it from a pool ID, adding and removing HSMs,
 * lending a handle with getBestHSM and taking it back with putBestHSM, repairing a connection,
 * releasing every handle and reading one HSM's state. Every method may throw CryptoException.
 */
package com.symetor.hsmpool.service;

import com.symetor.crypto.CryptoException;
import com.symetor.hsmpool.entity.HSMHandle;
import com.symetor.hsmpool.entity.HSMRunInfo;

public interface HSMPoolOperationService {

    //初始化HSM池
    void  initHSMPool(String hsmPoolID)throws CryptoException;

    //往HSM池中添加hsm
    void addHSM2Pool(String hsmPoolID,String hsmID)throws CryptoException;

    //从HSM池中删除hsm
    void deleteHSMFromPool(String hsmPoolID,String hsmID)throws CryptoException;

    //请求HSM连接
    HSMHandle getBestHSM(String hsmPoolID)throws CryptoException;

    //修复HSM连接链路
    HSMHandle repairHsmConnect(HSMHandle handle)throws CryptoException;
    //归还HSM连接
    void putBestHSM(String hsmPoolID,HSMHandle handle,boolean flag)throws CryptoException;

    //注销所有hsm句柄
    void finalHSMPool(String hsmPoolID)throws CryptoException;

    //获取HSM相关状态
    HSMRunInfo getHSMRunInfo(String hsmPoolID,String hsmID)throws CryptoException;
}
