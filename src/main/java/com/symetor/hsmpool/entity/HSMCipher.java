/*
 * Keeps a stack of HSMHandle objects for one HSM configuration, with every method synchronized on
 * the instance so that threads can share one pool. getHandle takes the most recently returned
 * handle and setHandle puts one back, and both move validNum and currentOperation together, so the
 * two counters rise and fall in step with the list.
 */
package com.symetor.hsmpool.entity;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * HSM连接句柄的缓存池
 */
public class HSMCipher {

    //HSMConfigInfo
    HSMConfigInfo hsmConfigInfo;

    //HSMHandle连接池是否初始化完成的标志
    int terminated;

    //HSM连接句柄列表
    List<HSMHandle> handles=new ArrayList<HSMHandle>();

    //HSM连接句柄列表个数
    int validNum=0;

    //当前总的调用次数
    int currentOperation=0;

    public synchronized HSMConfigInfo getHsmConfigInfo() {
        return hsmConfigInfo;
    }

    public synchronized void setHsmConfigInfo(HSMConfigInfo hsmConfigInfo) {
        this.hsmConfigInfo = hsmConfigInfo;
    }

    /**
     * Removes the last element, so handles come back last-in first-out; with validNum at 0 it
     * returns null and leaves both counters alone. Indexing by validNum-1 relies on validNum
     * equalling the list size, which setValidNum can change.
     */
    public synchronized HSMHandle getHandle(){
        HSMHandle hsmHandle=null;
        if(validNum!=0){
            hsmHandle=handles.remove(validNum-1);
            validNum--;
            currentOperation--;
        }
        return hsmHandle;
    }

    public synchronized void setHandle(HSMHandle hsmHandle){
        handles.add(hsmHandle);
        validNum++;
        currentOperation++;
    }

    public synchronized void setValidNum(int num){
        validNum=num;
    }

    public synchronized int getValidNum(){
        return validNum;
    }

    public synchronized Integer getCurrentOperation() {
        return currentOperation;
    }

    public synchronized void setCurrentOperation(int currentOperation) {
        this.currentOperation = currentOperation;
    }

    public synchronized Integer getTerminated() {
        return terminated;
    }

    public synchronized void setTerminated(int terminated) {
        this.terminated = terminated;
    }
}
