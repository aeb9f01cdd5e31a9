package cn.symetor.basecrypto;

/**
 * 加密机配置信息：BaseCrypto 接口所用的类型，字段与加密机池的 HSMConfigInfo 相同
 */
public class HSMConfigInfo extends com.symetor.hsmpool.entity.HSMConfigInfo {
}
