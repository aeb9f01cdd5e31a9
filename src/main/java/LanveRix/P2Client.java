/*
 * Interactive console client for single PIN and CVV operations against one configured server. main
 * loads the configuration through P2CTest, initializes SecAPI for the user and fetches key
 * material with getKeyInfo. It then loops over a menu. Each choice opens a fresh socket and hands
 * it to a P2CTest helper with a numeric command code. Choice 0 calls SecAPI.clientFinal and exits.
 */
package LanveRix;

import cn.symetor.secapiclient.SecAPI;
import cn.symetor.secapiclient.SecException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

public class P2Client {
    /**
     * The configuration is loaded once in main and passed to every operation.
     */
    public static INI_INFO iniinfo;

    /**
     * Sends command 1, then waits until the server has sent data, polling available() every 100
     * ms. It reads a command and a value through P2CTest. Only when the reply command is 1 is the
     * value installed as the key and the connection closed.
     */
    public static void getKeyInfo(INI_INFO iniinfo) throws Exception {
        // serverPorts is a string here. A non-numeric value throws NumberFormatException, which is
        // not an IOException and so escapes main's handler.
        Socket socket = new Socket(iniinfo.serverIPs, Integer.parseInt(iniinfo.serverPorts));
        InputStream in = null;
        OutputStream out = null;
        try {
            socket.setReuseAddress(true);
            socket.setSoLinger(true, 0);
            in = socket.getInputStream();
            out = socket.getOutputStream();
        } catch (IOException ex) {
            ex.printStackTrace();
            P2CTest.GenErrorReport(ex);
            if (in != null) {
                in.close();
            }
            if (socket != null) {
                socket.close();
            }
            return;
        }
        P2CTest.SendSocketValue(socket, 1);
        while (true) {
            if (in.available() != 0) {
                break;
            } else {
                Thread.sleep(100);
            }
        }
        int testcmd;
        testcmd = P2CTest.GetSocketCmd(socket);
        byte[] d = P2CTest.GetSocketValue(socket);
        if (testcmd == 1) {
            try {
                SecAPI.setKeyInfo_Client(iniinfo.userID, iniinfo.destID, d);
                System.out.println("==========客户端信息初始化成功！");
            } catch (SecException ex) {
                ex.printStackTrace();
                P2CTest.GenErrorReport(ex);
                return;
            }
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            socket.close();
        }
    }

    /**
     * Menu choice 4 sends command code 5 on a new connection and closes it without reading a
     * reply.
     */
    private static void CheckCVV2(byte[] pin, byte[] pan, INI_INFO iniinfo) {
        try {
            Socket socket = new Socket(iniinfo.serverIPs, Integer.parseInt(iniinfo.serverPorts));
            P2CTest.SendSocketValue(socket, 5);
            socket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Menu choice 3 sends the PIN and PAN with code 4 through TestPinEncryptP_Client, then closes
     * the socket.
     */
    private static void CheckCvv1(byte[] pin, byte[] pan, INI_INFO iniinfo) {
        try {
            Socket socket = new Socket(iniinfo.serverIPs, Integer.parseInt(iniinfo.serverPorts));
            P2CTest.TestPinEncryptP_Client(socket, iniinfo.userID, iniinfo.destID, pin, pan, 4);
            socket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private static void SetCvv1(byte[] pin, byte[] pan, INI_INFO iniinfo) {
        try {
            Socket socket = new Socket(iniinfo.serverIPs, Integer.parseInt(iniinfo.serverPorts));
            P2CTest.TestPinEncryptP_Client(socket, iniinfo.userID, iniinfo.destID, pin, pan, 4);
            socket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Menu choice 2 makes the same call as CheckCvv1, but with code 3.
     */
    private static void CheckPin(byte[] pin, byte[] pan, INI_INFO icinfo) {
        try {
            Socket socket = new Socket(icinfo.serverIPs, Integer.parseInt(icinfo.serverPorts));
            P2CTest.TestPinEncryptP_Client(socket, icinfo.userID, icinfo.destID, pin, pan, 3);
            socket.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Menu choice 1 sends with code 2, then reads a reply and prints it from character index 10
     * on. A reply shorter than 10 characters throws inside the try, and the exception is only
     * printed.
     */
    private static void SetPin(byte[] pin, byte[] pan, INI_INFO iniinfo) throws SecException {
        try {
            Socket socket = new Socket(iniinfo.serverIPs, Integer.parseInt(iniinfo.serverPorts));
            P2CTest.TestPinEncryptP_Client(socket, iniinfo.userID, iniinfo.destID, pin, pan, 2);
            byte[] ru = P2CTest.GetSocketValue(socket);
            String tr = new String(ru);
            System.out.println("SetPin operation is :" + tr.substring(10));
            socket.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Setup runs in order: configuration, SecAPI.clientInit, then the key fetch. An IOException
     * during setup ends the program; other exceptions propagate out of main.
     */
    public static void main(String[] args) throws Exception {
        int select = 0;
        BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
        try {
            iniinfo = P2CTest.getP2CConfig();
            System.out.println("========读取配置文件成功！");
            SecAPI.clientInit(iniinfo.userID);
            getKeyInfo(iniinfo);
            System.out.println("客户端获取密钥成功");
        } catch (IOException ex) {
            ex.printStackTrace();
            return;
        }
        while (true) {
            System.out.println("+++++++++++++++++++++++++++++++++++");
            System.out.println("++++++     1. 从柜台设置PIN码      ++++++");
            System.out.println("++++++     2. 校验PIN码                     ++++++");
            System.out.println("++++++     3. 校验CVV1         ++++++");
            System.out.println("++++++     4. 校验CVV2     ++++++");
            System.out.println("++++++     0. exit           ++++++");
            System.out.println("+++++++++++++++++++++++++++++++++++");
            try {
                System.out.println("Input a  choice: ");
                select = Integer.parseInt(br.readLine());
            } catch (Exception e) {
                System.out.println("Input a right choice: ");
                // invalid input: show the menu again instead of acting on a stale choice
                continue;
            }
            if (select == 0) {
                SecAPI.clientFinal(iniinfo.destID);
                System.exit(0);
            }
            // Numbers other than 0 to 4 match no case and simply show the menu again.
            switch (select) {
                case 1:
                    // Every operation uses the PIN and PAN strings from the configuration,
                    // converted with the platform default charset.
                    SetPin(iniinfo.pin.getBytes(), iniinfo.pan.getBytes(), iniinfo);
                    break;
                case 2:
                    CheckPin(iniinfo.pin.getBytes(), iniinfo.pan.getBytes(), iniinfo);
                    break;
                case 3:
                    CheckCvv1(iniinfo.pin.getBytes(), iniinfo.pan.getBytes(), iniinfo);
                    break;
                case 4:
                    CheckCVV2(iniinfo.pin.getBytes(), iniinfo.pan.getBytes(), iniinfo);
                    break;
            }
        }
    }
}
