/*
 * Turns four-digit error codes into messages: a static table maps each code to a template with a
 * single {0} slot, and the format methods prefix the result with the code and a colon. format
 * fills the slot through MessageFormat and throws for an unknown code, while format1 returns the
 * unfilled template or the bare code. format2 only returns a throwable's message. The table is
 * filled once when the class loads and is only read afterwards.
 */
package cn.symetor.secapiclient.globalFuc;

import cn.symetor.secapiclient.SecException;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class CodeMessage
{
    /**
     * 错误码均为4位数字组成
     */
    // 未找到对应错误码
    public static final String NONE_CODE = "2001";
    // RSA 运算处理的输入数据长度不合法
    public static final String RSA_OPER_DATA_LEN_ERR = "2002";
    // 输出缓冲区太小，不足以存放结果
    public static final String OUT_MEMERY_SMALL = "2003";
    // 指针参数为NULL
    public static final String POINT_NULL = "2004";
    // 对加密或签名结果进行加解密填充方式处理时，出现填充方式错误
    public static final String RSA_DEC_PAD_ERR = "2005";
    // 内存申请错误
    public static final String APPLY_MEMERY_ERR = "2006";
    // 申请内存错误
    public static final String SIGNVALUE_ILLEGAL = "2006";

    // 定义报错信息，"2001"为错误码，""为对应错误信息
    private static Map<String, String> errorMap = new HashMap<String, String>();

    /**
     * Registers codes 2001 through 2048 and 2060; the public constants name only some of these,
     * and any code missing here makes format throw.
     */
    static
    {
        errorMap.put("2001", "找不到相应错误码【{0}】!");
        errorMap.put("2002", "进行RSA运算处理的输入数据长度不合法【{0}】!");
        errorMap.put("2003", "输出缓冲区太小，不足以存放结果【{0}】!");
        errorMap.put("2004", "指针参数为NULL【{0}】!");
        errorMap.put("2005", "RSA解密出来的Pad错误【{0}】!");
        errorMap.put("2006", "申请内存错误【{0}】!");
        errorMap.put("2007", "签名不合法【{0}】!");
        errorMap.put("2008", "数值参数小于最小值或大于最大值【{0}】!");
        errorMap.put("2009", "RSA公钥/私钥模长不合法【{0}】");
        errorMap.put("2010", "密钥类型错误，无此密钥类型或者和算法类型不匹配【{0}】!");
        errorMap.put("2011", "算法类型错误，无此算法类型或者和接口不匹配【{0}】!");
        errorMap.put("2012", "对称解密出来的Pad错误【{0}】!");
        errorMap.put("2013", "进行对称加解密、MAC计算/验证、hash计算的输入数据长度不合法!【{0}】");
        errorMap.put("2014", "签名长度错误【{0}】!");
        errorMap.put("2015", "获取工作密钥错误【{0}】!");
        errorMap.put("2016", "初始化向量长度和算法不匹配【{0}】!");
        errorMap.put("2017", "密钥长度不符合要求【{0}】!");
        errorMap.put("2018", "HMAC验证中发现HMAC长度错误【{0}】!");
        errorMap.put("2019", "HMAC验证中发现HMAC值不匹配【{0}】!");
        errorMap.put("2020", "MAC验证中发现MAC长度错误【{0}】!");
        errorMap.put("2021", "MAC验证中发现MAC值不匹配【{0}】!");
        errorMap.put("2022", "打开文件错误【{0}】!");
        errorMap.put("2023", "创建输出文件错误【{0}】!");
        errorMap.put("2024", "输出文件已经存在【{0}】!");
        errorMap.put("2025", "读文件错误【{0}】!");
        errorMap.put("2026", "写文件错误【{0}】!");
        errorMap.put("2027", "GI_ERR_KEY_OR_MAC_OR_HMAC【{0}】 !");
        errorMap.put("2028", "协商软件配置的实体编号和老的版本不兼容【{0}】!");
        errorMap.put("2029", "base64编码后的密文格式不正确【{0}】!");
        errorMap.put("2030", "base64编码长度不正确，必须是4的整数倍【{0}】!");
        errorMap.put("2031", "该功能暂时不支持【{0}】!");
        errorMap.put("2032", "公钥证书PEM格式转化DER格式错误【{0}】!");
        errorMap.put("2033", "解析公钥证书环境初始化错误【{0}】!");
        errorMap.put("2034", "解码公钥证书错误【{0}】!");
        errorMap.put("2035", "从公钥证书中获取公钥出错【{0}】!");
        errorMap.put("2036", "公钥信息解码出错【{0}】!");
        errorMap.put("2037", "解密去除PAD错误【{0}】!");
        errorMap.put("2038", "私钥信息出错【{0}】!");
        errorMap.put("2039", "查找对应版本密钥种子出错【{0}】!");
        errorMap.put("2040", "查找可用密钥种子出错【{0}】!");
        errorMap.put("2041", "查找对应节点密钥种子出错【{0}】!");
        errorMap.put("2042", "安全节点号长度错误【{0}】!");
        errorMap.put("2043", "查找用户工作密钥错误【{0}】!");
        errorMap.put("2044", "获取节点间安全策略错误【{0}】!");
        errorMap.put("2045", "节点间策略为空【{0}】!");
        errorMap.put("2046", "获取节点间密钥信息错误【{0}】!");
        errorMap.put("2047", "用户ID长度错误【{0}】!");
        errorMap.put("2048", "连接共享内存错误【{0}】!");
        errorMap.put("2060", "CVV对比错误【{0}】!");
    }

    /**
     * 格式化错误码对应的报错消息
     *
     * @param errorCode 错误码
     * @param param     若有变量则传入
     * @return 报错消息
     * @throws SecException
     */
    public static String format(String errorCode, Object[] param)
            throws SecException
    {
        // Example: format("2017", new Object[]{"8"}) yields "2017:" followed by the key-length
        // template with 【8】 in place of {0}.
        String temp = errorMap.get(errorCode);
        if (temp == null)
        {
            // An unknown code raises a SecException built from NONE_CODE and the caller's params
            // instead of returning text.
            throw new SecException(NONE_CODE, param);
        }
        return errorCode + ":" + MessageFormat.format(temp, param);
    }

    /**
     * 根据错误码，从既定的map里取出对应的错误消息
     *
     * @param errorCode 错误码
     * @return 错误信息
     * @throws SecException
     */
    public static String format1(String errorCode)
            throws SecException
    {
        // Unlike format, an unknown code is returned unchanged and no exception is raised; a known
        // code comes back as code, colon and template with {0} still in it.
        String temp = errorMap.get(errorCode);
        if (temp == null)
        {
            return errorCode;
        }
        return errorCode + ":" + temp;
    }

    /**
     * 返回e.getMessage()
     *
     * @param e Exception对象
     * @return 错误信息
     * @throws SecException
     */
    public static String format2(Throwable e)
            throws SecException
    {
        // Throwable.getMessage may return null, so the result can be null; nothing here throws
        // SecException.
        return e.getMessage();
    }

    /**
     * Demonstrates wrapping a low-level failure: System.arraycopy throws NullPointerException for
     * a null destination, so control always reaches the catch block.
     */
    public static void main(String[] args)
    {
        try
        {
            byte[] decodePublicKeyInfo = new byte[5];
            decodePublicKeyInfo[0] = (byte) 0x01;
            decodePublicKeyInfo[1] = (byte) 0x02;
            decodePublicKeyInfo[2] = (byte) 0x03;
            decodePublicKeyInfo[3] = (byte) 0x04;
            decodePublicKeyInfo[4] = (byte) 0x06;
            System.arraycopy(decodePublicKeyInfo, 0, null, 0, decodePublicKeyInfo.length);
        }
        catch (Exception e)
        {
            try
            {
                e.getCause();
                // The SecException is caught at once by the following handler, which prints its
                // stack trace.
                throw new SecException("1024", new Object[]{"编码值长度" + "dddd"});

            } catch (SecException e1)
            {
                e1.printStackTrace();
                e1.getMessage();
            }catch (Exception e1){
                e1.getMessage();
                e1.printStackTrace();
            }
        }
    }
}
