/*
 * Turns each printer job into one byte array and hands it to the transport in a single write, so a
 * short write makes the method return ERR_PROCESSING. Most public methods first range-check their
 * parameters with out and return ERR_PARAM before any byte is sent. send packs small int codes
 * into bytes, while the bitmap jobs build longer buffers in a ByteArrayOutputStream and pack dots
 * through isDark, putColumns and putRaster. Each write that moves at least one byte, and the
 * status read, also goes to RecordData once that recorder was initialised. Nothing here opens or
 * closes the transport given to the constructor; the caller does that around these calls.
 */
package JALDAZA;

import POSAPI.POSInterfaceAPI;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Builds the bytes of each printer command and sends them through the transport in one write.
 * Returns POS_SUCCESS when all were written, ERR_PROCESSING when fewer were, and ERR_PARAM (sending
 * nothing) when a parameter is out of range.
 */
public class POSCommand {

	public static final int POS_SUCCESS = 1000;
	public static final int ERR_PROCESSING = 1001;
	public static final int ERR_PARAM = 1002;
	/**
	 * Timeout handed to ReadBuffer when _systemQueryStatus waits for the printer's answer; writes
	 * use JALDAZA_2.WRITETIMEOUT instead.
	 */
	private static final int READTIMEOUT = 3000;

	/**
	 * Shared by every method; all writes go through WriteBuffer below so that they are recorded,
	 * and only the status query reads from it directly.
	 */
	private POSInterfaceAPI pos_interface;

	public POSCommand(POSInterfaceAPI pos_interface) {
		this.pos_interface = pos_interface;
	}

	/** Writes through the transport and records the bytes written. */
	public int WriteBuffer(byte[] WriteBuffer, int OffsetSize, int nBytesToWrite, int WriteTimeOut) {
		// The transport's count, not nBytesToWrite, decides what is recorded, so a short write
		// logs only the bytes that actually left, starting at OffsetSize.
		int written = pos_interface.WriteBuffer(WriteBuffer, OffsetSize, nBytesToWrite, WriteTimeOut);
		if (written > 0) {
			RecordData.record(RecordData.SEND, WriteBuffer, OffsetSize, written);
		}
		return written;
	}

	private int sendBytes(byte[] bytes) {
		// Any count other than the full length, including 0 or a negative result from the
		// transport, becomes ERR_PROCESSING; callers cannot tell how much of the job got through.
		return WriteBuffer(bytes, 0, bytes.length, JALDAZA_2.WRITETIMEOUT) == bytes.length ? POS_SUCCESS : ERR_PROCESSING;
	}

	private int send(int... codes) {
		byte[] bytes = new byte[codes.length];
		for (int i = 0; i < codes.length; i++) {
			// The cast keeps only the low 8 bits, so 256 would go out as 0x00; this is why
			// parameters are range-checked before send and two-byte values are split with & 0xFF
			// and >> 8.
			bytes[i] = (byte) codes[i];
		}
		return sendBytes(bytes);
	}

	private static boolean out(int value, int min, int max) {
		// Both bounds are inclusive: out(v, 0, 255) is false for 0 and 255 and true for -1 and
		// 256.
		return value < min || value > max;
	}

	/* System */

	public int _systemReset() {
		return send(0x1B, 0x40);
	}

	public int _systemCloseQueryReturn() {
		return send(0x1D, 0x61, 0x00);
	}

	public int _systemSelectPrintMode(int Mode) {
		if (out(Mode, 0, 1)) return ERR_PARAM;
		// Mode 0 sends 0x53 and mode 1 sends 0x4C; the tests' page mode gives 1B 4C.
		return send(0x1B, Mode == 0 ? 0x53 : 0x4C);
	}

	public int _systemSelectPaperType(int PaperType) {
		if (out(PaperType, 0, 2)) return ERR_PARAM;
		return send(0x1B, 0x63, 0x30, PaperType);
	}

	public int _systemSetMotionUnit(int HorizontalUnit, int VerticalUnit) {
		if (out(HorizontalUnit, 0, 255) || out(VerticalUnit, 0, 255)) return ERR_PARAM;
		return send(0x1D, 0x50, HorizontalUnit, VerticalUnit);
	}

