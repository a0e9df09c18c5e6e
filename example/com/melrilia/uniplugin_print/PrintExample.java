/*
 * Does the Weex host's part, under Robolectric as the Android host: makes a WXSDKInstance and a
 * PrintUtilModule, and calls printSend with the JSON object of the system property "request", as a
 * page's printSend({...}, callback) would. The callback prints what the page would get.
 *   mvn -q test -Dtest=PrintExample -Drequest='{"type":0,"ipAddress":"127.0.0.1","ipPort":9100}'
 */
package com.melrilia.uniplugin_print;

import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PrintExample {

    @Test
    public void printSend() throws Exception {
        PrintUtilModule module = new PrintUtilModule();
        module.mWXSDKInstance = new WXSDKInstance(RuntimeEnvironment.getApplication());
        CountDownLatch answered = new CountDownLatch(1);
        module.printSend(JSON.parseObject(System.getProperty("request")), data -> {
            System.out.println("callback: " + data);
            answered.countDown();
        });
        assertTrue("no callback came", answered.await(30, TimeUnit.SECONDS));
    }
}
