// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (not served here): every payment answers
// unpaid, as if the user cancelled.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** Test-only: the resultStatus payV2 answers. Defaults to "6001" (cancelled); a test may set "9000". */
    public static String testResultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", testResultStatus);
        result.put("result", "");
        result.put("memo", "9000".equals(testResultStatus) ? "" : "操作已经取消。");
        return result;
    }
}
