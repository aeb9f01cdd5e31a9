package com.symetor.ecpmobilecore.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.symetor.ecpmobilecore.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Random;

/**
 * 网络与设备标识
 */
public class NetUtil {

    /**
     * @return 设备唯一编号，形如MAC地址（aa:bb:cc:dd:ee:ff）：网卡地址，取不到时由ANDROID_ID生成
     */
    public static String getUniquNO() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (("wlan0".equals(ni.getName()) || "eth0".equals(ni.getName())) && mac != null && mac.length == 6) {
                    return toMac(mac);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        BaseApplication app = BaseApplication.getInstance();
        String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        String md5 = EncryptUtil.encryptMD5(app.getPackageName() + androidId);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 12; i += 2) {
            if (i > 0) sb.append(':');
            sb.append(md5, i, i + 2);
        }
        return sb.toString();
    }

    private static String toMac(byte[] mac) {
        StringBuilder sb = new StringBuilder();
        for (byte b : mac) {
            if (sb.length() > 0) sb.append(':');
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * @return 是否有可用的网络连接
     */
    public static boolean isNetWork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * @return WLAN的MAC地址，取不到时为null
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getMacAddress(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        return info == null ? null : info.getMacAddress();
    }

    /**
     * @return 本机第一个非回环IPv4地址，没有时为null
     */
    public static String getIpAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 向指定的DNS服务器(UDP 53)查询域名的A记录
     *
     * @return 第一个IPv4地址，失败时为null
     */
    public static String dnsResolve(String host, String dnsIp) {
        DatagramSocket socket = null;
        try {
            int id = new Random().nextInt(0xffff);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeShort(id);
            out.writeShort(0x0100); // standard query, recursion desired
            out.writeShort(1);      // one question
            out.writeShort(0);
            out.writeShort(0);
            out.writeShort(0);
            for (String label : host.split("\\.")) {
                byte[] b = label.getBytes("UTF-8");
                out.writeByte(b.length);
                out.write(b);
            }
            out.writeByte(0);
            out.writeShort(1); // A
            out.writeShort(1); // IN
            byte[] query = bytes.toByteArray();

            socket = new DatagramSocket();
            socket.setSoTimeout(5000);
            socket.send(new DatagramPacket(query, query.length, InetAddress.getByName(dnsIp), 53));
            byte[] buf = new byte[512];
            DatagramPacket reply = new DatagramPacket(buf, buf.length);
            socket.receive(reply);

            if (u16(buf, 0) != id) return null;
            int answers = u16(buf, 6);
            int pos = query.length; // the reply repeats the question
            for (int i = 0; i < answers && pos + 10 < reply.getLength(); i++) {
                pos = skipName(buf, pos);
                int type = u16(buf, pos);
                int length = u16(buf, pos + 8);
                pos += 10;
                if (type == 1 && length == 4) {
                    return (buf[pos] & 0xff) + "." + (buf[pos + 1] & 0xff) + "." + (buf[pos + 2] & 0xff) + "." + (buf[pos + 3] & 0xff);
                }
                pos += length;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (socket != null) socket.close();
        }
        return null;
    }

    private static int u16(byte[] buf, int pos) {
        return ((buf[pos] & 0xff) << 8) | (buf[pos + 1] & 0xff);
    }

    private static int skipName(byte[] buf, int pos) {
        while (true) {
            int len = buf[pos] & 0xff;
            if (len == 0) return pos + 1;
            if ((len & 0xc0) == 0xc0) return pos + 2;
            pos += len + 1;
        }
    }
}
