/*
 * Holds the settings one SDK login needs: server addresses, user credentials, an SSO token,
 * feature-module switches, login-behaviour flags and integer-coded enums. The constructor reads
 * the host app's package name from the SDKContext singleton, so that context should be set before
 * a LoginParam is built. Values stay where the caller puts them; nothing here checks them or makes
 * them depend on each other. Several fields are public and also have accessors, so a value can be
 * changed either way. toString builds a log line that reports only whether a credential is
 * present, never its value.
 */
package com.huawei.anyoffice.sdk.login;

import android.annotation.SuppressLint;
import android.content.Context;

import com.huawei.anyoffice.sdk.SDKContext;

import java.net.InetSocketAddress;

/*
This class is used to store login parameter which is used to login SDK.
*/
@SuppressLint("NewApi")
public class LoginParam {
    public String userType = "";
    public String loginAddress = "";
    public String currentAddress = "";
    public short currentPort = 0;
    public String suffix = "";
    private InetSocketAddress internetAddress;
    private InetSocketAddress intranetAddress;
    private String thirdPartDeviceID = null;
    /**
     * Unless the caller changes them, these defaults give service type "SDK" with the secure
     * channel and gateway authentication on, and the extended gateway check off.
     */
    private String serviceType = "SDK";
    private String appName = null;
    private boolean useSecureTransfer = true;
    private boolean authGateway = true;
    private boolean authGatewayEx = false;
    
    /**
     * userInfo starts as null; toString and any other reader must allow for a missing UserInfo.
     */
    public UserInfo userInfo = null;
    private SSOInfo ssoInfo = null;
    private boolean loginBackground = false;
    private String loginTitle = "";
    private String version = "";
    private String anyOfficeDisplayName = "AnyOffice";
    private String anyOfficePackageName = "com.huawei.svn.hiwork";
    /**
     * Token use is on by default, while every check-at-login flag and every optional module stays
     * off until a setter turns it on.
     */
    private boolean tokenEnable = true;
    private boolean checkMdmWhenLogin = false;
    private boolean isRootCheck = false;
    private boolean useMDMModule = false;
    private boolean useMailModule = false;
    private boolean useBrowserModule = false;
    private boolean checkAnyOfficeWhenLogin = false;
    private AutoLoginType autoLoginType = AutoLoginType.auto_login_default;
    private LoginAddressType loginAddressType = LoginAddressType.login_unknow_network;
    private ConnectType connectType = ConnectType.connect_type_default;
    public boolean useSecKeyboard = true;
    public boolean checkBindWhenLogin = false;
    public String gatewayIP = null;
    /**
     * Each constant carries the integer code returned by getType; connect_type_default uses 999 as
     * its code.
     */
    public enum ConnectType
    {
        connect_type_sdk(0),
        connect_type_anyoffice(1),
        connect_type_mtm(2),
        connect_type_e2e(3),
        connect_type_default(999);

        private int type = 999;
        ConnectType(int t){this.type = t;}
        public int getType() {return this.type;}
    }
    /**
     * Enabled maps to 1 and disabled to 0, while 999 marks the default, which is neither 1 nor 0.
     */
    public enum AutoLoginType
    {
        auto_login_enable(1),
        auto_login_disable(0),
        auto_login_default(999);

        private int type = 999;
        AutoLoginType(int t){this.type = t;}
        public int getType() {return this.type;}
    }
    public enum LoginAddressType
    {
        login_inner_network(1),
        login_unknow_network(0),
        login_outer_network(2);
        
        private int type = 0;
        LoginAddressType(int t){this.type = t;}
        public int getType() {return this.type;}
        /**
         * Converts an integer code back to an enum constant: 1 gives inner and 2 gives outer.
         * Every other value, 0 included, falls to unknown, so an unexpected code such as 5 becomes
         * login_unknow_network.
         */
        public static LoginAddressType toLoginAddressType(int type)
        {
            switch (type) {
            case 1:
                return login_inner_network;
            case 2:
                return login_outer_network;
            case 0:
            default:
                return login_unknow_network;
            }
        }
    }
    
    /**
     * A static nested class, so it can be created without an outer LoginParam.
     */
    public static class SSOInfo {
        public String ssoToken = "";
    }

    /**
     * A non-static inner class: code outside LoginParam needs an existing instance to create one,
     * as in param.new UserInfo().
     */
    public class UserInfo {
        public String domain = "";
        public String userName = "";
        public String password = "";
        public DetailUserInfo detailUserInfos = null;
        
