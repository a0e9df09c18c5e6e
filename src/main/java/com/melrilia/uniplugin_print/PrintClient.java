/*
 * Builds a length-prefixed request packet, opens a TCP socket to the printer service and queues a
 * SendTask that writes the packet. Type 0 sends a fixed printer-list query. Any other type sends a
 * PRINTBARCODE request built from PrintConfig fields joined by '@'. All socket work after
 * connecting runs on one shared single-thread executor, so each SendTask and the ReceiveTask it
 * queues run in order. Results and failures return only through the JSCallback.
 */
package com.melrilia.uniplugin_print;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PrintClient {


    /**
     * SendTask queues its ReceiveTask here too. Because there is one thread, a ReceiveTask blocked
     * on a read (up to the 10 s socket timeout) delays every request queued after it.
     */
    public static ExecutorService executorService = Executors.newSingleThreadExecutor();
    private static List<JSCallback> list = new ArrayList<JSCallback>();

    public static void send(Context context, int type, PrintConfig printConfig, JSCallback callback) {
        // Kept so showToast has a Context, which means showToast works only after send has run at
        // least once.
        mContext = context;
        // When connect returns null it has already reported the failure through the callback, so
        // nothing is queued.
        Socket socket = connect(printConfig.getIpAddress(), printConfig.getIpPort(), callback);
        if (socket == null) {
            return;
        }
        String sendMsg;
        if (type == 0) {
            sendMsg = "GETPRINT@123";
        } else {
            String flag = "PRINTBARCODE";
            // Null fields are concatenated as the text "null". The request segment joins ip and
            // port with ':', and "/AP" is appended to the path: requestIp "h", requestPort "80"
            // and requestPath "/p" give "h:80@/p/AP".
            sendMsg = flag + "@" + printConfig.getPrintCode() + "@" + printConfig.getPrintKey()+ "@" + printConfig.getPrintTemplate()+ "@" + printConfig.getPrintName()
                    + "@" + printConfig.getDBAias()+ "@" + printConfig.getRequestIp() + ":" + printConfig.getRequestPort()+ "@" + printConfig.getRequestPath() + "/AP" + "@" + printConfig.getUserName();
        }

        byte[] payload = new byte[0];
        try {
            payload = sendMsg.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] lengthDigits = new byte[0];
        try {
            lengthDigits = String.valueOf(payload.length).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The decimal payload length is copied into a zero-filled 6-byte field. For example, a
        // 42-byte payload gives '4','2',0,0,0,0.
        byte[] lengthField = new byte[6];
        for (int j = 0; j < lengthDigits.length; j++) {
            lengthField[j] = lengthDigits[j];
        }
        // Packet: command byte, type byte, 6-byte ASCII length, then the payload
        byte[] packet = new byte[5008];
        // The buffer is always 5008 bytes and is sent whole, so the payload must fit in the 5000
        // bytes after the 8-byte header. Unused tail bytes stay zero.
        for (int i = 0; i < 8 + payload.length; i++) {
            if (i == 0) {
                packet[0] = 1;
            } else if (i == 1) {
                packet[1] = 3;
            } else if (i > 1 && i < 8) {
                packet[i] = lengthField[i - 2];
            } else {
                packet[i] = payload[i - 8];
            }

        }

        executorService.execute(new SendTask(packet, callback, socket));
    }

    /**
     * Uses a 10 s connect timeout and sets a 10 s read timeout, which the later ReceiveTask read
     * relies on. Any exception invokes the callback with a JSON-encoded error string, closes the
     * socket and returns null.
     */
    public static Socket connect(String ip, int port, final JSCallback jsCallback) {
        Socket socket = null;
        try {
            socket = new Socket();
            socket.setSoTimeout(10 * 1000);
            socket.connect(new InetSocketAddress(ip, port), 10 * 1000);
        } catch (Exception e) {
            String printStr = JSONObject.toJSONString("打印机连接失败，请确认ip是否正确");
            jsCallback.invoke(printStr);
            e.printStackTrace();
            try {
                socket.close();
            } catch (Exception closeException) {
                closeException.printStackTrace();
            }
            return null;
        }
        return socket;
    }
    

    private static Context mContext;

    public static void showToast(String msg) {
        Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
