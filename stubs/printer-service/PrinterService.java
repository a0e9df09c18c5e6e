/*
 * Stand-in for the printer service that PrintClient talks to: it drives no printer, it only answers
 * the module's packets for the printers named on its command line, and prints on stdout what each
 * request asked for. Run with no build:  java stubs/printer-service/PrinterService.java PORT PRINTER...
 * Packet, both ways: 5008 bytes; byte 0 = 1, byte 1 = 3, bytes 2-7 the payload's byte count in
 * ASCII digits padded with zero bytes, then the UTF-8 payload padded with zero bytes.
 */
import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public class PrinterService {
    static final int PACKET = 5008;

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        List<String> printers = Arrays.asList(args).subList(1, args.length);
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("printer service on 127.0.0.1:" + port + " holding " + printers);
            while (true) {
                try (Socket socket = server.accept()) {
                    byte[] request = new byte[PACKET];
                    new DataInputStream(socket.getInputStream()).readFully(request);
                    String reply = answer(payload(request).split("@", -1), printers);
                    socket.getOutputStream().write(packet(reply));
                } catch (Exception e) {
                    System.out.println("bad request: " + e);
                }
            }
        }
    }

    static String payload(byte[] packet) {
        int digits = 0;
        while (digits < 6 && packet[2 + digits] != 0) {
            digits++;
        }
        int length = Integer.parseInt(new String(packet, 2, digits, StandardCharsets.US_ASCII));
        return new String(packet, 8, length, StandardCharsets.UTF_8);
    }

    static String answer(String[] fields, List<String> printers) {
        if (fields[0].equals("GETPRINT")) {
            System.out.println("GETPRINT: listing " + printers);
            StringBuilder list = new StringBuilder("PRINTLIST");
            for (int i = 0; i < printers.size(); i++) {
                list.append('@').append(printers.get(i)).append(i == 0 ? "$" : "");
            }
            return list.toString();
        }
        if (fields[0].equals("PRINTBARCODE") && fields.length == 9) {
            if (!printers.contains(fields[4])) {
                System.out.println("PRINTBARCODE: unknown printer " + fields[4]);
                return "PRINTRESULT@unknown printer " + fields[4];
            }
            System.out.println("PRINTBARCODE to " + fields[4] + ": code=" + fields[1] + " key=" + fields[2]
                    + " template=" + fields[3] + " DBAias=" + fields[5] + " request=" + fields[6]
                    + " path=" + fields[7] + " user=" + fields[8]);
            return "PRINTRESULT@OK";
        }
        System.out.println("unknown request: " + String.join("@", fields));
        return "PRINTRESULT@unknown request " + fields[0];
    }

    static byte[] packet(String payload) {
        byte[] data = payload.getBytes(StandardCharsets.UTF_8);
        byte[] length = String.valueOf(data.length).getBytes(StandardCharsets.US_ASCII);
        byte[] packet = new byte[PACKET];
        packet[0] = 1;
        packet[1] = 3;
        System.arraycopy(length, 0, packet, 2, length.length);
        System.arraycopy(data, 0, packet, 8, data.length);
        return packet;
    }
}
