/*
 * Handles one client connection accepted by the local proxy, on its own thread: it reads HTTP
 * requests from the client, connects to the requested host and forwards them. For a plain request,
 * the absolute-URL start line is rewritten to origin form and sent with the remaining headers
 * (minus Proxy-Connection) and its Content-Length body. A CONNECT request is answered with 200,
 * and the client's raw bytes are then piped to the remote server. Remote replies never pass
 * through this thread: connect() starts a SvnProxyRedirector that copies the remote input straight
 * to the client output. statusCode, reset on each pass of handleRequest(), is how the parsing and
 * connecting steps end the session, and the remote connection is reused while host and port stay
 * the same.
 */
package com.huawei.svn.sdk.webview;

import android.annotation.SuppressLint;

import com.huawei.anyoffice.sdk.log.Log;
import com.huawei.anyoffice.sdk.socket.SvnSocket;
import com.huawei.anyoffice.sdk.ui.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Locale;

public class SvnProxySession extends Thread
{
    public static final String LOG_TAG = "ProxyServer";

    /**
     * Session status: the remote host could not be resolved or reached.
     */
    public static final int SESSION_HOST_NOT_FOUND = 1;

    public static final int SESSION_OK = 0;

    private static final int SESSION_CLIENT_ERROR = 2;

    private static final int SESSION_INTERNAL_SERVER_ERROR = 3;

    private static final int SESSION_NOT_SUPPORTED = 4;

    private static final int SESSION_CLOSED = 5;

    private static final int HTTP_METHOD_INDEX_GET = 0;

    private static final int HTTP_METHOD_INDEX_POST = 1;

    private static final int HTTP_METHOD_INDEX_CONNECT = 2;

    private static final int HTTP_METHOD_INDEX_OPTIONS = 3;

    private static final int HTTP_METHOD_INDEX_OTHER = -1;

    private static final int BUFFER_SIZE = 8192;

    /**
     * Used by parseRequest to skip the colon after the scheme plus the two characters that follow
     * it.
     */
    private static final int seprateLenth = 3;

    private static final int CONNECT_TIMEOUT = 60 * 1000;

    /**
     * Chunk size for writing forwarded plain-HTTP requests to the remote stream.
     */
    private static final int WEBAPP_SEND_PACKET_SIZE = 1024;

    public static final int DEFAULT_HTTP_PORT = 80;

    private String remoteHostName;

    private Socket clientSocket;
    private InputStream in;
    private OutputStream out;
    private String httpMethod;
    // path on web server
    private String httpURL;
    private Socket remoteSocket;
    private InetAddress remoteHostAddress;
    private int remotePort = 0;
    private InputStream remoteIn;
    private OutputStream remoteOut;
    private SvnProxyRedirector remoteRead;

    /**
     * Set when a CONNECT start line is seen and never cleared, so the session then stays in tunnel
     * mode.
     */
    private boolean isHttps = false;

    /**
     * Holds a SESSION_* code. It is reset to SESSION_OK at the start of every pass in
     * handleRequest() and set by the parsing and connecting steps to end the session.
     */
    private int statusCode;

    /**
     * Last line read by readHeaderLine(); processRequestHeader() later replaces it with the whole
     * remaining header and body.
     */
    private String headerLine = "";

    private byte[] buffer = new byte[BUFFER_SIZE];

    private SvnProxyServer server;
    /**
     * Status lines for sendHeader(); codes missing from the map fall back to the 500 entry.
     */
    @SuppressLint("UseSparseArrays")
    static private final HashMap<Integer, String> httpResponseMap = new HashMap<Integer, String>();
    static
    {
        httpResponseMap.put(200, "200 OK");
        httpResponseMap.put(202, "202 Accepted");
        httpResponseMap.put(300, "300 Ambiguous");
        httpResponseMap.put(301, "301 Moved Permanently");
        httpResponseMap.put(400, "400 Bad Request");
        httpResponseMap.put(401, "401 Denied");
        httpResponseMap.put(403, "403 Forbidden");
        httpResponseMap.put(404, "404 Not Found");
        httpResponseMap.put(405, "405 Bad Method");
        httpResponseMap.put(413, "413 Request Entity Too Large");
        httpResponseMap.put(415, "415 Unsupported Media");
        httpResponseMap.put(500, "500 Internal Server Error");
        httpResponseMap.put(501, "501 Not Implemented");
        httpResponseMap.put(502, "502 Bad Gateway");
        httpResponseMap.put(504, "504 Gateway Timeout");
        httpResponseMap.put(505, "505 HTTP Version Not Supported");
    }

