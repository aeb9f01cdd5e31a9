/*
 * Implements the pool bookkeeping with three in-memory maps: security node ID to its pool links,
 * pool ID to its HSM links, and HSM ID to configuration. Adds skip entries already present,
 * deletes find an entry by its two IDs and drop it, and lookups return what is stored.
 * getHSMConfigInfoFromHSMPool joins the second and third maps, so a pool reports only HSMs whose
 * configuration was added separately.
 */
package com.symetor.hsmpool.service.impl;

import com.symetor.hsmpool.entity.HSMConfigInfo;
import com.symetor.hsmpool.entity.HSMPoolAndHSMRelation;
import com.symetor.hsmpool.entity.SecNodeAndHSMPoolRelation;
import com.symetor.hsmpool.service.HSMPoolManagerService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The maps are static, so every instance of this class reads and writes the same data.
 */
public class HSMPoolManagerServiceImpl implements HSMPoolManagerService {

    //SecNodeAndHSMPoolRelation，按secNodeID保存关联列表
    private static Map<String, List<SecNodeAndHSMPoolRelation>> secNodeAndHSMPoolRelationMap =new HashMap<String, List<SecNodeAndHSMPoolRelation>>();
    //HsmPoolAndHSMRelation
    private static Map<String,List<HSMPoolAndHSMRelation>> hsmPoolAndHSMRelationMap=new HashMap<String, List<HSMPoolAndHSMRelation>>();
    //HSMConfigInfo
    private static Map<String,HSMConfigInfo> hsmConfigInfoMap=new HashMap<String, HSMConfigInfo>();

    /**
     * Creates the node's list on first use, then appends the link only if no entry has the same
     * node ID and pool ID; adding (n1, p1) twice leaves one entry, while (n1, p2) becomes a
     * second.
     */
    @Override
    public void addSecNodeAndHSMPoolRelation(SecNodeAndHSMPoolRelation secNodeAndHSMPoolRelation) {
        if(!secNodeAndHSMPoolRelationMap.containsKey(secNodeAndHSMPoolRelation.getSecNodeID())){
            secNodeAndHSMPoolRelationMap.put(secNodeAndHSMPoolRelation.getSecNodeID(),new ArrayList<SecNodeAndHSMPoolRelation>());
        }
        List<SecNodeAndHSMPoolRelation> list=secNodeAndHSMPoolRelationMap.get(secNodeAndHSMPoolRelation.getSecNodeID());
        boolean flag=false;
        for(SecNodeAndHSMPoolRelation relation:list){
            if(relation.getSecNodeID().equals(secNodeAndHSMPoolRelation.getSecNodeID())
                    && relation.getHsmPoolID().equals(secNodeAndHSMPoolRelation.getHsmPoolID())){
                flag=true;
                break;
            }
        }
        if(!flag){
            list.add(secNodeAndHSMPoolRelation);
        }
    }

    /**
     * Walks the node's list, counting positions until both IDs match, so index ends on the match.
     * For [(n1,p1),(n1,p2)] and a request (n1,p2), index stops at 1 and that entry is removed.
     */
    @Override
    public void deleteSecNodeAndHSMPoolRelation(SecNodeAndHSMPoolRelation secNodeAndHSMPoolRelation) {
        List<SecNodeAndHSMPoolRelation> list=secNodeAndHSMPoolRelationMap.get(secNodeAndHSMPoolRelation.getSecNodeID());
        int index=0;
        boolean flag=false;
        if(list!=null){
            for(SecNodeAndHSMPoolRelation relation:list){
                if(relation.getSecNodeID().equals(secNodeAndHSMPoolRelation.getSecNodeID())
                        && relation.getHsmPoolID().equals(secNodeAndHSMPoolRelation.getHsmPoolID())){
                    flag=true;
                    break;
                }
                index++;
            }
        }
        // The flag guards the removal because, after a loop with no match, index equals the list
        // size; an unknown node also leaves flag false.
        if(flag)
            list.remove(list.get(index));
    }

    /**
     * Counts every link stored for the node and returns the last one only when there is at most
     * one. No list or an empty list gives null, and two links such as (n1,p1) and (n1,p2) also
     * give null, even though addSecNodeAndHSMPoolRelation accepted both.
     */
    @Override
    public SecNodeAndHSMPoolRelation getSecNodeAndHSMPoolRelation(String secNodeID) {
        List<SecNodeAndHSMPoolRelation> list=secNodeAndHSMPoolRelationMap.get(secNodeID);
        SecNodeAndHSMPoolRelation  relation=null;
        int number=0;
        if(list!=null){
            Iterator<SecNodeAndHSMPoolRelation> iterator=list.iterator();
            while(iterator.hasNext()){
                relation=iterator.next();
                number++;
            }
        }
        if(number<=1){
            return relation;
        }else{
            return null;
        }
    }

