/*
 * Registers key info for two destinations under one user and prints the results of PIN encryption
 * in two forms. After clientInit it sets key info for 102001, then 101001, then 102001 again with
 * the same data. It then calls pinEncryptP_Client and pinEncryptC_Client with one fixed PIN and
 * PAN, twice for 101001 and once for 102001 each, so outputs can be compared across calls and
 * destinations.
 */
package p2ctest;

import cn.symetor.secapiclient.SecAPI;

public class UserMastKeyEnc {
    static String userID = "1234567890";
    static String keyInfo_102001 = "BjEwMjAwMQAxMDIwMDEAAQF9MDLwY58VNKidecDLNrBR0LA+o2bnB2MEQgcjiF/L5iX+Usk1kHcj9pvHwHq9gKzQsD6jZucHYwRCByOIX8vmJf5SyTWQdyP2m8fAer2ArNCwPqNm5wdjBEIHI4hfy+Yl/lLJNZB3I/abx8B6vYCs0LA+o2bnB2MEQgcjiF/L5gABEQQAAREEAAQRBAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAADAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA";
    static String destID_102001 = "102001";
    static String secMe = "AWMTCZ53tX6Ep8y06pJYXDw=";
    static String keyInfo_101001 = "BjEwMTAwMQAxMDEwMDEAAQEl/lLJNZB3I/abx8B6vYCs0LA+o2bnB2MEQgcjiF/L5iX+Usk1kHcj9pvHwHq9gKzQsD6jZucHYwRCByOIX8vmJf5SyTWQdyP2m8fAer2ArNCwPqNm5wdjBEIHI4hfy+Yl/lLJNZB3I/abx8B6vYCs0LA+o2bnB2MEQgcjiF/L5gABEQQAAREEAAQRBAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAADAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA";
    static String destID_101001 = "101001";
    static String keyInfo_101001_new = "BjEwMTAwMQAxMDEwMDEAAQEWT6r7MRBXDgLwYSQDAsB90LA+o2bnB2MEQgcjiF/L5iX+Usk1kHcj9pvHwHq9gKzQsD6jZucHYwRCByOIX8vmJf5SyTWQdyP2m8fAer2ArNCwPqNm5wdjBEIHI4hfy+Yl/lLJNZB3I/abx8B6vYCs0LA+o2bnB2MEQgcjiF/L5gABEQQAAREEAAQRBAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAADAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA";

    static String pan = "053187158007";
    static String pin = "abcdefgh";

    public static void main(final String[] args) {
        try {
            SecAPI.clientInit(userID);
            SecAPI.setKeyInfo_Client(userID, destID_102001, keyInfo_102001.getBytes());
            // Destination 101001 is registered with the string named keyInfo_101001_new, not
            // keyInfo_101001.
            SecAPI.setKeyInfo_Client(userID, destID_101001, keyInfo_101001_new.getBytes());
            // Registers 102001 again with the same data as the first call, after 101001 has been
            // set.
            SecAPI.setKeyInfo_Client(userID, destID_102001, keyInfo_102001.getBytes());
            // Each result is printed by decoding its bytes with the platform default charset.
            byte[] pinBlockType2_162_0 = SecAPI.pinEncryptP_Client(userID, destID_101001, pin.getBytes(),pan.getBytes());
            System.out.println(new String(pinBlockType2_162_0));
            byte[] pinBlockPreType2_210_0 = SecAPI.pinEncryptC_Client(userID, destID_101001, pin.getBytes(),pan.getBytes());
            System.out.println(new String(pinBlockPreType2_210_0));

            // Repeating the call for the same destination lets the printed outputs be compared for
            // repeatability.
            byte[] pinBlockType2_162_1 = SecAPI.pinEncryptP_Client(userID, destID_101001, pin.getBytes(),pan.getBytes());
            System.out.println(new String(pinBlockType2_162_1));
            // The same PIN and PAN under 102001 show how the output changes with the destination's
            // key info.
            byte[] pinBlockType2_162_2 = SecAPI.pinEncryptP_Client(userID, destID_102001, pin.getBytes(),pan.getBytes());
            System.out.println(new String(pinBlockType2_162_2));

            byte[] pinBlockPreType2_210_1 = SecAPI.pinEncryptC_Client(userID, destID_101001, pin.getBytes(),pan.getBytes());
            System.out.println(new String(pinBlockPreType2_210_1));
            byte[] pinBlockPreType2_210_2 = SecAPI.pinEncryptC_Client(userID, destID_102001, pin.getBytes(),pan.getBytes());
            System.out.println(new String(pinBlockPreType2_210_2));

        }catch(Exception e) {
            // Any exception, including from clientInit or key registration, skips all later calls
            // and is only printed.
            e.printStackTrace();
        }
    }
}
