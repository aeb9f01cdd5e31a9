/*
 * Loads the test configuration, initializes the SecAPI client once with its user ID, and starts
 * threadNum test threads that all share the same configuration object.
 */
package p2ctest;

import LanveRix.INI_INFO;
import LanveRix.P2CTest;
import cn.symetor.secapiclient.SecAPI;

import java.io.IOException;

public class P2Client{

    public static void main( String[] argv) throws Exception  {
    	INI_INFO iniInfo = null;
        try{
	    iniInfo = P2CTest.getP2CConfig();
	    System.out.println("========读取配置文件成功！");
        }catch(IOException e){
	    e.printStackTrace();
        }
        // A caught IOException leaves the configuration null, so this check covers both read
        // failures and a null result.
        if(iniInfo == null){
        	System.out.println("读取配置信息失败！");
        	return;
        }
        SecAPI.clientInit( iniInfo.userID);
        System.out.println("客户端初始化成功");

        // 多线程发送测试数据
        Thread[] threads = new Thread[iniInfo.threadNum];
        for( int i=0; i< iniInfo.threadNum; i++)  {
        	threads[i] = new P2CThread(iniInfo);
        	threads[i].start();
        }
    }

}