    /**
     * Same pattern as the node links but keyed by pool ID: the list is made on first use, and a
     * link with the same pool and HSM IDs is not added twice.
     */
    @Override
    public void addHSMPoolAndHSMRelation(HSMPoolAndHSMRelation hsmPoolAndHSMRelation) {
        if(!hsmPoolAndHSMRelationMap.containsKey(hsmPoolAndHSMRelation.getHsmPoolID())){
            hsmPoolAndHSMRelationMap.put(hsmPoolAndHSMRelation.getHsmPoolID(), new ArrayList<HSMPoolAndHSMRelation>());
        }
        List<HSMPoolAndHSMRelation> hsmPoolAndHSMRelationList=hsmPoolAndHSMRelationMap.get(hsmPoolAndHSMRelation.getHsmPoolID());
        boolean flag=false;
        for(HSMPoolAndHSMRelation relation:hsmPoolAndHSMRelationList){
            if(relation.getHsmPoolID().equals(hsmPoolAndHSMRelation.getHsmPoolID())
                    && relation.getHsmID().equals(hsmPoolAndHSMRelation.getHsmID())){
                flag=true;
                break;
            }
        }
        if(!flag){
            hsmPoolAndHSMRelationList.add(hsmPoolAndHSMRelation);
        }
    }

    /**
     * Removes the first link whose pool and HSM IDs both match; a list emptied this way stays in
     * the map as an empty list.
     */
    @Override
    public void deleteHSMPoolAndHSMRelation(HSMPoolAndHSMRelation hsmPoolAndHSMRelation) {
        List<HSMPoolAndHSMRelation> hsmPoolAndHSMRelationList=hsmPoolAndHSMRelationMap.get(hsmPoolAndHSMRelation.getHsmPoolID());
        int index=0;
        boolean flag=false;
        if(hsmPoolAndHSMRelationList!=null){
            for(HSMPoolAndHSMRelation relation:hsmPoolAndHSMRelationList){
                if(relation.getHsmPoolID().equals(hsmPoolAndHSMRelation.getHsmPoolID())
                        && relation.getHsmID().equals(hsmPoolAndHSMRelation.getHsmID())   ){
                    flag=true;
                    break;
                }
                index++;
            }
        }
        if(flag)
            hsmPoolAndHSMRelationList.remove(hsmPoolAndHSMRelationList.get(index));
    }

    /**
     * Returns the stored list itself, so changes by the caller reach the map; an unknown pool
     * gives null rather than an empty list.
     */
    @Override
    public List<HSMPoolAndHSMRelation> getHSMPoolAndHSMRelation(String HSMPoolID) {
        return hsmPoolAndHSMRelationMap.get(HSMPoolID);
    }

    /**
     * Keeps the first configuration stored under an HSM ID; a later one with the same ID is
     * ignored, so replacing it takes a delete and then an add.
     */
    @Override
    public void addHSMConfigInfo(HSMConfigInfo hsmConfigInfo) {
        HSMConfigInfo hsmConfigInfoValue=hsmConfigInfoMap.get(hsmConfigInfo.getHsmID());
        if(hsmConfigInfoValue==null){
            hsmConfigInfoMap.put(hsmConfigInfo.getHsmID(), hsmConfigInfo);
        }
    }

    /**
     * Removes by HSM ID only; pool links naming that HSM remain, and getHSMConfigInfoFromHSMPool
     * then skips them.
     */
    @Override
    public void deleteHSMConfigInfo(HSMConfigInfo hsmConfigInfo) {
        HSMConfigInfo hsmConfigInfoValue=hsmConfigInfoMap.remove(hsmConfigInfo.getHsmID());
    }

    @Override
    public HSMConfigInfo getHSMConfigInfo(String hsmID) {
        return  hsmConfigInfoMap.get(hsmID);
    }

    /**
     * Always returns a list, empty for an unknown pool, in the order of the pool's links; a pool
     * linking h1 and h2 with only h2 configured yields just h2's record.
     */
    @Override
    public List<HSMConfigInfo> getHSMConfigInfoFromHSMPool(String hsmPoolID) {
        List<HSMConfigInfo> list=new ArrayList<HSMConfigInfo>();
        List<HSMPoolAndHSMRelation> hsmRelationList=hsmPoolAndHSMRelationMap.get(hsmPoolID);
        if(hsmRelationList==null){
            return list;
        }else{
            for (HSMPoolAndHSMRelation relation:hsmRelationList) {
                HSMConfigInfo  hsmConfigInfo=hsmConfigInfoMap.get(relation.getHsmID());
                if(hsmConfigInfo!=null){
                    list.add(hsmConfigInfo);
                }
            }
            return list;
        }
    }
}
