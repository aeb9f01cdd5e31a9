/*
 * Holds the shared constants of the security-context code: encoding selectors and charset names,
 * the fixed byte width of each context field, buffer limits, and return and error codes. The field
 * widths add up to LEN_SECONTEXT, which is the exact size of the record SecContextInfo writes and
 * reads in the same field order. The widths, that order and the record size must therefore change
 * together. Every error code is an offset below ERR_SEC_BASE.
 */
package cn.symetor.secontext.constantcode;

/**
 * Only static members; MODEFLAG is the one field that is not final, so any code can reassign it at
 * run time and every reader sees the change.
 */
public class Constant {
	
	/**
	 * 1:主机环境      0：开放式环境
	 */
	public static int MODEFLAG = 1; 
	
	/**
	 * SEC_SUCCESS below shares the value 0, so a 0 return reads as success under either name.
	 */
	public static final int RC_SUCCESS              = 0;  // 成功
	public static final int RC_FAILURE              = -1; // 失败
	
	/**
	 * KmcEncoding declares its own charset names and does not read these.
	 */
	public static final String EBCDIC               = "Cp1047"; // EBCDIC编码集
	public static final String ASCII                = "US-ASCII";  // 英文处理
	public static final String GBK                  = "GBK";  // 中文处理
	public static final String BASE64               = "";  // base64编码
	
	/**
	 * KmcEncoding compares against these selector bytes: '1' picks the Cp1047 charset and '0'
	 * picks US-ASCII, and any other value makes its conversions throw IOException. ENCODING holds
	 * the same '0' as ENCODING_OPEN.
	 */
	public static final byte  ENCODING_MAINFRAME    = '1';  // 主机编码采用EBCDIC
	public static final byte  ENCODING_OPEN         = '0';  // 一对一 英文处理
	public static final byte  ENCODING              = '0';  // 进行中文处理时选用
	
	public static final int SEC_SUCCESS             = 0;  // 安全成功
	
	// 定长域
	public static final int LEN_USERID              = 32;  // 用户号
	public static final int LEN_VERSION             = 1;   // 版本号
	public static final int LEN_ERRORNO             = 4;   // 错误号
	public static final int LEN_SOURIP              = 30;  // IP长度
	public static final int LEN_SECSOURNODEID       = 10;  // maxid长度
	public static final int LEN_SOURSECNODESIGN     = 64;  // 结点标识（64）
	public static final int LEN_SECNODEID           = 6;   // nodeid
	public static final int LEN_TRACEID             = 25;
	public static final int LEN_SECTESTMAC          = 20;  // 上下文不变数据mac值
	/**
	 * Worked sum: 32+1+4+30+10+64+6*2+25+20 = 198 bytes. That is one slot per SecContextInfo
	 * field, with the node id width counted twice for the local and destination ids;
	 * SecContextInfo.write emits exactly these widths in this order.
	 */
	public static final int LEN_SECONTEXT           = LEN_USERID + LEN_VERSION + LEN_ERRORNO + LEN_SOURIP + LEN_SECSOURNODEID + LEN_SOURSECNODESIGN + LEN_SECNODEID*2 + LEN_TRACEID + LEN_SECTESTMAC;
	                                                        // 安全上下文长度       
	public static final int LEN_BASESECONTEXT       = 300;
	public static final int LEN_TRANSMESS           = 1142; // 加密信任上下文后的交易报文最大长度为1142（信封传输报文需要）
	                                                        //=== 1023（交易长度）+2（组包长度）+64+20+32+1=1142 //header前几个字段长度
	public static final int LEN_KEYDIGITENVELOPE    = 384;  // 数字信封中keyvalue定长
	
	public static final int LEN_TRANSMESSMAC        = 32;
	                                                        // 传输加密密钥时，交易报文加密后的数字信封和密文前5位mac最大长度 
	                                                        
