/*
 * Maps an algorithm ID and a function code to the mode flag, block, IV and key lengths a crypto
 * call needs. AlgChoiceH2D first passes the ID through ChangeAlg, which folds the 0x411xx family
 * onto 0x111xx, and then hands it to GetKeyInfo. For function code 3, GetKeyInfo reads the static
 * HMacFlag, and JudgeHMacFlag can clear it. A call to JudgeHMacFlag therefore changes which table
 * later lookups use for every caller in the process.
 */
package cn.symetor.secapiclient.globalFuc;

import cn.symetor.secapiclient.SecException;
import cn.symetor.secapiclient.adv.KeyStruct;

//用于二级算法与一级算法之间的转换
public class AlgChoice
{
	/**
	 * Starts true and is only ever set to false; nothing in this class sets it back, so after one
	 * unlisted ID every later function-code-3 lookup takes the MAC table.
	 */
	static	boolean HMacFlag = true;//JudgeHMacFlag遇到非HMAC算法时置为false

	//用于二级算法与数据加解密密钥参数的转换
	public static KeyStruct AlgChoiceH2D(int nAlgFuncCode,int nAlgID) throws SecException 
	{
		KeyStruct struct = new KeyStruct();
		// Example: function code 1 with 0x41104 becomes 0x11104, giving modeflag 1 and 16-byte
		// block, IV and key.
		return struct=GetKeyInfo(nAlgFuncCode,ChangeAlg(nAlgID));

	}
	
	//根据功能码和算法取得密钥参数
	public  static KeyStruct  GetKeyInfo(int nAlgFuncCode,int nAlgID) throws SecException 
	{
		KeyStruct struct = new KeyStruct();

		//功能码3：HMAC或MAC计算
		if(nAlgFuncCode == 3)
		{
			// The HMAC branch accepts any ID without error: block size 0, IV 16 and key 32 bytes,
			// or a 16-byte key for 0x40001 and 0x40002.
			if(HMacFlag == true )
			{
				struct.modeflag=3;
				struct.blockSize=0;
				struct.IvLen=16;
				struct.nAlg=nAlgID;
				struct.keyLen=32;
				switch(nAlgID)
				{
					case 0x40001:
					case 0x40002:
						struct.keyLen=16;
						break;
					default:
						break;
				}
				return struct;
			}
			//计算MAC
			switch(nAlgID)
			{
				// The MAC table sets modeflag 2 with IV length equal to block size; an unlisted ID
				// throws SecException carrying the ID.
				case 6:
				case 10:
				case 0x11104:
				case 0x11109:
					struct.modeflag=2;
					struct.blockSize=16;
					struct.IvLen=16;
					struct.nAlg=nAlgID;
					struct.keyLen=16;
					return struct;
				case 4:
				case 0x11103:
					struct.modeflag=2;
					struct.blockSize=8;
					struct.IvLen=8;
					struct.nAlg=nAlgID;
					struct.keyLen=24;
					return struct;
				case 2:
				case 0x11101:
					struct.modeflag=2;
					struct.blockSize=8;
					struct.IvLen=8;
					struct.nAlg=nAlgID;
					struct.keyLen=8;
					return struct;
				case 0x11102:
					struct.modeflag=2;
					struct.blockSize=8;
					struct.IvLen=8;
					struct.nAlg=nAlgID;
					struct.keyLen=16;
					return struct;
				case 0x11105:
					struct.modeflag=2;
					struct.blockSize=16;
					struct.IvLen=16;
					struct.nAlg=nAlgID;
					struct.keyLen=24;
					return struct;
				case 0x11106:
					struct.modeflag=2;
					struct.blockSize=16;
					struct.IvLen=16;
					struct.nAlg=nAlgID;
					struct.keyLen=32;
					return struct;
				default:
					throw new SecException("算法不支持错误:" + nAlgID);
			}
		}
		else
		{
			// 0x11009 is matched before the switch and gets the same sizes as 0x11004: modeflag 0
			// with 16-byte block, IV and key.
			if(nAlgID == 0x11009)
			{
				struct.modeflag=0;
				struct.blockSize=16;
				struct.IvLen=16;
				struct.nAlg=nAlgID;
				struct.keyLen=16;
				return struct;
			}

			// Every function code other than 3 uses this table, with modeflag 0 or 1, IV length
			// equal to block size and nAlg echoing the input; unlisted IDs throw.
			switch(nAlgID)
			{
				case 8:
				case 0x11102:
				case 0x11107:
					struct.modeflag=1;
					struct.blockSize=8;
					struct.IvLen=8;
					struct.keyLen=16;
					struct.nAlg=nAlgID;
					return struct;
				case 6:
				case 10:
				case 0x11104:
				case 0x11109:
					struct.modeflag=1;
					struct.blockSize=16;
					struct.IvLen=16;
					struct.nAlg=nAlgID;
					struct.keyLen=16;
					return struct;
				case 5:
				case 9:
				case 0x11004:
					struct.modeflag=0;
					struct.blockSize=16;
					struct.IvLen=16;
					struct.nAlg=nAlgID;
					struct.keyLen=16;
					return struct;
				case 2:
				case 0x11101:
					struct.modeflag=1;
					struct.blockSize=8;
					struct.IvLen=8;
					struct.keyLen=8;
					struct.nAlg=nAlgID;
					return struct;
				case 1:
				case 0x11001:
					struct.modeflag=0;
					struct.blockSize=8;
					struct.IvLen=8;
					struct.nAlg=nAlgID;
					struct.keyLen=8;
					return struct;
				case 7:
				case 0x11002:
				case 0x11007:
					struct.modeflag=0;
					struct.blockSize=8;
					struct.IvLen=8;
					struct.nAlg=nAlgID;
					struct.keyLen=16;
					return struct;
				case 4:
				case 0x11103:
					struct.modeflag=1;
					struct.blockSize=8;
					struct.IvLen=8;
					struct.nAlg=nAlgID;
					struct.keyLen=24;
					return struct;
				case 3:
				case 0x11003:
					struct.modeflag=0;
					struct.blockSize=8;
					struct.IvLen=8;
					struct.nAlg=nAlgID;
					struct.keyLen=24;
					return struct;
				case 0x11005:
					struct.modeflag=0;
					struct.blockSize=16;
					struct.IvLen=16;
					struct.nAlg=nAlgID;
					struct.keyLen=24;
					return struct;
				case 0x11006:
				case 0x11106:
					struct.modeflag=1;
					struct.blockSize=16;
					struct.IvLen=16;
					struct.nAlg=nAlgID;
					struct.keyLen=32;
					return struct;
				case 0x11105:
					struct.modeflag=1;
					struct.blockSize=16;
					struct.IvLen=16;
					struct.nAlg=nAlgID;
					struct.keyLen=24;
					return struct;
				default: throw new SecException ("算法不支持错误:" + nAlgID);
			}
		}
	}

