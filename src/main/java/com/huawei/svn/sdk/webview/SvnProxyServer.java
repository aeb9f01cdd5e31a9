/*
 * Runs a single local HTTP proxy endpoint on an ephemeral loopback port and starts one
 * SvnProxySession thread per accepted connection. Callers get the singleton from getInstance(),
 * call init() to record the app's uid and bind the socket, and read getPort() to learn where to
 * send traffic. run() then loops in serve() until shutdownServer() clears the flag and closes the
 * socket. Sessions call back here for logging, for the HTTP version and server name in their
 * replies, for the connection counter, and for localSocketCanUseL4VPN(), which uses /proc/net/tcp
 * to check which uid owns a client connection.
 */
package com.huawei.svn.sdk.webview;

import android.content.Context;
import android.content.pm.PackageManager;

import com.huawei.anyoffice.sdk.log.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Locale;

public class SvnProxyServer implements Runnable
{
    private static final String LOG_TAG = "ProxyServer";
    
    /**
     * Lazily created singleton, read and written only under LOCK.
     */
    private static SvnProxyServer server;
    
    private static final Object LOCK = new Object();
    
    private static final String HTTP_VERSION = "HTTP/1.1";

    private int port = 0;
    
    /**
     * volatile so that a shutdownServer() call on another thread is seen by the accept loop.
     */
    private volatile boolean serverRunning = false;
    
    private boolean isDebug = true;

    private ServerSocket serverSocket;

    private boolean isInitError;

    private String errorMessage;
    
    /**
     * Application uid from PackageManager; it stays 0 if the package lookup fails.
     */
    private int uid = 0;

    /**
     * Number of the currently running worker threads.
     */
    private int numConnections;
    
    private SvnProxyServer()
    {
    }

    public static SvnProxyServer getInstance()
    {
        synchronized (LOCK)
        {
            if (server == null)
            {
                server = new SvnProxyServer();
            }
            return server;
        }
    }

    /**
     * Must run before serve(), because it binds the server socket and fills port and uid. Returns
     * the singleton on success, and null when the socket cannot be created, with the reason kept
     * in errorMessage.
     */
    public SvnProxyServer init(boolean isDebug, Context context)
    {
        setDebug(isDebug);
        writeLog("proxy server startup...");
        PackageManager packageManager = context.getPackageManager();
        try
        {
            uid = packageManager.getApplicationInfo(context.getPackageName(), 0).uid;
        }
        catch(PackageManager.NameNotFoundException e1)
        {
            Log.e(LOG_TAG, e1.toString());
        }

        try
        {
            byte[] ipLocalhost = new byte[] {127, 0, 0, 1};
            InetAddress bindAddress = InetAddress.getByAddress("localhost", ipLocalhost);
            // Port 0 lets the system pick a free port, and binding to the loopback address keeps
            // the proxy reachable only from this device; a backlog of 0 leaves the queue length to
            // the default.
            serverSocket = new ServerSocket(0, 0, bindAddress);
            port = serverSocket.getLocalPort();
        }
        catch (IOException e)
        {
            isInitError = true;
            setErrorMsg("init failed:IO Exception occured while creating server socket on port " + port + ". "
                    + e.getMessage());
        }
        if (isInitError)
        {
            writeLog(errorMessage);
            return null;
        }
        synchronized (LOCK)
        {
            return server;
        }
    }

    /**
     * Each accepted socket gets its own session thread, so handling a client does not hold up
     * accept(). Accept errors are only logged. After shutdownServer(), the closed socket makes
     * accept() throw, and the loop exits because the flag is now false.
     */
    void serve()
    {
        Socket acceptedSocket;
        this.serverRunning = true;
        while (serverRunning)
        {
            try
            {
                acceptedSocket = serverSocket.accept();
                SvnProxySession handler = new SvnProxySession(this, acceptedSocket);
                handler.start();
            }
            catch (IOException ioe)
            {
                writeLog("Exception in Proxy Server.serve(): " + ioe.getMessage());
            }
        }
    }
    
    @Override
    public void run()
    {
        serve();
    }

    /**
     * Lets the accept loop end; open connections are not closed here.
     */
    public void shutdownServer()
    {
        serverRunning = false;
        if (serverSocket != null)
        {
            try
            {
                serverSocket.close();
            }
            catch (IOException e)
            {
                writeLog("close server socket failed: " + e.getMessage());
            }
        }
        closeLog();
    }

    public boolean isDebug()
    {
        return isDebug;
    }

    public void setDebug(boolean debug)
    {
        this.isDebug = debug;
    }

    public int getPort()
    {
        return port;
    }
    public boolean isInitError()
    {
        return isInitError;
    }
    public void setErrorMsg(String errorMsg)
    {
        this.errorMessage = errorMsg;
    }

    /**
     * Messages go out only in debug mode; init() sets the mode before its first message.
     */
    public void writeLog(String msg)
    {
        if (isDebug)
        {
            Log.i(LOG_TAG, msg);
        }
    }

    public void closeLog()
    {
        writeLog("close log.");
    }

    public int getServerConnections()
    {
        return numConnections;
    }

    /**
     * Called by each SvnProxySession once its client streams are open, and paired with
     * decreaseNumConnections() when the session finishes.
     */
    public void increaseNumConnections()
    {
        this.numConnections++;
    }

    public void decreaseNumConnections()
    {
        this.numConnections--;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }
    
