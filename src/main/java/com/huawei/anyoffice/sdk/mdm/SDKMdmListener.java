package com.huawei.anyoffice.sdk.mdm;

import java.util.List;

/**
 * Told the violations found by the MDM check (SDKMdm.onReceivedViolation).
 */
public interface SDKMdmListener {
    void onReceivedViolation(List<SDKMdmCheckResultInfo> result);
}
