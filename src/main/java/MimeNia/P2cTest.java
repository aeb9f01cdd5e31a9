/*
 * Interactive run of the SecAPI client. After initialising under a fixed client ID, it stores and
 * reads back a security policy for two user and destination pairs. It then registers an end-to-end
 * key typed on standard input and encrypts a PIN, a password, CVV data and 3-D data read line by
 * line, printing each result. The client is finalised with the same ID only on the successful
 * path, and any exception is reduced to its message on standard output.
 */
package MimeNia;

import cn.symetor.secapiclient.SecAPI;
import cn.symetor.secapiclient.SecException;

import java.util.Base64;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class P2cTest {
	public static void main(String[] args) throws SecException{
		String plainText="12345678";byte[] dataPlain=plainText.getBytes();
		try{ 
			String e2eKey1="AzEwMTAwMQAxMDEwMDEAAQEl/lLJNZB3I/abx8B6vYCs0LA+o2bnB2MEQgcjiF/L5iX+Usk1kHcj9pvHwHq9gKzQsD6jZucHYwRCByOIX8vmJf5SyTWQdyP2m8fAer2ArNCwPqNm5wdjBEIHI4hfy+Yl/lLJNZB3I/abx8B6vYCs0LA+o2bnB2MEQgcjiF/L5gABEQQAAREEAAQRBAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAADAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA";
			byte[] e2eKeyData1=e2eKey1.getBytes();
			String e2eKey2="AzEwMjAwMQAxMDIwMDEAAQEl/lLJNZB3I/abx8B6vYCs0LA+o2bnB2MEQgcjiF/L5iX+Usk1kHcj9pvHwHq9gKzQsD6jZucHYwRCByOIX8vmJf5SyTWQdyP2m8fAer2ArNCwPqNm5wdjBEIHI4hfy+Yl/lLJNZB3I/abx8B6vYCs0LA+o2bnB2MEQgcjiF/L5gABEQQAAREEAAQRBAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAADAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA";
			byte[] e2eKeyData2=e2eKey2.getBytes();
			// Uses the standard java.util.Base64 encoder on a fixed string and prints the result.
			System.out.println( new String("DataBase64Encode="+Base64.getEncoder().encodeToString(("523dsfwe").getBytes()) ) );

			// Initialisation comes before any policy or encryption call, and clientFinal later
			// uses the same ID.
			SecAPI.clientInit("000000");

			{
				String userID="1321aaa1231321aaa123";
				String destID="bbb121";
				byte[] licence123=("123").getBytes();
				// Each block stores a policy and reads it back for the same pair, printing it with
				// the platform default charset.
				SecAPI.setSecurityPolicy(userID,destID,licence123);
				
				byte[] getPolicy=SecAPI.getSecurityPolicy(userID,destID);
				System.out.println("getPolicy="+ new String(getPolicy) );
			}
			
			{
				String userID="1321aaa11";
				String destID="bbb123";
				byte[] licence12=("12").getBytes();
				SecAPI.setSecurityPolicy(userID,destID,licence12);
				
				byte[] getPolicy=SecAPI.getSecurityPolicy(userID,destID);
				System.out.println("getPolicy="+ new String(getPolicy) );
			}
			
				// Input lines are consumed in a fixed order: node, client ID, key, PIN, password,
				// CVV, 3-D data. An early end of input makes readLine return null, and the
				// following getBytes call throws.
				BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
				String nodeID="";
				String userID="";
				String pinData="";
				System.out.println("上级节点号:\n");
				nodeID=reader.readLine();
				
				System.out.println("客户端ID号:\n");
				userID=reader.readLine();
				System.out.println("端到端密钥:\n");
				byte[] endToEndKey=reader.readLine().getBytes();
				// The key is registered for this nodeID and userID pair before the e2e encrypt
				// calls below use the same pair.
				SecAPI.setE2EKeyInfo(nodeID,userID,endToEndKey);
				
				System.out.println("PIN 数据:\n");
				pinData=reader.readLine();
		
				
				System.out.println("nodeID="+ nodeID);
				System.out.println("userID="+ userID);
				
				

				System.out.println("pin DATA="+ pinData);		
				byte[] encPin=SecAPI.e2ePinEncrypt_Client(nodeID, userID,"1234567890123456",pinData.getBytes());
				System.out.println("encPin="+ new String(encPin));	
				System.out.println("PWD 数据:\n");
				byte[] encPWDDd=SecAPI.e2ePwdEncrypt_Client(nodeID, userID,"123456",reader.readLine().getBytes());
				System.out.println("encPWD="+ new String(encPWDDd));
			
				System.out.println("CVV 数据:\n");
				// The first argument is 0 for the CVV line here and 1 for the 3-D line below.
				byte[] encCVV=SecAPI.e2eSdEncrypt_Client(0,nodeID, userID,reader.readLine().getBytes());
				System.out.println("encCVV="+ new String(encCVV));
			
				
				System.out.println("Three D 数据:\n");
				byte[] encThreeDD=SecAPI.e2eSdEncrypt_Client(1,nodeID, userID,reader.readLine().getBytes());
				System.out.println("encThree="+ new String(encThreeDD));
			    
			    	
				SecAPI.clientFinal("000000");
		}catch(Exception e){
			// Only the message is printed, with no stack trace, and clientFinal is skipped.
			System.out.println(e.getMessage());
		}
	}
}