    /**
     * A null socket gives false. Otherwise the client may use the VPN path when the uid owning its
     * connection equals this app's uid, or when that uid cannot be found (-1). The lookup key is
     * the accepted socket's remote port, which is the client's own local port on the loopback
     * connection.
     */
    public boolean localSocketCanUseL4VPN(Socket clientSocket)
    {
        boolean canUseL4VPN = false;
        if (clientSocket != null)
        {
            int uid = getUID(clientSocket.getPort());
            if (-1 == uid || this.uid == uid)
            {
                canUseL4VPN = true;
            }
            if (!canUseL4VPN)
            {
                writeLog("localSocketCanUseL4VPN: appuid " + this.uid + " is diff with socket uid " + uid);
            }
        }
        writeLog("localSocketCanUseL4VPN: " + canUseL4VPN);
        return canUseL4VPN;
    }
    
    /*
    sl  local_address rem_address   st tx_queue rx_queue tr tm->when retrnsmt   uid  timeout inode                                                     
    0: 00000000:0035 00000000:0000 0A 00000000:00000000 00:00000000 00000000     0        0 26969 1 cfc5891c 99 0 0 10 -1                              
    1: 00000000:0732 00000000:0000 0A 00000000:00000000 00:00000000 00000000     0        0 11798 1 c6c1fc00 99 0 0 10 -1     
    */
    private int getUID(int port)
    {
        // Scans the output of a cat subprocess reading /proc/net/tcp. The first line is the header
        // and locates the uid column; each later line is checked for a local address equal to the
        // fixed prefix followed by the port in lowercase hex. Returns the matching row's uid, or
        // -1 when no row matches, the output cannot be read or an IOException occurs.
        int uid = -1;
        String tcpFromProc = "cat /proc/net/tcp";
        BufferedReader bufferedReader = null;
        try
        {
            /**
             * read tcp info
             */
            Process process = Runtime.getRuntime().exec(tcpFromProc);
            InputStream is = process.getInputStream();
            bufferedReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

            int appUidIndex = 0;
            String value;
            String lowerValue;
            
            while((value = bufferedReader.readLine()) != null)
            {
                // the header line is parsed while the uid column is still unknown
                if (0 == appUidIndex)
                {
                    // Header line: appUidIndex becomes the position of the uid token, and being
                    // nonzero it also marks every following line as a data row.
                    ArrayList<String> arrayList = parseValue(value);
                    int appUidColumns = arrayList.size();
                    if (appUidColumns < 2)
                    {
                        Log.e(LOG_TAG, "getuid failed, can not read 'tcp'");
                        break;
                    }
                    while (appUidIndex < appUidColumns && !arrayList.get(appUidIndex).equalsIgnoreCase("uid"))
                    {
                        appUidIndex++;
                    }
                    
                    if (appUidIndex == appUidColumns - 1)
                    {
                        Log.e(LOG_TAG, "getuid failed, can not find 'uid'");
                        break;
                    }
                }
                else
                {
                    lowerValue = value.toLowerCase(Locale.US);
                    // A cheap substring test runs first; only candidate rows are tokenized and
                    // then matched exactly on their second token, the local_address column.
                    if (-1 == lowerValue.indexOf(("0100007F:" + Integer.toHexString(port)).toLowerCase(Locale.US)))
                    {
                        continue;
                    }
                    
                    ArrayList<String> arrayList = parseValue(lowerValue);
                    if (arrayList.size() >= 2)
                    {
                        if (!arrayList.get(1).equals(("0100007F:" + Integer.toHexString(port)).toLowerCase(Locale.US)))
                        {
                            continue;
                        }
                        // Header and rows tokenize differently. The header splits 'tx_queue
                        // rx_queue' and 'tr tm->when' into two tokens each, while a row joins each
                        // pair with a colon, so the row's uid sits two places earlier. In the
                        // sample above, the header's uid is token 9 and each row's uid is token 7.
                        uid = Integer.parseInt(arrayList.get(appUidIndex - 2).trim());
                        break;
                    }
                    else
                    {
                        Log.e(LOG_TAG, "getuid failed, can not read 'tcp'");
                        break;
                    }
                }
            }
        }
        catch (IOException e)
        {
            Log.e(LOG_TAG, "getUID "+ e.getMessage());
        }
        finally
        {
            if (bufferedReader != null)
            {
                try
                {
                    bufferedReader.close();
                }
                catch (IOException e)
                {
                    Log.e(LOG_TAG, "getUID "+ e.getMessage());
                }
            }
        }

        return uid;
    }

    /**
     * Splits on space characters, collapsing runs of spaces and skipping leading ones; a token is
     * stored when the space after it is reached, so '  sl uid ' gives [sl, uid].
     */
    private ArrayList<String> parseValue(String value)
    {
        ArrayList<String> arrays = new ArrayList<String>(15);
        StringBuffer buffer = null;
        int len = value.length();
        boolean isSpace = true;
        for(int curIndex = 0; curIndex < len; curIndex++)
        {
            char curChar = value.charAt(curIndex);
            if(curChar == ' ')
            {
                if (!isSpace)
                {
                    arrays.add(buffer.toString());
                }
                isSpace = true;
                continue;
            }
            if(isSpace)
            {
                buffer = new StringBuffer();
            }
            buffer.append(curChar);
            isSpace = false;
        }
        return arrays;
    }
    
    public String getHttpVersion()
    {
        return HTTP_VERSION;
    }

    public String getServerIdentification()
    {
        return "SvnHttpProxy";
    }

}
