/*
 * Builds a SecContextInfo from validated caller IDs, computes a digest over its fields, serializes
 * it in Cp1047 and returns the bytes base64-encoded. The init methods create a new context. The
 * gen methods decode and parse an incoming context back to ASCII, replace the hop fields and
 * recompute the digest. The check methods decode a context, compare its fields with the caller's
 * IDs, then recompute the digest and compare it with the stored one. Validators return negative
 * codes that checkReturn turns into exceptions, and every instance shares one static BaseCrypto
 * and one static error string.
 */
package cn.symetor.secontext;

import cn.symetor.basecrypto.BaseCrypto;
import cn.symetor.basecrypto.BaseCryptoException;
import cn.symetor.secontext.constantcode.Constant;
import cn.symetor.secontext.entity.SecContextInfo;
import cn.symetor.secontext.util.KmcBufferOutputStream;
import cn.symetor.secontext.util.Tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class SecontextImpl
  implements Secontext
{
  /**
   * Static, so a value stored through setErrorNo on any instance is seen by every instance.
   */
  public static String secErrno = new String("");
  /**
   * This field has the same name as its class, so within this class each BaseCrypto.xxx call
   * resolves to this one shared instance, not to a static member.
   */
  private static BaseCrypto BaseCrypto = new BaseCrypto();

  /**
   * Turns a validator code into control flow: 0 returns null, and any other value throws a
   * RuntimeException whose message is the code in decimal, e.g. -2803 becomes "-2803".
   */
  private static String checkReturn(int intRetCode) {
    if (intRetCode != 0)
      throw new RuntimeException(String.valueOf(intRetCode));
    return null;
  }

  public void setErrorNo(String secErrno)
  {
    SecontextImpl.secErrno = secErrno;
  }

   /**
    * Prefixes the decimal code with eight 'A' characters, e.g. 5 gives "AAAAAAAA5".
    */
   public String getError(int error)
  {
    return getErrorNo(String.valueOf(error)); }

  /**
   * Any exception from kmcInit is caught and dropped, so a caller never sees this step fail.
   */
  private static void shareMemoryInit() throws BaseCryptoException {
    try {
      BaseCrypto.kmcInit();
    } catch (Exception e) {
    }
  }

  /**
   * Passes a fixed first argument, the node ID and Constant.MODEFLAG to cryptoInit. Any failure is
   * rethrown as a plain Exception whose message is the cause's toString with a fixed suffix.
   */
  public void nodeInit(String nodeid)
    throws Exception
  {
    try
    {
      BaseCrypto.cryptoInit("aaa", nodeid, Constant.MODEFLAG);
    }
    catch (Exception e) {
      throw new Exception(e + "节点初始化失败");
    }
  }

  /**
   * Wraps cryptoFinal failures the same way nodeInit does.
   */
  public void nodeFinal(String nodeid) throws Exception {
    try {
      BaseCrypto.cryptoFinal(nodeid);
    } catch (Exception e) {
      throw new Exception(e + "节点退出失败");
    }
  }

  /**
   * Sender side: sets version 1, error "0000", the user ID, an empty source IP, and both the
   * source and local node IDs to nodeid, then adds the digest and encodes the result. Node IDs
   * must be exactly 6 characters, the user ID 1 to 32 and the trace ID 1 to 25.
   */
  public String initSecContext(String nodeid, String destnodeid, String traceid, String userid)
    throws Exception
  {
    SecContextInfo sinfo = new SecContextInfo();

    // These checks run in this order, so when several inputs are bad, the first failing one
    // decides the code in the exception.
    checkReturn(checkUserID(userid));
    checkReturn(checkNodeID(nodeid));
    checkReturn(checkDestNodeID(destnodeid));
    checkReturn(checkTraceID(traceid));
    sinfo.setVerion((byte)1);
    sinfo.setErrorNo("0000".getBytes());
    sinfo.setUserId(userid.getBytes());
    int ret = getLocalIp("");

    if (ret != 0) {
      throw new RuntimeException("getLocalIp出错，错误码[" + ret + "]");
    }

    sinfo.setSourIp("".getBytes());
    sinfo.setSourSecNodeId(nodeid.getBytes());

    checkReturn(genSourSecNodeSign(sinfo));
    String tempstring = "0000000000000000000000000000000000000000000000000000000000000000";

    String fffff = tempstring;

    // The sign field is 64 ASCII '0' bytes. changEcoding never converts it, so it is stored and
    // digested as raw bytes in both directions.
    sinfo.setSourSecNodeSign(fffff.getBytes());
    sinfo.setLocalSecNodeId(nodeid.getBytes());
    sinfo.setDestSecNodeId(destnodeid.getBytes());
    sinfo.setTraceId(traceid.getBytes());
    // The digest is taken while the fields still hold ASCII. genSecContextVerifyCode does its own
    // Cp1047 conversion, so a receiver that parses back to ASCII rebuilds the same input.
    byte[] mac = genSecContextVerifyCode(sinfo);

    sinfo.setSecContextMac(mac);
    // dumpSecContext converts sinfo's fields to Cp1047 in place, so sinfo no longer holds ASCII
    // after this call.
    byte[] context = dumpSecContext(sinfo);
    byte[] base64context = BaseCrypto.base64Encode(context);
    return new String(base64context);
  }

  /**
   * Relay step: keeps the incoming user ID, source IP, source node ID and sign, then replaces the
   * local node, destination node and trace ID and recomputes the digest. The incoming digest is
   * not compared here.
   */
  public String genSecContext(String nodeid, String destnodeid, String traceid, String incontext)
    throws Exception
  {
    SecContextInfo inscinfo = new SecContextInfo(); SecContextInfo sinfo = new SecContextInfo();
    checkReturn(checkInContext(incontext));
    checkReturn(checkNodeID(nodeid));
    checkReturn(checkDestNodeID(destnodeid));
    checkReturn(checkTraceID(traceid));
    byte[] base64context = incontext.getBytes();

    byte[] context = BaseCrypto.base64Decode(base64context);
    SecContextInfo seinfo = parseSecContext(context);

    // With an empty string, errOperate returns "0000", and the line after it stores the same value
    // again.
    String errortem = "";
    getErrorNo(errortem);
    String tempString = errOperate(errortem);

    seinfo.setErrorNo(tempString.getBytes());
    seinfo.setErrorNo("0000".getBytes());
    seinfo.setLocalSecNodeId(nodeid.getBytes());
    seinfo.setDestSecNodeId(destnodeid.getBytes());
    seinfo.setTraceId(traceid.getBytes());
    byte[] mac = genSecContextVerifyCode(seinfo);

    seinfo.setSecContextMac(mac);
    byte[] resultcontext = dumpSecContext(seinfo);
    byte[] base64Context = BaseCrypto.base64Encode(resultcontext);
    return new String(base64Context);
  }

  /**
   * Receiver side: the context's destination must equal this nodeid, its local node (the sender)
   * must equal destnodeid, and its trace ID must equal traceid. The digest is checked last, and
   * the first mismatch throws a RuntimeException.
   */
  public void checkSecContext(String nodeid, String destnodeid, String traceid, String outcontext)
    throws Exception
  {
    SecContextInfo outscinfo = new SecContextInfo();
    checkReturn(checkInContext(outcontext));
    checkReturn(checkNodeID(nodeid));
    checkReturn(checkDestNodeID(destnodeid));
    checkReturn(checkTraceID(traceid));

    byte[] outbase64context = outcontext.getBytes();
    byte[] outcontextstring = BaseCrypto.base64Decode(outbase64context);
    SecContextInfo outseinfo = parseSecContext(outcontextstring);
    verifySourceSecNodeSign(outseinfo);
    if (!Tools.compareBytes(outseinfo.getDestSecNodeId(), nodeid.getBytes(), 1))
    {
      throw new RuntimeException("当前节点不一致");
    }

    if (!Tools.compareBytes(outseinfo.getLocalSecNodeId(), destnodeid.getBytes(), 1))
    {
      throw new RuntimeException("目标节点不一致");
    }

    if (!Tools.compareBytes(outseinfo.getTraceId(), traceid.getBytes(), 1))
    {
      throw new RuntimeException("全局交易跟踪不一致");
    }

    verifySecContextVerifyCode(outseinfo);
  }

  /**
   * For example, "12" gives "AAAAAAAA12".
   */
  private static String getErrorNo(String string) {
    String tempString = "AAAAAAAA";
    tempString = tempString + string;
    return tempString;
  }

  /**
   * A null context fails inside changEcoding with a RuntimeException before the instanceof test is
   * reached. Otherwise SecContextInfo.write serializes the converted fields into a
   * KmcBufferOutputStream, and its bytes are returned.
   */
  private static byte[] dumpSecContext(SecContextInfo scinfo) throws IOException
  {
    KmcBufferOutputStream kmcfs = new KmcBufferOutputStream();
    scinfo = changEcoding(scinfo, 1);
    if ((scinfo instanceof SecContextInfo)) {
      if (scinfo != null) {
        scinfo.write(kmcfs);
      }
    } else throw new IOException("安全上下文为空出错");
    return kmcfs.toByteArray();
  }

  /**
   * Recomputes the digest from the parsed ASCII fields, excluding the stored MAC, and throws a
   * RuntimeException if it differs from the MAC carried in the context.
   */
  private static void verifySecContextVerifyCode(SecContextInfo scinfo) throws Exception {
    if (!(scinfo instanceof SecContextInfo)) {
      throw new Exception("入参数为空");
    }
    byte[] scMac1 = genSecContextVerifyCode(scinfo);
    if (!Tools.compareBytes(scMac1, scinfo.getSecContextMac(), 1))
      throw new RuntimeException("验证码不一致");
  }

  /**
   * An empty input gives "0000". An input longer than 4 characters, other than length 12, gives
   * its first four characters, e.g. "12345" gives "1234".
   */
  private static String errOperate(String errortem)
  {
    String errorVersion = new String();
    if (errortem.length() == 0) {
      errorVersion = "0000";
    }
    else if (errortem.length() == 12) {
      errorVersion = errortem.substring(8, 4);
    } else if (errortem.length() <= 4) {
      errorVersion = errortem.substring(8, errortem.length());
    }
    else
    {
      errorVersion = errortem.substring(0, 4);
    }
    return errorVersion;
  }

  // op 1: ASCII to EBCDIC (Cp1047), op 0: EBCDIC to ASCII
  private static SecContextInfo changEcoding(SecContextInfo scinfo, int op) throws IOException {
    // Mutates the given object and returns that same object. Any op other than 0 or 1 throws.
    if (!(scinfo instanceof SecContextInfo)) {
      throw new RuntimeException("没有对SecContextInfo 进行初始化出错");
    }
    scinfo.setVerion(scinfo.getVerion());
    if (op == 1) {
      scinfo.setErrorNo(ascii2ebcdic(new String(scinfo.getErrorNo(), "US-ASCII")));
      scinfo.setUserId(ascii2ebcdic(new String(scinfo.getUserId(), "US-ASCII")));
      scinfo.setSourIp(ascii2ebcdic(new String(scinfo.getSourIp(), "US-ASCII")));
      scinfo.setSourSecNodeId(ascii2ebcdic(new String(scinfo.getSourSecNodeId(), "US-ASCII")));

      byte[] sourbyte = scinfo.getSourSecNodeSign();
      scinfo.setLocalSecNodeId(ascii2ebcdic(new String(scinfo.getLocalSecNodeId(), "US-ASCII")));
      scinfo.setDestSecNodeId(ascii2ebcdic(new String(scinfo.getDestSecNodeId(), "US-ASCII")));
      scinfo.setTraceId(ascii2ebcdic(new String(scinfo.getTraceId(), "US-ASCII")));
    } else if (op == 0) {
      scinfo.setErrorNo(ebcdic2ascii(new String(scinfo.getErrorNo(), "Cp1047")));
      scinfo.setUserId(ebcdic2ascii(new String(scinfo.getUserId(), "Cp1047")));
      scinfo.setSourIp(ebcdic2ascii(new String(scinfo.getSourIp(), "Cp1047")));
      scinfo.setSourSecNodeId(ebcdic2ascii(new String(scinfo.getSourSecNodeId(), "Cp1047")));
      byte[] sourbyte1 = scinfo.getSourSecNodeSign();
      scinfo.setLocalSecNodeId(ebcdic2ascii(new String(scinfo.getLocalSecNodeId(), "Cp1047")));
      scinfo.setDestSecNodeId(ebcdic2ascii(new String(scinfo.getDestSecNodeId(), "Cp1047")));
      scinfo.setTraceId(ebcdic2ascii(new String(scinfo.getTraceId(), "Cp1047")));
    } else {
      throw new RuntimeException("type类型不合法");
    }

    scinfo.setSecContextMac(scinfo.getSecContextMac());

    return scinfo;
  }

  /**
   * Concatenates the version byte, then each text field encoded as Cp1047, with the sign as raw
   * bytes, in a fixed order. Both sides must use the same field order and encoding for the digests
   * to match, and the stored MAC itself is not part of the input.
   */
  private static byte[] genSecContextVerifyCode(SecContextInfo scinfo) throws Exception {
    byte[] secContextMac = null;
    byte[] secContextVerifyCode = null;
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    bos.write(scinfo.getVerion());
    bos.write(ascii2ebcdic(new String(scinfo.getErrorNo(), "US-ASCII")));
    bos.write(ascii2ebcdic(new String(scinfo.getUserId(), "US-ASCII")));
    bos.write(ascii2ebcdic(new String(scinfo.getSourIp(), "US-ASCII")));
    bos.write(ascii2ebcdic(new String(scinfo.getSourSecNodeId(), "US-ASCII")));
    bos.write(scinfo.getSourSecNodeSign());
    bos.write(ascii2ebcdic(new String(scinfo.getLocalSecNodeId(), "US-ASCII")));
    bos.write(ascii2ebcdic(new String(scinfo.getDestSecNodeId(), "US-ASCII")));
    bos.write(ascii2ebcdic(new String(scinfo.getTraceId(), "US-ASCII")));
    secContextMac = bos.toByteArray();
    // This algorithm selector is part of every stored MAC. Changing it makes every context built
    // with the old value fail verifyCode.
    secContextVerifyCode = BaseCrypto.digest(327682, secContextMac);
    if (bos != null) {
      bos.flush();
      bos.close();
    }
    return secContextVerifyCode;
  }


  /**
   * Encodes the Java string in IBM code page 1047, e.g. "A" becomes byte 0xC1.
   */
  public static byte[] ascii2ebcdic(String string)
    throws IOException
  {
    byte[] trunstring = null;
    trunstring = string.getBytes("Cp1047");
    return trunstring; }

  /**
   * Reads the raw serialized fields first, then converts the text fields from Cp1047 back to ASCII
   * so they can be compared with caller strings.
   */
  private static SecContextInfo parseSecContext(byte[] context) throws IOException {
    SecContextInfo scinfo = new SecContextInfo();
    scinfo.read(context);
    scinfo = changEcoding(scinfo, 0);
    if ((scinfo == null) || (!(scinfo instanceof SecContextInfo))) {
      throw new RuntimeException("解析流到对象出错");
    }
    return scinfo;
  }

  /**
   * Encodes as US-ASCII, and String.getBytes turns any non-ASCII character into '?'.
   */
  public static byte[] ebcdic2ascii(String string)
    throws IOException
  {
    byte[] trunstring = null;
    trunstring = string.getBytes("US-ASCII");
    return trunstring;
  }

  /**
   * Null or blank input gives -2804, and any other length than 6 gives -2803. Length counts
   * untrimmed characters, so "12345" gives -2803 while " 1234 " passes.
   */
  private static int checkNodeID(String nodeId) {
    if ((nodeId == null) || (("".equals(nodeId))|| (nodeId.trim().length() == 0))) {
      return -2804;
    }
    if (nodeId.length() != 6) {
      return -2803;
    }
    return 0;
  }

  /**
   * Null or blank input gives -2802, and more than 32 characters gives -2801.
   */
  private static int checkUserID(String userId) {
    if ((userId == null) || (("".equals(userId))|| (userId.trim().length() == 0))) {
      return -2802;
    }
    if (userId.length() > 32) {
      return -2801;
    }
    if (userId.length() == 0)
    {
      return -2833;
    }
    return 0;
  }

  private static int checkDestNodeID(String DestNodeId)
  {
    if ((DestNodeId == null) || (("".equals(DestNodeId)) || (DestNodeId.trim().length() == 0))) {
      return -2806;
    }

    if (DestNodeId.length() != 6) {
      return -2805;
    }
    return 0;
  }

  /**
   * Null or blank input gives -2808, and more than 25 characters gives -2807.
   */
  private static int checkTraceID(String traceId) {
    if ((traceId == null) || (("".equals(traceId))|| (traceId.trim().length() == 0))) {
      return -2808;
    }
    if (traceId.length() > 25) {
      return -2807;
    }
    if (traceId.length() == 0)
    {
      return -2834;
    }
    return 0;
  }
  /**
   * Rejects only null or blank input with -2815. Malformed base64 fails later inside base64Decode.
   */
  private static int checkInContext(String incontext) {
    if ((incontext == null) || (("".equals(incontext)) || (incontext.trim().length() == 0))) {
      return -2815;
    }
    return 0;
  }

  /**
   * nodeid is validated with checkDestNodeID, so a bad value reports -2806 or -2805. The user ID
   * is compared before the destination node, then the trace ID and the digest. The local node
   * field is not compared.
   */
  public void checkSecContext_User(String nodeid, String userid, String traceid, String incontext)
    throws Exception
  {
    SecContextInfo outscinfo = new SecContextInfo();
    checkReturn(checkInContext(incontext));
    checkReturn(checkUserID(userid));
    checkReturn(checkDestNodeID(nodeid));
    checkReturn(checkTraceID(traceid));

    byte[] inbase64context = incontext.getBytes();
    byte[] incontextstring = BaseCrypto.base64Decode(inbase64context);
    SecContextInfo inseinfo = parseSecContext(incontextstring);
    if (!Tools.compareBytes(inseinfo.getUserId(), userid.getBytes(), 1))
    {
      throw new RuntimeException("用户ID不一致");
    }
    verifySourceSecNodeSign(inseinfo);
    if (!Tools.compareBytes(inseinfo.getDestSecNodeId(), nodeid.getBytes(), 1))
    {
      throw new RuntimeException("目标节点不一致");
    }
    if (!Tools.compareBytes(inseinfo.getTraceId(), traceid.getBytes(), 1))
    {
      throw new RuntimeException("全局交易跟踪不一致");
    }
    verifySecContextVerifyCode(inseinfo);
  }

  /**
   * destnodeid goes through checkNodeID, so it reports -2804 or -2803, and it is written into the
   * local node field. The incoming destination node and user ID pass through unchanged and
   * unvalidated.
   */
  public String genSecContext_User(String destnodeid, String userid, String traceid, String incontext)
    throws Exception
  {
    SecContextInfo inscinfo = new SecContextInfo(); SecContextInfo sinfo = new SecContextInfo();

    checkReturn(checkInContext(incontext));
    checkReturn(checkNodeID(destnodeid));
    checkReturn(checkTraceID(traceid));
    byte[] base64context = incontext.getBytes();

    byte[] context = BaseCrypto.base64Decode(base64context);
    SecContextInfo seinfo = parseSecContext(context);

    String errortem = "";
    getErrorNo(errortem);
    String tempString = errOperate(errortem);

    seinfo.setErrorNo(tempString.getBytes());
    seinfo.setErrorNo("0000".getBytes());
    seinfo.setLocalSecNodeId(destnodeid.getBytes());
    seinfo.setTraceId(traceid.getBytes());
    byte[] mac = genSecContextVerifyCode(seinfo);

    seinfo.setSecContextMac(mac);
    byte[] resultcontext = dumpSecContext(seinfo);
    byte[] base64Context = BaseCrypto.base64Encode(resultcontext);
    return new String(base64Context);
  }

  /**
   * Client start: like initSecContext, but no source or local node ID is set, so those fields keep
   * whatever a new SecContextInfo holds.
   */
  public String initSecContext_Client(String userid, String destnodeid, String traceid)
    throws Exception
  {
    SecContextInfo sinfo = new SecContextInfo();

    checkReturn(checkUserID(userid));
    checkReturn(checkDestNodeID(destnodeid));
    checkReturn(checkTraceID(traceid));
    sinfo.setVerion((byte)1);
    sinfo.setErrorNo("0000".getBytes());
    sinfo.setUserId(userid.getBytes());
    int ret = getLocalIp("");

    if (ret != 0) {
      throw new RuntimeException("getLocalIp出错，错误码[" + ret + "]");
    }
    sinfo.setSourIp("".getBytes());

    checkReturn(genSourSecNodeSign(sinfo));
    String tempstring = "0000000000000000000000000000000000000000000000000000000000000000";

    String fffff = tempstring;

    sinfo.setSourSecNodeSign(fffff.getBytes());
    sinfo.setDestSecNodeId(destnodeid.getBytes());
    sinfo.setTraceId(traceid.getBytes());
    byte[] mac = genSecContextVerifyCode(sinfo);

    sinfo.setSecContextMac(mac);
    byte[] context = dumpSecContext(sinfo);
    byte[] base64context = BaseCrypto.base64Encode(context);
    return new String(base64context);
  }

  /**
   * Compares the context's local node with destnodeid, along with the user ID and trace ID. The
   * destination node field is not compared.
   */
  public void checkSecContext_Client(String userid, String destnodeid, String traceid, String ncontext)
    throws Exception
  {
    SecContextInfo outscinfo = new SecContextInfo();
    checkReturn(checkInContext(ncontext));
    checkReturn(checkUserID(userid));
    checkReturn(checkDestNodeID(destnodeid));
    checkReturn(checkTraceID(traceid));

    byte[] outbase64context = ncontext.getBytes();
    byte[] outcontextstring = BaseCrypto.base64Decode(outbase64context);
    SecContextInfo outseinfo = parseSecContext(outcontextstring);
    if (!Tools.compareBytes(outseinfo.getUserId(), userid.getBytes(), 1))
    {
      throw new RuntimeException("用户ID不一致");
    }
    verifySourceSecNodeSign(outseinfo);
    if (!Tools.compareBytes(outseinfo.getLocalSecNodeId(), destnodeid.getBytes(), 1))
    {
      throw new RuntimeException("当前节点不一致");
    }

    if (!Tools.compareBytes(outseinfo.getTraceId(), traceid.getBytes(), 1))
    {
      throw new RuntimeException("全局交易跟踪不一致");
    }
    verifySecContextVerifyCode(outseinfo);
  }

  /**
   * Rejects only null with -2816, so unlike checkInContext, a blank string passes.
   */
  private int checkOutContext(String outcontext)
  {
    if (outcontext == null) {
      return -2816;
    }
    return 0;
  }

  /**
   * Returns 0 for any context, and its callers discard the result.
   */
  private static int verifySourceSecNodeSign(SecContextInfo inseinfo) {
    return 0;
  }
  private static int genSourSecNodeSign(SecContextInfo sinfo) {
    return 0;
  }

  private static int getLocalIp(String tempstring) {
    return 0;
  }
}
