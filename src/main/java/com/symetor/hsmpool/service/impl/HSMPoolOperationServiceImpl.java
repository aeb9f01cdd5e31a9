/*
 * Keeps named pools of HSM devices in a static map, where each device holds a set of open
 * sessions, and hands out one session handle at a time. initHSMPool or addHSM2Pool opens a
 * device's sessions and marks it running (1). getBestHSM picks a running device under the shared
 * lock and waits on the shared condition when none is available. putBestHSM returns the handle and
 * either signals a waiter or marks the device stopped (0). A stopped device is repaired during a
 * later getBestHSM, at most once per 30 seconds, and finalHSMPool and deleteHSMFromPool close
 * sessions and mark devices stopped.
 */
package com.symetor.hsmpool.service.impl;

import com.symetor.crypto.CipherInterface;
import com.symetor.crypto.CryptoException;
import com.symetor.crypto.DeviceHandle;
import com.symetor.hsmpool.entity.HSMCipher;
import com.symetor.hsmpool.entity.HSMConfigInfo;
import com.symetor.hsmpool.entity.HSMHandle;
import com.symetor.hsmpool.entity.HSMRunInfo;
import com.symetor.hsmpool.service.HSMPoolOperationService;
import com.symetor.hsmpool.util.LoaderHSMDevice;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 加密机资源池操作服务的实现
 * @see com.symetor.hsmpool.service.HSMPoolOperationService
 */
public class HSMPoolOperationServiceImpl implements HSMPoolOperationService {
	/**
	 * One static lock shared by every instance and every pool, so operations on different pools
	 * also wait on each other. Six public methods take it with a 30-second tryLock and throw
	 * CryptoException on timeout or interrupt: finalHSMPool, getBestHSM, putBestHSM, addHSM2Pool,
	 * deleteHSMFromPool and getHSMRunInfo.
	 */
	private static Lock lock=new ReentrantLock();
	//对加密机操作的条件变量
	private static Condition condition = lock.newCondition();
	/**
	 * Number of threads currently inside condition.await in getBestHSM; while it is non-zero, new
	 * callers sleep 10 ms before taking the lock.
	 */
	private static int g_ConditionWaitNumber=0;
	/**
	 * Timeout of the device most recently opened through initDeviceHandle, whatever its pool;
	 * repairHsmConnect reopens sessions with it.
	 */
	private static int g_timeout=30;
	/**
	 * Set to 1 while tryRepairHSMwithTime runs a repair and 0 otherwise; it is read and set with
	 * the lock held, so a second caller sees 1 and skips repairing.
	 */
	private static int isrepair=0;
	/**
	 * Start time in milliseconds of the last completed repair; it starts at 0, so the first repair
	 * attempt is not held back by the 30-second wait.
	 */
	private static long millistime;
	//保存所有加密机池的加密机对象列表
	private static Map<String,List<HSMCipher>> hsmCipherMap=new HashMap<String,List<HSMCipher>>();

