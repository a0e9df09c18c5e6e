/*
 * Writes a prepared request packet to the socket, then queues a ReceiveTask on PrintClient's
 * shared executor. The reply is therefore read only after this write completes.
 */
package com.melrilia.uniplugin_print;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * 发送消息
 */
public class SendTask implements Runnable {

    private byte[] msg;
    private JSCallback jsCallback;
    private Socket socket;

    SendTask(byte[] msg, JSCallback callback, Socket socket) {
        this.msg = msg;
        jsCallback = callback;
        this.socket = socket;
    }

    @Override
    public void run() {
        DataOutputStream writer = null;
        try {
            writer = new DataOutputStream(socket.getOutputStream());
            // Writes the full array, padding included. An IOException reports a send failure and
            // closes the socket, and in that case no ReceiveTask is queued.
            writer.write(msg);
            PrintClient.executorService.execute(new ReceiveTask(jsCallback, socket));
        } catch (IOException e) {
            try {
                socket.close();
            } catch (IOException closeException) {
                closeException.printStackTrace();
            }
            String errorStr = JSONObject.toJSONString("打印数据发送失败");
            jsCallback.invoke(errorStr);
        }
    }

}
