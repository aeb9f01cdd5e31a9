package cn.symetor.basecrypto;
import com.symetor.crypto.CryptoException;
import com.symetor.hsmpool.service.HSMPoolOperationService;
import com.symetor.hsmpool.service.impl.HSMPoolOperationServiceImpl;
import java.util.List;

public class BaseCrypto {

	/**
	 * Static, so starting or ending collection on any instance switches it for every instance in
	 * the process.
	 */
	private static boolean RunTimeInfoFlag = false;

	private static RunTimeInfoImpl rtii = new RunTimeInfoImpl();
	
	
	/**
	 * 动态添加加密机信息
	 * @param hsmpoolID 加密机池的ID
	 * @param hsmID 加密机的ID
	 * @exception BaseCryptoException
	 */
	public void addHsmToHsmpool(String hsmpoolID, String hsmID)throws BaseCryptoException {
		if(hsmpoolID==null){
			// Every failure in this class uses code "1"; callers can only tell cases apart by the
			// message text.
			String code=String.valueOf(1);
			throw new BaseCryptoException(code,"动态添加加密机信息:  加密机池的ID为空   ！");
		}
		if(hsmID==null){
			String code=String.valueOf(1);
			throw new BaseCryptoException(code,"动态添加加密机信息:  加密机的ID为空   ！");
		}
		// A new service object is created on each call, so no service state is held by this class.
		HSMPoolOperationService hsmPoolOperationService = new HSMPoolOperationServiceImpl();
		try {
			hsmPoolOperationService.addHSM2Pool(hsmpoolID, hsmID);
		}catch (CryptoException e) {
			String code=String.valueOf(1);
			// The original CryptoException is kept as the cause, and its message is passed through
			// unchanged.
			throw new BaseCryptoException(code,e.getMessage(),e);
		}
	}
	
	
	/**
	 * 动态删除加密机信息
	 * @param hsmpoolID 加密机池的ID
	 * @param hsmID 加密机的ID
	 * @exception BaseCryptoException
	 */
	public void delHsmToHsmpool(String hsmpoolID, String hsmID)throws BaseCryptoException {
		if(hsmpoolID==null){
			String code=String.valueOf(1);
			throw new BaseCryptoException(code,"动态删除加密机信息:  加密机池的ID为空    ！");
		}
		if(hsmID==null){
			String code=String.valueOf(1);
			throw new BaseCryptoException(code,"动态删除加密机信息:  加密机的ID为空   ！");
		}
		HSMPoolOperationService hsmPoolOperationService = new HSMPoolOperationServiceImpl();
		try {
			hsmPoolOperationService.deleteHSMFromPool(hsmpoolID, hsmID);
		} catch (CryptoException e) {
			String code=String.valueOf(1);
			throw new BaseCryptoException(code,e.getMessage(),e);
		}
	}
	
	/**
	 * 获取运行时加密机的信息
	 * @param hsmpoolID 加密机池的ID
	 * @param hsmID 加密机的ID
	 * @return HSMRunInfo
	 * @exception BaseCryptoException
	 */
	public HSMRunInfo getRunHsmInfoToHsmpool(String hsmpoolID, String hsmID)throws BaseCryptoException {
		if(hsmpoolID==null){
			String code=String.valueOf(1);
			throw new BaseCryptoException(code,"获取运行时加密机信息:  加密机池的ID为空    ！");
		}
		if(hsmID==null){
			String code=String.valueOf(1);
			throw new BaseCryptoException(code,"获取运行时加密机信息:  加密机的ID为空    ！");
		}
		HSMPoolOperationService hsmPoolOperationService = new HSMPoolOperationServiceImpl();
		com.symetor.hsmpool.entity.HSMRunInfo hsminfo;
		try {
			hsminfo = hsmPoolOperationService.getHSMRunInfo(hsmpoolID, hsmID);
		} catch (CryptoException e) {
			String code=String.valueOf(1);
			throw new BaseCryptoException(code,e.getMessage(),e);
		}
		// A missing entry is turned into an exception, so callers never get null back.
		if(hsminfo==null){
			String code=String.valueOf(1);
			throw new BaseCryptoException(code,"获取运行时加密机信息:  获取加密机运行时信息为空");
		}
		// Copies the four fields into this package's own HSMRunInfo, so callers never see the pool
		// entity type.
		HSMRunInfo hsmRunInfo = new HSMRunInfo();
		hsmRunInfo.setHsmID(hsminfo.getHsmID());
		hsmRunInfo.setPressure(hsminfo.getPressure());
		hsmRunInfo.setCurrentConnectionNum(hsminfo.getCurrentConnectionNum());
		hsmRunInfo.setStatus(hsminfo.getStatus());
		return hsmRunInfo;
	}
	
	/**
	 * 开始统计加密机运行时信息
	 */
	public void getRunTimeHsminfoStart()throws BaseCryptoException{
		RunTimeInfoFlag=true;
	}
	
	/**
	 * 结束统计加密机运行时信息，返回并清空已统计的信息
	 * @return List<RunTimeInfo>
	 */
	public List<RunTimeInfo> getRunTimeHsminfoEnd()throws BaseCryptoException{
		// Collects and clears before lowering the flag, so updates that arrive in between stay in
		// the store and show up in the next collection.
		List<RunTimeInfo> list = rtii.getAndCleanAllRunTimeInfo();
		RunTimeInfoFlag=false;
		return list;
	}
	
	private static void UpdateSymPressValue(String hsmId, int timeValue)throws BaseCryptoException{
		// Updates are dropped unless collection has been started; nothing is buffered while the
		// flag is false.
		if(RunTimeInfoFlag){
			rtii.updateSymPressValue(hsmId, timeValue);
		}
	}
	
	private static void UpdateRsaPressValue(String hsmId, int timeValue)throws BaseCryptoException{
		if(RunTimeInfoFlag){
			rtii.updateSymPressValue(hsmId, timeValue);
		}
	}
	
	/*
	 * 判断异常信息中是否包含"Send data to Hsm failed","Receive data from Hsm failed","Error unknow","最优加密机为空","最优加密机条件等待超时"
	 * 返回值：true--包含任一字符串，继续切换加密机；false--不包含任一字符串，不再切换加密机，直接抛出异常
	 */
	private static boolean compareExceptionMessage(String message)throws BaseCryptoException{
		// Matches substrings anywhere in the message, so wrapped or prefixed messages still count.
		// A null message throws NullPointerException.
		int index1 = message.indexOf("Send data to Hsm failed");
		int index2 = message.indexOf("Receive data from Hsm failed");
		int index3 = message.indexOf("Error unknow");
		int index5 = message.indexOf("最优加密机为空");
		int index7 = message.indexOf("最优加密机条件等待超时");
		
		// Any single match is enough to return true.
		if(index1 != -1 || index2 != -1 || index3 != -1
				|| index5 != -1 ||index7 != -1){
			return true;
		}
		return false;
	}

	public void kmcEnd()throws BaseCryptoException{
	}

	public void kmcInit()throws BaseCryptoException{
	}
}