	/**
	 * Opens every configured device of the pool without taking the lock; if the name already has a
	 * list, that list is reused and the devices are appended to it.
	 */
	public void initHSMPool(String hsmPoolName)
	        throws CryptoException {
		// CopyOnWriteArrayList iterators read a snapshot, which lets deleteHSMFromPool remove an
		// entry while iterating.
		List<HSMCipher> hsmInfoList=new CopyOnWriteArrayList<HSMCipher>();
		if(!hsmCipherMap.containsKey(hsmPoolName)){
			hsmCipherMap.put(hsmPoolName, hsmInfoList);
		}else{
			hsmInfoList=hsmCipherMap.get(hsmPoolName);
		}
		//打开所有资源池中所有加密机的连接，并且放入list中
		List<HSMConfigInfo> hsmConfigInfoList = new HSMPoolManagerServiceImpl().getHSMConfigInfoFromHSMPool(hsmPoolName);
		Iterator<HSMConfigInfo> it=hsmConfigInfoList.iterator();
		while(it.hasNext()){
			HSMCipher hsmcipherinfo=new HSMCipher();
			HSMConfigInfo hsmConfigInfo=it.next();
			hsmcipherinfo.setHsmConfigInfo(hsmConfigInfo);
			CipherInterface cipherInterface=null;
			try{
				cipherInterface=getCipherInterface(hsmConfigInfo);
			}catch(InstantiationException e){
				throw new CryptoException(e.getMessage(),e);
			}catch(IllegalAccessException e){
				throw new CryptoException(e.getMessage(),e);
			}catch(ClassNotFoundException e){
				throw new CryptoException(e.getMessage(),e);
			}
			// Opens maxConnectionNum sessions and passes each one to setHandle. If an openSession
			// fails, the CryptoException propagates and this device is not added, while devices
			// added earlier in the loop stay in the list.
			for(int i=0;i<hsmConfigInfo.getMaxConnectionNum();i++){
				HSMHandle handle = initDeviceHandle(hsmConfigInfo,cipherInterface);
				hsmcipherinfo.setHandle(handle);
			}
			// 1 marks the device running and 0 marks it stopped; getPosition only picks devices
			// marked 1.
			hsmcipherinfo.setTerminated(1);
			hsmInfoList.add(hsmcipherinfo);
		}
	}

	
	/**
	 * 结束加密机
	 * @param hsmPoolName
	 */
	public void finalHSMPool(String hsmPoolName) throws CryptoException{
		List<HSMCipher> hsmCipherList=null;
		if(hsmCipherMap.containsKey(hsmPoolName)){
			hsmCipherList=hsmCipherMap.get(hsmPoolName);
		}else{
			throw new CryptoException("\u7ed3\u675f\u9519\u8bef\uff0c\u52a0\u5bc6\u673a\u6c60["+hsmPoolName+"]\u4e0d\u5b58\u5728");
		}
		//加锁保护
		boolean locked = false;
		try {
			locked = lock.tryLock(30L, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			throw new CryptoException("\u91ca\u653e\u52a0\u5bc6\u673a\u6c60\u65f6\uff0c\u83b7\u53d6\u9501\u88ab\u4e2d\u65ad["+e.getMessage()+"]",e);
		}
		if(!locked){
			throw new CryptoException("\u91ca\u653e\u52a0\u5bc6\u673a\u8d44\u6e90\u65f6\uff0c\u83b7\u53d6\u9501\u8d85\u65f6.");
		}
		try {
			Iterator<HSMCipher> it=hsmCipherList.iterator();
			while(it.hasNext()){
				HSMCipher cipherinfo=it.next();
				// Each device is marked stopped before its sessions close, so getPosition returns
				// 0 for this pool from now on; then getValidNum() handles are taken with getHandle
				// and closed.
				cipherinfo.setTerminated(0);
				for(int j=cipherinfo.getValidNum();j>0;j--){
					HSMHandle handle = cipherinfo.getHandle();
					finalDeviceHandle(handle);
				}
			}
			// Wakes every thread waiting in getBestHSM; each one rechecks its own pool and waits
			// again if it still finds no running device.
			condition.signalAll();
		} finally{
			lock.unlock();
		}
	}
	
	/**
	 * 计算加密机池中工作状态的加密机中当前操作数最大的加密机
	 * @param hsmCipherList 加密机池信息
	 * @return 最优加密机索引（从1开始，0表示没有工作状态的加密机）
	 */
	public int getPosition(List<HSMCipher> hsmCipherList){
		// j stays 0 unless a running device has a currentOperation above 0, so 0 is returned both
		// when no device is running and when every running device is at 0 or less.
		int j=0;
		int maxCapability = 0;
		int index=1;
		Iterator<HSMCipher> it=hsmCipherList.iterator();
		while(it.hasNext()){
			HSMCipher cipherinfo=it.next();
			if(cipherinfo.getTerminated() == 1){
				// The strict > keeps the earliest of equal values. For example, entries
				// (running,0), (stopped,5), (running,3) and (running,3) give 3, the 1-based
				// position of the first 3.
				if(cipherinfo.getCurrentOperation()>maxCapability){
					maxCapability=cipherinfo.getCurrentOperation();
					j=index;
				}
			}
			index++;
		}
		return j;
	}


	/**
	 * Steps run in this order: pool check, optional 10 ms delay, lock, optional repair, selection,
	 * and then waiting if nothing was selected.
	 */
	public HSMHandle getBestHSM(String hsmPoolName)
	        throws CryptoException {
		HSMHandle hsmHandle=null;
		List<HSMCipher> hsmCipherList=null;
		if(hsmCipherMap.containsKey(hsmPoolName)){
			hsmCipherList=hsmCipherMap.get(hsmPoolName);
		}
		else{
			throw new CryptoException("\u83b7\u53d6\u6700\u4f18\u52a0\u5bc6\u673a\u65f6\uff0c\u6307\u5b9a\u7684\u52a0\u5bc6\u673a\u6c60["+hsmPoolName+"]\u4e0d\u5b58\u5728");
		}
		
		//有线程在条件等待时先短暂延时
		try {
			if (g_ConditionWaitNumber != 0) {
				Thread.sleep(10);
			}
		} catch (InterruptedException e1) {
			throw new CryptoException("\u83b7\u53d6\u52a0\u5bc6\u673a\u8d44\u6e90\u65f6\uff0c\u5ef6\u65f6\u5f02\u5e38"+e1.getMessage(),e1);
		}
		
		//对加密机池内容进行加锁
		boolean locked = false;
		try {
			locked = lock.tryLock(30L, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			throw new CryptoException("\u83b7\u53d6\u52a0\u5bc6\u673a\u8d44\u6e90\u65f6\uff0c\u83b7\u53d6\u9501\u88ab\u4e2d\u65ad"+e.getMessage(),e);
		}
		if (!locked) {
			throw new CryptoException("\u83b7\u53d6\u52a0\u5bc6\u673a\u8d44\u6e90\u65f6\uff0c\u83b7\u53d6\u9501\u8d85\u65f6.");
		}

		// When any device in the pool is stopped, a time-limited repair may run; it releases and
		// retakes the lock, so the pool can change before getPosition is called.
		if(!isAllHSMOK(hsmPoolName)){
			tryRepairHSMwithTime(hsmPoolName);
		}

		try{
			int kl = getPosition(hsmCipherList);

			if(kl!=0){
				// kl is 1-based, so kl-1 is the list index.
				hsmHandle=hsmCipherList.get(kl-1).getHandle();
			}
			else{
				boolean wait_okay = true;
				while (wait_okay) {
					try{
						//阻塞等待另外线程释放加密机的资源，30秒内没有获取将抛出异常
						g_ConditionWaitNumber++;
						// await releases the lock while waiting and holds it again on return, so
						// the unlock in the finally block still matches. A false result means 30
						// seconds passed without a signal, and the call ends with an exception.
						boolean await = condition.await(30L,TimeUnit.SECONDS);
						g_ConditionWaitNumber--;
						if(!await){
							throw new CryptoException("\u83b7\u53d6\u52a0\u5bc6\u673a\u6c60["+hsmPoolName+"]\u4e2d\u6700\u4f18\u52a0\u5bc6\u673a\u6761\u4ef6\u7b49\u5f85\u8d85\u65f6");
						}
						else{
							// The map is read again because the pool may have changed while the
							// lock was released. If there is still no running device, the loop
							// waits again with a fresh 30-second limit.
							hsmCipherList=hsmCipherMap.get(hsmPoolName);
							kl=getPosition(hsmCipherList);
							if(kl!=0){
								hsmHandle=hsmCipherList.get(kl-1).getHandle();
								wait_okay=false;
							}
						}
					}catch (InterruptedException e) {
						throw new CryptoException("\u83b7\u53d6\u6700\u4f18\u52a0\u5bc6\u673a\u65f6\uff0c\u6761\u4ef6\u7b49\u5f85\u88ab\u4e2d\u65ad["+e.getMessage()+"]",e);
					}
				}
			}
		}
		finally{
			lock.unlock();
		}
		return hsmHandle;
	}
	

	/**
	 * Gives a handle back to the device whose ID matches handle.getHsmID(). The loop has no break,
	 * so every matching entry is updated.
	 */
	public void putBestHSM(String hsmPoolName,HSMHandle handle,boolean isSuccess)
	        throws CryptoException {
		List<HSMCipher> hsmCipherList=null;
		if(!hsmCipherMap.containsKey(hsmPoolName)){
			throw new CryptoException("\u653e\u56de\u52a0\u5bc6\u673a\u65f6\uff0c\u6307\u5b9a\u7684\u52a0\u5bc6\u673a\u6c60["+hsmPoolName+"]\u4e0d\u5b58\u5728");
		}
		boolean locked = false;
		try {
			locked = lock.tryLock(30L, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			throw new CryptoException("\u653e\u56de\u52a0\u5bc6\u673a\u8d44\u6e90\u65f6\uff0c\u83b7\u53d6\u9501\u88ab\u4e2d\u65ad"+e.getMessage(),e);
		}
		if (!locked) {
			throw new CryptoException("\u653e\u56de\u52a0\u5bc6\u673a\u8d44\u6e90\u65f6\uff0c\u83b7\u53d6\u9501\u8d85\u65f6.");
		}

		try{
			hsmCipherList=hsmCipherMap.get(hsmPoolName);
			Iterator<HSMCipher> it=hsmCipherList.iterator();
			while(it.hasNext()){
				HSMCipher cipherInfo=it.next();
				if(cipherInfo.getHsmConfigInfo().getHsmID().equals(handle.getHsmID())){
					// On failure the device is marked stopped and no waiter is signalled; the next
					// getBestHSM then finds isAllHSMOK false and may repair the device.
					if(!isSuccess){
						cipherInfo.setTerminated(0);
						cipherInfo.setHandle(handle);
					}
					else{
						cipherInfo.setHandle(handle);
						// signal wakes a single waiter, one for each handle returned.
						condition.signal();
					}
				}
			}
		}finally{
			lock.unlock();
		}
		
	}

	
	
	/**
	 * Creates the pool list when the name is new, and changes nothing when a device with hsmId is
	 * already in the list.
	 */
	public void addHSM2Pool(String hsmPoolName, String hsmId)
	        throws CryptoException {
		boolean locked = false;
		try {
			locked = lock.tryLock(30L, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			throw new CryptoException("\u52a8\u6001\u5411\u52a0\u5bc6\u673a\u6c60\u4e2d\u6dfb\u52a0\u52a0\u5bc6\u673a\u65f6\uff0c\u83b7\u53d6\u9501\u88ab\u4e2d\u65ad"+e.getMessage(),e);
		}
		if (!locked) {
			throw new CryptoException("\u6dfb\u52a0\u52a0\u5bc6\u673a\u8d44\u6e90\u65f6\uff0c\u83b7\u53d6\u9501\u8d85\u65f6.");
		}
		try{
			List<HSMCipher> hsmCipherList=null;
			if(!hsmCipherMap.containsKey(hsmPoolName)){
				hsmCipherList=new CopyOnWriteArrayList<HSMCipher>();
				hsmCipherMap.put(hsmPoolName, hsmCipherList);
			}
			else{
				hsmCipherList=hsmCipherMap.get(hsmPoolName);
			}
			Iterator<HSMCipher> it=hsmCipherList.iterator();
			boolean exit = false;
			while(it.hasNext()){
				HSMCipher hsmCipherInfo=it.next();
				if(hsmCipherInfo.getHsmConfigInfo().getHsmID().equals(hsmId)){
					exit = true;
					break;
				}
			}
			if(!exit){
				HSMPoolManagerServiceImpl service = new HSMPoolManagerServiceImpl();
				HSMConfigInfo hsmConfigInfo = service.getHSMConfigInfo(hsmId);
				// A missing configuration throws while the lock is held; the finally block below
				// releases it.
				if (hsmConfigInfo == null){
					throw new CryptoException("\u52a8\u6001\u5411\u52a0\u5bc6\u673a\u6c60[" + hsmPoolName + "]\u6dfb\u52a0\u52a0\u5bc6\u673a["+hsmId+"]\u4e0d\u5b58\u5728");
				}
				HSMCipher hsmCipherInfo = new HSMCipher();
				hsmCipherInfo.setHsmConfigInfo(hsmConfigInfo);
				//打开一个加密机的连接，并且放入list中
				HSMHandle hsmhandle=null;
				CipherInterface cipherInterface=null;
				try{
					cipherInterface=getCipherInterface(hsmConfigInfo);
				}catch(InstantiationException e){
					throw new CryptoException(e.getMessage(),e);
				}catch(IllegalAccessException e){
					throw new CryptoException(e.getMessage(),e);
				}catch(ClassNotFoundException e){
					throw new CryptoException(e.getMessage(),e);
				}
				// As in initHSMPool, the device is added only after all of its sessions open, so a
				// failed openSession leaves the list unchanged.
				for(int i=0;i<hsmConfigInfo.getMaxConnectionNum();i++){
					hsmhandle = initDeviceHandle(hsmConfigInfo,cipherInterface);
					hsmCipherInfo.setHandle(hsmhandle);
				}
				hsmCipherInfo.setTerminated(1);
				hsmCipherList.add(hsmCipherInfo);
			}
		}finally{
			lock.unlock();
		}
	}
	
	/**
	 * 从加密机池中删除指定的成员信息
	 * @param hsmPoolName 加密机池名称
	 * @param hsmId 加密机ID
	 */
	public void deleteHSMFromPool(String hsmPoolName, String hsmId)
	        throws CryptoException {
		List<HSMCipher> hsmCipherList=null;
		boolean deleted = false;
		if(!hsmCipherMap.containsKey(hsmPoolName)){
			throw new CryptoException("\u52a8\u6001\u5220\u9664\u6307\u5b9a\u7684\u52a0\u5bc6\u673a\u6c60[" + hsmPoolName + "]\u4e0d\u5b58\u5728");
		}
		boolean locked = false;
		try {
			locked = lock.tryLock(30L, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			throw new CryptoException("\u52a8\u6001\u5411\u52a0\u5bc6\u673a\u6c60\u4e2d\u5220\u9664\u52a0\u5bc6\u673a\u65f6\uff0c\u83b7\u53d6\u9501\u88ab\u4e2d\u65ad"+e.getMessage(),e);
		}
		if (!locked) {
			throw new CryptoException("\u5220\u9664\u52a0\u5bc6\u673a\u8d44\u6e90\u65f6\uff0c\u83b7\u53d6\u9501\u8d85\u65f6.");
		}
		try{
			hsmCipherList=hsmCipherMap.get(hsmPoolName);
			Iterator<HSMCipher> it=hsmCipherList.iterator();
			while(it.hasNext()){
				HSMCipher hsmCipherInfo=it.next();
				if(hsmCipherInfo.getHsmConfigInfo().getHsmID().equals(hsmId)){
					hsmCipherInfo.setTerminated(0);
					for(int j=hsmCipherInfo.getValidNum();j>0;j--){
						HSMHandle handle = hsmCipherInfo.getHandle();
						finalDeviceHandle(handle);
					}
					// Removing during iteration is allowed because the CopyOnWriteArrayList
					// iterator walks a snapshot; break stops after the first match.
					hsmCipherList.remove(hsmCipherInfo);
					deleted = true;
					break;
				}
			}
		}finally{
			lock.unlock();
		}
		// The not-found error is thrown after the finally block has already released the lock.
		if(!deleted){
			throw new CryptoException("\u52a8\u6001\u5220\u9664\u52a0\u5bc6\u673a\u6c60[" + hsmPoolName + "]\u4e2d\u52a0\u5bc6\u673a[" + hsmId + "]\u4e0d\u5b58\u5728");
		}
	}


	
	/**
	 * Reports counts for one device. If no device matches, the HSMRunInfo is returned with its
	 * fields unset.
	 */
	public HSMRunInfo getHSMRunInfo(String hsmPoolName,String hsmId)
	        throws CryptoException {
		List<HSMCipher> hsmCipherList=null;
		HSMRunInfo hsmRunInfo = null;

		if(!hsmCipherMap.containsKey(hsmPoolName)){
			throw new CryptoException("\u83b7\u53d6\u8fd0\u884c\u4fe1\u606f\uff0c\u6307\u5b9a\u7684\u52a0\u5bc6\u673a\u6c60["+hsmPoolName+"]\u4e2d\u52a0\u5bc6\u673a["+hsmId+"]\u4e0d\u5b58\u5728");
		}
		boolean locked = false;
		try {
			locked = lock.tryLock(30L, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			throw new CryptoException("\u83b7\u53d6\u52a0\u5bc6\u673a\u8fd0\u884c\u65f6\u4fe1\u606f\uff0c\u83b7\u53d6\u9501\u88ab\u4e2d\u65ad"+e.getMessage(),e);
		}
		hsmRunInfo = new HSMRunInfo();
		if (!locked) {
			throw new CryptoException("\u83b7\u53d6\u52a0\u5bc6\u673a\u8fd0\u884c\u65f6\u4fe1\u606f\uff0c\u83b7\u53d6\u9501\u8d85\u65f6.");
		}

		try{
			hsmCipherList=hsmCipherMap.get(hsmPoolName);
			Iterator<HSMCipher> it=hsmCipherList.iterator();
			while(it.hasNext()){
				HSMCipher cipherInfo=it.next();
				if(cipherInfo.getHsmConfigInfo().getHsmID().equals(hsmId)){
					hsmRunInfo.setHsmID(hsmId);
					// Connections in use are the maximum minus getValidNum(); for a maximum of 8
					// and a value of 5, this gives 3. Pressure is computed the same way, as
					// capability minus currentOperation.
					hsmRunInfo.setCurrentConnectionNum(cipherInfo.getHsmConfigInfo().getMaxConnectionNum()-cipherInfo.getValidNum());
					hsmRunInfo.setPressure(cipherInfo.getHsmConfigInfo().getOperationCapability()-cipherInfo.getCurrentOperation());
					hsmRunInfo.setStatus(cipherInfo.getTerminated());
				}
			}
		}finally{
			lock.unlock();
		}
		return hsmRunInfo;
	}
	
	/**
	 * 判断机池中加密机的运行状态是否全部成功
	 * @param hsmPoolName 加密机池名
	 * @return 是否全部成功
	 */
	private boolean isAllHSMOK(String hsmPoolName) {
		// Called from getBestHSM with the lock held; an empty pool counts as all running.
		List<HSMCipher> hsmCipherList = hsmCipherMap.get(hsmPoolName);
		boolean isok=true;
		Iterator<HSMCipher> cipherIter=hsmCipherList.iterator();
		while(cipherIter.hasNext()){
			HSMCipher cipherInfo=cipherIter.next();
			if(cipherInfo.getTerminated()==0){
				isok=false;
				break;
			}
		}
		return isok;
	}
	
	/**
	 * 距上次修复满30秒且没有修复在进行时，释放锁并恢复加密机池资源，之后重新加锁
	 * @param hsmPoolName 加密机池名
	 * @throws CryptoException 设置异常
	 */
	private void tryRepairHSMwithTime(String hsmPoolName) throws CryptoException {
		long nowTime = new Date().getTime();
		// Example: with millistime at 100000 and now at 125000, the difference is 25000 and no
		// repair runs. At 131000 the difference is 31000, and the repair runs if none is in
		// progress.
		if(nowTime-millistime>=30000L && isrepair==0){
			isrepair=1;
			// Releases the lock taken by getBestHSM so the repair's probes of unreachable devices do
			// not block other threads. isrepair=1, set before unlocking, stops a second thread from starting
			// its own repair. The lock is taken again below because getBestHSM's finally block
			// unlocks it.
			lock.unlock();
			//开始修复
			try {
				tryRepairHSM(hsmPoolName);
			} catch (Exception e) {
				// isrepair is reset on every failure path so that a later call can try again.
				isrepair=0;
				throw new CryptoException("\u4fee\u590d\u52a0\u5bc6\u673a\u6c60\u65f6\u5f02\u5e38"+e.getMessage(),e);
			}
			boolean locked = false;
			try {
				locked = lock.tryLock(30L, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				isrepair=0;
				throw new CryptoException("\u4fee\u590d\u52a0\u5bc6\u673a\u6c60\u5b8c\u6bd5\u540e\uff0c\u83b7\u53d6\u9501\u88ab\u4e2d\u65ad"+e.getMessage(),e);
			}
			isrepair=0;
			// millistime takes the time read before repairing, so the next 30 seconds are counted
			// from when this repair started.
			millistime=nowTime;
			if (!locked) {
				throw new CryptoException("\u4fee\u590d\u52a0\u5bc6\u673a\u6c60\u5b8c\u6bd5\u540e\uff0c\u83b7\u53d6\u9501\u8d85\u65f6");
			}
		}
		else if(nowTime-millistime<0){
			millistime=nowTime;
			return;
		}
	}

	/**
	 * 重建非工作状态加密机的连接，全部成功后设置为工作状态
	 * @param hsmPoolName
	 * @throws CryptoException
	 */
	private void tryRepairHSM(String hsmPoolName) throws CryptoException{
		// Runs with the lock released by tryRepairHSMwithTime and takes it again only while each
		// device's sessions are rebuilt.
		List<HSMCipher> hsmCipherList = hsmCipherMap.get(hsmPoolName);
		Iterator<HSMCipher> cipherIter=hsmCipherList.iterator();
		while(cipherIter.hasNext()){
			HSMCipher hsmCipher=cipherIter.next();
			if(hsmCipher.getTerminated()==0){
				CipherInterface cipherInterface=null;
				DeviceHandle deviceHandle=null;
				try {
					cipherInterface = getCipherInterface(hsmCipher.getHsmConfigInfo());
					// A probe session with timeout 1 checks whether the device answers. If loading
					// the interface or opening the session fails, the device is skipped and stays
					// stopped.
					deviceHandle = cipherInterface.openSession(hsmCipher.getHsmConfigInfo().getIp(),
					                                           hsmCipher.getHsmConfigInfo().getPort(), 1 );
				} catch (InstantiationException | IllegalAccessException
				        | ClassNotFoundException | CryptoException e1) {
					continue;
				}
				try {
					cipherInterface.closeSession(deviceHandle);
				} catch (CryptoException e) {
				}
				// The handles are closed and reopened under the lock, so handles returned by other
				// threads and pool changes wait until this device is done.
				boolean locked=false;
				try {
					locked=lock.tryLock(30L, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					throw new CryptoException("\u4fee\u590d\u52a0\u5bc6\u673a\u6c60\u8bbe\u7f6e\u8fd0\u884c\u72b6\u6001\u65f6\uff0c\u83b7\u53d6\u9501\u88ab\u4e2d\u65ad"+e.getMessage(),e);
				}
				if(!locked){
					throw new CryptoException("\u4fee\u590d\u52a0\u5bc6\u673a\u6c60\u8bbe\u7f6e\u8fd0\u884c\u72b6\u6001\u65f6\uff0c\u83b7\u53d6\u9501\u8d85\u65f6");
				}
				// The count is read before closing so that the same number of sessions is
				// reopened.
				int closeHandleNum=hsmCipher.getValidNum();
				for(int i=0;i<closeHandleNum;i++){
					try {
						HSMHandle hsmhandle=hsmCipher.getHandle();
						hsmhandle.getCipherInterface().closeSession(hsmhandle.getHandle());
					} catch (CryptoException e) {
					}
				}
				int j=0;
				for(int i=0;i<closeHandleNum;i++){
					try {
						HSMHandle handleinit = initDeviceHandle(hsmCipher.getHsmConfigInfo(),cipherInterface);
						hsmCipher.setHandle(handleinit);
						j++;
					} catch (CryptoException e) {
						continue;
					}
				}
				// j counts successful reopens, and only a full count marks the device running.
				// With 4 sessions and 3 reopened, the device stays stopped and is retried by the
				// next repair. If getValidNum() is 0, nothing is closed or opened and the device
				// is marked running.
				if(j==closeHandleNum){
					hsmCipher.setTerminated(1);
				}
				// The lock is released after each device, so other threads can use the pool
				// between devices.
				lock.unlock();
			}
			else{
				continue;
			}
		}
	}

	/**
	 * 根据加密机的配置信息获取密码调用接口的实现类
	 * @param hsmcfginfo 加密机配置信息对象
	 * @return 密码调用接口的实现类
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws ClassNotFoundException
	 */
	private CipherInterface getCipherInterface(HSMConfigInfo hsmcfginfo)
	        throws InstantiationException,
	        IllegalAccessException,
	        ClassNotFoundException {
		String library=hsmcfginfo.getLibrary();
		// A new LoaderHSMDevice is created on each call, and the library name from the
		// configuration selects the class it instantiates.
		LoaderHSMDevice loader = new LoaderHSMDevice();
		CipherInterface cipherInterface=loader.getClassInstance(library);
		return cipherInterface;
	}
	/**
	 * 从对加密机进行打开连接会话操作，并且封装成一个设备句柄
	 * @param hsmcfginfo 加密机配置信息
	 * @param cipher 密码调用接口的具体实现对象
	 * @return 加密机句柄对象
	 * @throws CryptoException 加密异常
	 */
	private HSMHandle initDeviceHandle(HSMConfigInfo hsmcfginfo,CipherInterface cipher)
	        throws CryptoException {
		HSMHandle hsmHandle = new HSMHandle();
		//保存密码接口调用实现类的实例
		hsmHandle.setCipherInterface(cipher);
		hsmHandle.setHsmID(hsmcfginfo.getHsmID());
		hsmHandle.setHsmIP(hsmcfginfo.getIp());
		hsmHandle.setHsmPort(hsmcfginfo.getPort());

		// Overwrites the shared g_timeout on every call; repairHsmConnect later reads it.
		g_timeout=hsmcfginfo.getTimeout();
		com.symetor.crypto.DeviceHandle handle=null;
		try{
			handle = cipher.openSession(hsmcfginfo.getIp(), hsmcfginfo.getPort(), hsmcfginfo.getTimeout());
		}catch (CryptoException e){
			// A CryptoException passes through unchanged, and any other exception from the
			// implementation is wrapped, so callers only see CryptoException.
			throw e;
		}catch (Exception e){
			throw new CryptoException(e.getMessage(),e);
		}
		//保存加密机操作的句柄
		hsmHandle.setHandle(handle);
		return hsmHandle;
	}

	/**
	 * 结束加密机连接
	 * @param handleInfo 加密机句柄
	 * @throws CryptoException 结束时抛出的异常
	 */
	private void finalDeviceHandle(HSMHandle handleInfo) throws CryptoException{
		CipherInterface cipher=null;
		cipher = handleInfo.getCipherInterface();
		try {
			// A failed close propagates to the caller, which stops that caller's closing loop.
			cipher.closeSession(handleInfo.getHandle());
		} catch (CryptoException e) {
			throw e;
		}
	}

	
	/**
	 * Closes and reopens the session of the given handle in place, using g_timeout rather than the
	 * timeout configured for that handle's device. It takes no lock and returns null, so callers
	 * keep using the handle they passed in.
	 */
	public HSMHandle repairHsmConnect(HSMHandle repairCipher)
	        throws CryptoException {
		CipherInterface cipherInterface = repairCipher.getCipherInterface();
		try {
			cipherInterface.closeSession(repairCipher.getHandle());
			DeviceHandle deviceHandle = cipherInterface.openSession(repairCipher.getHsmIP(), repairCipher.getHsmPort(), g_timeout );
			repairCipher.setHandle(deviceHandle);
			return null;
		} catch (CryptoException e) {
			throw e;
		}
	}
}
