package com.huawei.anyoffice.sdk;

import android.content.Context;

import com.huawei.anyoffice.sdk.log.Log;
import com.huawei.anyoffice.sdk.ui.WaterMarkView;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * Mutable option bag. The public fields and the setters write the same state, so either path
 * changes what the getters return.
 */
public class SDKContextOption {

    public Context context = null;
    public String userNames = null;
    public String workPath = "";
    public boolean isHookEnable = false;

    private boolean useKMC = false;

    private boolean useAppVPN = false;

    private boolean enableUnifiedAccount = false;

    /**
     * Defaults to true, unlike most flags here, so the shielding stays on unless a caller turns it
     * off.
     */
    private boolean shouldShieldIntrannetOnCarrier = true;

    private boolean enableSDKMdmCheck = true;

    private boolean lockWhenInit = false;

    /**
     * Still returned as-is by getclearPath and getupgradeExcludePath. The setters replace the
     * whole list reference.
     */
    @Deprecated public List<String> clearPath = null;
    @Deprecated public List<String> upgradeExcludePath = null;
    public List<X509Certificate> caList = null;

    private boolean tunnelSwitch = true;

    private WaterMarkView.WatermarkConfig waterMarkConfig;

    private boolean enableWaterMark = false;

    private boolean SDKeySwitch = true;

    private boolean needByPassVPN = false;

    private static final String BEGIN_CERT = "-----BEGIN CERTIFICATE-----\n";
    private static final String END_CERT = "-----END CERTIFICATE-----";

    public SDKContextOption() {
        userNames = null;
        workPath = "";
        isHookEnable = false;
    }

    // the hook flag argument is ignored, hooking always starts disabled
    public SDKContextOption(String userNames, String workPath, boolean hookEnable) {
        this.userNames = userNames;
        this.workPath = workPath;
        isHookEnable = false;
    }

    public boolean isUseKMC() {
        return useKMC;
    }

    public void setUseKMC(boolean useKMC) {
        this.useKMC = useKMC;
    }

    public boolean isLockWhenInit() {
        return lockWhenInit;
    }

    /**
     * flag is true, WitchUser or 1st SDK lock show lock
     */
    public void setLockWhenInit(boolean lockWhenInit) {
        this.lockWhenInit = lockWhenInit;
    }

    /**
     * flag is false, do not read transparent tunnel proxy policy
     */
    public boolean isTunnelSwitch() {
        return tunnelSwitch;
    }

    public void setTunnelSwitch(boolean tunnelSwitch) {
        this.tunnelSwitch = tunnelSwitch;
    }

    /**
     * flag is false, do not notify SDK require user unlock
     */
    public boolean isSDKeySwitch() {
        return SDKeySwitch;
    }

    public void setSDKeySwitch(boolean flag) {
        this.SDKeySwitch = flag;
    }

    /**
     * flag is true, CryptEngine bypass VPN getcard
     */
    public boolean isNeedByPassVPN() {
        return needByPassVPN;
    }

    /**
     * set flag is true, CryptEngine bypass VPN getcard
     */
    public void setNeedByPassVPN(boolean needByPassVPN) {
        this.needByPassVPN = needByPassVPN;
    }

    /**
     * Get context
     */
    public Context getContext() {
        return context;
    }

    /**
     * set currentContext
     *
     * @param context
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public List<String> getclearPath() {
        return clearPath;
    }

    /**
     * clear cache
     *
     * @param clearPath: define the files whose name in disk cache will
     *                   be clear, ("directory:" means all of the cache will be clear)
     */
    public void setClearPath(List<String> clearPath) {
        this.clearPath = clearPath;
    }

    /**
     * Set the files clear when upgrade
     *
     * @param upgradeExcludePath
     */
    public void setUpgradeExcludePath(List<String> upgradeExcludePath) {
        this.upgradeExcludePath = upgradeExcludePath;
    }

    public List<String> getupgradeExcludePath() {
        return upgradeExcludePath;
    }

    public void setUserName(String userNames) {
        this.userNames = userNames;
    }

    public String getUserName() {
        return userNames;
    }

    public void setWorkPath(String workPath) {
        this.workPath = workPath;
    }

    public String getWorkPath() {
        return workPath;
    }

    /**
     * This setter is the only way to make the hook flag true, since both constructors leave it
     * false.
     */
    public void setHookEnable(boolean isHookEnable) {
        this.isHookEnable = isHookEnable;
    }

