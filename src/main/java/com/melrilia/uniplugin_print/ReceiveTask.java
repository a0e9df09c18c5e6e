/*
 * Reads one reply from the printer socket, decodes its length-prefixed packet and reports a JSON
 * result through the callback. Only command byte 1 is decoded. Its payload is split on '@', and
 * the first token, matched case-insensitively, selects either a printer list or a print result.
 * Every other outcome, including any exception, invokes the callback with a JSON-encoded failure
 * message. The socket is closed once the reply has been handled.
 */
package com.melrilia.uniplugin_print;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 接受消息
 */
public class ReceiveTask implements Runnable {
    private Socket socket;

    private JSCallback jsCallback;

    private List<Map<String, String>> printList;

    public ReceiveTask(JSCallback jsCallback, Socket socket) {
        this.jsCallback = jsCallback;
        this.socket = socket;
    }

    @Override
    public void run() {
        try {
            InputStream inputStream = socket.getInputStream();
            DataInputStream input = new DataInputStream(inputStream);
            byte[] b = new byte[5008];
            // Reads the whole 5008-byte packet, however many TCP segments it arrives in.
            input.readFully(b);
            String Msg = new String(b, "UTF-8");
            // Byte 1 of the reply is never examined.
            byte command = b[0];

            switch (command) {
                case 1:
                    byte[] lengthByte = new byte[6];
                    for (int i = 0; i < lengthByte.length; i++) {
                        lengthByte[i] = b[i + 2];
                    }
                    String lengthStr = new String(lengthByte, "UTF-8");
                    // Takes the first run of digits from the 6-byte length field, so zero-byte
                    // padding is ignored. If there are no digits, m.group() throws and the outer
                    // catch reports failure.
                    Pattern p = Pattern.compile("\\d+");
                    Matcher m = p.matcher(lengthStr);
                    m.find();
                    System.out.println(m.group());
                    int length = Integer.parseInt(m.group());
                    Log.e(".....length......", String.valueOf(length));
                    // Limits the payload to the 5000 bytes that follow the 8-byte header.
                    if (length < 0 || length > b.length - 8) {
                        String lengthErrorStr = JSONObject.toJSONString("打印机连接失败！");
                        jsCallback.invoke(lengthErrorStr);
                        break;
                    }

                    byte[] dataByte = new byte[length];
                    for (int i = 0; i < dataByte.length; i++) {
                        dataByte[i] = b[i + 8];
                    }
                    String dataStr = new String(dataByte, "UTF-8");
                    // split drops trailing empty strings. dataArr is therefore empty only when the
                    // payload consists entirely of '@' characters, while an empty payload still
                    // gives one empty token.
                    String[] dataArr = dataStr.split("@");

                    if (dataArr.length > 0) {
                        String replyType = dataArr[0];
                        switch (replyType.toUpperCase()) {
                            case "PRINTLIST": //打印机列表
                                Log.e("....打印机列表。。", dataArr.toString());
                                printList = new ArrayList<Map<String, String>>();
                                // Tokens after the first are printers. A token containing '$'
                                // loses its last character and is stored under firstName, and
                                // other tokens go under name. For example, "PRINTLIST@A$@B" gives
                                // [{"firstName":"A"},{"name":"B"}].
                                for (int i = 1; i < dataArr.length; i++) {
                                    Map<String, String> map = new HashMap<String, String>();
                                    if (dataArr[i].contains("$")) {
                                        map.put("firstName", dataArr[i].substring(0, dataArr[i].length() - 1));
                                    } else {
                                        map.put("name", dataArr[i]);
                                    }
                                    printList.add(map);
                                }
                                // A payload of just PRINTLIST yields an empty list, which is
                                // reported as a text message rather than an empty JSON array.
                                if (printList.size() >= 1) {
                                    final String printStr = JSONObject.toJSONString(printList);
                                    jsCallback.invoke(printStr);
                                } else {
                                    String printStr = JSONObject.toJSONString("无已连接打印机");
                                    jsCallback.invoke(printStr);
                                }
                                break;
                            case "PRINTRESULT": //打印机返回结果
                                // Without a second token this index throws and the outer catch
                                // reports failure. Any value other than exactly "OK" counts as a
                                // failed print.
                                if (dataArr[1].equals("OK")) {
                                    String printStr = JSONObject.toJSONString("打印成功！");
                                    jsCallback.invoke(printStr);
                                } else {
                                    String errorStr = JSONObject.toJSONString("打印失败！");
                                    jsCallback.invoke(errorStr);
                                }
                                break;
                            default:
                                String errorStr = JSONObject.toJSONString("打印机连接失败！");
                                jsCallback.invoke(errorStr);
                                break;
                        }
                    } else {
                        String errorStr = JSONObject.toJSONString("打印机连接失败！");
                        jsCallback.invoke(errorStr);
                    }
                    break;
                default:
                    String errorStr = JSONObject.toJSONString("打印机连接失败！");
                    jsCallback.invoke(errorStr);
                    break;
            }
            // Logs the whole 5008-byte buffer decoded as UTF-8, trailing zero bytes included.
            Log.e(".......Msg......", Msg);
        } catch (Exception e) {
            e.printStackTrace();
            String errorStr = JSONObject.toJSONString("打印机连接失败！");
            jsCallback.invoke(errorStr);
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