	/** Asks for the four status bytes, then reads the answer from port PortNum into QueryStatusBuffer. */
	public int _systemQueryStatus(byte[] QueryStatusBuffer, int ReadSize, int PortNum) {
		// ReadSize may not exceed the buffer, since the read always starts at index 0; only ports
		// 1 and 2 are accepted.
		if (QueryStatusBuffer == null || out(ReadSize, 1, QueryStatusBuffer.length) || out(PortNum, 1, 2)) return ERR_PARAM;
		// The four requests go out in one write, and nothing is read unless all twelve bytes were
		// written.
		if (send(0x10, 0x04, 0x01, 0x10, 0x04, 0x02, 0x10, 0x04, 0x03, 0x10, 0x04, 0x04) != POS_SUCCESS) return ERR_PROCESSING;
		int read = pos_interface.ReadBuffer(QueryStatusBuffer, 0, ReadSize, READTIMEOUT, PortNum);
		// Zero bytes or a negative transport result both count as no answer; an answer shorter
		// than ReadSize still succeeds, and only the bytes read are recorded.
		if (read < 1) return ERR_PROCESSING;
		RecordData.record(RecordData.RECEIVE, QueryStatusBuffer, 0, read);
		return POS_SUCCESS;
	}

	public int _systemFeedLine() {
		return send(0x0A);
	}

	public int _systemCutPaper(int CutMode, int FeedDistance) {
		// FeedDistance is checked for every mode even though only mode 66 sends it.
		if ((CutMode != 0 && CutMode != 1 && CutMode != 66) || out(FeedDistance, 0, 255)) return ERR_PARAM;
		// 66 is itself the byte sent, followed by the distance, so (66, 5) gives 1D 56 42 05;
		// modes 0 and 1 send no distance.
		if (CutMode == 66) return send(0x1D, 0x56, 0x42, FeedDistance);
		return send(0x1D, 0x56, CutMode);
	}

	/** Sends the file's bytes unchanged. */
	public int _systemDownloadFile(String FileName, int TimeOut) {
		// A missing path or a directory is a parameter error, while a file that exists but cannot
		// be read gives ERR_PROCESSING.
		if (FileName == null || !new File(FileName).isFile()) return ERR_PARAM;
		byte[] data;
		try {
			data = Files.readAllBytes(new File(FileName).toPath());
		} catch (IOException e) {
			return ERR_PROCESSING;
		}
		// Unlike sendBytes this passes the caller's TimeOut, since a file can be far longer than a
		// command.
		return WriteBuffer(data, 0, data.length, TimeOut) == data.length ? POS_SUCCESS : ERR_PROCESSING;
	}

	public int _cashdrawerOpen(int CashdrawerID, int PulseOnTimes, int PulseOffTimes) {
		if (out(CashdrawerID, 0, 1) || out(PulseOnTimes, 0, 255) || out(PulseOffTimes, 0, 255)) return ERR_PARAM;
		return send(0x1B, 0x70, CashdrawerID, PulseOnTimes, PulseOffTimes);
	}

	/* Text */

	public int _textSelectCharSet(int CharSet) {
		if (out(CharSet, 0, 13)) return ERR_PARAM;
		return send(0x1B, 0x52, CharSet);
	}

	public int _textSelectCodePage(int CodePage) {
		if (out(CodePage, 0, 255)) return ERR_PARAM;
		return send(0x1B, 0x74, CodePage);
	}

	public int _textSetLineHeight(int Height) {
		if (out(Height, 0, 255)) return ERR_PARAM;
		return send(0x1B, 0x33, Height);
	}

	/** Mode 0 sets the ASCII right space, mode 1 the Chinese left and right spaces. */
	public int _textSetCharacterSpace(int LeftSpace, int RightSpace, int Mode) {
		if (out(LeftSpace, 0, 255) || out(RightSpace, 0, 255) || out(Mode, 0, 1)) return ERR_PARAM;
		// LeftSpace is range-checked but not sent in mode 0.
		if (Mode == 0) return send(0x1B, 0x20, RightSpace);
		return send(0x1C, 0x53, LeftSpace, RightSpace);
	}

	public int _textStandardModeAlignment(int Alignment) {
		if (out(Alignment, 0, 2)) return ERR_PARAM;
		return send(0x1B, 0x61, Alignment);
	}

	public int _textSetColorPrint(int Color) {
		if (out(Color, 0, 1)) return ERR_PARAM;
		return send(0x1B, 0x72, Color);
	}