    public boolean getHookEnable() {
        return isHookEnable;
    }

    /**
     * Add cert to ca list from a file, the cert must be PEM
     *
     * @param filePath
     * @return
     */
    public boolean addCertFromFile(String filePath) {
        // Returns false without touching caList when the file cannot be opened.
        FileInputStream fi = null;
        try {
            fi = new FileInputStream(filePath);
        } catch (FileNotFoundException e) {
            Log.e("SDKContextOption", "addCertFromFile " + e.getMessage());
            return false;
        }
        // The stream is closed in finally whatever addCertFromStream returns. A close failure is
        // only logged and does not change the result.
        try {
            return addCertFromStream(fi);
        } finally {
            try {
                fi.close();
            } catch (IOException e) {
                Log.e("SDKContextOption", "addCertFromFile " + e.getMessage());
            }
        }
    }

    /**
     * Add cert to ca list, the cert must be PEM
     *
     * @param cert
     * @return
     */
    public boolean addCert(String cert) {
        // A null cert throws NullPointerException from getBytes rather than returning false.
        ByteArrayInputStream bi = null;
        try {
            bi = new ByteArrayInputStream(cert.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Log.e("SDKContextOption", "addCert " + e.getMessage());
        }
        return addCertFromStream(bi);
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller affect this option. It is
     * null until the first successful add.
     */
    public List<X509Certificate> getCerts() {
        return caList;
    }

    /**
     * Parsing is all-or-nothing. Certificates collect in a local list first, so a failure on the
     * third of three PEM blocks leaves caList unchanged and returns false.
     */
    private boolean addCertFromStream(InputStream in) {
        List<X509Certificate> certList = new ArrayList<X509Certificate>();
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            BufferedInputStream buff = new BufferedInputStream(in);

            // Reads until the buffered stream reports no more bytes, so several concatenated
            // certificates are each added. An empty stream adds nothing but still returns true.
            while (buff.available() > 0) {
                X509Certificate cert = (X509Certificate) cf.generateCertificate(buff);
                certList.add(cert);
            }
        } catch (CertificateException e) {
            Log.e("SDKContextOption", "addCertFromStream " + e.getMessage());
            return false;
        } catch (IOException e) {
            Log.e("SDKContextOption", "addCertFromStream " + e.getMessage());
            return false;
        }
        // caList is created lazily. An empty stream therefore turns a null caList into an empty
        // list.
        if (caList == null) {
            caList = new ArrayList<X509Certificate>();
        }
        caList.addAll(certList);
        return true;
    }

    public boolean isEnableWaterMark() {
        return enableWaterMark;
    }

    /**
     * set true is enable watermark, default is false
     *
     * @param enableWaterMark
     */
    public void setEnableWaterMark(boolean enableWaterMark) {
        this.enableWaterMark = enableWaterMark;
    }

    public WaterMarkView.WatermarkConfig getWaterMarkConfig() {
        return waterMarkConfig;
    }

    public void setWaterMarkConfig(WaterMarkView.WatermarkConfig waterMarkConfig) {
        this.waterMarkConfig = waterMarkConfig;
    }

    /**
     * flag is false, SDK do not call the interface of the gml to obtain the unified account of the ACMP.
     * */
    public boolean isEnableUnifiedAccount() {
        return enableUnifiedAccount;
    }

    public void setEnableUnifiedAccount(boolean enableUnifiedAccount) {
        this.enableUnifiedAccount = enableUnifiedAccount;
    }

    public boolean isShouldShieldIntrannetOnCarrier() {
        return shouldShieldIntrannetOnCarrier;
    }

    public void setShouldShieldIntrannetOnCarrier(boolean shouldShieldIntrannetOnCarrier) {
        this.shouldShieldIntrannetOnCarrier = shouldShieldIntrannetOnCarrier;
    }

    /**
     * flag is true, SDK need mdm re-check workspace when in workspace background
     * flag is false, SDK will not need mdm re-check workspace when in workspace background
     * */
    public boolean isEnableSDKMdmCheck() {
        return enableSDKMdmCheck;
    }

    public void setEnableSDKMdmCheck(boolean enableSDKMdmCheck) {
        this.enableSDKMdmCheck = enableSDKMdmCheck;
    }

    public boolean isUseAppVPN() {
        return useAppVPN;
    }

    public void setUseAppVPN(boolean useAppVPN) {
        this.useAppVPN = useAppVPN;
    }

}
