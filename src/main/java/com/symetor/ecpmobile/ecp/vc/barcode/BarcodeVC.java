/*
 * Exposes the journeyapps CaptureActivity barcode scanner under this class name, unchanged.
 */
package com.symetor.ecpmobile.ecp.vc.barcode;

import com.journeyapps.barcodescanner.CaptureActivity;

public class BarcodeVC extends CaptureActivity {
}