	public int _textSelectFontMagnifyTimes(int HorizontalTimes, int VerticalTimes) {
		if (out(HorizontalTimes, 1, 8) || out(VerticalTimes, 1, 8)) return ERR_PARAM;
		// Each factor is stored minus one in its own nibble, horizontal in the high one: (2, 3)
		// gives (1 << 4) | 2 = 0x12.
		return send(0x1D, 0x21, ((HorizontalTimes - 1) << 4) | (VerticalTimes - 1));
	}

	public int _textStandardModeRotate(int Rotate) {
		if (out(Rotate, 0, 3)) return ERR_PARAM;
		return send(0x1B, 0x56, Rotate);
	}

	public int _textStandardModeUpsideDown(int UpsideDown) {
		if (out(UpsideDown, 0, 1)) return ERR_PARAM;
		return send(0x1B, 0x7B, UpsideDown);
	}

	/** Types 0 and 1 leave Chinese and user-defined characters and pick the ASCII font; 2 is user-defined, 3 Chinese. */
	public int _textSelectFontType(int FontType) {
		if (out(FontType, 0, 3)) return ERR_PARAM;
		// Types 2 and 3 return after their own command and never reach the ASCII font selection
		// below.
		if (FontType == 2) return send(0x1B, 0x25, 0x01);
		if (FontType == 3) return send(0x1C, 0x26);
		// The three commands go in one write; FontType, 0 or 1, is the last byte.
		return send(0x1C, 0x2E, 0x1B, 0x25, 0x00, 0x1B, 0x4D, FontType);
	}

	public int _textStyleReverse(int Reverse) {
		if (out(Reverse, 0, 1)) return ERR_PARAM;
		return send(0x1D, 0x42, Reverse);
	}

	public int _textStyleSmooth(int Smooth) {
		if (out(Smooth, 0, 1)) return ERR_PARAM;
		return send(0x1D, 0x62, Smooth);
	}

	public int _textStyleBold(int Bold) {
		if (out(Bold, 0, 1)) return ERR_PARAM;
		return send(0x1B, 0x45, Bold);
	}

	public int _textStyleUnderline(int Underline, int FontType) {
		if (out(Underline, 0, 2)) return ERR_PARAM;
		// FontType is not range-checked here; only the value 3 switches the first byte to 0x1C,
		// any other value uses 0x1B.
		return send(FontType == 3 ? 0x1C : 0x1B, 0x2D, Underline);
	}

	public int _textEnterOrQuitColorPrint(int ColorPrint) {
		if (out(ColorPrint, 0, 1)) return ERR_PARAM;
		// 0 sends 0x31 and 1 sends 0x32.
		return send(0x1D, 0x28, 0x4E, 0x02, 0x00, 0x30, 0x31 + ColorPrint);
	}

	public int _textUserDefinedCharacterEnable(int Enable) {
		if (out(Enable, 0, 1)) return ERR_PARAM;
		return send(0x1B, 0x25, Enable);
	}

	/** Defines codes StartingCode..EndingCode, each from its image, DotsOfWidth columns of BytesOfHeight bytes. */
	public int _textUserDefinedCharacterDefine(int BytesOfHeight, int DotsOfWidth, int StartingCode, int EndingCode, Bitmap[] image) {
		if (out(BytesOfHeight, 1, 3) || out(DotsOfWidth, 1, 12) || out(StartingCode, 32, 126)
				|| out(EndingCode, StartingCode, 126) || !holds(image, EndingCode - StartingCode + 1)) return ERR_PARAM;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Header: the command, the byte height shared by every character, then the first and last
		// code.
		bytes.write(0x1B); bytes.write(0x26); bytes.write(BytesOfHeight); bytes.write(StartingCode); bytes.write(EndingCode);
		for (int code = StartingCode; code <= EndingCode; code++) {
			// Each character starts with its width, the same DotsOfWidth for all; a wider bitmap
			// is cut and a narrower one is padded with blank columns by isDark.
			bytes.write(DotsOfWidth);
			// Bitmaps are matched by position, image[0] defining StartingCode; with height 2 and
			// width 2, a glyph with dots at (0,0) and (1,7) packs to 02 80 00 01 00.
			putColumns(bytes, image[code - StartingCode], DotsOfWidth, BytesOfHeight, 0);
		}
		return sendBytes(bytes.toByteArray());
	}

