/*
 * Checked exception that keeps a code string alongside the message. The one-argument and
 * message-with-cause constructors reuse the message as the code. The two-string forms build the
 * message as "ErrorCode: <code>, <message>".
 */
package cn.symetor.basecrypto;

public class BaseCryptoException extends Exception {

    private static final long serialVersionUID = 1L;

    private String code;


    public BaseCryptoException(String message) {
        super(message);
        // With no separate code, getCode returns the plain message text.
        this.code = message;
    }

    public BaseCryptoException(String code, String message) {
        super("ErrorCode: " + code + ", " + message);
        this.code = code;
    }

    public BaseCryptoException(String message, Throwable cause) {
        super(message, cause);
        this.code = message;
    }


    public BaseCryptoException(String code, String message, Throwable cause) {
        super("ErrorCode: " + code + ", " + message, cause);
        this.code = code;
    }


    /**
     * 返回错误异常代码
     *
     * @return String
     */
    public String getCode() {
        return code;
    }


}
