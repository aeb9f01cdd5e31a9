package com.huawei.esdk.byod.anyoffice;

public class DemoConfiguration {

    /**
     * State, whether SDK dynamic authentication and registration
     */
    public static boolean useAppVPN	   = false;

    /**
     * 是否使用L4VPN
     */
    public static boolean useL4VPN = true;
}
