// Stand-in for the scan kit's entry point: asks for a scan activity; its result carries an HmsScan in "SCAN_RESULT".
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

public class ScanUtil {
    public static int startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        Intent intent = new Intent("com.huawei.hms.scan.SCAN");
        intent.putExtra("scanTypes", options.scanTypes);
        activity.startActivityForResult(intent, requestCode);
        return 0;
    }
}