    public SvnProxySession(SvnProxyServer server, Socket clientSocket)
    {
        this.server = server;
        this.clientSocket = clientSocket;
    }

    public Socket getLocalSocket()
    {
        return this.clientSocket;
    }

    public Socket getRemoteSocket()
    {
        return this.remoteSocket;
    }

    /**
     * Closing a socket does not reset isConnected(), so a socket that was connected and later
     * closed still counts as connected here.
     */
    private boolean notConnected()
    {
        return (remoteSocket == null) || !remoteSocket.isConnected();
    }

    private void sendLine(String line) throws IOException
    {
        line += "\r\n";
        write(out, line);
    }

    private void sendLine(String name, String value) throws IOException
    {
        String line = name + ": " + value + "\r\n";
        write(out, line);
    }

    private void endHeader() throws IOException
    {
        write(out, "\r\n");
    }

    private int getHttpMethod(String line)
    {
        if (null == line || 0 == line.length())
        {
            return HTTP_METHOD_INDEX_OTHER;
        }
        if (line.startsWith("CONNECT"))
        {
            return HTTP_METHOD_INDEX_CONNECT;
        }
        //对于其他所以method, 均采用Socket技术转发，因此不再进行具体区分
        return HTTP_METHOD_INDEX_OTHER;
    }

    /**
     * If stream creation fails, the method returns before the connection counter is raised, which
     * keeps increase and decrease paired. Any exception from handleRequest is logged and cleanup
     * still runs: the client streams and socket are closed, and so are the remote socket and
     * streams while it reports connected.
     */
    @Override
    public void run()
    {
        this.server.writeLog("begin http session");

        // -- Create the IO-Streams
        try
        {
            this.in = clientSocket.getInputStream();
            this.out = clientSocket.getOutputStream();
        }
        catch (IOException ioe)
        {
            try
            {
                this.clientSocket.close();
            }
            catch (IOException e)
            {
                Log.e(LOG_TAG, e.getMessage());
            }
            this.server.writeLog("clientSocket:" + "Error while creating IO-Streams: " + ioe);
            return;
        }

        // Count the currently running threads
        server.increaseNumConnections();

        try
        {
            handleRequest();
        }
        catch (IOException ioe)
        {
            server.writeLog("handleRequest: " + ioe.toString());
        }
        catch (Exception e)
        {
            server.writeLog("handleRequest: " + e.getMessage());
        }

        // Clean up
        try
        {
            in.close();        
            out.close();
            clientSocket.close();
            
            if (!notConnected())
            {
                // Closing the Socket will close the input and output stream of
                // this socket automatically.
                if (remoteSocket != null)
                {
                    remoteSocket.close();
                }
                // But also the remote streams are closed explicitly

                //按照JDK说明也有可能不为空
                if (remoteOut != null)
                {
                    remoteOut.close();
                }
                if (remoteIn != null)
                {
                    remoteIn.close();
                }
            }
        }
        catch (IOException ioe)
        {
            server.writeLog("run2: " + ioe.getMessage());
        }
        server.decreaseNumConnections();
        server.writeLog("end http session");
    }

    public String getRemoteHostName()
    {
        return remoteHostName;
    }

    /**
     * Writes a reply made of headers only, with no body, and does nothing before the client output
     * stream exists.
     */
    private void sendResponse(int responseCode) throws IOException
    {
        if (out != null)
        {
            sendHeader(responseCode);
            endHeader();
            out.flush();
        }
    }

    /**
     * For example, 404 yields 'HTTP/1.1 404 Not Found' followed by the Server, Cache-Control and
     * Connection: close lines; an unmapped 418 yields the 500 status text.
     */
    private void sendHeader(int responseCode) throws IOException
    {
        String statusText = httpResponseMap.get(responseCode);
        if (statusText == null)
        {
            statusText = httpResponseMap.get(500);
        }
        sendLine(server.getHttpVersion() + " " + statusText);
        sendLine("Server", server.getServerIdentification());
        sendLine("Cache-Control", "no-cache, must-revalidate");
        sendLine("Connection", "close");
    }

