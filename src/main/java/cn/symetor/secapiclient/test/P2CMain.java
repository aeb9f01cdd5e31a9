/*
 * Runs an interactive console menu that reads a number and sends it to one P2CFunctionTest helper,
 * taking every argument from the constants in TbCode. Each pass of main's endless loop draws the
 * menu and handles one choice, and any number of 13 or more runs every test once. The last choice
 * and the reader are kept in static fields. Failures show only as stack traces from the helpers or
 * as messages on standard error.
 */
package cn.symetor.secapiclient.test;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class P2CMain
{
    static int choice;
    static int initTag;
    static BufferedReader keyIn;
    public static void main(String[] args)
    {
        System.out.println (System.getProperty("user.dir"));  
        // There is no exit path: each iteration shows the menu and handles one choice, so the
        // program runs until it is stopped from outside.
        while (true)
        {
            funMenu();
        }
    }
    public static void funMenu()
    {
           
        System.out.println("*********************************************************************************");
        System.out.println("**                             P2C  SecAPI Java 功能测试程序                                        **");
        System.out.println("*********************************************************************************");
        System.out.println("**   1.clientInit             2.clientFinal            3. setKeyInfo           ** ");
        System.out.println("**   4.pinEncrypt&Decrype     5.pinEncryptC            6. pinEncryptP          ** ");
        System.out.println("**   7.pkgEncrypt&Decrype     8.fileEncrypt&Decrype    9. dateMac&Verify       ** ");
        System.out.println("**   10.fileMac&Verify        11.secContextInit&Check  12.getError&StringError ** ");
        System.out.println("*********************************************************************************");

        System.out.print("Please give your choice:");
        try
        {
            // A new reader over System.in is created on each call. A non-numeric or empty line
            // makes Integer.valueOf throw a NumberFormatException, which the catch reports as a
            // bad choice.
            keyIn = new BufferedReader(new InputStreamReader(System.in));
            choice = Integer.valueOf(keyIn.readLine()).intValue();
            // Any choice of 13 or more runs tests 1 and 3 through 12 in order and then test 2, so
            // clientFinal comes after every other call. For example, entering 20 gives the order
            // 1, 3, 4, ..., 12, 2. doTest(13) is never reached from this branch.
            if (choice >= 13)
            {
                for (int i = 1; i < 13; i++)
                {
                    if (i == 2)
                    {
                        continue;
                    }
                    doTest(i);
                }
                doTest(2);
                return;
            }
            // Choices 1 to 12 run a single test; zero or negative values fall to the default
            // branch and print "input err".
            doTest(choice);
        }
        catch (Exception e)
        {
            System.out.println("选择参数 错误！" + e.getMessage());
        }
    }
    
    /**
     * Maps a menu number to one helper call. SECNODEID fills the key check value parameter in
     * every case, and the string constants become bytes through getBytes() with the platform
     * default charset.
     */
    public static void doTest(int testCase)
    {
        switch(testCase)
        {
            case 1:
                System.out.println("clientInit");
                P2CFunctionTest.clientInit(TbCode.USERID);
                break;
            case 2:
                System.out.println("clientFinal");
                P2CFunctionTest.clientFinal(TbCode.USERID);
                break;
            case 3:
                System.out.println("setKeyInfo");
                // WORKKEY is passed as the bytes of its text, without Base64 decoding.
                P2CFunctionTest.setKeyInfo(TbCode.USERID,TbCode.SECNODEID,TbCode.WORKKEY.getBytes());
                break;
            case 4:
                System.out.println("pinEncrypt&Decrype");
                if (!P2CFunctionTest.pinEncryptAndDecrypt(TbCode.USERID,TbCode.SECNODEID,TbCode.PLAINSTRING.getBytes()))
                {
                    System.err.println("pinEncrypt&Decrype err");
                }
                break;
            case 5:
                System.out.println("pinEncryptC");
                // The returned bytes are discarded, here and in case 6; only an exception inside
                // the helper produces output.
                P2CFunctionTest.pinEncryptC(TbCode.USERID,TbCode.SECNODEID, TbCode.USERPIN.getBytes(),TbCode.USERPAN.getBytes());
                break;
            case 6:
                System.out.println(" pinEncryptP");
                P2CFunctionTest.pinEncryptP(TbCode.USERID,TbCode.SECNODEID, TbCode.USERPIN.getBytes(),TbCode.USERPAN.getBytes());
                break;
            case 7:
                System.out.println("pkgEncrypt&Decrype");
                if (!P2CFunctionTest.pkgEncryptAndDecrypt(TbCode.USERID,TbCode.SECNODEID,TbCode.PLAINSTRING.getBytes()))
                {
                    System.err.println("pinEncrypt&Decrype err");
                }
                break;
            case 8:
                System.out.println("fileEncrypt&Decrype");
                if (!P2CFunctionTest.fileEncryptAndDecrypt(TbCode.USERID,TbCode.SECNODEID,TbCode.PLAINFILENAME,TbCode.CIHPERFILENAME,TbCode.NEWCIHPERFILENAME))
                {
                    System.err.println("fileEncrypt&Decrype err");
                }
                break;
            case 9:
                System.out.println("dataMac&Verify");
                if (!P2CFunctionTest.dataMacAndVerify(TbCode.USERID,TbCode.SECNODEID,TbCode.PLAINSTRING.getBytes()))
                {
                    System.err.println("fileEncrypt&Decrype err");
                }
                break;
            case 10:
                System.out.println("fileMac&Verify");
                if (!P2CFunctionTest.fileMacAndVerify(TbCode.USERID,TbCode.SECNODEID,TbCode.PLAINFILENAME))
                {
                    System.err.println("fileMac&Verify err");
                }
                break;
            case 11:
                System.out.println("ContextInit&Check");
                // Only initialization runs here; the context check helper is not called.
                if (!P2CFunctionTest.contextInit(TbCode.USERID,TbCode.SECNODEID,TbCode.TRACEID))
                {
                    System.err.println("ContextInit&Check err");
                }
                break;
            case 12:
                System.out.println("getError&StringError");
                P2CFunctionTest.getErrorAndStringError();
                break;
            case 13:
                System.out.println("allTest");
                break;
            default:
                System.out.println("input err");
                break;
        }
    }
    
}