	public int _textUserDefinedCharacterCancel(int CharCode) {
		if (out(CharCode, 32, 126)) return ERR_PARAM;
		return send(0x1B, 0x3F, CharCode);
	}

	/* Images */

	private static boolean holds(Bitmap[] image, int count) {
		// Only the first count entries must be non-null; extra entries are ignored.
		if (image == null || image.length < count) return false;
		for (int i = 0; i < count; i++) {
			if (image[i] == null) return false;
		}
		return true;
	}

	/** A dot is printed where the pixel is dark; dots outside the bitmap are blank. */
	private static boolean isDark(Bitmap image, int x, int y) {
		// Returning blank past the edge lets callers round widths and heights up to whole bytes or
		// 24-row bands without reading outside the bitmap.
		if (x >= image.getWidth() || y >= image.getHeight()) return false;
		int c = image.getPixel(x, y);
		// The weights 30, 59 and 11 sum to 100, giving a grey level 0..255; a pixel is dark when
		// at least half opaque and that level is below 128, so grey 128 prints blank, grey 127
		// prints a dot, and transparent pixels never print.
		return Color.alpha(c) >= 128 && (30 * Color.red(c) + 59 * Color.green(c) + 11 * Color.blue(c)) / 100 < 128;
	}

	/** For each x, bytesPerColumn bytes from row top down, bit 7 the top dot. */
	private static void putColumns(ByteArrayOutputStream bytes, Bitmap image, int columns, int bytesPerColumn, int top) {
		for (int x = 0; x < columns; x++) {
			for (int k = 0; k < bytesPerColumn; k++) {
				int b = 0;
				for (int bit = 0; bit < 8; bit++) {
					// 0x80 >> bit puts row top + 8k in bit 7 and row top + 8k + 7 in bit 0.
					if (isDark(image, x, top + k * 8 + bit)) b |= 0x80 >> bit;
				}
				bytes.write(b);
			}
		}
	}

	/** For each row, bytesPerRow bytes from left to right, bit 7 the left dot. */
	private static void putRaster(ByteArrayOutputStream bytes, Bitmap image, int bytesPerRow) {
		// Every row of the bitmap is written; bytesPerRow * 8 may exceed the width, and those
		// extra bits stay 0.
		for (int y = 0; y < image.getHeight(); y++) {
			for (int k = 0; k < bytesPerRow; k++) {
				int b = 0;
				for (int bit = 0; bit < 8; bit++) {
					if (isDark(image, k * 8 + bit, y)) b |= 0x80 >> bit;
				}
				bytes.write(b);
			}
		}
	}

	private static void putShort(ByteArrayOutputStream bytes, int value) {
		// Low byte first: 300 is written as 2C 01.
		bytes.write(value & 0xFF);
		bytes.write((value >> 8) & 0xFF);
	}

	/** A copy of image, scaled down to PrinterWidth in proportion when it is wider; null for no image. */
	public Bitmap _imageInitWithUIImage(Bitmap image, int PrinterWidth) {
		if (image == null) return null;
		// PrinterWidth 0 means no limit, and an image that already fits is copied unscaled.
		if (PrinterWidth == 0 || image.getWidth() <= PrinterWidth) return image.copy(Bitmap.Config.ARGB_8888, false);
		// Integer division rounds down, but never below one row: 128x2 into 64 gives 2 * 64 / 128
		// = 1.
		int height = Math.max(1, image.getHeight() * PrinterWidth / image.getWidth());
		return Bitmap.createScaledBitmap(image, PrinterWidth, height, true);
	}

	/** Prints the image as bit images in bands of 24 rows, each starting at StartHorPos. */
	public int _imageDownLoadAndPrint(Bitmap image, int SingleDoubleFlag, int StartHorPos) {
		if (out(SingleDoubleFlag, 0, 1) || out(StartHorPos, 0, 65535)) return ERR_PARAM;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Same command as _textSetLineHeight with 24, the band height, so each band's line feed
		// moves exactly to the next band.
		bytes.write(0x1B); bytes.write(0x33); bytes.write(0x18);
		// The last band may run past the bitmap; isDark leaves those rows blank, so a 25-row image
		// sends two full bands.
		for (int top = 0; top < image.getHeight(); top += 24) {
			bytes.write(0x1B); bytes.write(0x24); putShort(bytes, StartHorPos);
			// The mode byte is 0x20 plus SingleDoubleFlag; the width goes as a two-byte count of
			// columns, each of which follows as 3 bytes.
			bytes.write(0x1B); bytes.write(0x2A); bytes.write(0x20 + SingleDoubleFlag); putShort(bytes, image.getWidth());
			putColumns(bytes, image, image.getWidth(), 3, top);
			// A line feed ends each band.
			bytes.write(0x0A);
		}
		bytes.write(0x1B); bytes.write(0x32);
		return sendBytes(bytes.toByteArray());
	}

