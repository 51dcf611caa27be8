/*
 * Drives JALDAZA_2 over POSUSBAPI against a fake printer and checks the exact bytes each job
 * sends. PrinterCable replaces UsbDeviceConnection.bulkTransfer for the whole class, so OUT
 * transfers land in its static buffer and IN transfers get one scripted byte. attachPrinter resets
 * that shared state, attaches a device with permission and opens it before each test. assertSent
 * compares and then clears the captured bytes, so each assertion sees only what its own call sent,
 * while lost and silent let tests force short writes and missing answers.
 */
package JALDAZA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import POSAPI.POSUSBAPI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Every JALDAZA_2 job over POSUSBAPI, with a USB printer attached to Robolectric's UsbManager. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbPrinterTest.PrinterCable.class)
public class UsbPrinterTest {

    /**
     * The printer's end of the cable: keeps what OUT transfers send; IN endpoint n answers 0x10+n to
     * the first IN transfer after each OUT transfer, and later ones get nothing.
     */
    @Implements(UsbDeviceConnection.class)
    public static class PrinterCable {
        /**
         * Static so tests reach it through the class; attachPrinter clears it before each test.
         */
        static final ByteArrayOutputStream sent = new ByteArrayOutputStream();
        /**
         * The length asked for in each OUT transfer, in order, to check how writes are split.
         */
        static final List<Integer> transfers = new ArrayList<>();
        /**
         * Bytes dropped from the end of each OUT transfer; 1 makes every write one byte short.
         */
        static int lost;
        /**
         * When true, every IN transfer fails with -1.
         */
        static boolean silent;
        /**
         * Set by an IN answer and cleared by the next OUT transfer, so one request gets one
         * answer.
         */
        static boolean answered;

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
            if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                transfers.add(length);
                // Only length - lost bytes are kept and reported, as a short write would be.
                sent.write(buffer, offset, length - lost);
                answered = false;
                return length - lost;
            }
            // A second read with no write in between gets -1, which the status query turns into
            // ERR_PROCESSING.
            if (silent || answered) return -1;
            answered = true;
            // Endpoint 0x81 answers 0x11 and 0x82 answers 0x12, which tells the tests which port a
            // read used.
            buffer[offset] = (byte) (0x10 + endpoint.getEndpointNumber());
            return 1;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private UsbManager usbManager;
    private UsbDevice device;
    private POSUSBAPI usb;
    private JALDAZA_2 printer;

    @Before
    public void attachPrinter() {
        // The shadow's state is static and shared between tests, so all of it is cleared here.
        PrinterCable.sent.reset();
        PrinterCable.transfers.clear();
        PrinterCable.lost = 0;
        PrinterCable.silent = false;
        PrinterCable.answered = false;
        // OpenDevice() finds this vendor id, while openWithoutPrinterFails shows it does not find
        // 0x1234.
        device = usbDevice(0x154F);
        usbManager = context.getSystemService(UsbManager.class);
        // The true argument grants permission; openDeviceOpensOnlyOncePermissionIsGranted passes
        // false.
        shadowOf(usbManager).addOrUpdateUsbDevice(device, true);
        usb = new POSUSBAPI(context);
        assertEquals(POSUSBAPI.POS_SUCCESS, usb.OpenDevice());
        printer = new JALDAZA_2(usb);
    }

