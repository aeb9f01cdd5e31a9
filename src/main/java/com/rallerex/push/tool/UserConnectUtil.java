/*
 * Keeps one connection flag per device token in the UserConnect table. save inserts a row, or
 * updates the one found by hasSaveed, and getUserConnect reads the flag back.
 */
package com.rallerex.push.tool;

import android.text.TextUtils;

import java.util.List;

import org.litepalpush.crud.DataSupport;

public class UserConnectUtil {

    public static void save(String deviceToken, boolean isConnect){
        if(TextUtils.isEmpty(deviceToken)){
            return;
        }

        // Updating the existing row instead of always inserting keeps this method from giving a
        // token a second row.
        UserConnect user = hasSaveed(deviceToken);
        if(user == null) {
            UserConnect userConnect = new UserConnect(deviceToken, isConnect);
            userConnect.save();
        } else{
            user.setConnect(isConnect);
            user.save();
        }
    }

    /**
     * 查看表中是否存在该设备标识
     * @return 不存在时返回null
     */
    public static UserConnect hasSaveed(String deviceToken){
        List<UserConnect> userConnect = DataSupport.select("*").where("deviceToken=?",
                deviceToken).find(UserConnect.class);
        if(userConnect.isEmpty()){
            return null;
        }
        // If several rows share the token, only the first one the query returns is used.
        return userConnect.get(0);
    }

    /**
     * 获取该设备是否已连接过服务端
     */
    public static boolean getUserConnect(String deviceToken){
        // Null or empty tokens, and tokens with no stored row, both read as not connected.
        if(TextUtils.isEmpty(deviceToken)){
            return false;
        }

        UserConnect userConnect = hasSaveed(deviceToken);
        if(userConnect == null){
            return false;
        }
        return userConnect.isConnect();
    }
}
