package POSAPI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import JALDAZA.JALDAZA_2;

import android_wifi_api.SearchPortInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** POSWIFIAPI over loopback, with test-local sockets as the printers. */
@RunWith(RobolectricTestRunner.class)
public class NetworkPrinterTest {

    private static final String IP = "127.0.0.2";
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private final CountDownLatch dropped = new CountDownLatch(1);
    private final POSWIFIAPI wifi = new POSWIFIAPI();
    private ServerSocket server;

    /** Starts a printer on IP that keeps what it receives and answers each chunk holding DLE with 0x12. */
    private int startPrinter(boolean dropFirstConnection) throws IOException {
        // Port 0 lets the system choose a free port, which the method returns for OpenDevice.
        server = new ServerSocket(0, 5, InetAddress.getByName(IP));
        new Thread(() -> {
            try {
                if (dropFirstConnection) {
                    // Accepting and closing the first connection at once lets a test check
                    // reconnection; the latch tells that test when the close has happened.
                    server.accept().close();
                    dropped.countDown();
                }
                Socket client = server.accept();
                InputStream in = client.getInputStream();
                byte[] buffer = new byte[1024];
                // The loop ends when read returns -1 at end of stream; closing the socket in stop
                // ends it with an IOException instead.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    // The test thread reads received at the same time, so both sides lock on it.
                    synchronized (received) {
                        received.write(buffer, 0, n);
                    }
                    for (int i = 0; i < n; i++) {
                        if (buffer[i] == 0x10) {
                            client.getOutputStream().write(0x12);
                            // Only one 0x12 goes out per chunk, however many DLE bytes the chunk
                            // holds.
                            break;
                        }
                    }
                }
            } catch (IOException closed) {
                // The test is over.
            }
        }).start();
        return server.getLocalPort();
    }

    /** Answers discovery on UDP port 3000 with reply, until closed. */
    private static DatagramSocket answerDiscovery(String reply) throws IOException {
        // The socket is created unbound so that address reuse can be set before bind, which lets
        // two responders share port 3000.
        DatagramSocket socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(3000));
        new Thread(() -> {
            try {
                while (true) {
                    DatagramPacket query = new DatagramPacket(new byte[64], 64);
                    socket.receive(query);
                    // The reply goes back to the sender's address; reply.length counts chars,
                    // which matches the byte count for these ASCII replies.
                    socket.send(new DatagramPacket(reply.getBytes(), reply.length(), query.getSocketAddress()));
                }
            } catch (IOException closed) {
                // The test is over.
            }
        }).start();
        return socket;
    }

    @After
    public void stop() throws IOException {
        // The device is closed only if a test opened it.
        if (wifi.mSocketSDK != null) wifi.CloseDevice();
        if (server != null) server.close();
    }

    @Test
    public void wifiSearchPortFindsEachPrinterOnce() throws Exception {
        try (DatagramSocket a = answerDiscovery("IP:127.0.0.2;DEVICENAME:A;MAC:00:02;");
                DatagramSocket b = answerDiscovery("IP:127.0.0.3;DEVICENAME:B;MAC:00:03;")) {
            SearchPortInfo[] found = new SearchPortInfo[4];
            for (int i = 0; i < found.length; i++) found[i] = new SearchPortInfo();
            // Four slots are offered, but only two responders exist, so two are expected.
            assertEquals(2, wifi.WIFISearchPort(found, 4));
            Set<String> printers = new HashSet<>();
            // The replies can arrive in either order, so the test compares them as a set.
            for (int i = 0; i < 2; i++) printers.add(found[i].GetIPAddress() + " " + found[i].GetPrtName() + " " + found[i].GetMACAddress());
            assertEquals(Set.of("127.0.0.2 A 00:02", "127.0.0.3 B 00:03"), printers);
        }
    }

    @Test
    public void jaldazaPrintsAndReadsTheStatusOverTcp() throws Exception {
        assertEquals(POSWIFIAPI.POS_SUCCESS, wifi.OpenDevice(IP, startPrinter(false)));
        JALDAZA_2 printer = new JALDAZA_2(wifi);
        assertEquals(JALDAZA_2.POS_SUCCESS, printer.textPrint("Hi\n".getBytes(), 3));
        byte[] status = new byte[4];
        assertEquals(JALDAZA_2.POS_SUCCESS, printer.systemQueryStatus(status, 4, JALDAZA_2.FIRSTPORT));
        assertEquals(0x12, status[0]);
        synchronized (received) {
            // "Hi\n" comes first, then systemQueryStatus's four DLE EOT n sequences for n = 1 to
            // 4.
            assertArrayEquals(new byte[] {0x48, 0x69, 0x0A, 0x10, 4, 1, 0x10, 4, 2, 0x10, 4, 3, 0x10, 4, 4}, received.toByteArray());
        }
    }

    @Test
    public void writeBufferReconnectsAfterThePrinterClosedTheConnection() throws Exception {
        assertEquals(POSWIFIAPI.POS_SUCCESS, wifi.OpenDevice(IP, startPrinter(true)));
        dropped.await();
        // The pause gives the dropped connection's close time to reach the client before the
        // write.
        Thread.sleep(100);
        assertEquals(3, wifi.WriteBuffer("Hi\n".getBytes(), 0, 3, 1000));
        // Waits at most 50 × 20 ms = 1 s for the three bytes to arrive.
        for (int i = 0; i < 50 && received.size() < 3; i++) Thread.sleep(20);
        assertEquals("Hi\n", received.toString());
    }

    @Test
    public void readBufferGivesZeroAfterItsTimeoutAndTheLateReplyToTheNextCall() throws Exception {
        assertEquals(POSWIFIAPI.POS_SUCCESS, wifi.OpenDevice(IP, startPrinter(false)));
        long start = System.currentTimeMillis();
        // This read runs on its own thread with a 1200 ms timeout and blocks because the printer
        // has sent nothing.
        FutureTask<Integer> first = new FutureTask<>(() -> wifi.ReadBuffer(new byte[4], 0, 4, 1200));
        new Thread(first).start();
        Thread.sleep(200);
        // A call made while the first one's read is blocked gets nothing.
        assertEquals(0, wifi.ReadBuffer(new byte[4], 0, 4, 100));
        assertEquals(0, (int) first.get());
        // At least 1200 ms have passed, so the first read used its whole timeout.
        assertTrue(System.currentTimeMillis() - start >= 1200);
        // DLE EOT 1 makes the printer send 0x12, which the next read returns as a single byte.
        assertEquals(3, wifi.WriteBuffer(new byte[] {0x10, 4, 1}, 0, 3, 1000));
        byte[] status = new byte[4];
        assertEquals(1, wifi.ReadBuffer(status, 0, 4, 1200));
        assertEquals(0x12, status[0]);
    }

    @Test
    public void openDeviceWhereNothingListensFails() throws Exception {
        // Binding and then closing a socket gives a port where nothing is listening.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName(IP));
        closed.close();
        assertEquals(POSWIFIAPI.ERR_PROCESSING, wifi.OpenDevice(IP, closed.getLocalPort()));
    }
}
