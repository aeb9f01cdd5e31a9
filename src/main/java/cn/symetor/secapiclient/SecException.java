/*
 * Checked exception whose message CodeMessage builds, either from an error code (with or without
 * arguments) or from a cause; the code given is kept for getCode.
 */
package cn.symetor.secapiclient;

import cn.symetor.secapiclient.globalFuc.CodeMessage;

import java.io.PrintWriter;
import java.io.StringWriter;

/******************************************************************************
 *功能		: 异常类
 *******************************************************************************/
public class SecException extends Exception {
    private static final long serialVersionUID = 1L;
    private String code;
    public String getCode() {
        return code;
    }
    
    /**
     * Only this constructor leaves code null. Neither this nor the next constructor sets e as the
     * cause; only its formatted text is kept.
     */
    public SecException(Throwable e) throws SecException {
        super(CodeMessage.format2(e));
    }
    
    public SecException(String code,Throwable e) throws SecException {
        super(CodeMessage.format2(e));
        this.code=code;
    }
    
    /**
     * Callers pass whole messages such as "[2004] : ...", so that full text becomes the code.
     */
    public SecException(String errCode) throws SecException {
        super(CodeMessage.format1(errCode));
        this.code=errCode;
    }

    public SecException(String errCode, Object[] args) throws SecException {
        super(CodeMessage.format(errCode, args));
        this.code=errCode;
    }

    public SecException(Throwable e, String errCode, Object[] args) throws SecException {
        super(CodeMessage.format(errCode, args), e);
        this.code=errCode;
    }

    /**
     * Returns the printed stack trace as text, or an empty string for null.
     */
    static String ExceptionStackTrace2String(Exception ex) {
        if (ex == null)
            return "";
        
        StringWriter sw=new StringWriter();
        PrintWriter pw=new PrintWriter(sw);        
        ex.printStackTrace(pw);
        return sw.toString();
    }
}
