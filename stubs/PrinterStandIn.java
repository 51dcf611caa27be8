/*
 * Stand-in for a network receipt printer: a plain device stand-in, not a printer emulation.
 * Run: java stubs/PrinterStandIn.java IP NAME MAC   (IP within 127.0.0.0/8)
 * It answers each discovery datagram ("BG" or "B[]G") on UDP port 3000 with
 * "IP:<IP>;DEVICENAME:<NAME>;MAC:<MAC>;", takes print jobs on TCP IP:9100, prints each chunk it
 * receives as one line of hex after NAME, and answers each DLE EOT n (10 04 n) with the status 0x12.
 */

import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class PrinterStandIn {

	public static void main(String[] args) throws Exception {
		String ip = args[0], name = args[1], mac = args[2];
		DatagramSocket discovery = new DatagramSocket(null);
		// Several stand-ins share port 3000: a loopback broadcast reaches each of them.
		discovery.setReuseAddress(true);
		discovery.bind(new InetSocketAddress(3000));
		ServerSocket server = new ServerSocket(9100, 5, InetAddress.getByName(ip));
		System.out.println(name + " listening on " + ip + ":9100");
		Thread answer = new Thread(() -> {
			byte[] reply = ("IP:" + ip + ";DEVICENAME:" + name + ";MAC:" + mac + ";").getBytes(StandardCharsets.US_ASCII);
			byte[] buffer = new byte[64];
			while (true) {
				try {
					DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
					discovery.receive(packet);
					String message = new String(buffer, 0, packet.getLength(), StandardCharsets.US_ASCII);
					if (message.equals("BG") || message.equals("B[]G")) {
						discovery.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		answer.setDaemon(true);
		answer.start();
		while (true) {
			try (Socket client = server.accept()) {
				serve(client, name);
			} catch (Exception e) {
				System.out.println(name + " connection ended: " + e);
			}
		}
	}

	/** Prints each chunk as hex and answers every DLE EOT n in the stream with one status byte. */
	private static void serve(Socket client, String name) throws Exception {
		InputStream in = client.getInputStream();
		OutputStream out = client.getOutputStream();
		byte[] buffer = new byte[8192];
		int previous1 = -1, previous2 = -1;
		int length;
		while ((length = in.read(buffer)) > 0) {
			StringBuilder line = new StringBuilder(name);
			for (int i = 0; i < length; i++) {
				int b = buffer[i] & 0xFF;
				line.append(String.format(" %02x", b));
				if (previous2 == 0x10 && previous1 == 0x04) {
					// This stub answers 0x12 whatever n is, where an ESC/POS printer reports the
					// state that n selects.
					out.write(0x12);
					b = -1;
				}
				previous2 = previous1;
				previous1 = b;
			}
			out.flush();
			System.out.println(line);
		}
	}
}