        public DetailUserInfo getDetailUserInfo() {
            return detailUserInfos;
        }
        
        public void setDetailUserInfo(DetailUserInfo detailUserInfos) {
            this.detailUserInfos = detailUserInfos;
        }
    }
    
    /**
     * Also an inner class; it is attached to a UserInfo through setDetailUserInfo.
     */
    public class DetailUserInfo {
        public String fullName = "";
        public String position = "";
        public String mobilePhoneNumber = "";
        public String memberOf = "";
        public String userDescription = "";
        public String account = "";
        public String departmentNumber = "";
        public String departmentName = "";
        public String IDNumber = "";
        public String ssiAuth = "";
        public String ssiSign = "";
    }
    
    /**
     * If the SDK context has no application context yet, appName stays null until setAppName is
     * called.
     */
    public LoginParam()
    {
        SDKContext ctx = SDKContext.getInstance();
        Context appCtx = ctx.getAppContext();
        if (null != appCtx)
        {
            appName = appCtx.getPackageName();
        }
    }
    
    public String getLoginAddress() {
        return loginAddress;
    }
    
    public void setLoginAddress(String loginAddress) {
        this.loginAddress = loginAddress;
    }

    public String getThirdPartDeviceID() {
        return thirdPartDeviceID;
    }

    public void setThirdPartDeviceID(String thirdPartDeviceID) {
        this.thirdPartDeviceID = thirdPartDeviceID;
    }
    
    public boolean isAuthGateway() {
        return authGateway;
    }

    public void setAuthGateway(boolean authGateway) {
        this.authGateway = authGateway;
    }
    
    public boolean isAuthGatewayEx() {
        return authGatewayEx;
    }

    /**
     * Writes only authGatewayEx; the authGateway flag is left unchanged.
     */
    public void setAuthGatewayEx(boolean authGateway) {
        this.authGatewayEx = authGateway;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }
    
    public String getAnyOfficeDisplayName() {
        return anyOfficeDisplayName;
    }
    
    public void setAnyOfficeDisplayName(String anyOfficeDisplayName) {
        this.anyOfficeDisplayName = anyOfficeDisplayName;
    }
    
    public boolean isUseMDMModule() {
        return useMDMModule;
    }
    
    public void setUseMDMModule(boolean useMDMModule) {
        this.useMDMModule = useMDMModule;
    }
    
    public boolean isUseMailModule() {
        return useMailModule;
    }
    
    public void setUseMailModule(boolean useMailModule) {
        this.useMailModule = useMailModule;
    }
    
    public boolean isUseBrowserModule() {
        return useBrowserModule;
    }
    
    public void setUseBrowserModule(boolean useBrowserModule) {
        this.useBrowserModule = useBrowserModule;
    }
    
    public boolean isRootCheck() {
        return isRootCheck;
    }
    
    public void setRootCheck(boolean isRootCheck) {
        this.isRootCheck = isRootCheck;
    }
    
    public boolean isCheckMdmWhenLogin(){
        return checkMdmWhenLogin;
    }
    
    public void setCheckMdmWhenLogin(boolean checkMdmWhenLogin){
        this.checkMdmWhenLogin = checkMdmWhenLogin;
    }
    
    public ConnectType getConnectType(){
        return this.connectType;
    }
    
    public void setConnectType(ConnectType connect){
        this.connectType = connect;
    }
    
    /**
     * getSSOInfo and getSsoInfo both return the same field.
     */
    public SSOInfo getSSOInfo() {
        return ssoInfo;
    }

    public void setSSOInfo(SSOInfo ssoInfo) {
        this.ssoInfo = ssoInfo;
    }
    
    public boolean isUseSecureTransfer() {
        return useSecureTransfer;
    }

    /**This SDK supports the API of application to judge whether enable the security channel*/
    public void setUseSecureTransfer(boolean useSecureTransfer) {
        this.useSecureTransfer = useSecureTransfer;
    }
    
    public InetSocketAddress getInternetAddress() {
        return internetAddress;
    }
    
    public void setInternetAddress(InetSocketAddress internetAddress) {
        this.internetAddress = internetAddress;
    }
    
    public InetSocketAddress getIntranetAddress() {
        return intranetAddress;
    }
    
    public void setIntranetAddress(InetSocketAddress intranetAddress) {
        this.intranetAddress = intranetAddress;
    }
    
    public UserInfo getUserInfo() {
        return userInfo;
    }
    
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public boolean isLoginBackground() {
        return loginBackground;
    }