	public int _imageDownloadToPrinterRAM(Bitmap image, int ImageID) {
		int bytesPerRow = (image.getWidth() + 7) / 8;
		// 11 counts the bytes after the length field and before the raster (30 43 30, the ID
		// twice, 01, width and height as two bytes each, 31): a 9x2 image gives 11 + 2 * 2 = 15.
		int size = 11 + bytesPerRow * image.getHeight();
		// The size travels in two bytes, so a raster that pushes it past 65535 is refused, e.g.
		// 2048x256 gives 11 + 256 * 256.
		if (out(ImageID, 32, 126) || size > 65535) return ERR_PARAM;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bytes.write(0x1D); bytes.write(0x28); bytes.write(0x4C); putShort(bytes, size);
		bytes.write(0x30); bytes.write(0x43); bytes.write(0x30); bytes.write(ImageID); bytes.write(ImageID); bytes.write(0x01);
		putShort(bytes, image.getWidth()); putShort(bytes, image.getHeight()); bytes.write(0x31);
		putRaster(bytes, image, bytesPerRow);
		return sendBytes(bytes.toByteArray());
	}

	/** Mode bit 0 doubles the width, bit 1 the height. */
	public int _imageRAMPrint(int ImageID, int Mode) {
		if (out(ImageID, 32, 126) || out(Mode, 0, 3)) return ERR_PARAM;
		// Mode bit 0 becomes the width factor and bit 1 the height factor, each 1 or 2: Mode 3
		// sends 02 02.
		return send(0x1D, 0x28, 0x4C, 0x06, 0x00, 0x30, 0x45, ImageID, ImageID, 1 + (Mode & 1), 1 + (Mode >> 1));
	}

	public int _imageDownloadToPrinterFlash(int image_num, Bitmap[] image) {
		// image_num is both the count sent to the printer and the number of bitmaps that must be
		// present.
		if (out(image_num, 1, 255) || !holds(image, image_num)) return ERR_PARAM;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bytes.write(0x1C); bytes.write(0x71); bytes.write(image_num);
		for (int i = 0; i < image_num; i++) {
			int x = (image[i].getWidth() + 7) / 8;
			// Both sizes count units of 8 dots, rounded up: a 2x9 bitmap gives x = 1 and y = 2.
			int y = (image[i].getHeight() + 7) / 8;
			putShort(bytes, x); putShort(bytes, y);
			// Columns are padded to x * 8 and each column carries y bytes, so the 2x9 bitmap sends
			// 8 columns of 2 bytes, blank past its own width and height.
			putColumns(bytes, image[i], x * 8, y, 0);
		}
		return sendBytes(bytes.toByteArray());
	}

	public int _imageFlashPrint(int ImageID, int Mode) {
		if (out(ImageID, 1, 255) || out(Mode, 0, 3)) return ERR_PARAM;
		return send(0x1C, 0x70, ImageID, Mode);
	}

	/** A white bitmap with the text drawn black, one line per '\n'; null for no text or size. */
	public Bitmap _createRasterBitmap(String printText, int textSize, int bold) {
		// An empty string or a non-positive size gives null instead of a bitmap, so callers must
		// check before printing.
		if (printText == null || printText.isEmpty() || textSize <= 0) return null;
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setTextSize(textSize);
		paint.setFakeBoldText(bold != 0);
		// The limit -1 keeps trailing empty strings, so text ending in a newline gets a blank line
		// at the bottom of the bitmap.
		String[] lines = printText.split("\n", -1);
		// Starting at 1 keeps the bitmap at least one pixel wide even when every line is empty.
		float width = 1;
		for (String line : lines) {
			width = Math.max(width, paint.measureText(line));
		}
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// ascent is negative, so descent - ascent is the full height of one line, rounded up to
		// whole pixels.
		int lineHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
		Bitmap image = Bitmap.createBitmap((int) Math.ceil(width), lineHeight * lines.length, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.WHITE);
		Canvas canvas = new Canvas(image);
		for (int i = 0; i < lines.length; i++) {
			// The baseline of line i sits at i * lineHeight - ascent, which puts the top of the
			// text at the top of its line.
			canvas.drawText(lines[i], 0, i * lineHeight - metrics.ascent, paint);
		}
		return image;
	}