	public static final int SEC_CONTEXT_MAXLEN      = 4098;
	
	
	// 错误返回码统一定义
    // 安全上下文处理错误
    public static final int ERR_SEC_BASE             = -2800;
    /**
     * Codes count down from ERR_SEC_BASE, so ERR_SEC_USERID_MORE is -2801 and ERR_SEC_TRACEID_ZERO
     * is -2834. Offsets are not in declaration order: TRACEID_UNLIKE takes 12 while the three
     * UNLIKE codes after it take 9 to 11. Check the whole list before adding a code; each offset
     * from 1 to 34 is used exactly once.
     */
    public static final int ERR_SEC_USERID_MORE      = ERR_SEC_BASE - 1;  // 用户编号超出最大组最大编号
    public static final int ERR_SEC_USERID_NULL      = ERR_SEC_BASE - 2;  // 获取的用户编号为空
    public static final int ERR_SEC_LOCAL_CODEID     = ERR_SEC_BASE - 3;  // 解释安全上下文时转化本地编号出错
    public static final int ERR_SEC_LOCAL_CODEID_NULL = ERR_SEC_BASE - 4;  // 根据用户号获取的本地编号为空
    public static final int ERR_SEC_DESE_NODEID      = ERR_SEC_BASE - 5;  // 解释安全上下文时转化目的编号出错
    public static final int ERR_SEC_DESE_NODEID_NULL = ERR_SEC_BASE - 6;  // 根据用户号获取的目的编号为空
    public static final int ERR_SEC_TRACEID_MORE     = ERR_SEC_BASE - 7;  // tranceid超出最大表编号
    public static final int ERR_SEC_TRACEID_NULL     = ERR_SEC_BASE - 8;  // traceid为空
    public static final int ERR_SEC_TRACEID_UNLIKE   = ERR_SEC_BASE - 12; // 通过tranceid与从信任上下文中解析的tranceid不一样
    public static final int ERR_SEC_USERID_UNLIKE    = ERR_SEC_BASE - 9;  // 通过用户id与从信任上下文中解析的userid不一样
    public static final int ERR_SEC_LOCAL_CODEID_UNLIKE = ERR_SEC_BASE - 10; // 通过编号id与从背靠背信任上下文中解析的localid不一样
    public static final int ERR_SEC_DESE_CODEID_UNLIKE = ERR_SEC_BASE - 11;  // 通过编号id与从背靠背信任上下文中解析的deseid不一样                        
    public static final int ERR_SEC_SET_ERRORNO      = ERR_SEC_BASE - 13; // 生成信任上下文时设置错误号错误
    public static final int ERR_SEC_GET_ERRORNO      = ERR_SEC_BASE - 14; // 解释信任上下文时获取错误号错误
    public static final int ERR_SEC_IN_CONTEXT       = ERR_SEC_BASE - 15; // 入账户安全上下文错误
    public static final int ERR_SEC_OUT_CONTEXT      = ERR_SEC_BASE - 16; // 出账户安全上下文错误
    public static final int ERR_SEC_GEN_CONTEXT      = ERR_SEC_BASE - 17; // 生成信任上下文时发生错误        
    public static final int ERR_SEC_SOUR_IP          = ERR_SEC_BASE - 18; // 初始化获取本机IP错误    
    public static final int ERR_SEC_SOUR_NODEID      = ERR_SEC_BASE - 19; // 初始化获取本机编号错误
    public static final int ERR_SEC_SOUR_NODESIGN    = ERR_SEC_BASE - 20; // 初始化获取本机结点标识错误
    public static final int ERR_SEC_ENVELOPE         = ERR_SEC_BASE - 21; // 组包数字信封错误
    public static final int ERR_SEC_TRANMESSMAC      = ERR_SEC_BASE - 22; // 组包数字信封后计算密文前5位mac值错误
    public static final int ERR_SEC_TRANMESSLEN      = ERR_SEC_BASE - 23; // 组包数字信封后加密长度出错
    public static final int ERR_SEC_TRANMESS         = ERR_SEC_BASE - 24; // 数字信封传输协议处理错误
    public static final int ERR_SEC_CONTEXTMAC       = ERR_SEC_BASE - 25; // 客户密集上下文数据指纹错误
    public static final int ERR_SEC_LNE_SOUR_IP      = ERR_SEC_BASE - 26; // 请求信任上下文服务组包时前置节点ip长度错误
    public static final int ERR_SEC_FORM_SOUR_IP     = ERR_SEC_BASE - 27; // 解释表单信任上下文时源节点ip获取错误
    public static final int ERR_SEC_LEN_NODEID       = ERR_SEC_BASE - 28; // 表单信任上下文中编号长度错误
    public static final int ERR_SEC_SOUR_CONTEXT     = ERR_SEC_BASE - 29; // 获取来源点的安全上下文错误
    public static final int ERR_SEC_PUBLIC_SPLIT_NUM = ERR_SEC_BASE - 30; // 按"：|"对公账户进行切分时切分vecor的长度错误
    public static final int ERR_SEC_PUBLIC_LAST      = ERR_SEC_BASE - 31; // 获取公对公最后跟在账户后的一串值
    public static final int ERR_SEC_PARSE_CONTEXT    = ERR_SEC_BASE - 32; // 转化已经生成好的入账户和出账户信任上下文到基本的信任上下文 
    public static final int ERR_SEC_USERID_ZERO      = ERR_SEC_BASE - 33; // 通过账号获取用户号为0
    public static final int ERR_SEC_TRACEID_ZERO     = ERR_SEC_BASE - 34; // 通过账号获取内分行号时为0
}