    /**
     * Reads one byte at a time up to and including '\n', so no byte past the line is taken from
     * the stream and the rest of the request is left for later reads. Each byte becomes one char,
     * as in ISO-8859-1. Returns the byte count, 0 at immediate end of stream, and -1 only when
     * there is no input stream.
     */
    private int readHeaderLine() throws IOException
    {
        int bytesRead = 0;
        int tmp = 0;
        if (null == in)
        {
            return -1;
        }
        this.headerLine = "";
        while (tmp != -1)
        {
            tmp = in.read();
            if (tmp == -1)
            {
                break;
            }
            bytesRead++;
            this.headerLine += (char) tmp;
            if (tmp == (int) '\n')
            {
                break;
            }
        }
        return bytesRead;
    }

    /**
     * Collects the header lines after the start line, up to and including the blank line, then
     * reads exactly Content-Length body bytes if that header is given. Returns everything as one
     * string with Proxy-Connection headers removed.
     */
    private String processLeftHeader() throws IOException
    {
        if (null == in)
        {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        byte[] byteArray = new byte[BUFFER_SIZE];
        int contentLength = 0;
        // read the rest of the header up to the empty line
        while (readHeaderLine() > 0)
        {
            builder.append(this.headerLine);
            String lowerLine = this.headerLine.toLowerCase(Locale.US);
            if (lowerLine.startsWith("content-length:"))
            {
                try
                {
                    // 15 is the length of 'content-length:'; a non-numeric value counts as no
                    // body.
                    contentLength = Integer.parseInt(lowerLine.substring(15).trim());
                }
                catch (NumberFormatException nfe)
                {
                    contentLength = 0;
                }
            }
            if (this.headerLine.equals("\r\n") || this.headerLine.equals("\n"))
            {
                break;
            }
        }
        // read the body of the request
        while (contentLength > 0)
        {
           // Asks for at most the remaining length, capped at 8192 per call; 10000 bytes take a
           // read of up to 8192 and then one of up to 1808. An early end of stream leaves a
           // shorter body.
           int numRead = in.read(byteArray, 0, Math.min(contentLength, BUFFER_SIZE));
           if(numRead == -1)
           {
               break;
           }
           // ISO-8859-1 maps each byte to one char, so the later ISO-8859-1 write() gives back the
           // same bytes.
           builder.append(new String(byteArray, 0, numRead, "ISO_8859_1"));
           contentLength -= numRead;
        }
        String responseString = builder.toString();

        String[] sa = responseString.split("\n");

        for (String line : sa)
        {
            if (line.startsWith("Proxy-Connection:"))
            {
                // Lines split on '\n' still end in '\r', so '\nProxy-Connection: keep-alive\r\n'
                // collapses to a single '\n'.
                responseString = responseString.replace("\n" + line + "\n", "\n");
            }
        }

        return responseString;
    }

    /**
     * Fills httpMethod, httpURL, remotePort and remoteHostName from the start line and resolves
     * the host. Returns null with statusCode set when a plain request has no colon or the name
     * cannot be resolved.
     */
    private InetAddress parseRequest(String requestLine)
    {
        String firstPart = "";
        String postPart = "";

        this.httpURL = "";

        // 'CONNECT ' is 8 characters, so 'CONNECT host:443 HTTP/1.1\r\n' leaves 'host:443
        // HTTP/1.1\r\n'.
        if (this.isHttps)
        {
            // https
            firstPart = requestLine.substring(8);
            this.httpMethod = "CONNECT";
        }
        else
        {
            // http
            this.httpMethod = requestLine.substring(0, requestLine.indexOf(" "));
            int index = requestLine.indexOf(":");
            if(-1 == index)
            {
                // html non-standard
                this.statusCode = SESSION_INTERNAL_SERVER_ERROR;
                return null;
            }
            firstPart = requestLine.substring(index + seprateLenth);
        }

        // get rid of "\n"
        postPart = firstPart.replace("\r", "");
        postPart = postPart.replace("\n", "");

        int lastIndex = postPart.indexOf("HTTP/");
        // Strips the version, together with the space before it, only when it is the last eight
        // characters, as 'HTTP/1.1' is. In 'host:443 HTTP/1.1', 'HTTP/' starts at index 9 of 17
        // characters, so 'host:443' remains.
        if(lastIndex == (postPart.length() - 8))
        {
            postPart = postPart.substring(0, lastIndex -1);            
        }

        // store path
        int tmpIndex = postPart.indexOf("/");
        if (tmpIndex != -1)
        {
            // Everything from the first '/' is the origin-form path: 'example.com:8080/a' gives
            // path '/a' and leaves 'example.com:8080'.
            this.httpURL = postPart.substring(tmpIndex);
            postPart = postPart.substring(0, tmpIndex);
        }
        else
        {
            this.httpURL = "/";
        }

        // Parse host and port
        String portSeprator = ":";

        // Check if there is a ":" in the remaining 'access_string'
        int portSeparatorIndex = postPart.indexOf(portSeprator);
        String tmpRemotePort = null;
        if (portSeparatorIndex != -1)
        {
            // Example (before):
            // 'google.de:8080'
            // Example (after):
            // 'remoteRemotePort = "8080"', 'access_string = "google.de"'
            tmpRemotePort = postPart.substring(portSeparatorIndex + portSeprator.length());
            postPart = postPart.substring(0, portSeparatorIndex);
        }

        // If no remote port is specified then use the default http-port PORT_HTTP
        this.remotePort = DEFAULT_HTTP_PORT;

        // Got a specific remote port?
        if ((tmpRemotePort != null) && (!tmpRemotePort.equals("")))
        {
            // If there is a specific port then overwrite the default one PORT_HTTP
            try
            {
                this.remotePort = Integer.parseInt(tmpRemotePort);
            }
            catch (NumberFormatException nfe)
            {
                // got a non digit char in host port
                this.server.writeLog("get_Host :" + nfe + " Failed to parse remote port numer!");
                this.remotePort = DEFAULT_HTTP_PORT;
            }
        }

        // Now only the remoteHostName is left
        this.remoteHostName = postPart;
        // Names the VPN accepts, requested over a connection owned by this app, are resolved
        // through SvnSocket; the rest use the system resolver.
        InetAddress tmpRemoteHostAddress = null;
        try
        {
            if(SvnWebViewProxy.getInstance().isVpnAccess(this.remoteHostName) && 
               SvnProxyServer.getInstance().localSocketCanUseL4VPN(this.clientSocket)) 
            {
                // Resolve remote host name to IP.       
                tmpRemoteHostAddress = SvnSocket.getHostbyName(this.remoteHostName);
            }
            else
            {
                tmpRemoteHostAddress = InetAddress.getByName(this.remoteHostName);
            }
        }
        catch (UnknownHostException uh)
        {
            this.statusCode = SESSION_HOST_NOT_FOUND;
        }
        return tmpRemoteHostAddress;
    }

    /**
     * Serves requests on one client connection until a step sets a non-OK status. In plain mode
     * each pass forwards one request. In tunnel mode the first pass answers the CONNECT and then
     * copies client bytes to the remote server until the client's stream ends; the next pass then
     * reads nothing and ends with SESSION_CLOSED.
     */
    private void handleRequest() throws Exception
    {

        if ((this.in == null) || (this.out == null))
        {
            return;
        }
        // -- Handle HTTP-connection --

        while (true)
        {
            this.statusCode = SESSION_OK;

            // get http header
            processRequestHeader();

            if (SESSION_OK != this.statusCode)
            {
                this.server.writeLog("handle request end with status: " + this.statusCode);
                this.out.flush();
                // Closing the redirector's input ends its copy loop, and the redirector then
                // closes the client socket.
                if (!notConnected() && remoteRead != null)
                {
                    this.remoteRead.close();
                }
                // It is important to do NOT close the local input/output
                // streams. This is done in session. Otherwise wo got
                // a java.net.SocketException - "Software caused".
                return;
            }

            int got;
            // Reply bytes travel the other way on the redirector thread, so this loop only handles
            // the client-to-server direction; each pass ends with a 10 ms sleep.
            if (isHttps)
            {
                // Read a new request ...
                while ((got = in.read(this.buffer)) != -1)
                {
                    this.remoteOut.write(this.buffer, 0, got);
                    this.remoteOut.flush();
                }
            }

            // End this session if the local connection is closed (end-of-stream
            // is reached)
            // Otherwise wait a bit for the next request
            Thread.sleep(10);
        }
    }


    /**
     * Reads one request head, connects if needed, and forwards. A plain request goes to the remote
     * server as the rewritten start line plus the remaining header and body; a CONNECT is answered
     * to the client with 200, and its remaining header lines are dropped.
     */
    private void processRequestHeader() throws IOException
    {
        // To read the header-lines of the incoming HTTP-Request
        if ((in == null) || (out == null))
        {
            return;
        }
        int bytesRead = readHeaderLine();
        StringBuffer lastRequest = new StringBuffer();

        boolean noStartLine = false;
        // Continue only if bytesRead is positive and headerline larger than 1
        // line
        if (bytesRead == -1 || bytesRead <=2)
        {
            // Two bytes or fewer is at most a bare line break and counts as no start line; zero
            // bytes means the client closed its side.
            noStartLine = true;
        }
        else
        {                
            // transform the first line
            String headerLine = processStartLine(this.headerLine);
            if (statusCode != SESSION_OK)
            {
                // statusCode will be set in processStartLine if any
                return;
            }
            if ((null != headerLine) && (headerLine.length() > 0))
            {
                if (isHttps)
                {
                    // CONNECT request do not pass first line.
                }
                else
                {
                    lastRequest.append(headerLine);
                }
            }
    
            // transform left header
            String tmp = processLeftHeader();
            if ((null != tmp) && (isHttps == false))
            {
                bytesRead = tmp.length();
                this.headerLine = tmp;
            }
            
        }

        // no data in pipe, stop current request
        if (bytesRead != -1)
        {

            // bytesRead is -1 only when there is no input stream; a zero-byte read with no start
            // line means end of stream and ends the session as SESSION_CLOSED.
            if (bytesRead == 0 && noStartLine)
            {
                this.statusCode = SESSION_CLOSED;
                return;
            }
            // Write the header to the remote server
            if (!isHttps)
            {
                lastRequest.append(this.headerLine);
                write(this.remoteOut, lastRequest.toString(), WEBAPP_SEND_PACKET_SIZE);
                this.remoteOut.flush();
            }
            else
            {
                // Completes the tunnel handshake: the client gets 'HTTP/1.1 200 Connection
                // established', a Proxy-Agent line and a blank line, while nothing is sent to the
                // remote server.
                lastRequest.append(server.getHttpVersion() + " 200 Connection established\r\n").append(
                        "Proxy-Agent: " + server.getServerIdentification() + "\r\n").append("\r\n");

                write(this.out, lastRequest.toString());
                this.out.flush();
            }
        }
    }

    /**
     * Switches to tunnel mode on CONNECT and parses the target. Unless the live remote socket
     * already points at the same address and port, it opens a new remote connection. Returns the
     * origin-form start line for plain requests, an empty string for CONNECT, and null on errors.
     */
    private String processStartLine(String headerLine) throws IOException
    {
        String ret = "";
        if (HTTP_METHOD_INDEX_CONNECT == getHttpMethod(headerLine))
        {
            isHttps = true;
        }
        // Parse the firstLine
        InetAddress tmpRemoteHostAddress = parseRequest(headerLine);

        // Error?
        if (SESSION_OK != statusCode)
        {
            this.server.writeLog("error occurred, go on with the next line," + "statusCode=" + statusCode);
            return null;
        }
        if (isHttps == false)
        {
            ret = httpMethod + " " + httpURL + " " + server.getHttpVersion() + "\r\n";
        }
        // A second keep-alive request to the same resolved address and port keeps the socket and
        // its redirector; a different address or port reconnects.
        Log.i(LOG_TAG, "new request is:" + ret);
        // -- Connect to proxy/remote-host --- <host>:<port>
        // If none or new connection to proxy/remote-host:<port>
        // has to be established
        if (notConnected() || !tmpRemoteHostAddress.equals(this.remoteHostAddress)
                || this.remoteSocket.getPort() != this.remotePort)
        {
            // -- Establish a new connection to the proxy/remote-host ---
            // Change the remote host address/port to new target
            // (could be the web server or a relay)
            this.remoteHostAddress = tmpRemoteHostAddress;

            if (this.remoteHostAddress.toString().equals("255.255.255.255"))
            {
                Log.e("SDK", "invalied address");
                sendResponse(500);
                return null;
            }
            Log.i(LOG_TAG, "connect to host:" + tmpRemoteHostAddress);
            // Connect to the web server
            try
            {
                connect(this.remoteHostAddress, this.remotePort);                
            }
            catch (IOException e)
            {
                // Error occour
                this.server.writeLog("connect remote:" + e.toString());
                // A failed connect is reported to the client as 404, and the status ends the
                // session.
                this.statusCode = SESSION_HOST_NOT_FOUND;
                // Send notification to client
                sendResponse(404);

                // Jump out to close streams ...
                return null;
            }
        }

        return ret;
    }

    /**
     * Returns null for a Proxy-Connection line and the line unchanged otherwise.
     */
    private String processHeaderLine(String headerLine)
    {
        String requestLine = headerLine;
        boolean needAppend = true;

        if (headerLine.startsWith("Proxy-Connection:"))
        {
            needAppend = false;
        }
        if (!needAppend)
        {
            requestLine = null;
        }
        return requestLine;
    }

    /**
     * Replaces any open remote connection with a new one to the given address and port, using a
     * 60-second connect timeout. It returns without connecting when Utils yields no host from the
     * name. It picks SvnSocket when the VPN accepts the host and the client belongs to this app,
     * and a plain Socket otherwise. It then closes the previous redirector and starts a new one.
     */
    private void connect(InetAddress hostAddress, int port) throws IOException
    {
        // Cleanup old connection
        if (!notConnected())
        {
            try
            {
                this.remoteSocket.close();
            }
            catch (IOException e)
            {
            }
        }
        String hostWithoutPort = Utils.getHostFromUrlWithoutPort(this.remoteHostName);
        if (hostWithoutPort == null)
        {
            return;
        }
        if(SvnWebViewProxy.getInstance().isVpnAccess(hostWithoutPort) && 
           SvnProxyServer.getInstance().localSocketCanUseL4VPN(this.clientSocket))
        {
            this.server.writeLog("connect remote: use l4vpn");
            this.remoteSocket = new SvnSocket();
        }
        else
        {
            this.server.writeLog("connect remote: not use l4vpn");
            this.remoteSocket = new Socket();
        }

        // Connect the socket
        this.remoteSocket.connect(new InetSocketAddress(hostAddress, port), CONNECT_TIMEOUT);

        this.remoteIn = this.remoteSocket.getInputStream();
        this.remoteOut = this.remoteSocket.getOutputStream();

        // Create a new runnable to read if "keep-alive"

        if (this.remoteRead != null)
        {
            this.remoteRead.close();
        }
        // Read from the remote server
        this.remoteRead = new SvnProxyRedirector(this.server, this, this.remoteIn, this.out);
        // The redirector writes replies straight into the client's output stream, so this thread
        // never reads remoteIn.
        this.remoteRead.start();
    }

    private void write(OutputStream outPutStream, String line) throws IOException
    {
        // ISO-8859-1 gives one byte per char, so line.length() equals the byte count.
        byte[] ba = line.getBytes("ISO_8859_1");
        outPutStream.write(ba, 0, line.length());
    }

    /**
     * Writes the bytes in pieces of at most sendPackSize: 2500 bytes with a size of 1024 go out as
     * 1024, 1024 and 452.
     */
    private void write(OutputStream outPutStream, String line, int sendPackSize) throws IOException
    {
        int packetPerSize = sendPackSize;
        byte[] ba = line.getBytes("ISO_8859_1");
        int lenLeft = ba.length;
        int sendLen;
        int startIndex = 0;
        while (lenLeft > 0)
        {
            if (lenLeft > packetPerSize)
            {
                sendLen = packetPerSize;
            }
            else
            {
                sendLen = lenLeft;
            }
            outPutStream.write(ba, startIndex, sendLen);
            startIndex += sendLen;
            lenLeft -= sendLen;
        }
    }
    
    public int getStatus()
    {
        return this.statusCode;
    }
    
}