	public int _imageStandardModeRasterPrint(Bitmap image) {
		int bytesPerRow = (image.getWidth() + 7) / 8;
		// Both sizes go out in two bytes each, so each must fit 1..65535.
		if (out(bytesPerRow, 1, 65535) || out(image.getHeight(), 1, 65535)) return ERR_PARAM;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bytes.write(0x1D); bytes.write(0x76); bytes.write(0x30); bytes.write(0x00);
		// Raster header: bytes per row, then the row count, each low byte first, followed by every
		// row from putRaster.
		putShort(bytes, bytesPerRow); putShort(bytes, image.getHeight());
		putRaster(bytes, image, bytesPerRow);
		return sendBytes(bytes.toByteArray());
	}

	/* Barcodes */

	public int _barcodeSetModuleWidth(int Width) {
		if (out(Width, 2, 6)) return ERR_PARAM;
		return send(0x1D, 0x77, Width);
	}

	public int _barcodeSelectBarcodeHeight(int Height) {
		if (out(Height, 1, 255)) return ERR_PARAM;
		return send(0x1D, 0x68, Height);
	}

	public int _barcodeSelectHriFontType(int FontType) {
		if (out(FontType, 0, 1)) return ERR_PARAM;
		return send(0x1D, 0x66, FontType);
	}

	public int _barcodeSetHriFontPosition(int Position) {
		if (out(Position, 0, 3)) return ERR_PARAM;
		return send(0x1D, 0x48, Position);
	}

	/** The header of a 1D barcode; the caller then writes the DataLength data bytes. */
	public int _barcodePrint1Dimension(int BarcodeType, int DataLength) {
		// Only the header is sent here; the data must follow in a separate write of exactly
		// DataLength bytes.
		if (out(BarcodeType, 0x41, 0x49) || out(DataLength, 1, 255)) return ERR_PARAM;
		return send(0x1D, 0x6B, BarcodeType, DataLength);
	}

	/** The header of a 2D barcode; the caller then writes the DataLength data bytes. */
	public int _barcodePrint2Dimension(int BarcodeType, int DataLength) {
		if (out(BarcodeType, 0x4B, 0x4E) || out(DataLength, 1, 65535)) return ERR_PARAM;
		// Two-dimensional types allow up to 65535 data bytes, so the length takes two bytes, low
		// first.
		return send(0x1D, 0x6B, BarcodeType, DataLength & 0xFF, DataLength >> 8);
	}

	public int _barcodePrintQR(int BasicElementWidth, int SymbolType, int LanguageMode) {
		if (out(BasicElementWidth, 1, 10) || out(SymbolType, 1, 2) || out(LanguageMode, 0, 1)) return ERR_PARAM;
		// Three settings in one write: the symbol type as 0x30 + SymbolType, the element width,
		// then LanguageMode.
		return send(0x1D, 0x28, 0x6B, 0x04, 0x00, 0x31, 0x41, 0x30 + SymbolType, 0x00,
				0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43, BasicElementWidth,
				0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x4B, LanguageMode);
	}

	public int _barcodePrintPDF417CorrectionGrade(int CorrectGrade) {
		if (out(CorrectGrade, 0, 8)) return ERR_PARAM;
		return send(0x1D, 0x28, 0x6B, 0x04, 0x00, 0x30, 0x45, 0x30, 0x30 + CorrectGrade);
	}

