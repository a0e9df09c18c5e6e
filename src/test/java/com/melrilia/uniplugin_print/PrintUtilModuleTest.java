/*
 * Tests PrintUtilModule.printSend as the Weex host calls it. Each test starts a one-shot loopback
 * peer with a canned reply, builds the request JSON with to(), and waits for the value the module
 * passes to its callback. The peer copies the 5008-byte request packet into the shared request
 * field and records in closed whether the module hangs up. The peer must be started before
 * printSend runs, because the module connects to the peer's port.
 */
package com.melrilia.uniplugin_print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.Gravity;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Calls printSend as the Weex host does, against a peer that answers one request packet. */
@RunWith(RobolectricTestRunner.class)
public class PrintUtilModuleTest {

    /**
     * The peer fills this completely before it writes its reply, so once the callback has
     * answered, this holds the whole request packet.
     */
    private final byte[] request = new byte[5008];
    private final BlockingQueue<Boolean> closed = new LinkedBlockingQueue<>();

    /**
     * Opens the peer on a free port: it reads one request, writes the given reply, then notes
     * whether the module closes the connection within 5 s.
     */
    private int peer(byte[] reply) throws Exception {
        // Port 0 lets the system choose a free port; with a backlog of 1 and loopback only, this
        // peer takes a single local connection.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            // Both the server and the accepted socket are closed after one exchange, so each peer
            // serves exactly one request.
            try (ServerSocket s = server; Socket socket = s.accept()) {
                new DataInputStream(socket.getInputStream()).readFully(request);
                socket.getOutputStream().write(reply);
                socket.setSoTimeout(5000);
                // read() returning -1 means the module closed its end; if the 5 s timeout throws
                // instead, nothing is added and closed.poll later returns null.
                closed.add(socket.getInputStream().read() < 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
        return server.getLocalPort();
    }

    /**
     * The length is passed as text, separate from the payload, so a test can send a length that
     * doesn't match the payload or a command byte other than 1. For example, "12" puts '1' and '2'
     * at bytes 2 and 3 and leaves bytes 4 to 7 zero.
     */
    private static byte[] packet(int command, String length, String payload) {
        byte[] packet = new byte[5008];
        packet[0] = (byte) command;
        packet[1] = 3;
        byte[] lengthBytes = length.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(lengthBytes, 0, packet, 2, lengthBytes.length);
        byte[] data = payload.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(data, 0, packet, 8, data.length);
        return packet;
    }

    /**
     * The length is the UTF-8 byte count, so "PRINTRESULT@OK" gets "14".
     */
    private static byte[] reply(String payload) {
        return packet(1, String.valueOf(payload.getBytes(StandardCharsets.UTF_8).length), payload);
    }

    private static Object printSend(JSONObject json) throws Exception {
        PrintUtilModule module = new PrintUtilModule();
        module.mWXSDKInstance = new WXSDKInstance(RuntimeEnvironment.getApplication());
        BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        module.printSend(json, answers::add);
        // Returns null if no answer arrives within 30 s, which makes the calling assertion fail.
        return answers.poll(30, TimeUnit.SECONDS);
    }

    private static JSONObject to(int port, int type) {
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("ipAddress", "127.0.0.1");
        json.put("ipPort", port);
        return json;
    }

    /**
     * The server is closed on return, so nothing listens on this port and a connection to it is
     * refused.
     */
    private static int closedPort() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return server.getLocalPort();
        }
    }

    @Test
    public void printerList() throws Exception {
        int port = peer(reply("PRINTLIST@A$@B"));

        // The "$" marks A, which comes back under firstName, while the later entry B comes back
        // under name.
        assertEquals("[{\"firstName\":\"A\"},{\"name\":\"B\"}]", printSend(to(port, 0)));
        assertArrayEquals(reply("GETPRINT@123"), request);
        // "GETPRINT@123" is 12 bytes, so the length field holds '1','2' followed by zero bytes.
        assertArrayEquals(new byte[] {1, 3, '1', '2', 0, 0, 0, 0}, Arrays.copyOf(request, 8));
        assertEquals(true, closed.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void printBarcode() throws Exception {
        JSONObject json = to(peer(reply("PRINTRESULT@OK")), 1);
        json.put("printCode", "code");
        json.put("printKey", "key");
        json.put("printTemplate", "template");
        json.put("printName", "name");
        json.put("DBAias", "alias");
        json.put("requestIp", "h");
        json.put("requestPort", "80");
        json.put("requestPath", "/p");
        json.put("userName", "user");

        assertEquals("\"打印成功！\"", printSend(json));
        // requestIp and requestPort are joined by ':', and "/AP" is appended to requestPath.
        assertArrayEquals(reply("PRINTBARCODE@code@key@template@name@alias@h:80@/p/AP@user"), request);
    }

    @Test
    public void wrongAddressReportsConnectFailure() throws Exception {
        assertEquals("\"打印机连接失败，请确认ip是否正确\"", printSend(to(closedPort(), 0)));
    }

    @Test
    public void showToastAfterSend() throws Exception {
        printSend(to(closedPort(), 0));

        PrintClient.showToast("printed");

        assertEquals("printed", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
    }

    @Test
    public void replyBranches() throws Exception {
        // A length of 5001 is more than the 5000 payload bytes after the 8-byte header.
        Object[][] cases = {
                {reply("PRINTLIST"), "无已连接打印机"},
                {reply("PRINTRESULT@FAIL"), "打印失败！"},
                {reply("PRINTRESULT"), "打印机连接失败！"},
                {reply("HELLO@OK"), "打印机连接失败！"},
                {packet(2, "14", "PRINTRESULT@OK"), "打印机连接失败！"},
                {packet(1, "5001", "PRINTRESULT@OK"), "打印机连接失败！"},
        };
        for (Object[] c : cases) {
            // trim() strips the zero padding and the leading bytes 1 and 3, so the failure message
            // shows the reply payload.
            assertEquals(new String((byte[]) c[0], StandardCharsets.UTF_8).trim(),
                    "\"" + c[1] + "\"", printSend(to(peer((byte[]) c[0]), 0)));
        }
    }
}
