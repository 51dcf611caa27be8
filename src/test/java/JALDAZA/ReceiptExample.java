/*
 * Runs the library end to end against a network printer: it searches the network, opens the first
 * printer found, switches on both log files, prints a short receipt with text, a barcode, a QR
 * code and a rendered image, then feeds, cuts, reads the status and closes. Each call's result
 * code is printed rather than asserted, and the test returns early when the search finds no
 * printer.
 */
package JALDAZA;

import POSAPI.POSWIFIAPI;

import android.content.Context;
import android.graphics.Bitmap;

import android_wifi_api.SearchPortInfo;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The library's example, with Robolectric as its Android host: finds network printers, prints a
 * receipt on the first one and shows each call's result code. Run: mvn -q test -Dtest=ReceiptExample
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptExample {

    private static void show(String call, int result) {
        System.out.println(call + ": " + result);
    }

    private static void print(JALDAZA_2 printer, String text) {
        // getBytes uses the platform's default charset, so only plain ASCII text gives the same
        // bytes everywhere.
        byte[] bytes = text.getBytes();
        show("textPrint", printer.textPrint(bytes, bytes.length));
    }

    @Test
    public void printReceipt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        POSWIFIAPI wifi = new POSWIFIAPI();
        SearchPortInfo[] found = new SearchPortInfo[8];
        // Every slot holds an object before the search; only the first count entries are read
        // afterwards.
        for (int i = 0; i < found.length; i++) found[i] = new SearchPortInfo();
        int count = wifi.WIFISearchPort(found, found.length);
        for (int i = 0; i < count; i++) {
            System.out.println("Found printer: IP " + found[i].GetIPAddress() + ", name " + found[i].GetPrtName() + ", MAC " + found[i].GetMACAddress());
        }
        if (count == 0) {
            System.out.println("No printer found.");
            return;
        }
        show("OpenDevice", wifi.OpenDevice(found[0].GetIPAddress(), 9100));
        JALDAZA_2 printer = new JALDAZA_2(wifi);
        // Both logs are switched on before the first print job, so every later call and its bytes
        // are recorded.
        show("LogTrace", printer.LogTrace(context, JALDAZA_2.RECORD_LOG, "example.log"));
        show("recordCommunicationData", printer.recordCommunicationData(context, JALDAZA_2.RECORD_LOG, "example-data.log"));
        show("systemReset", printer.systemReset());
        show("textStandardModeAlignment", printer.textStandardModeAlignment(JALDAZA_2.TextAlignmentCenter));
        show("textSelectFont", printer.textSelectFont(JALDAZA_2.FontTypeStandardASCII, JALDAZA_2.FontStyleBold));
        print(printer, "RECEIPT\n");
        show("textSelectFont", printer.textSelectFont(JALDAZA_2.FontTypeStandardASCII, JALDAZA_2.FontStyleNormal));
        print(printer, "Coffee   2.50\n");
        show("barcodePrint1Dimension", printer.barcodePrint1Dimension("{A0001", 6, JALDAZA_2.BarcodeCODE128, 2, 60, 0, 2));
        show("barcodePrintQR", printer.barcodePrintQR("RECEIPT 0001", 12, 0, 4, 2, 0));
        Bitmap thanks = printer.imageCreateRasterBitmap("Thank you", 24, 1);
        show("imageStandardModeRasterPrint", printer.imageStandardModeRasterPrint(thanks, 0));
        show("systemFeedLine", printer.systemFeedLine(3));
        show("systemCutPaper", printer.systemCutPaper(JALDAZA_2.CutPartAfterFeed, 10));
        byte[] status = new byte[32];
        // ReadSize 4 fits the 32-byte buffer; only status[0] is shown.
        show("systemQueryStatus", printer.systemQueryStatus(status, 4, JALDAZA_2.FIRSTPORT));
        System.out.printf("Status byte: %02x%n", status[0]);
        show("CloseDevice", wifi.CloseDevice());
        for (String name : new String[] {"example.log", "example-data.log"}) {
            System.out.println("--- " + name + " ---");
            // Dumps both log files from the app's files folder, where LogTrace and
            // recordCommunicationData were pointed.
            System.out.print(new String(Files.readAllBytes(new File(context.getFilesDir(), name).toPath())));
        }
    }
}
