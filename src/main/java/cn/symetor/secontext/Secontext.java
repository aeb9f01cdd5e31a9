/*
 * Declares the operations for building, extending and checking a base64-encoded security context
 * passed between nodes, keyed by node IDs, a trace ID and a user ID. It also declares node
 * start-up and shutdown, a code-to-text lookup, and client- and user-side variants of the build
 * and check calls. Failures are reported by throwing.
 */
package cn.symetor.secontext;

public abstract interface Secontext
{
  public abstract void checkSecContext(String paramString1, String paramString2, String paramString3, String paramString4)
    throws Exception;

  public abstract String genSecContext(String paramString1, String paramString2, String paramString3, String paramString4)
    throws Exception;

  public abstract String initSecContext(String paramString1, String paramString2, String paramString3, String paramString4)
    throws Exception;

  public abstract String getError(int paramInt);

  public abstract void nodeInit(String paramString)
    throws Exception;

  public abstract void nodeFinal(String paramString)
    throws Exception;

  public abstract void checkSecContext_Client(String paramString1, String paramString2, String paramString3, String paramString4)
    throws Exception;

  public abstract void checkSecContext_User(String paramString1, String paramString2, String paramString3, String paramString4)
    throws Exception;

  public abstract String genSecContext_User(String paramString1, String paramString2, String paramString3, String paramString4)
    throws Exception;

  public abstract String initSecContext_Client(String paramString1, String paramString2, String paramString3)
    throws Exception;
}
