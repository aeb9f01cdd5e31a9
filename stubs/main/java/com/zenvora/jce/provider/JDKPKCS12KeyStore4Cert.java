package com.zenvora.jce.provider;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.Provider;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.pkcs.MacData;
import org.bouncycastle.asn1.pkcs.PKCS12PBEParams;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.Pfx;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.jcajce.provider.keystore.pkcs12.PKCS12KeyStoreSpi;
import org.bouncycastle.jcajce.util.BCJcaJceHelper;
import org.bouncycastle.jcajce.util.ProviderJcaJceHelper;

import com.zenvora.aadtcert.certutil.CalculatePbeMacEngine;
import com.zenvora.aadtcert.certutil.CryptDataEngine;

/**
 * Stand-in for JDKPKCS12KeyStore4Cert of the renamed Bouncy Castle copy (a PKCS#12 key store whose
 * password MAC and PKCS#12 PBE data encryption go through caller-set engines): Bouncy Castle's
 * PKCS#12 key store, with the PKCS#12 PBE encryption of its data handed to the CryptDataEngine and
 * the MAC of a loaded file checked by the CalculatePbeMacEngine. Keys are (un)wrapped by Bouncy
 * Castle; a null provider or algorithm means Bouncy Castle's default (3DES keys, RC2-40 certs).
 */
public class JDKPKCS12KeyStore4Cert extends PKCS12KeyStoreSpi {

    private CalculatePbeMacEngine pbeMacEngine;

    private CryptDataEngine cryptDataEngine;

    public JDKPKCS12KeyStore4Cert(Provider provider, ASN1ObjectIdentifier keyAlgorithm,
            ASN1ObjectIdentifier certAlgorithm) {
        super(provider == null ? new BCJcaJceHelper() : new ProviderJcaJceHelper(provider),
                keyAlgorithm == null ? PKCSObjectIdentifiers.pbeWithSHAAnd3_KeyTripleDES_CBC : keyAlgorithm,
                certAlgorithm == null ? PKCSObjectIdentifiers.pbeWithSHAAnd40BitRC2_CBC : certAlgorithm);
    }

    public void setPbeMacEngineCallBack(CalculatePbeMacEngine engine) {
        this.pbeMacEngine = engine;
    }

    public void setCryptDataEngineCallBack(CryptDataEngine engine) {
        this.cryptDataEngine = engine;
    }

    public void engineLoadForByte(byte[] pfxBytes, char[] password) throws IOException {
        if (pbeMacEngine != null && password != null) {
            Pfx pfx = Pfx.getInstance(pfxBytes);
            MacData macData = pfx.getMacData();
            if (macData != null) {
                byte[] data = ASN1OctetString.getInstance(pfx.getAuthSafe().getContent()).getOctets();
                String alg = macData.getMac().getAlgorithmId().getAlgorithm().getId();
                int itCount = macData.getIterationCount().intValue();
                try {
                    byte[] mac = pbeMacEngine.calculatePbeMac(alg, macData.getSalt(), itCount, password, false, data);
                    if (!Arrays.equals(mac, macData.getMac().getDigest()) && password.length == 0) {
                        mac = pbeMacEngine.calculatePbeMac(alg, macData.getSalt(), itCount, password, true, data);
                    }
                    if (!Arrays.equals(mac, macData.getMac().getDigest())) {
                        throw new IOException("PKCS12 key store mac invalid - wrong password or corrupted file.");
                    }
                } catch (IOException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IOException("error constructing MAC: " + e.getMessage(), e);
                }
            }
        }
        engineLoad(new ByteArrayInputStream(pfxBytes), password);
    }

    protected byte[] cryptData(boolean forEncryption, AlgorithmIdentifier algId, char[] password,
            boolean wrongPKCS12Zero, byte[] data) throws IOException {
        if (cryptDataEngine == null || !algId.getAlgorithm().on(PKCSObjectIdentifiers.pkcs_12PbeIds)) {
            return super.cryptData(forEncryption, algId, password, wrongPKCS12Zero, data);
        }
        PKCS12PBEParams params = PKCS12PBEParams.getInstance(algId.getParameters());
        byte[] out;
        try {
            out = cryptDataEngine.cryptData(forEncryption, algId.getAlgorithm().getId(), params.getIV(),
                    params.getIterations().intValue(), password, wrongPKCS12Zero, data);
        } catch (Exception e) {
            throw new IOException("exception " + (forEncryption ? "encrypting" : "decrypting") + " data - " + e, e);
        }
        if (out == null) {
            throw new IOException("PKCS12 PBE algorithm not supported: " + algId.getAlgorithm().getId());
        }
        return out;
    }
}