    public void setLoginBackground(boolean loginBackground) {
        this.loginBackground = loginBackground;
    }

    public AutoLoginType getAutoLoginType() {
        return autoLoginType;
    }
    
    public void setAutoLoginType(AutoLoginType autoLoginType) {
        this.autoLoginType = autoLoginType;
    }
    
    public LoginAddressType getLoginAddressType() {
        return loginAddressType;
    }
    
    public void setLoginAddressType(LoginAddressType loginAddressType) {
        this.loginAddressType = loginAddressType;
    }
    
    public SSOInfo getSsoInfo() {
        return ssoInfo;
    }

    public void setLoginTitle(String loginTitle) {
        this.loginTitle = loginTitle;
    }

    public String getLoginTitle() {
        return loginTitle;
    }
    
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
    
    public void setuserType(String userType) {
        this.userType = userType;
    }

    public boolean getTokenEnable() {
        return tokenEnable;
    }
    
    public void setTokenEnable(boolean enable) {
         this.tokenEnable = enable;
    }
    
    public String getAnyOfficePackageName() {
        return anyOfficePackageName;
    }
    
    public void setAnyOfficePackageName(String anyOfficePackageName) {
        this.anyOfficePackageName = anyOfficePackageName;
    }
    
    public boolean getCheckAnyOfficeWhenLogin() {
        return checkAnyOfficeWhenLogin;
    }

    public void setCheckAnyOfficeWhenLogin(boolean checkAnyOfficeWhenLogin) {
        this.checkAnyOfficeWhenLogin = checkAnyOfficeWhenLogin;
    }

    /**
     * This setter, the useSecKeyboard() method and the public field of the same name all act on
     * the same value.
     */
    public void setUseSecKeyboard(boolean useSecKeyboard) {
        this.useSecKeyboard = useSecKeyboard;
    }

    public boolean useSecKeyboard() {
        return useSecKeyboard;
    }
    
    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
    
    public String getSuffix() {
        return suffix;
    }
    
    @SuppressLint("NewApi")
    @Override
    public String toString() {
        // Credentials are logged only as "exist" or "does not exist"; the user name and password
        // values never appear in the string.
        String msg = "LoginParam : service type " + serviceType + ", ";       
        msg += "login background " + loginBackground + ", ";      
        msg += "auto login flag " + autoLoginType + ", ";
        msg += "login title " + loginTitle + ", ";
                     
        // getHostString gives the host name or literal address without a reverse DNS lookup. It
        // requires a newer Android API level, which the NewApi suppression silences.
        if ((null != internetAddress) && (null != internetAddress.getHostString())) {
            msg += "internet address " + internetAddress.getHostString() + ", ";
            msg += "port " + internetAddress.getPort() + ", ";
        } else {
            msg += "null internet address, ";
        }
        
        if ((null != intranetAddress) && (null != intranetAddress.getHostString())) {
            msg += "intranet address " + intranetAddress.getHostString() + ", ";
            msg += "port " + intranetAddress.getPort() + ", ";
        } else {
            msg += "null intranet address, ";
        }
        
        // A UserInfo whose name is null or empty is reported the same way as a missing UserInfo.
        if ((null != userInfo) && ((null != userInfo.userName) && !userInfo.userName.isEmpty())){
            msg += "user name exist, ";
        }else {
            msg += "user name does not exist, ";
        }

        if ((null != userInfo) && ((null != userInfo.password) && !userInfo.password.isEmpty())){
            msg += "user pass word exist, ";
        }else {
            msg += "user pass word does not exist, ";
        }

        // Each module flag adds text only when it is true, so an absent phrase means the flag is
        // off.
        if (useSecureTransfer) {
            msg += "use secure transfer, ";
        }
        
        if (useMDMModule) {
            msg += "use mdm module, ";
        }
        
        if (useMailModule) {
            msg += "use mail module, ";
        }
        
        if (useBrowserModule) {
            msg += "use browser module, ";
        }
        
        // Every segment before this one ends in ", ", so this marker is what closes the message.
        msg += " the end";

        return msg;
    }

	/**
	 * checkBindWhenLogin is public, so this getter and direct field access return the same value.
	 */
	public boolean isCheckBindWhenLogin() {
		return checkBindWhenLogin;
	}

	public void setCheckBindWhenLogin(boolean checkBindWhenLogin) {
		this.checkBindWhenLogin = checkBindWhenLogin;
	}
}
