/*
 * Keeps a registry of RunTimeInfo objects keyed by id in a static map, so every RunTimeInfoImpl
 * instance shares the same entries. Each method locks the map, which makes a lookup followed by a
 * change atomic with respect to the other methods. An id must be added with addRunTimeInfo before
 * its counters are updated, and getAndCleanAllRunTimeInfo hands back snapshots while restarting
 * the counts.
 */
package cn.symetor.basecrypto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实时压力信息处理
 */
public class RunTimeInfoImpl{

	private static Map<String, RunTimeInfo> runTimeInfoMap = new HashMap<String, RunTimeInfo>();
	//新增实时压力数据
	public void addRunTimeInfo(RunTimeInfo pRunTimeInfo){
		// A second object with an id already present is ignored, and the first one registered
		// stays.
		synchronized(runTimeInfoMap){
			RunTimeInfo runTimeInfo = runTimeInfoMap.get(pRunTimeInfo.getId());
			if(runTimeInfo==null){
				runTimeInfoMap.put(pRunTimeInfo.getId(), pRunTimeInfo);
			}
		}
	}
	//删除压力信息
	public void deleteRunTimeInfo(RunTimeInfo pRunTimeInfo){
		synchronized(runTimeInfoMap){
			// Removing an id that is not present does nothing.
			RunTimeInfo runTimeInfo = runTimeInfoMap.remove(pRunTimeInfo.getId());
		}
	}
	//查询压力信息
	public RunTimeInfo getRunTimeInfo(String id){
		synchronized(runTimeInfoMap){
			// Returns the stored object itself, not a copy, or null for an unknown id.
			return runTimeInfoMap.get(id);
		}
	}
	//查询所有的压力数据
	public List<RunTimeInfo> getAllRunTimeInfo(){
		List<RunTimeInfo> runTimeInfoList = new ArrayList<RunTimeInfo>();
		synchronized(runTimeInfoMap){
			// The list holds live objects in HashMap order, which has no fixed sequence.
			for(String str : runTimeInfoMap.keySet()){
				runTimeInfoList.add(runTimeInfoMap.get(str));
			}
		}
		return runTimeInfoList;
	}
	//查询所有并且清理数据
	public List<RunTimeInfo> getAndCleanAllRunTimeInfo(){
		List<RunTimeInfo> runTimeInfoList = new ArrayList<RunTimeInfo>();
		synchronized(runTimeInfoMap){
			for(String str : runTimeInfoMap.keySet()){
				RunTimeInfo runTimeInfo = runTimeInfoMap.get(str);
				// The clone goes into the list before the stored object is zeroed. Callers get the
				// counts up to this call, and later updates start from zero.
				runTimeInfoList.add(runTimeInfo.clone());
				runTimeInfo.returntozero();
				runTimeInfoMap.put(runTimeInfo.getId(), runTimeInfo);
			}
		}
		return runTimeInfoList;
	}
	//更新对称密钥压力信息
	public void updateSymPressValue(String id,int ucount){
		synchronized(runTimeInfoMap){
			RunTimeInfo runTimeInfo = runTimeInfoMap.get(id);
			// An id never added, or already deleted, is rejected rather than created.
			if(runTimeInfo==null){
				throw new IllegalArgumentException("id为["+id+"]的压力信息不存在");
			}
			runTimeInfo.updateSymPress(ucount);
			runTimeInfoMap.put(id, runTimeInfo);
		}
	}
	//更新证书压力信息
	public void updateRsaPressValue(String id,int ucount){
		synchronized(runTimeInfoMap){
			RunTimeInfo runTimeInfo = runTimeInfoMap.get(id);
			if(runTimeInfo==null){
				throw new IllegalArgumentException("id为["+id+"]的压力信息不存在");
			}
			runTimeInfo.updateRsaPress(ucount);
			runTimeInfoMap.put(id, runTimeInfo);
		}
	}
	
}
