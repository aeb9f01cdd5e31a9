package com.symetor.hsmpool.util;

import com.symetor.crypto.CipherInterface;

/**
 * 按加密机配置中的 library（CipherInterface 实现类的类名）加载加密机的密码调用接口
 */
public class LoaderHSMDevice {

    @SuppressWarnings("deprecation")
    public CipherInterface getClassInstance(String library)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        return (CipherInterface) Class.forName(library).newInstance();
    }
}