    private static UsbDevice usbDevice(int vendorId) {
        UsbInterface intf = new UsbInterface(0, 0, "printer", 7, 1, 2);
        // One bulk OUT endpoint and two bulk IN endpoints, numbered 1 and 2 by the low bits of
        // their addresses; the high bit marks IN.
        intf.setEndpoints(new Parcelable[] {new UsbEndpoint(0x01, 2, 64, 0), new UsbEndpoint(0x81, 2, 64, 0), new UsbEndpoint(0x82, 2, 64, 0)});
        UsbConfiguration conf = new UsbConfiguration(1, "c", 0, 0);
        conf.setInterfaces(new Parcelable[] {intf});
        return new UsbDevice.Builder("/dev/bus/usb/001/" + vendorId, vendorId, 0x0101, 7, 1, 2, "m", "p", "1.0",
                new UsbConfiguration[] {conf}, "1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
    }

    /** Asserts the result code and the bytes that reached the printer since the last check. */
    private static void assertSent(int result, String hex) {
        StringBuilder got = new StringBuilder();
        for (byte b : PrinterCable.sent.toByteArray()) got.append(String.format(" %02X", b));
        // Clearing after reading makes the next assertSent see only its own call's bytes.
        PrinterCable.sent.reset();
        // The bytes are compared before the result code, so a failure shows what was sent.
        assertEquals(hex, got.toString().trim());
        assertEquals(JALDAZA_2.POS_SUCCESS, result);
    }

    /** A white bitmap with its top left pixel and the given pixel black. */
    private static Bitmap bitmap(int width, int height, int x, int y) {
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        // eraseColor leaves every other pixel white, so only the two set pixels print; passing (0,
        // 0) again leaves a single dot.
        image.setPixel(0, 0, Color.BLACK);
        image.setPixel(x, y, Color.BLACK);
        return image;
    }

    @Test
    public void usbTransportOpensWritesInChunksReadsAndCloses() {
        // A second transport opens the same device by its vendor and product ids; the shared usb
        // stays in use below.
        assertEquals(POSUSBAPI.POS_SUCCESS, new POSUSBAPI(context).OpenDevice(0x154F, 0x0101));
        byte[] data = new byte[10000];
        data[9999] = 7;
        assertEquals(10000, usb.WriteBuffer(data, 0, 10000, 5000));
        // 10000 bytes go out as 4096 + 4096 + 1808, and the last byte still arrives at index 9999.
        assertEquals(List.of(4096, 4096, 1808), PrinterCable.transfers);
        assertEquals(7, PrinterCable.sent.toByteArray()[9999]);
        byte[] read = new byte[3];
        // Each read follows a write because the cable answers once per OUT transfer: FIRSTPORT
        // reads 0x11 (17), SECONDPORT 0x12 (18), and the four-argument ReadBuffer also gets 18,
        // from the second IN endpoint.
        assertEquals(1, usb.ReadBuffer(read, 0, 1, 100, JALDAZA_2.FIRSTPORT));
        usb.WriteBuffer(data, 0, 1, 100);
        assertEquals(1, usb.ReadBuffer(read, 1, 1, 100, JALDAZA_2.SECONDPORT));
        usb.WriteBuffer(data, 0, 1, 100);
        assertEquals(1, usb.ReadBuffer(read, 2, 1, 100));
        assertEquals("[17, 18, 18]", java.util.Arrays.toString(read));
        assertEquals(POSUSBAPI.POS_SUCCESS, usb.CloseDevice());
        // After CloseDevice a write moves nothing and returns 0.
        assertEquals(0, usb.WriteBuffer(data, 0, 1, 100));
    }

    @Test
    public void openWithoutPrinterFails() {
        // Only a device with another vendor id is attached, so both the search and the explicit
        // ids find nothing to open.
        shadowOf(usbManager).removeUsbDevice(device);
        shadowOf(usbManager).addOrUpdateUsbDevice(usbDevice(0x1234), true);
        assertEquals(POSUSBAPI.ERR_PROCESSING, new POSUSBAPI(context).OpenDevice());
        assertEquals(POSUSBAPI.ERR_PROCESSING, new POSUSBAPI(context).OpenDevice(0x154F, 0x0101));
    }

    @Test
    public void openDeviceOpensOnlyOncePermissionIsGranted() {
        shadowOf(usbManager).addOrUpdateUsbDevice(device, false);
        POSUSBAPI unpermitted = new POSUSBAPI(context);
        // Without permission OpenDevice fails; after the grant the same object opens, so a failed
        // open leaves it usable.
        assertEquals(POSUSBAPI.ERR_PROCESSING, unpermitted.OpenDevice());
        shadowOf(usbManager).addOrUpdateUsbDevice(device, true);
        assertEquals(POSUSBAPI.POS_SUCCESS, unpermitted.OpenDevice());
    }

    @Test
    public void printerSetUp() {
        // systemReset sends two commands, each as its own write, hence five bytes.
        assertSent(printer.systemReset(), "1B 40 1D 61 00");
        assertSent(printer.systemSelectPrintMode(JALDAZA_2.PRINT_MODE_PAGE), "1B 4C");
        assertSent(printer.systemSelectPaperType(JALDAZA_2.PaperTypeWhiteMarked), "1B 63 30 02");
        assertSent(printer.systemSetMotionUnit(180, 200), "1D 50 B4 C8");
    }

    @Test
    public void systemQueryStatusHandsBackTheStatusByte() {
        byte[] status = new byte[4];
        // The answer comes from endpoint 2, so status[0] is 0x12.
        assertSent(printer.systemQueryStatus(status, 4, JALDAZA_2.SECONDPORT), "10 04 01 10 04 02 10 04 03 10 04 04");
        assertEquals(0x12, status[0]);
    }

    @Test
    public void feedCutDownloadAndCashDrawer() throws Exception {
        assertSent(printer.systemFeedLine(2), "0A 0A");
        // A feed distance follows only the cut-after-feed mode; the immediate full cut sends three
        // bytes.
        assertSent(printer.systemCutPaper(JALDAZA_2.CutPartAfterFeed, 5), "1D 56 42 05");
        assertSent(printer.systemCutPaper(JALDAZA_2.CutFullImmdediately, 0), "1D 56 00");
        File file = new File(context.getFilesDir(), "logo.bin");
        Files.write(file.toPath(), new byte[] {1, 2, (byte) 0xFF});
        // The file's bytes are sent unchanged, 0xFF included.
        assertSent(printer.systemDownloadFile(file.getPath(), 1000), "01 02 FF");
        assertSent(printer.cashdrawerOpen(1, 10, 20), "1B 70 01 0A 14");
    }

    @Test
    public void textJobs() {
        // Character set and code page go out together; the UK set sends 03 and 16 sends 10.
        assertSent(printer.textSelectCharSetAndCodePage(JALDAZA_2.CharacterSetUK, 16), "1B 52 03 1B 74 10");
        assertSent(printer.textSetLineHeight(30), "1B 33 1E");
        assertSent(printer.textSetCharacterSpace(1, 2, 0), "1B 20 02");
        assertSent(printer.textSetCharacterSpace(1, 2, 1), "1C 53 01 02");
        assertSent(printer.textStandardModeAlignment(JALDAZA_2.TextAlignmentCenter), "1B 61 01");
        assertSent(printer.textSetColorPrint(1), "1B 72 01");
        // (2, 3) packs as (1 << 4) | 2 = 0x12.
        assertSent(printer.textSelectFontMagnifyTimes(2, 3), "1D 21 12");
        assertSent(printer.textStandardModeRotate(JALDAZA_2.RotatePrintR90), "1B 56 01");
        assertSent(printer.textStandardModeUpsideDown(1), "1B 7B 01");
        assertSent(printer.textEnterOrQuitColorPrint(1), "1D 28 4E 02 00 30 32");
        // Text bytes pass through as given.
        assertSent(printer.textPrint("Hi\n".getBytes(), 3), "48 69 0A");
    }

    @Test
    public void textSelectFontSplitsTheStyleFlagsAtTheByte() {
        // After the font selection come five style commands in fixed order, reverse, smooth, bold,
        // upside-down and underline, each carrying its flag's value.
        assertSent(printer.textSelectFont(JALDAZA_2.FontTypeStandardASCII, JALDAZA_2.FontStyleSmooth),
                "1C 2E 1B 25 00 1B 4D 00 1D 42 00 1D 62 01 1B 45 00 1B 7B 00 1B 2D 00");
        assertSent(printer.textSelectFont(JALDAZA_2.FontTypeCompressedASCII, JALDAZA_2.FontStyleBold | JALDAZA_2.FontStyleSmooth),
                "1C 2E 1B 25 00 1B 4D 01 1D 42 00 1D 62 01 1B 45 01 1B 7B 00 1B 2D 00");
        // The Chinese font sends only 1C 26 and its underline starts with 1C; the user-defined
        // font below sends 1B 25 01.
        assertSent(printer.textSelectFont(JALDAZA_2.FontTypeChinese, JALDAZA_2.FontStyleReverse | JALDAZA_2.FontStyleUpsideDown
                | JALDAZA_2.FontStyleUnderlineTwoDotThick), "1C 26 1D 42 01 1D 62 00 1B 45 00 1B 7B 01 1C 2D 02");
        assertSent(printer.textSelectFont(JALDAZA_2.FontTypeUserDefined, JALDAZA_2.FontStyleUnderlineOneDotThick),
                "1B 25 01 1D 42 00 1D 62 00 1B 45 00 1B 7B 00 1B 2D 01");
    }

    @Test
    public void userDefinedCharacters() {
        assertSent(printer.textUserDefinedCharacterEnable(1), "1B 25 01");
        Bitmap[] glyphs = {bitmap(2, 8, 1, 7), bitmap(3, 16, 1, 9)};
        // Header 1B 26 02 41 42, then per code its width 02 and two columns of two bytes: the
        // first glyph's dots at (0,0) and (1,7) give 80 00 and 01 00; the 3-wide second glyph is
        // cut to two columns, and its dot at (1,9) lands in the second byte as 0x40.
        assertSent(printer.textUserDefinedCharacterDefine(2, 2, 65, 66, glyphs), "1B 26 02 41 42 02 80 00 01 00 02 80 00 00 40");
        assertSent(printer.textUserDefinedCharacterCancel(65), "1B 3F 41");
    }

    @Test
    public void imageJobs() {
        // 25 rows need two 24-row bands, each starting at 10 (0A 00) with width 2: the first holds
        // the dot at (0,0) as 80 00 00 in column 0, the second the dot at (1,24) as 80 00 00 in
        // column 1.
        assertSent(printer.imageStandardModePrint(bitmap(2, 25, 1, 24), 1, 10, 0),
                "1B 33 18 1B 24 0A 00 1B 2A 21 02 00 80 00 00 00 00 00 0A 1B 24 0A 00 1B 2A 21 02 00 00 00 00 80 00 00 0A 1B 32");
        // 9 dots wide gives 2 bytes per row and a size of 11 + 2 * 2 = 15 (0F 00); the two rows
        // come out 80 00 and 00 80.
        assertSent(printer.imageDownloadToPrinterRAM(32, bitmap(9, 2, 8, 1), 0), "1D 28 4C 0F 00 30 43 30 20 20 01 09 00 02 00 31 80 00 00 80");
        // Mode 3 sets both doubling bits: 02 02.
        assertSent(printer.imageRAMPrint(32, 3), "1D 28 4C 06 00 30 45 20 20 02 02");
        // A 2x9 bitmap is 1 unit wide and 2 high, sent as 8 columns of 2 bytes with dots only in
        // columns 0 and 1.
        assertSent(printer.imageDownloadToPrinterFlash(1, new Bitmap[] {bitmap(2, 9, 1, 8)}, 0),
                "1C 71 01 01 00 02 00 80 00 00 80 00 00 00 00 00 00 00 00 00 00 00 00");
        assertSent(printer.imageFlashPrint(1, 2), "1C 70 01 02");
        Bitmap text = printer.imageCreateRasterBitmap("Hi\nHi", 24, 1);
        assertNotNull(text);
        // The rendered size depends on the font, so only the header, the length and some ink are
        // checked.
        int rowBytes = (text.getWidth() + 7) / 8;
        assertEquals(JALDAZA_2.POS_SUCCESS, printer.imageStandardModeRasterPrint(text, 0));
        byte[] sent = PrinterCable.sent.toByteArray();
        assertEquals(8 + rowBytes * text.getHeight(), sent.length);
        // Bytes 5 and 7, the high halves of the row width and the height, are not checked.
        assertEquals(String.format("1D 76 30 00 %02X %02X", rowBytes, text.getHeight()),
                String.format("%02X %02X %02X %02X %02X %02X", sent[0], sent[1], sent[2], sent[3], sent[4], sent[6]));
        int dots = 0;
        for (int i = 8; i < sent.length; i++) dots += Integer.bitCount(sent[i] & 0xFF);
        // More than 20 set bits shows the two lines of text were drawn dark enough to print.
        assertTrue(dots > 20);
    }

    @Test
    public void imagesWiderThanThePrinterAreScaledDown() {
        Bitmap black = Bitmap.createBitmap(128, 2, Bitmap.Config.ARGB_8888);
        black.eraseColor(Color.BLACK);
        // 128x2 scaled to 64 wide gives 2 * 64 / 128 = 1 row of 8 bytes, every dot set.
        assertSent(printer.imageStandardModeRasterPrint(black, 64), "1D 76 30 00 08 00 01 00 FF FF FF FF FF FF FF FF");
    }

    @Test
    public void barcodeJobs() {
        // Module width, height, HRI font and HRI position go first, then the header 1D 6B 49 06
        // and the six data bytes.
        assertSent(printer.barcodePrint1Dimension("{A1234", 6, JALDAZA_2.BarcodeCODE128, 2, 80, 0, 2),
                "1D 77 02 1D 68 50 1D 66 00 1D 48 02 1D 6B 49 06 7B 41 31 32 33 34");
        // The horizontal position 300 comes first as 2C 01, then the three QR settings, then the
        // data with a two-byte length.
        assertSent(printer.barcodePrintQR("AB", 2, 300, 4, 2, 1),
                "1B 24 2C 01 1D 28 6B 04 00 31 41 32 00 1D 28 6B 03 00 31 43 04 1D 28 6B 03 00 31 4B 01 1D 6B 4C 02 00 41 42");
        // The correction grade 7 goes first as 30 37; then columns 4, rows 3, element width 5,
        // line height 6 and appearance 1 and 2.
        assertSent(printer.barcodePrintPDF417("AB", 2, 1, 2, 3, 4, 5, 6, 7),
                "1D 28 6B 04 00 30 45 30 37 1D 28 6B 03 00 30 41 04 1D 28 6B 03 00 30 42 03 1D 28 6B 03 00 30 43 05 "
                        + "1D 28 6B 03 00 30 44 06 1D 28 6B 04 00 30 47 01 02 1D 6B 4B 02 00 41 42");
        assertSent(printer.barcodePrintMaxicode("AB", 2), "1D 6B 4D 02 00 41 42");
        // The eight values 1..8 go out as one command before the data under type 0x4E.
        assertSent(printer.barcodePrintGS1DataBar("AB", 2, 1, 2, 3, 4, 5, 6, 7, 8),
                "1D 28 6B 0A 00 33 40 01 02 03 04 05 06 07 08 1D 6B 4E 02 00 41 42");
    }

    @Test
    public void layoutAndPageMode() {
        // Left margin 10, then width 512 as 00 02.
        assertSent(printer.standardModeSetPrintAreaWidth(10, 512), "1D 4C 0A 00 1D 57 00 02");
        assertSent(printer.standardModeSetStartingPosition(300), "1B 24 2C 01");
        // Both positions are absolute: 1 horizontally, then 258 vertically as 02 01.
        assertSent(printer.pageModeSetStartingPosition(1, 258), "1B 24 01 00 1D 24 02 01");
        // The print area goes before the direction, RotatePrintL90 sending 03 here.
        assertSent(printer.pageModeSetPrintArea(1, 2, 512, 256, JALDAZA_2.RotatePrintL90), "1B 57 01 00 02 00 00 02 00 01 1B 54 03");
        assertSent(printer.pageModePrint(), "1B 0C");
        assertSent(printer.pageModeClearBuffer(), "18");
    }

    @Test
    public void logTraceAndRecordCommunicationDataWriteTheirFiles() throws Exception {
        assertEquals(JALDAZA_2.POS_SUCCESS, printer.LogTrace(context, JALDAZA_2.RECORD_LOG, "trace.log"));
        assertEquals(JALDAZA_2.POS_SUCCESS, printer.recordCommunicationData(context, JALDAZA_2.RECORD_LOG, "comm.log"));
        printer.systemReset();
        byte[] status = new byte[1];
        printer.systemQueryStatus(status, 1, JALDAZA_2.FIRSTPORT);
        String log = new String(Files.readAllBytes(new File(context.getFilesDir(), "trace.log").toPath()));
        // Each call is logged with level D, its name and its result code.
        assertTrue(log, log.contains("D systemReset --out,error_code=1000\n"));
        String comm = new String(Files.readAllBytes(new File(context.getFilesDir(), "comm.log").toPath()));
        // The reset's two commands appear as two SEND lines, and the status answer from port 1 as
        // RECEIVE 11.
        assertTrue(comm, comm.contains(" SEND 1b 40\n") && comm.contains(" SEND 1d 61 00\n") && comm.contains(" RECEIVE 11\n"));
    }

    @Test
    public void outOfRangeParametersGiveErrParamAndSendNothing() {
        // Each call below is refused before anything reaches the cable, as the size check after
        // them confirms.
        assertEquals(JALDAZA_2.ERR_PARAM, printer.systemSelectPrintMode(2));
        assertEquals(JALDAZA_2.ERR_PARAM, printer.systemCutPaper(2, 0));
        assertEquals(JALDAZA_2.ERR_PARAM, printer.systemCutPaper(JALDAZA_2.CutPartAfterFeed, 256));
        // ReadSize 2 exceeds the one-byte buffer; port 3 is outside 1..2.
        assertEquals(JALDAZA_2.ERR_PARAM, printer.systemQueryStatus(new byte[1], 2, JALDAZA_2.FIRSTPORT));
        assertEquals(JALDAZA_2.ERR_PARAM, printer.systemQueryStatus(new byte[1], 1, 3));
        assertEquals(JALDAZA_2.ERR_PARAM, printer.systemDownloadFile(new File(context.getFilesDir(), "none").getPath(), 1000));
        assertEquals(JALDAZA_2.ERR_PARAM, printer.textSelectCharSetAndCodePage(14, 0));
        assertEquals(JALDAZA_2.ERR_PARAM, printer.textSelectFontMagnifyTimes(9, 1));
        // A reversed code range, then a null second glyph.
        assertEquals(JALDAZA_2.ERR_PARAM, printer.textUserDefinedCharacterDefine(1, 2, 66, 65, new Bitmap[] {bitmap(2, 8, 0, 0)}));
        assertEquals(JALDAZA_2.ERR_PARAM, printer.textUserDefinedCharacterDefine(1, 2, 65, 66, new Bitmap[] {bitmap(2, 8, 0, 0), null}));
        // 2048 dots give 256 bytes per row, so 11 + 256 * 256 passes the two-byte size limit.
        assertEquals(JALDAZA_2.ERR_PARAM, printer.imageDownloadToPrinterRAM(32, bitmap(2048, 256, 0, 0), 0));
        assertEquals(JALDAZA_2.ERR_PARAM, printer.imageRAMPrint(127, 0));
        assertEquals(JALDAZA_2.ERR_PARAM, printer.barcodePrintMaxicode("AB", 3));
        assertEquals(JALDAZA_2.ERR_PARAM, printer.barcodePrint1Dimension("123", 3, JALDAZA_2.BarcodeITF, 2, 80, 0, 2));
        assertEquals(0, PrinterCable.sent.size());
        // The correction grade goes out before the symbol's rows (0 or 3..90) are checked.
        assertEquals(JALDAZA_2.ERR_PARAM, printer.barcodePrintPDF417("AB", 2, 1, 2, 2, 4, 5, 6, 7));
    }

    @Test
    public void shortWritesAndSilentPrintersGiveErrProcessing() {
        // With no IN answer the status query fails after its request was written.
        PrinterCable.silent = true;
        assertEquals(JALDAZA_2.ERR_PROCESSING, printer.systemQueryStatus(new byte[1], 1, JALDAZA_2.SECONDPORT));
        // Every OUT transfer now loses its last byte.
        PrinterCable.lost = 1;
        assertEquals(JALDAZA_2.ERR_PROCESSING, printer.systemReset());
        assertEquals(JALDAZA_2.ERR_PROCESSING, printer.textPrint(new byte[] {0x41, 0x42}, 2));
        PrinterCable.transfers.clear();
        assertEquals(JALDAZA_2.ERR_PROCESSING, printer.barcodePrint1Dimension("{A12", 4, JALDAZA_2.BarcodeCODE128, 2, 80, 0, 2));
        // A single 3-byte transfer shows the barcode job stopped once its first command, the
        // module width, came up short.
        assertEquals(List.of(3), PrinterCable.transfers);
    }
}
