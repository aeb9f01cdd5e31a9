/*
 * Client-side helpers that speak a framed protocol over a Socket and drive SecAPI operations. A
 * command goes out as 10 bytes all equal to the command code, and a value goes out as a 10-digit
 * ASCII decimal length followed by its payload. On the way in, GetSocketCmd takes one 10-byte
 * block and returns its first byte, while GetSocketValue parses the length header with
 * bytesToInt10, checks it against P2Client.iniinfo.pkgMaxLen and reads the body. The Test methods
 * send SecAPI output after a command code or pass a received value into SecAPI, and the report
 * methods append rows to tReport.csv.
 */
package LanveRix;

import cn.symetor.secapiclient.SecAPI;

import org.bouncycastle.util.Arrays;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Random;

public class P2CTest {
	/**
	 * Builds a command block, so 7 gives ten bytes of 0x07. Only the low 8 bits of value survive
	 * the cast.
	 */
	public static byte[] GetSendValue( int value ){
		//该函数产生一个10字节的数组，每个字节都填充为该值
		byte[] testValue = new byte[10];
		Arrays.fill(testValue, (byte)value);
		
		return testValue;
	}
	/**
	 * obtain the send data
	 */
	public static byte[] GetSendValue( byte[] ori ){
		//该函数实现将目前值转换成完整的字节数组，由于此次工程中部分传递的是前10位数字为包括的长度的，故如此写
		byte[] finalRst = null;
		try {
			// A 3-byte ori becomes 13 bytes: "0000000003" followed by ori. A null ori is caught
			// here and null is returned.
			finalRst = new byte[ori.length+10];
			System.arraycopy(intToBytes10(ori.length), 0, finalRst, 0, 10);
			System.arraycopy(ori, 0, finalRst, 10, ori.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return finalRst;
	}
	
	public static int GetSocketCmd( java.net.Socket client_skt ) throws IOException, InterruptedException{
		//本函数主要获取Server输出的操作流程码
		InputStream is = null;
		OutputStream os = null;
		byte[] cmdRst = null;
		is = client_skt.getInputStream();
		os = client_skt.getOutputStream();
		
		// Polls every 10 ms until at least one byte is buffered, so the method blocks for as long
		// as the server sends nothing.
		while( is.available() == 0 ){
			Thread.sleep(10);
		}
		cmdRst = new byte[10];
		// The whole 10-byte block is read, even when it arrives in pieces; only byte 0 is used as
		// the command.
		new DataInputStream(is).readFully(cmdRst);
		
		// The byte is sign-extended, so codes above 127 come back negative.
		return (int)cmdRst[0];
	}
	
	public static void SendSocketValue( java.net.Socket client_skt, int sendValue ) throws Exception{
		InputStream is = null;
		OutputStream os = null;
		is = client_skt.getInputStream();
		os = client_skt.getOutputStream();
		
		try {
			os.write(GetSendValue(sendValue));
			os.flush();
		} catch (Exception e) {
			// After a failed write the streams and socket are closed before rethrowing, so the
			// caller cannot reuse this socket.
			e.printStackTrace();
			is.close();
			os.close();
			client_skt.close();
			throw e;
		}
	}
	
	public static void SendSocketValue( java.net.Socket client_skt, byte[] sendValue ) throws Exception{
		InputStream is = null;
		OutputStream os = null;
		is = client_skt.getInputStream();
		os = client_skt.getOutputStream();
		
		try {
			// Sends the length-prefixed frame, so n payload bytes put 10 + n bytes on the wire.
			os.write(GetSendValue(sendValue));
			os.flush();
		} catch (Exception e) {
			e.printStackTrace();
			is.close();
			os.close();
			client_skt.close();
			throw e;
		}
	}
	
	/**
	 * Sends a command block, then the value with its 10-digit length.
	 */
	public static void SendSocketValue( java.net.Socket client_skt, int sendCmd, byte[] sendValue ) throws Exception{
		// Order matters: the server sees the 10-byte command block first, then the 10-digit
		// length, then the payload.
		SendSocketValue(client_skt, sendCmd);
		SendSocketValue(client_skt, sendValue);
	}
	
	public static byte[] GetSocketValue( java.net.Socket client_skt ) throws IOException, InterruptedException{
		//本函数用于从Server处获取返回值，crc字段不需要
		InputStream is = null;
		OutputStream os = null;
		byte[] rspRst = null;
		is = client_skt.getInputStream();
		os = client_skt.getOutputStream();
		
		while( is.available() == 0 ){
			Thread.sleep(10);
		}
		byte[] lenRst = new byte[10];
		new DataInputStream(is).readFully(lenRst);
		// Gives -1 for a non-digit or overflowing header, and that is turned into an IOException
		// before any allocation.
		int rspLen = bytesToInt10(lenRst);
		if( rspLen < 0 ){
			throw new IOException("Invalid response length");
		}
		// The limit applies only when P2Client.iniinfo is loaded and pkgMaxLen is positive, so 0
		// disables it. With pkgMaxLen 4096, a header of "0000005000" throws.
		if( P2Client.iniinfo != null && P2Client.iniinfo.pkgMaxLen > 0 && rspLen > P2Client.iniinfo.pkgMaxLen ){
			throw new IOException("Response length exceeds pkgMaxLen: " + rspLen);
		}
		// A length of 0 gives an empty array and skips the read loop.
		rspRst = new byte[rspLen];
		// Reads repeatedly until rspRst is full, since the body may arrive in pieces.
		int got = 0;
		while( got < rspLen ){
			int n = is.read(rspRst, got, rspLen - got);
			if( n < 0 ){
				throw new IOException("Connection closed before full response");
			}
			got += n;
		}
		
		return rspRst;
	}
	
	/**
	 * 1234 becomes "0000001234", and value is assumed non-negative.
	 */
	public static byte [] intToBytes10( int value ){ //该函数实现一个32位的整型数转为10个数字字符的字符数组
		final int size = 10;
		byte[] rb = new byte[size];
		int interim = value;
		for( int i = size-1; i >=0; i-- ){
			rb[i] = (byte)( interim%10 + 0x30 );
			interim = interim/10;
		}
		
		return rb;
	}
	
	public static int bytesToInt10( byte[] bytes ){//该函数实现字符数组转换成整型数字
		boolean invalid = false;
		int interim = 0;
		for( int i = 0; i < 10; i++ ){
			if( bytes[i] >= '0' && bytes[i] <= '9' ){
				int digit = bytes[i] - 0x30;
				// Rejects a digit that would push past Integer.MAX_VALUE. With interim 214748364,
				// digit 8 gives (2147483647-8)/10 = 214748363, which is smaller, so the header is
				// invalid. Digit 7 gives 214748364, which is not smaller, so 2147483647 passes.
				if( interim > ( Integer.MAX_VALUE - digit ) / 10 ){
					invalid = true;
					break;
				}
				interim = interim*10 + digit;
			} else {
					invalid = true;
					break;
			}
		}
		
		if( invalid == true )
			return -1;
		else
			return interim;
	}
	
	
	/**
	 * Same loader as in P2C, plus the four string keys. The key serCode is lowercase in the file,
	 * and absent keys leave their fields null.
	 */
	public static INI_INFO getP2CConfig() throws FileNotFoundException, IOException{
		INI_INFO config = new INI_INFO();
		String fileName = "p2c.properties";
		
		Properties p2cInfo = new Properties();
		p2cInfo.load(new FileInputStream(fileName));
		
		config.serverIPs = p2cInfo.getProperty("serverIPs");
		config.serverPorts = p2cInfo.getProperty("serverPorts");
		config.userID = p2cInfo.getProperty("userID");
		config.destID = p2cInfo.getProperty("destID");
		config.rows = Integer.parseInt(p2cInfo.getProperty("rows"));
		config.loopNumOfRow = Integer.parseInt(p2cInfo.getProperty("loopNumOfRow"));
		config.threadNum = Integer.parseInt(p2cInfo.getProperty("threadNum"));
		config.pkgMaxLen = Integer.parseInt(p2cInfo.getProperty("pkgMaxLen"));
		config.pin=p2cInfo.getProperty("pin");
		config.proId=p2cInfo.getProperty("proId");
		config.SerCode=p2cInfo.getProperty("serCode");
		config.pan=p2cInfo.getProperty("pan");

		return config;
	}
	
	public static List getServer_Info( INI_INFO p2cConfig ){
		if( p2cConfig == null )
			return null;
		
		List serverList = new ArrayList();
		// Pairs IPs and ports by index after splitting on ':'. Fewer ports than IPs throws
		// ArrayIndexOutOfBoundsException.
		String serverIP[] = p2cConfig.serverIPs.split(":");
		String serverPort[] = p2cConfig.serverPorts.split(":");
		
		for( int i = 0; i < serverIP.length; i++ ){
			Server_Info serverInfo = new Server_Info();
			serverInfo.serverIP = serverIP[i];
			serverInfo.serverPort = Integer.parseInt(serverPort[i]);
			
			serverList.add(i, serverInfo);
		}
		
		return serverList;
	}
	
	public static int random( int value ){
		Random r = new Random();
		
		// value must be positive, and the result lies in 0 to value-1.
		return r.nextInt(value);
	}
	
	/**
	 * Generate Error Report 
	 */
	public static void GenErrorReport( String expInfo ){
		File fileErrReport = null;
		BufferedWriter bWReport = null;
		
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String errRep = expInfo;
			fileErrReport = new File("tReport.csv");
			bWReport = new BufferedWriter(new FileWriter(fileErrReport,true));
			bWReport.newLine();
			// Row layout is "======", thread name, timestamp, message, preceded by a line break.
			bWReport.write("======" + Thread.currentThread().getName() + "," + sdf.format(new Date()) + "," + errRep );
			bWReport.close();
		} catch (FileNotFoundException e){
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void GenErrorReport( Exception e ){
		File fileErrReport = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		BufferedWriter bWReport = null;
		
		try {
			fileErrReport = new File("tReport.csv");
			bWReport = new BufferedWriter(new FileWriter(fileErrReport,true));
			bWReport.newLine();
			int traceLength = e.getStackTrace().length;
			boolean bRead = false;
			for( int i = 0; i < traceLength; i++ ){
				// Only frames mentioning "P2Client" are written, all on one row. With no match, a
				// fixed fallback row is written.
				if( e.getStackTrace()[i].toString().contains("P2Client") ){
					bWReport.write("=======" + sdf.format(new Date()) + "," + Thread.currentThread().getName() + "," + e.toString() + "," + e.getStackTrace()[i].toString());
					bRead = true;
				}
			}
			if( bRead == false ){
				bWReport.write("=======" + sdf.format(new Date()) + "," + Thread.currentThread().getName() + "," + "GenErrorReport Error!");
			}
			bWReport.close();
		} catch (FileNotFoundException f ){
			e.printStackTrace();
		} catch (IOException i) {
			e.printStackTrace();
		}
	}
	
	public static void GeneTestReport( String msg, int threadId, String optName, int time ){
		File fileErrReport = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		BufferedWriter bWReport = null;
		
		try {
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			fileErrReport = new File("tReport.csv");
			bWReport = new BufferedWriter(new FileWriter(fileErrReport,true));
			bWReport.newLine();
			// Row layout is timestamp, thread name, msg, threadId, optName, time.
			bWReport.write(sdf.format(new Date()) + "," + Thread.currentThread().getName() + "," + msg + "," + threadId + "," + optName + "," + time );
			bWReport.close();
		} catch (FileNotFoundException f ){
			f.printStackTrace();
		} catch (IOException i) {
			i.printStackTrace();
		}
	}
	
	/**
	 * PIN (7), package (8) and MAC (9) tests: the cipher or MAC goes out after its command block,
	 * and the server's reply value is decrypted or verified.
	 */
	public static void TestPinEncrypt_Client(Socket socket, String userID, String destID, byte[] data) throws Exception
	{
		// The wire carries ten 0x07 bytes, then the length-prefixed PIN cipher.
		SendSocketValue(socket, 7, SecAPI.pinEncrypt_Client(userID, destID, data));
	}
	
	public static byte[] TestPinDecrypt_Client(Socket socket, String userID, String destID, byte[] data) throws Exception
	{
		// The reply passes GetSocketValue's header and pkgMaxLen checks before it reaches the
		// decrypt call.
		return SecAPI.pinDecrypt_Client(userID, destID, GetSocketValue(socket));
	}
	
	public static void TestPkgEncrypt_Client(Socket socket, String userID, String destID, byte[] data) throws Exception
	{
		// Command 8 is followed by the length-prefixed package cipher.
		SendSocketValue(socket, 8, SecAPI.pkgEncrypt_Client(userID, destID, data));
	}
	
	public static byte[] TestPkgDecrypt_Client(Socket socket, String userID, String destID, byte[] data) throws Exception
	{
		// Decrypts the framed package reply read from the socket.
		return SecAPI.pkgDecrypt_Client(userID, destID, GetSocketValue(socket));
	}
	
	public static void TestMac_Client(Socket socket, String userID, String destID, byte[] data) throws Exception
	{
		// Command 9 is followed by the length-prefixed MAC computed over data.
		SendSocketValue(socket, 9, SecAPI.mac_Client(userID, destID, data));
	}
	
	public static void TestMacVerify_Client(Socket socket, String userID, String destID, byte[] data) throws Exception
	{
		// The local data and the MAC read from the socket go together to the verify call, and its
		// outcome reaches the caller only if it throws.
		SecAPI.macVerify_Client(userID, destID, data, GetSocketValue(socket));
	}
	
	public static void TestPinEncryptP_Client(Socket socket, String nodeID, String userID, byte[] endToEndKey, byte[] inputData, int cmdType) throws Exception
	{
		byte[] encPinData = null;
		try {
			/**********************************进行PIN数据加密操作************************************/
			encPinData =SecAPI.pinEncryptP_Client(nodeID, userID, endToEndKey, inputData);
			// Sends the cmdType block first, then four length-prefixed frames in fixed order: pan,
			// proId, serCode, cipher.
			SendSocketValue(socket, cmdType);
			// Needs P2Client.iniinfo loaded with pan, proId and serCode set, or a
			// NullPointerException is thrown.
			SendSocketValue(socket, P2Client.iniinfo.pan.getBytes());
			SendSocketValue(socket, P2Client.iniinfo.proId.getBytes());
			SendSocketValue(socket, P2Client.iniinfo.SerCode.getBytes());
			SendSocketValue(socket, encPinData);
			System.out.println("pinDecrypt_Client result length is :" + encPinData.length);
		} catch (Exception e) {
			throw e;
		}
	}
}
