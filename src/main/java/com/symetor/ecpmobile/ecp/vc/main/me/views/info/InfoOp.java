/*
 * Contract for views that render InfoItem lists and return their edited values.
 */
package com.symetor.ecpmobile.ecp.vc.main.me.views.info;

import java.util.List;

public interface InfoOp {
    void initValue(List<InfoItem> items);
    List<InfoItem> getValue();
}
