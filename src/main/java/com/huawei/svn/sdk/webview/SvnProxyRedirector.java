/*
 * Copies bytes from one input stream to one output stream on its own low-priority thread; in the
 * session this carries the remote server's reply into the local client's socket. When the input
 * ends or fails, it closes the client socket it gets from the owning SvnProxySession. close()
 * closes the input stream from another thread, so a blocked read fails and the same socket-closing
 * step runs.
 */
package com.huawei.svn.sdk.webview;

import com.huawei.anyoffice.sdk.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class SvnProxyRedirector extends Thread
{
    private static final String LOG_TAG = "ProxyServer";

    private static final int BUFFER_SIZE = 8192;

    private byte[] buffer = new byte[BUFFER_SIZE];

    private SvnProxySession connection;

    private OutputStream out;

    private InputStream in;

    public SvnProxyRedirector(SvnProxyServer server, SvnProxySession connection, InputStream in, OutputStream out)
    {
        this.connection = connection;
        this.in = in;
        this.out = out;
        setPriority(Thread.MIN_PRIORITY);
    }

    @Override
    public void run()
    {
        redirectResponse();
        connection = null;
        in = null;
        out = null;
    }

    private void redirectResponse()
    {
        // Whether the copy ends by end of stream or by IOException, control falls through to
        // closing the session's client socket, which also stops that session's blocked reads on
        // it.
        if(in != null && out != null)
        {
            try
            {
                // forward the remote response to the local client
                int got;
                while ((got = in.read(buffer)) != -1)
                {
                    out.write(buffer, 0, got);
                    // Flushing each chunk hands partial replies to the client at once instead of
                    // holding them until more data arrives.
                    out.flush();
                }
            }
            catch (IOException e)
            {
                Log.e(LOG_TAG, "redirectResponse Error:" + e.getMessage());
            }
            try
            {
                Socket socket = connection.getLocalSocket();
                if (socket != null)
                {
                    socket.close();
                }
            }
            catch (IOException e)
            {
                Log.e(LOG_TAG, "Error:" + e.getMessage());
            }
        }
        else
        {
            Log.e(LOG_TAG, "inStream or outStream is null!");
        }
    }
    
    public void close()
    {
        InputStream stream = in;
        try
        {
            if (stream != null)
            {
                stream.close();
            }
        }
        catch (IOException e)
        {
            Log.e(LOG_TAG, "Error:" + e.getMessage());
        }
    }
}
