/*
 * Starts a multi-threaded client run. main loads p2c.properties into one INI_INFO, initialises the
 * SecAPI client with its userID, then starts threadNum P2CThread workers that all share that same
 * INI_INFO object. The static helpers convert ints to and from 10-character decimal digit arrays
 * and split the colon-separated server lists into Server_Info entries. They also pick random ints
 * and append error or test rows to tReport.csv in the working directory, opening it in append mode
 * on each call.
 */
package LanveRix;

import cn.symetor.secapiclient.SecAPI;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Random;

public class P2C {
	/**
	 * Fills digits right to left and zero-pads the front, so 42 gives the bytes of "0000000042".
	 * Ten places fit every non-negative int, the largest being 2147483647. The digit arithmetic
	 * assumes value is not negative.
	 */
	public static byte [] intToBytes10( int value ){
		//该函数实现一个32位的整型数转为10个数字字符的字符数组
		final int size = 10;
		byte[] rb = new byte[size];
		int interim = value;
		for( int i = size-1; i >=0; i-- ){
			rb[i] = (byte)( interim%10 + 0x30 );
			interim = interim/10;
		}
		
		return rb;
	}	
	/**
	 * Reads exactly the first 10 bytes, so a shorter array throws ArrayIndexOutOfBoundsException.
	 * "0000000042" yields 42, while any non-digit, such as a space or sign, stops the scan and
	 * returns -1.
	 */
	public static int bytesToInt10( byte[] bytes ){
		//该函数实现字符数组转换成整型数字
		boolean invalid = false;
		int interim = 0;
		for( int i = 0; i < 10; i++ ){
			if( bytes[i] >= '0' && bytes[i] <= '9' ){
				interim = interim*10 + ( bytes[i] - 0x30 );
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
	 * Reads p2c.properties from the working directory. Each of the four numeric keys must be
	 * present and hold an integer, or Integer.parseInt throws NumberFormatException.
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
		 
		return config;
	}
	
	public static List getServer_Info( INI_INFO p2cConfig ){
		if( p2cConfig == null )
			return null;
		
		// Pairs the i-th IP with the i-th port after splitting both on ':'. For example, "a:b"
		// with "9000:9001" gives a/9000 and b/9001. The IP count drives the loop, so fewer ports
		// than IPs throws ArrayIndexOutOfBoundsException and surplus ports are ignored.
		List serverList = new ArrayList();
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
	
	/**
	 * Returns 0 to value-1, and value must be positive or Random.nextInt throws
	 * IllegalArgumentException.
	 */
	public static int random( int value ){
		Random r = new Random();
		
		return r.nextInt(value);
	}
	
	/**
	 * Generate Error Report 
	 */
	public static void GenErrorReport( String expInfo ){
		File fileErrReport = null;
		BufferedWriter bWReport = null;
		
		// Appends a line break, then "======", thread name, timestamp and message. Here the thread
		// comes before the time, the reverse of the other two writers.
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String errRep = expInfo;
			fileErrReport = new File("tReport.csv");
			bWReport = new BufferedWriter(new FileWriter(fileErrReport,true));
			bWReport.newLine();
			bWReport.write("======" + Thread.currentThread().getName() + "," + sdf.format(new Date()) + "," + errRep );
			bWReport.close();
		} catch (FileNotFoundException e){
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
				// This second close covers a write that throws before the close in the try, and
				// closing an already closed writer has no effect.
				try {
					if( bWReport != null ){
						bWReport.close();
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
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
			// Keeps only frames whose text contains "P2C", which also matches names such as
			// P2CTest or P2CThread. Because newLine runs once before the loop, several matching
			// frames run together on one row, and if none match, a fixed fallback row is written.
			for( int i = 0; i < traceLength; i++ ){
				if( e.getStackTrace()[i].toString().contains("P2C") ){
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
			// Row layout is timestamp, thread name, msg, threadId, optName, time, with time
			// written as given and no unit applied.
			bWReport.write(sdf.format(new Date()) + "," + Thread.currentThread().getName() + "," + msg + "," + threadId + "," + optName + "," + time );
			bWReport.close();
		} catch (FileNotFoundException f ){
			f.printStackTrace();
		} catch (IOException i) {
			i.printStackTrace();
		}
	}
	
	
	public static void main(String[] args) throws Exception {
		INI_INFO p2cInfo = null;
		// Only IOException, which includes a missing file, is caught and leads to the early return
		// below. A malformed number escapes main as NumberFormatException.
		try {
			p2cInfo = getP2CConfig();
			System.out.println("========读取配置文件成功！");
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (p2cInfo == null) {
			System.out.println("获取配置信息失败！");
			return;
		}

		SecAPI.clientInit(p2cInfo.userID);
		
		// Every worker gets the same INI_INFO instance, and main returns right after starting them
		// without waiting. A threadNum of 0 starts nothing.
		Thread[] threadArr = new Thread[p2cInfo.threadNum];
		  for (int index = 0; index < p2cInfo.threadNum; index++) {  
		   threadArr[index] = new P2CThread(p2cInfo);  
		   // 启动一个处理线程  
		   threadArr[index].start();   
	    }
	}

}
