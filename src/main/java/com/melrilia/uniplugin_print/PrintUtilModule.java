/*
 * Exposes printSend to the JavaScript side of a Weex module. It copies the request fields from the
 * passed JSON object into a PrintConfig, then passes that config, the instance's Context and the
 * callback to PrintClient.send.
 */
package com.melrilia.uniplugin_print;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class PrintUtilModule extends WXModule {

    /**
     * uiThread = false keeps this call off the UI thread, where the blocking connect in
     * PrintClient.connect can take up to 10 s.
     */
    @JSMethod(uiThread = false)
    public void printSend(JSONObject request, JSCallback callback) {
        Log.e("PrintUtilModule", "printSend--");
        // fastjson's getIntValue yields 0 for a missing key. Omitting type therefore requests the
        // printer list, and omitting ipPort connects to port 0. Missing string keys become null.
        int type = request.getIntValue("type");
        String ipAddress = request.getString("ipAddress");
        int ipPort = request.getIntValue("ipPort");

        String requestPort = request.getString("requestPort");
        String requestIp = request.getString("requestIp");
        String requestPath = request.getString("requestPath");

        String printCode = request.getString("printCode");
        String printKey = request.getString("printKey");
        String printTemplate = request.getString("printTemplate");
        String printName = request.getString("printName");
        String DBAias = request.getString("DBAias");
        String userName = request.getString("userName");

        PrintConfig printConfig = new PrintConfig();
        printConfig.setIpAddress(ipAddress);
        printConfig.setIpPort(ipPort);

        printConfig.setRequestIp(requestIp);
        printConfig.setRequestPath(requestPath);
        printConfig.setRequestPort(requestPort);

        printConfig.setPrintCode(printCode);
        printConfig.setPrintKey(printKey);
        printConfig.setPrintTemplate(printTemplate);
        printConfig.setPrintName(printName);
        printConfig.setDBAias(DBAias);
        printConfig.setUserName(userName);

        PrintClient.send(mWXSDKInstance.getContext(), type, printConfig, callback);
    }
}
