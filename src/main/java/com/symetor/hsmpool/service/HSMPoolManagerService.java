/*
 * Declares the bookkeeping for HSM pools: which pool each security node uses, which HSMs belong to
 * each pool, and each HSM's configuration by ID. The pool-to-HSM links only carry IDs, so
 * getHSMConfigInfoFromHSMPool needs both the links and the matching configurations to have been
 * added. No method declares a checked exception.
 */
package com.symetor.hsmpool.service;

import com.symetor.hsmpool.entity.HSMConfigInfo;
import com.symetor.hsmpool.entity.HSMPoolAndHSMRelation;
import com.symetor.hsmpool.entity.SecNodeAndHSMPoolRelation;

import java.util.List;

public interface HSMPoolManagerService {

    //添加安全节点和hsm池的关联信息
    void addSecNodeAndHSMPoolRelation(SecNodeAndHSMPoolRelation secNodeAndHSMPoolRelation);
    //删除安全节点和hsm池的关联信息
    void deleteSecNodeAndHSMPoolRelation(SecNodeAndHSMPoolRelation secNodeAndHSMPoolRelation);
    //查询一个安全节点的hsm池的关联信息，一个安全节点只能对应一个hsm池
    SecNodeAndHSMPoolRelation getSecNodeAndHSMPoolRelation(String secNodeID);

    //添加HSM池和HSM关系的关联，一个HSM池对应多个HSM
    void addHSMPoolAndHSMRelation(HSMPoolAndHSMRelation hsmPoolAndHSMRelation);
    //删除HSM池和HSM关系的关联，一个HSM池对应多个HSM
    void deleteHSMPoolAndHSMRelation(HSMPoolAndHSMRelation hsmPoolAndHSMRelation);
    //根据HSM池id获取对应的HSM
    List<HSMPoolAndHSMRelation> getHSMPoolAndHSMRelation(String HSMPoolID);

    //添加HSM的配置信息
    void addHSMConfigInfo(HSMConfigInfo hsmConfigInfo);
    //删除HSM的配置信息
    void deleteHSMConfigInfo(HSMConfigInfo hsmConfigInfo);
    //根据HSMID查询HSM
    HSMConfigInfo getHSMConfigInfo(String hsmID);
    //根据HSMPoolID查询HSM
    List<HSMConfigInfo> getHSMConfigInfoFromHSMPool(String hsmPoolID);

}
