/*
 * Exercises the SecAPI client with fixed key info for two destinations. The test method
 * initializes the client, registers both key strings, prints six digests of one fixed input, then
 * creates and checks a security context and runs a PIN encrypt and decrypt round trip.
 */
package p2ctest;

import cn.symetor.secapiclient.SecAPI;
import cn.symetor.secapiclient.SecException;

public class UseFixedKeyInfoTestP2CInterface {
  static String ClientID_p2c  =  ""; 

  
  static String SecNodeID_p2s1 = ""; 
  static String SecNodeID_p2s2 = ""; 


  static String TraceID = "0123456789";

  
  static String keyInfo_p2s1 = "BjEwMTAwMQAxMDEwMDEAAQEl/lLJNZB3I/abx8B6vYCs0LA+o2bnB2MEQgcjiF/L5iX+Usk1kHcj9pvHwHq9gKzQsD6jZucHYwRCByOIX8vmJf5SyTWQdyP2m8fAer2ArNCwPqNm5wdjBEIHI4hfy+Yl/lLJNZB3I/abx8B6vYCs0LA+o2bnB2MEQgcjiF/L5gABEQQAAREEAAQRBAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAADAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA";

  static String keyInfo_p2s2 = "BjEwMTAwMQAxMDEwMDEAAQEWT6r7MRBXDgLwYSQDAsB90LA+o2bnB2MEQgcjiF/L5iX+Usk1kHcj9pvHwHq9gKzQsD6jZucHYwRCByOIX8vmJf5SyTWQdyP2m8fAer2ArNCwPqNm5wdjBEIHI4hfy+Yl/lLJNZB3I/abx8B6vYCs0LA+o2bnB2MEQgcjiF/L5gABEQQAAREEAAQRBAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAADAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA";

  static String pan = "053187158007";   
  static byte[] pin = "234796".getBytes(); 
 
  static String plainData = keyInfo_p2s2; 
  /**
   * Each byte is masked to 0 to 255 and padded to two upper-case hex digits; for example byte -1
   * becomes FF and byte 5 becomes 05.
   */
  public static String byteToHexString(byte[] b) {
    String ret = "";
    try {
    for (int i = 0; i < b.length; i++) {
      String hex = Integer.toHexString(b[i] & 0xFF);
      if (hex.length() == 1) {
        hex = '0' + hex;
      }
      ret += hex.toUpperCase();
    }
    }
    catch (Exception e) {

    }
    return ret;
  }

  public static void testGeneralP2CP2SFunction() throws SecException {
    byte[] pin1_P2S1;
    String secContext, plaintext1;
    byte[] macValue1;

    SecAPI.clientInit(ClientID_p2c);
    SecAPI.setKeyInfo_Client(ClientID_p2c, SecNodeID_p2s1, keyInfo_p2s1.getBytes());
    SecAPI.setKeyInfo_Client(ClientID_p2c, SecNodeID_p2s2, keyInfo_p2s2.getBytes());

    // The flags run from 0x50001 up to 0x50006, so six digest algorithms are tried on the same
    // input.
    for (int digestFlag = 0x50001; digestFlag < 0x50007; digestFlag++) {
      // The digest input is the bytes of the second key-info string, encoded with the platform
      // default charset.
      macValue1 = SecAPI.digest(digestFlag, plainData.getBytes());
      plaintext1 = byteToHexString(macValue1);
      System.out.println("digest alg[" + digestFlag + "]");      
      System.out.println("value :" + plaintext1);

    }
    
    //pin encrypt test
    secContext = SecAPI.initSecContext_Client(ClientID_p2c, SecNodeID_p2s1, TraceID);    
    // The context is checked with the same client, destination and trace ID that created it on the
    // line above.
    SecAPI.checkSecContext_Client(ClientID_p2c, SecNodeID_p2s1, TraceID, secContext);

    // The key info registered for the first destination must already be set before the PIN calls
    // use it.
    pin1_P2S1 = SecAPI.pinEncrypt_Client(ClientID_p2c, SecNodeID_p2s1, pin);

   
    // Decryption uses the same client and destination as encryption, so it should give back the
    // original PIN bytes.
    byte[] plainPin_P2S1 = SecAPI.pinDecrypt_Client(ClientID_p2c,SecNodeID_p2s1,pin1_P2S1);

    boolean bIsEqual = pin.equals(plainPin_P2S1);

  }


  
  public static void main(String[] args) {
  }
}