	public int _barcodePrintPDF417(int AppearanceToHeight, int AppearanceToWidth, int RowsNumber, int ColumnsNumber, int Xsize, int LineHeight) {
		// RowsNumber 0 is accepted besides 3..90; the size bounds of 2..8 are tighter than those
		// of the two appearance bytes.
		if (out(ColumnsNumber, 0, 30) || (RowsNumber != 0 && out(RowsNumber, 3, 90)) || out(Xsize, 2, 8)
				|| out(LineHeight, 2, 8) || out(AppearanceToHeight, 0, 255) || out(AppearanceToWidth, 0, 255)) return ERR_PARAM;
		// Five settings in one write, in the order columns, rows, element width, line height and
		// the two appearance bytes.
		return send(0x1D, 0x28, 0x6B, 0x03, 0x00, 0x30, 0x41, ColumnsNumber,
				0x1D, 0x28, 0x6B, 0x03, 0x00, 0x30, 0x42, RowsNumber,
				0x1D, 0x28, 0x6B, 0x03, 0x00, 0x30, 0x43, Xsize,
				0x1D, 0x28, 0x6B, 0x03, 0x00, 0x30, 0x44, LineHeight,
				0x1D, 0x28, 0x6B, 0x04, 0x00, 0x30, 0x47, AppearanceToHeight, AppearanceToWidth);
	}

	public int _barcodePrintGS1DataBar1Dimension(int BarcodeType, int BasicElementWidth, int BarcodeHeight, int BasicElementHeight,
			int SeparatorHeight, int SegmentHeight, int HRI, int AI) {
		// All eight values share the byte range, so one loop checks them in order and refuses at
		// the first one out of range.
		int[] values = {BarcodeType, BasicElementWidth, BarcodeHeight, BasicElementHeight, SeparatorHeight, SegmentHeight, HRI, AI};
		for (int value : values) {
			if (out(value, 0, 255)) return ERR_PARAM;
		}
		return send(0x1D, 0x28, 0x6B, 0x0A, 0x00, 0x33, 0x40,
				BarcodeType, BasicElementWidth, BarcodeHeight, BasicElementHeight, SeparatorHeight, SegmentHeight, HRI, AI);
	}

	/* Layout and page mode */

	public int _standardModeSeLeftMargin(int LeftMargin) {
		if (out(LeftMargin, 0, 65535)) return ERR_PARAM;
		// Low byte then high byte; with the bound of 65535, LeftMargin >> 8 fits in one byte.
		return send(0x1D, 0x4C, LeftMargin & 0xFF, LeftMargin >> 8);
	}

	public int _standardModeSetPrintAreaWidth(int Width) {
		if (out(Width, 0, 65535)) return ERR_PARAM;
		return send(0x1D, 0x57, Width & 0xFF, Width >> 8);
	}

	/** Mode 0 sets the absolute horizontal position, mode 1 moves relative to the current one. */
	public int _standardModeSetHorStartingPosition(int Mode, int X) {
		if (out(Mode, 0, 1) || out(X, 0, 65535)) return ERR_PARAM;
		// Only the second byte differs between the absolute (0x24) and relative (0x5C) forms.
		return send(0x1B, Mode == 0 ? 0x24 : 0x5C, X & 0xFF, X >> 8);
	}

	public int _pageModeSetPrintArea(int X, int Y, int AreaWidth, int AreaHeight) {
		if (out(X, 0, 65535) || out(Y, 0, 65535) || out(AreaWidth, 0, 65535) || out(AreaHeight, 0, 65535)) return ERR_PARAM;
		// Four two-byte values, each low byte first: (1, 2, 512, 256) gives 01 00 02 00 00 02 00
		// 01.
		return send(0x1B, 0x57, X & 0xFF, X >> 8, Y & 0xFF, Y >> 8,
				AreaWidth & 0xFF, AreaWidth >> 8, AreaHeight & 0xFF, AreaHeight >> 8);
	}

	public int _pageModeSetPrintDirection(int Direction) {
		if (out(Direction, 0, 3)) return ERR_PARAM;
		return send(0x1B, 0x54, Direction);
	}

	/** Mode 0 sets the absolute vertical position, mode 1 moves relative to the current one. */
	public int _pageModeSetVerStartingPosition(int Mode, int Y) {
		if (out(Mode, 0, 1) || out(Y, 0, 65535)) return ERR_PARAM;
		// Same layout as the horizontal command, but starting with 0x1D rather than 0x1B.
		return send(0x1D, Mode == 0 ? 0x24 : 0x5C, Y & 0xFF, Y >> 8);
	}

	public int _pageModePrint() {
		return send(0x1B, 0x0C);
	}

	public int _pageModeClearBuffer() {
		return send(0x18);
	}
}
