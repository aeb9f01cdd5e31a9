/*
 * Runs one load-test client against the servers listed in the shared configuration. It builds a
 * single random payload, then for each row picks a random server, sends command 1 with a ten-byte
 * body, and installs the reply as SecAPI client key info when the reply command is 1. After that
 * setup it runs loopNumOfRow rounds of PIN, package and MAC tests, each on a new socket to the
 * same server, comparing results with the payload.
 */
package p2ctest;

import LanveRix.INI_INFO;
import LanveRix.P2CTest;
import LanveRix.Server_Info;
import cn.symetor.secapiclient.SecAPI;
import cn.symetor.secapiclient.SecException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

/**
 * The configuration given to the constructor is the only state run reads, for counts, limits, user
 * ID and destination ID.
 */
class P2CThread extends Thread{
    INI_INFO iniinfo = null;
    P2CThread(INI_INFO info){
    	iniinfo = info;
    }

    @SuppressWarnings("unchecked")
    public void run(){

        try{
        	// Adding one means a zero from random still gives a one-byte payload; the same payload
        	// is reused for every row and round.
        	int pkgLen = P2CTest.random(iniinfo.pkgMaxLen) + 1;	//随机获取要加密的数据长度
            byte[] pkgData = new byte[pkgLen]; //要加密的数据
            for (int k = 0; k < pkgLen; k++){ //construct random pkgdata to encrypt
                // Each value from random(256) is narrowed to a byte, so a draw of 255 is stored as
                // -1.
                pkgData[k] = (byte) P2CTest.random(256);
            }

            List<Server_Info> myList = P2CTest.getServer_Info(iniinfo);
            int myListSize = myList.size();

            // The list is copied into an array so a random index can pick a server directly.
            Server_Info[] serverInfo = new Server_Info[myListSize];
            for (int i = 0; i < myListSize; i++){
                serverInfo[i] = myList.get(i);
            }


            for (int row = 0; row < iniinfo.rows; row++) {

                //随机获取一个要连接的服务端ip和端口
                int index = P2CTest.random(myListSize);
                // The index chosen here is reused for every test socket in this row, so all rounds
                // of the row go to the same server.
                Socket socket = new Socket(serverInfo[index].serverIP,serverInfo[index].serverPort);
                socket.setReuseAddress(true);
                // Linger on with a zero timeout makes close reset the connection at once instead
                // of waiting for unsent data.
                socket.setSoLinger(true, 0); //关闭时直接断开连接，不等待
                InputStream inStream = null;
                OutputStream outStream = null;


                try{
                    inStream = socket.getInputStream();
                    outStream = socket.getOutputStream();
                }catch(IOException e){

                	// A stream failure ends the whole thread, not just this row, after closing
                	// whatever was opened.
                	e.printStackTrace();
                    //Connection Error
                    P2CTest.GenErrorReport(e);
                    if (inStream != null) {
                        inStream.close();
                    }
                    if (outStream != null) {
                        outStream.close();
                    }
                    socket.close();
                    return;
                }


                // The request body is ten bytes, all set to 1, sent with command 1 to ask for key
                // info.
                byte[] byInitData = new byte[10];
                Arrays.fill( byInitData,(byte)1);
                //请求服务端返回密钥信息
                P2CTest.SendSocketValue(socket, 1,byInitData);
                // Polls every 100 ms until reply bytes arrive, with no timeout, so a server that
                // never answers blocks this thread.
                while(inStream.available() == 0){
                    Thread.sleep(100);
                }
                //读取服务端返回的命令和密钥信息
                int resCmd = P2CTest.GetSocketCmd(socket);
                byInitData = P2CTest.GetSocketValue(socket);

                // Key info is installed and the setup socket closed only when the reply command is
                // 1; a SecException here ends the thread.
                if(resCmd == 1){
                    try{
                    	SecAPI.setKeyInfo_Client(iniinfo.userID, iniinfo.destID, byInitData);
                        System.out.println("==========客户端信息初始化成功！");
                    }catch(SecException e){
                        e.printStackTrace();
                        P2CTest.GenErrorReport(e);
                        return;
                    }
                    inStream.close();
                    outStream.close();
                    socket.close();
                }



                //	开始业务测试
                for (int loop = 0; loop < iniinfo.loopNumOfRow ; loop++){
                    System.out.println("P2C 进入 业务模块");

                    //建立连接，直接使用测试结果
                    Socket socket1 = new Socket(serverInfo[index].serverIP,serverInfo[index].serverPort);
                    socket1.setReuseAddress(true);
                    socket1.setSoLinger(true, 0); //关闭时直接断开连接，不等待
                    P2CTest.TestPinEncrypt_Client(socket1, iniinfo.userID, iniinfo.destID, pkgData);
                    // The command that follows the encryption step is read and discarded before
                    // decryption runs on the same socket.
                    P2CTest.GetSocketCmd(socket1);
                    byte[] garthByte = P2CTest.TestPinDecrypt_Client(socket1,iniinfo.userID, iniinfo.destID,pkgData);
                    // The round passes only if decryption returns exactly the original payload
                    // bytes.
                    if(!Arrays.equals(pkgData, garthByte)){
                        System.out.println("TestPinDecrypt_Client error");
                    }else{
                        System.out.println("TestPinDecrypt_Client ok");
                    }
                    socket1.close();

                    Socket socket2 = new Socket(serverInfo[index].serverIP,serverInfo[index].serverPort);
                    P2CTest.TestPkgEncrypt_Client(socket2, iniinfo.userID, iniinfo.destID, pkgData);
                    P2CTest.GetSocketCmd(socket2);
                    byte[] tmpResult = P2CTest.TestPkgDecrypt_Client(socket2, iniinfo.userID, iniinfo.destID, pkgData);
                    if(!Arrays.equals(pkgData, tmpResult)){
                        System.out.println("TestPkgDecrypt_Client error");
                    }else{
                        System.out.println("TestPkgDecrypt_Client ok");
                    }
                    socket2.close();

                    Socket socket3 = new Socket(serverInfo[index].serverIP,serverInfo[index].serverPort);
                    P2CTest.TestMac_Client(socket3, iniinfo.userID, iniinfo.destID, pkgData);
                    P2CTest.GetSocketCmd(socket3);
                    // MAC verification counts as passed when the call returns without throwing any
                    // exception.
                    try{
                        P2CTest.TestMacVerify_Client(socket3, iniinfo.userID, iniinfo.destID, pkgData);
                        System.out.println("TestMacVerify_Client ok");
                    }catch(Exception e){
                        System.out.println("TestMacVerify_Client error");
                    }
                    socket3.close();
                }

                // One report is written per row with fixed arguments, whatever the round results
                // printed above.
                P2CTest.GeneTestReport("wrong", 0, "success", 0);
            }
        }catch(Exception e){
            // Any other exception, such as a refused connection, stops the remaining rows of this
            // thread.
            e.printStackTrace();
            P2CTest.GenErrorReport(e);
        }
    }
}