	/**
	 * Returns true for the listed IDs without touching HMacFlag; any other ID clears the flag
	 * before returning false.
	 */
	public static boolean JudgeHMacFlag(int nAlgID)//判断是否为HMAC算法，不是则清除HMacFlag
	{
		switch(nAlgID)
		{
			case 0x50001:
			case 2:
				return true;
			case 0x50002:
			case 1:
				return true;
			case 0x50003:
			case 5:
				return true;
			case 0x50004:
			case 6:
				return true;
			case 0x50005:
			case 7:
				return true;
			case 0x50006:
			case 3:
				return true;
			case 0x40002:
				return true;
			case 0x40001:
				return true;
			default:
				break;
		}

		HMacFlag=false;
		return false;

	}

	/**
	 * Only the 0x411xx cases change the ID, keeping the low bits under 0x11000 (0x41106 becomes
	 * 0x11106); every other ID comes back as given, and nothing here throws.
	 */
	public static int ChangeAlg(int nAlgID) throws SecException
	{
		switch(nAlgID)
		{
			case 0x40001:
				nAlgID=0x40001;
				break;
			case 0x40002:
				nAlgID=0x40002;
				break;
			case 0x41101:
				nAlgID=0x11101;
				break;
			case 0x41102:
				nAlgID=0x11102;
				break;
			case 0x41103:
				nAlgID=0x11103;
				break;
			case 0x41104:
				nAlgID=0x11104;
				break;
			case 0x41105:
				nAlgID=0x11105;
				break;
			case 0x41106:
				nAlgID=0x11106;
				break;
			case 0x41109:
				nAlgID=0x11109;
				break;
		}
		return nAlgID;

	}

}
