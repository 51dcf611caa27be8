/*
 * Wraps a POSCommand to run receipt-printer operations and return an int result code for each. The
 * operations cover reset, line feed, cut, cash drawer, text styling, images, 1D and 2D barcodes,
 * and standard and page mode layout. Most public methods write an enter line to LogManager, check
 * parameters where they have rules, forward to one or more underscore-prefixed POSCommand calls,
 * store the outcome in the shared error_code field and return it. Sequences that must reach the
 * printer back to back, such as a barcode's setup commands followed by its header and data bytes,
 * run under one ReentrantLock so other threads cannot interleave; single-command methods skip the
 * lock. pos_command must be set, by the POSInterfaceAPI constructor or through the public field,
 * before any printer method runs.
 */
package JALDAZA;

import POSAPI.POSInterfaceAPI;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One instance drives one printer connection through pos_command. The private error_code field
 * holds the result of the latest call and every call rewrites it, so callers should use each
 * method's return value rather than read it later. The private m_Lock is taken only around
 * multi-step sequences, and each method that takes it unlocks before every return statement,
 * including its early error exits.
 */
public class JALDAZA_2 {
    /**
     * Public, and set only by the POSInterfaceAPI constructor. After the no-argument constructor
     * it is null, and it must be assigned before any method other than recordCommunicationData and
     * LogTrace is called.
     */
    public POSCommand pos_command;

    /**
     * Values for the IsRecord argument of recordCommunicationData and LogTrace. Only RECORD_LOG
     * (1) starts initialisation, and any other value is ignored.
     */
    public static final int NO_RECODE_LOG = 0;
    public static final int RECORD_LOG = 1;
    /**
     * Consecutive values 0 to 13. textSelectCharSetAndCodePage passes its CharSet argument to
     * POSCommand without any range check here.
     */
    public static final int CharacterSetUSA = 0;
    public static final int CharacterSetFrance = 1;
    public static final int CharacterSetGermany = 2;
    public static final int CharacterSetUK = 3;
    public static final int CharacterSetDenmark_I = 4;
    public static final int CharacterSetSweden = 5;
    public static final int CharacterSetItaly = 6;
    public static final int CharacterSetSpain_I = 7;
    public static final int CharacterSetJapan = 8;
    public static final int CharacterSetNorway = 9;
    public static final int CharacterSetDenmark_II = 10;
    public static final int CharacterSetSpain_II = 11;
    public static final int CharacterSetLatin_America = 12;
    public static final int CharacterSetKorea = 13;

    /**
     * The type codes 0x41 through 0x49 are consecutive, and barcodePrint1Dimension relies on that.
     * Its first check accepts any nType from BarcodeUPC_A to BarcodeCODE128 inclusive, then
     * applies a length rule per type, so a code outside this run would need that range test
     * changed too.
     */
    public static final int BarcodeUPC_A = 0x41;
    public static final int BarcodeUPC_E = 0x42;
    public static final int BarcodeJAN13orEAN13 = 0x43;
    public static final int BarcodeJAN8orEAN8 = 0x44;
    public static final int BarcodeCODE39 = 0x45;
    public static final int BarcodeITF = 0x46;
    public static final int BarcodeCODABAR = 0x47;
    public static final int BarcodeCODE93 = 0x48;
    public static final int BarcodeCODE128 = 0x49;

    //文本打印时，字体风格-黑体
    public static final int FontStyleNormal = 0;
    /**
     * Evaluates to 8, which is bit 3 of the low byte. textSelectFont reads it as
     * ((FontStyle%256)>>3)&1 from a mask that combines these flags by OR. The &0xff has no effect
     * on the values it is applied to.
     */
    public static final int  FontStyleBold= (1<<3)&0xff;
    //文本打印时，字体风格-下划线
    public static final int  FontStyleUnderlineOneDotThick= (1<<7)&0xff;
    /**
     * Evaluates to 256, which is bit 0 of the high byte. FontStyleUnderlineOneDotThick is 128, bit
     * 7 of the low byte. When both are set, textSelectFont picks the one-dot underline because it
     * tests the low-byte bit first.
     */
    public static final int  FontStyleUnderlineTwoDotThick= (1<<8);
    //文本打印时，字体风格-反白
    public static final int  FontStyleReverse= (1<<10);
    //文本打印时，字体风格-倒置
    public static final int  FontStyleUpsideDown = (1<<9);
    //文本打印时，字体风格-平滑
    public static final int  FontStyleSmooth = (1<<11);
    /**
     * textSelectFont sends the FontType value through _textSelectFontType and also passes it as
     * the second argument of whichever _textStyleUnderline call it makes.
     */
    public static final int FontTypeStandardASCII = 0;
    public static final int FontTypeCompressedASCII = 1;
    public static final int FontTypeUserDefined = 2;
    public static final int FontTypeChinese = 3;
    //文本打印时，对齐风格
    public static final int TextAlignmentLeft = 0;
    /**
     * The three alignment values run 0, 1, 2 in the order left, centre, right.
     */
    public static final int TextAlignmentCenter = 1;
    public static final int TextAlignmentRight = 2;
    
   
    
    /**
     * Tag for android.util.Log output. Only the barcode methods write to Logcat with it, in
     * addition to the LogManager file log.
     */
    private static final String LOG_TAG = "SNBC_POS";
    //用来记录错误码
    private int error_code = 0;
    //设置为全局的，编码 的时候防止打断
    private  Lock m_Lock = new  ReentrantLock();

    //写数据的超时时间
    public	static final int WRITETIMEOUT = 90000;

    //用于切纸
    public static final int CutPartImmdediately = 1;
    /**
     * systemCutPaper forwards its CutMode together with FeedDistance to POSCommand, and neither is
     * checked in this class.
     */
    public static final int CutPartAfterFeed = 66;
    public static final int CutFullImmdediately = 0;

    /**
     * Level strings passed to LogManager.writeLog. ERROR_LEVEL is used only for rejected barcode
     * parameters; DEBUG_LEVEL is used for the enter and exit lines.
     */
    private static final String ERROR_LEVEL = "E";
    private static final String DEBUG_LEVEL = "D";

    /**
     * Result codes returned by the int methods. Many methods return the POSCommand code unchanged,
     * and every success test in this class compares against POS_SUCCESS (1000), not zero.
     */
    public static final int POS_SUCCESS = 1000;
    public static final int ERR_PROCESSING = 1001;
    public static final int ERR_PARAM = 1002;
    
    
    public final static int FIRSTPORT = 1; 
    public final static int SECONDPORT = 2; 

    
    
    public static final int PRINT_MODE_STANDARD = 0;
    public static final int PRINT_MODE_PAGE = 1;
    public static final int PaperTypeCoutinuous=0;
    public static final int PaperTypeMarked=1;
    public static final int PaperTypeWhiteMarked=2;


    //用于打印时变换方向
    public static final int RotatePrintNormal = 0;
    /**
     * RotatePrintNormal is 0 and these follow as 1 to 3. pageModeSetPrintArea accepts a Direction
     * only in that 0 to 3 range.
     */
    public static final int RotatePrintR90=1;
    public static final int RotatePrint180=2;
    public static final int RotatePrintL90=3;



    /********************************************************************
     函数名称: RecordCommunicationData

     函数描述: 记录通讯数据到指定文件夹下面

     函数参数:IsRecord 1 记录
     *********************************************************************/
    public int recordCommunicationData(Context contexts,int IsRecord,String FileName)
    {
        // Any IsRecord other than RECORD_LOG skips initialisation but still returns POS_SUCCESS,
        // so the result never shows whether recording started.
        if(IsRecord == RECORD_LOG)
        {
            RecordData.init(contexts,FileName);
        }
        return POS_SUCCESS;
    }

    /********************************************************************
     函数名称: LogTrace

     函数描述: 记录日志到指定文件

     函数参数:IsRecord 1 记录
     *********************************************************************/
    public int LogTrace(Context contexts,int IsRecord,String FileName)
    {
        // Works the same way for the text log: LogManager.init runs only when IsRecord is 1, and
        // the method returns POS_SUCCESS either way. The LogManager.writeLog calls elsewhere in
        // this class are made whether or not init ran.
        if(IsRecord == RECORD_LOG)
        {
            LogManager.init(contexts,FileName);
        }
        return POS_SUCCESS;
    }


    /********************************************************************
     函数名称: systemReset

     函数描述: 打印机复位,清除当前打印机的缓存数据

     函数参数:

     *********************************************************************/
    public int systemReset() {
        LogManager.writeLog(DEBUG_LEVEL, "systemReset --enter");
        // Holding the lock keeps the reset and the close-query command next to each other on the
        // connection, so no command from another thread lands between them.
        m_Lock.lock();
        //清除打印机缓存，这个指令会将打印机返回的数据全部清除掉，如果不处理打印机返回的数据，则可以不用
        error_code = pos_command._systemReset();
        int close_code = pos_command._systemCloseQueryReturn();
        // A failed reset is reported even when the second command goes out.
        if (error_code == POS_SUCCESS) error_code = close_code;
        m_Lock.unlock();
        LogManager.writeLog(DEBUG_LEVEL, "systemReset --out,error_code="+error_code);
        return error_code;
    }

    /********************************************************************
     函数名称: systemSelectPrintMode

     函数描述: 设置打印模式，标准模式和页模式

     函数参数:

     *********************************************************************/
    public int systemSelectPrintMode(int Mode) {
        LogManager.writeLog(DEBUG_LEVEL, "systemSelectPrintMode --enter,parameter:"+Mode);
        // One command and no range check, so the Mode value goes to POSCommand exactly as passed.
        error_code = pos_command._systemSelectPrintMode(Mode);
        LogManager.writeLog(DEBUG_LEVEL, "systemSelectPrintMode --out,error_code="+error_code);
        return error_code;
    }

    /********************************************************************
     函数名称: systemSelectPaperType

     函数描述: 设置纸张类型（连续纸、黑标纸、白标纸）

     函数参数:

     *********************************************************************/
    public int systemSelectPaperType(int PaperType) {
        LogManager.writeLog(DEBUG_LEVEL, "systemSelectPaperType --enter,parameter:"+PaperType);
        error_code = pos_command._systemSelectPaperType(PaperType);
        LogManager.writeLog(DEBUG_LEVEL, "systemSelectPaperType --out,error_code="+error_code);
        return error_code;
    }

    /********************************************************************
     函数名称: systemSetMotionUnit

     函数描述: 设置横向和竖向移动单位，这两个距离单位影响其他指令生效

     函数参数:HorizontalUnit 水平移动单位
     VerticalUnit 垂直移动单位
     *********************************************************************/
    public int systemSetMotionUnit(int HorizontalUnit, int VerticalUnit) {
        LogManager.writeLog(DEBUG_LEVEL, "systemSetMotionUni --enter,parameter:"+HorizontalUnit+"--"+VerticalUnit);
        // Both units go out in a single POSCommand call, so no lock is needed to keep them
        // together, and neither is range-checked here.
        error_code = pos_command._systemSetMotionUnit( HorizontalUnit,  VerticalUnit);
        LogManager.writeLog(DEBUG_LEVEL, "systemSetMotionUni --out,error_code="+error_code);
        return error_code;
    }

    /********************************************************************
     函数名称: systemQueryStatus


     函数描述: 查询打印机状态


     函数参数:QueryStatusBuffer 状态缓存 ReadSize 读取长度 Port_type 端口类型

     *********************************************************************/
    public int systemQueryStatus(byte[] QueryStatusBuffer, int ReadSize, int Port_type) {
        LogManager.writeLog(DEBUG_LEVEL, "systemQueryStatus --enter");
        // QueryStatusBuffer is passed to POSCommand with ReadSize and Port_type, none of which is
        // checked here. The caller owns the array and should size it for at least ReadSize bytes.
        error_code = pos_command._systemQueryStatus(QueryStatusBuffer, ReadSize, Port_type);
        LogManager.writeLog(DEBUG_LEVEL, "systemQueryStatus --out,error_code="+error_code);
        return error_code;
    }

    /********************************************************************
     函数名称: systemFeedLine

     函数描述: 走行

     函数参数: int LineNum 走行行数 1-255
     *********************************************************************/
    public int systemFeedLine(int LineNum) {
        LogManager.writeLog(DEBUG_LEVEL, "systemFeedLine --enter,parameter:"+LineNum);
        // Accepts 1 to 255. Outside that range it returns ERR_PARAM at once, with no exit log line
        // and no change to error_code.
        if (LineNum > 0 && LineNum <= 255) {
            // The lock keeps the whole run of single-line feeds together. Each pass sends one feed
            // command and overwrites error_code, so the returned code is the last feed's result.
            // Example: LineNum 3 sends three feed commands.
            m_Lock.lock();
            for (int i = 0; i < LineNum; i++) {
                error_code = pos_command._systemFeedLine();
            }
            m_Lock.unlock();
            LogManager.writeLog(DEBUG_LEVEL, "systemFeedLine --out,error_code="+error_code);
            return error_code;
        } else {
            return ERR_PARAM;
        }

    }

    /********************************************************************
     函数名称: systemCutPaper

     函数描述: 切纸

     函数参数:
     int CutMode 切纸模式 CutFullImmdediately、CutPartImmdediately、CutPartAfterFeed
     int FeedDistance 走纸距离
     *********************************************************************/
    public int systemCutPaper(int CutMode, int FeedDistance) {
        LogManager.writeLog(DEBUG_LEVEL, "systemCutPaper --enter,parameter:"+CutMode+"--"+FeedDistance);
        // CutMode and FeedDistance are forwarded as given. This class does not check that CutMode
        // is one of the Cut* constants.
        error_code = pos_command._systemCutPaper(CutMode, FeedDistance);
        LogManager.writeLog(DEBUG_LEVEL, "systemCutPaper --out,error_code="+error_code);
        return error_code;
    }

    /********************************************************************
     函数名称:systemDownloadFile
     函数描述:下载文件到打印机
     函数参数:[in]FileName 文件路径
             [in]TimeOut 超时时间
     *********************************************************************/
    public int systemDownloadFile(String FileName, int TimeOut) {
        LogManager.writeLog(DEBUG_LEVEL, "systemDownloadFile --enter");
        // FileName and TimeOut go straight to POSCommand, with no lock and no check in this class.
        error_code = pos_command._systemDownloadFile(FileName, TimeOut);
        LogManager.writeLog(DEBUG_LEVEL, "systemDownloadFile --out,error_code="+error_code);
        return error_code;
    }

    /********************************************************************
     函数名称: cashdrawerOpen

     函数描述: 开钱箱

     函数参数:

     *********************************************************************/
    public int cashdrawerOpen(int CashdrawerID, int PulseOnTimes, int PulseOffTimes) {
        LogManager.writeLog(DEBUG_LEVEL, "cashdrawerOpen --enter,parameter:"+CashdrawerID+"--"+PulseOnTimes+"--"+PulseOffTimes);
        // CashdrawerID and both pulse timings are forwarded unchecked in one POSCommand call.
        error_code = pos_command._cashdrawerOpen(CashdrawerID, PulseOnTimes, PulseOffTimes);
        LogManager.writeLog(DEBUG_LEVEL, "cashdrawerOpen --out,error_code="+error_code);
        return error_code;
    }


    /********************************************************************
     函数名称: textSelectCharSetAndCodePage

     函数描述: 选择字符集和代码页


     函数参数:

     *********************************************************************/
    public int textSelectCharSetAndCodePage(int CharSet, int CodePage) {

        LogManager.writeLog(DEBUG_LEVEL, "textSelectCharSetAndCodePage --enter,parameter:"+CharSet+"--"+CodePage);
        // Locked so that the character-set and code-page commands reach the printer as a pair.
        m_Lock.lock();
        error_code = pos_command._textSelectCharSet(CharSet);
        // When the charset command fails, the code page is not sent and the charset's code is
        // returned without an exit log line.
        if (error_code != POS_SUCCESS) {
            m_Lock.unlock();
            return error_code;
        }
        error_code = pos_command._textSelectCodePage(CodePage);
        m_Lock.unlock();
        LogManager.writeLog(DEBUG_LEVEL, "textSelectCharSetAndCodePage --out,error_code="+error_code);
        return error_code;
    }


    /********************************************************************
     函数名称:textSetLineHeight

     函数描述:设置文本打印时 行间距


     函数参数:     [in]Height 行间距
     *********************************************************************/
    public int textSetLineHeight(int Height) {
        LogManager.writeLog(DEBUG_LEVEL, "textSetLineHeight --enter,parameter:"+Height);
        // Height is forwarded unchecked in one command.
        error_code = pos_command._textSetLineHeight(Height);
        LogManager.writeLog(DEBUG_LEVEL, "textSetLineHeight --out,error_code="+error_code);
        return error_code;
    }

    /********************************************************************
     函数名称: textSetCharacterSpace

     函数描述:设置文本打印时 设置字符间距


     函数参数: [in]LeftSpace 左侧间距
     RightSpace 右侧间距
     Mode 模式
     *********************************************************************/
    public int textSetCharacterSpace(int LeftSpace, int RightSpace, int Mode) {
        LogManager.writeLog(DEBUG_LEVEL, "textSetCharacterSpace --enter,parameter:"+LeftSpace+"--"+RightSpace+"--"+Mode);
        // All three spacing values go out in one POSCommand call, so no lock is taken.
        error_code = pos_command._textSetCharacterSpace(LeftSpace, RightSpace, Mode);
        LogManager.writeLog(DEBUG_LEVEL, "textSetCharacterSpace --out,error_code="+error_code);
        return error_code;
    }


    /********************************************************************
     函数名称: textStandardModeAlignment

     函数描述:设置对齐模式


     函数参数:     [in]Alignment 对齐模式
     *********************************************************************/
    public int textStandardModeAlignment(int Alignment) {
        LogManager.writeLog(DEBUG_LEVEL, "textStandardModeAlignment --enter,parameter:"+Alignment);
        // Alignment is forwarded unchecked, so values outside the TextAlignment constants reach
        // POSCommand unchanged.
        error_code = pos_command._textStandardModeAlignment(Alignment);
        LogManager.writeLog(DEBUG_LEVEL, "textStandardModeAlignment --out,error_code="+error_code);
        return error_code;
    }

    /********************************************************************
     函数名称: textSetColorPrint

     函数描述: 设置打印颜色


     函数参数:
     *********************************************************************/
    public int textSetColorPrint(int Color) {
        LogManager.writeLog(DEBUG_LEVEL, "textSetPrintColor --enter,parameter:"+Color);
        // The log labels read textSetPrintColor, not the method name, so search the log file for
        // that label.
        error_code = pos_command._textSetColorPrint(Color);
        LogManager.writeLog(DEBUG_LEVEL, "textSetPrintColor --out,error_code="+error_code);
        return error_code;
    }

    /********************************************************************
     函数名称: textprint

     函数描述: 文本打印

     函数参数:

     *********************************************************************/
    public int textPrint(byte[] Buffer, int BytesOfBuffer) {
        LogManager.writeLog(DEBUG_LEVEL, "textPrint --enter");
        // A null buffer or a negative count gives ERR_PROCESSING rather than ERR_PARAM, and there
        // is no exit log line.
        if (Buffer == null || BytesOfBuffer < 0) {
            return ERR_PROCESSING;
        }
        // The bytes are written as given, with no encoding step here. Success needs WriteBuffer to
        // report exactly BytesOfBuffer bytes. Example: asking for 20 bytes and getting 12 written
        // gives ERR_PROCESSING.
        if (pos_command.WriteBuffer(Buffer, 0, BytesOfBuffer , WRITETIMEOUT) == BytesOfBuffer) {
            this.error_code = POS_SUCCESS;
        } else {
            this.error_code = ERR_PROCESSING;
        }
        LogManager.writeLog(DEBUG_LEVEL, "textPrint --out,error_code="+error_code);
        return error_code;
    }


    /********************************************************************
     函数名称: textSelectFontMagnifyTimes

     函数描述: 设置文本倍宽高


     函数参数:     [in]HorizontalTimes 宽度倍数
     [in]VerticalTimes 高度倍数
     *********************************************************************/
    public int textSelectFontMagnifyTimes(int HorizontalTimes, int VerticalTimes) {
        LogManager.writeLog(DEBUG_LEVEL, "textSelectFontMagnifyTimes --enter,parameter:"+HorizontalTimes+"--"+VerticalTimes);
        // Both multipliers go out in one unchecked command.
        error_code = pos_command._textSelectFontMagnifyTimes(HorizontalTimes, VerticalTimes);
        LogManager.writeLog(DEBUG_LEVEL, "textSelectFontMagnifyTimes --out,error_code="+error_code);
        return error_code;
    }

    /********************************************************************
     函数名称: textStandardModeRotate

     函数描述:文本打印时，选择打印的方向


     函数参数:     [in]Rotate 00 0° 01 90°(顺时针旋转) 02 180° 03 270°(顺时针旋转)
     *********************************************************************/
    public int textStandardModeRotate(int Rotate) {
        LogManager.writeLog(DEBUG_LEVEL, "textStandardModeRotate --enter,parameter:"+Rotate);
        // Rotate is forwarded unchecked. The accepted codes are described in the header above.
        error_code = pos_command._textStandardModeRotate(Rotate);
        LogManager.writeLog(DEBUG_LEVEL, "textStandardModeRotate --out,error_code="+error_code);
        return error_code;
    }

    /********************************************************************
     函数名称: textStandardModeUpsideDown

     函数描述: 文本打印时设置倒置打印


     函数参数: [in]UpsideDown 上下翻转
     *********************************************************************/
    public int textStandardModeUpsideDown(int UpsideDown) {
        LogManager.writeLog(DEBUG_LEVEL, "textStandardModeUpsideDown --enter,parameter:"+UpsideDown);
        // textSelectFont sends this same upside-down command again, using bit 9 of its mask
        // (FontStyleUpsideDown, 512). A later textSelectFont call therefore sends a new value over
        // the one set here.
        error_code = pos_command._textStandardModeUpsideDown(UpsideDown);
        LogManager.writeLog(DEBUG_LEVEL, "textStandardModeUpsideDown --out,error_code="+error_code);
        return error_code;
    }

    /********************************************************************
     函数名称: textselectfont

     函数描述: 文本选择字体


     函数参数: [in]FontType 字体值
     [in]FontStyle 字体风格，FontStyle* 各值的组合
     *********************************************************************/
    public int textSelectFont(int FontType, int FontStyle) {
       // Splits the style mask into its high and low bytes. For single flags:
       // Bold 8 gives nLow 8; UnderlineTwoDot 256 gives nHigh 1; UpsideDown 512 gives nHigh 2;
       // Reverse 1024 gives nHigh 4; Smooth 2048 gives nHigh 8.
       int nHigh = FontStyle/256;
       int nLow = FontStyle%256;


        LogManager.writeLog(DEBUG_LEVEL, "textSelectFont --enter,parameter:"+FontType+"--" + FontStyle);

        // All the style steps below run under one lock, and each sends an explicit 0 or 1. A flag
        // missing from FontStyle is therefore sent as off, not left as it was. Example: FontStyle
        // 1032 (Bold 8 + Reverse 1024) gives nHigh 4 and nLow 8, which sends reverse 1, smooth 0,
        // bold 1, upside-down 0 and underline 0.
        m_Lock.lock();

        //选择字符类型
        error_code = pos_command._textSelectFontType( FontType);
        // Any failing step returns its code at once and leaves the later style commands unsent.
        // The font type goes first, so its failure means no style command goes out at all.
        if (error_code != POS_SUCCESS) {
            LogManager.writeLog(DEBUG_LEVEL, "textSelectFont --out,_textSelectFontType::error_code="+error_code);
            m_Lock.unlock();
            return error_code;
        }
        //选择反相打印

        int nTemp = (nHigh>>2);
        nTemp =  nTemp&0x01 ;
        error_code = pos_command._textStyleReverse( nTemp);
        if (error_code != POS_SUCCESS) {
            LogManager.writeLog(DEBUG_LEVEL, "textSelectFont --out,_textStyleReverse::error_code=" + error_code);
            m_Lock.unlock();
            return error_code;
        }

        //平滑美化
        nTemp = (nHigh>>3);
        nTemp =  nTemp&0x01 ;
        error_code = pos_command._textStyleSmooth( nTemp);
        if (error_code != POS_SUCCESS) {
            LogManager.writeLog(DEBUG_LEVEL, "textSelectFont --out,_textStyleSmooth::error_code="+error_code);
            m_Lock.unlock();
            return error_code;
        }
        //黑体打印
        nTemp = (nLow>>3);
        nTemp =  nTemp&0x01 ;
        error_code = pos_command._textStyleBold( nTemp);
        if (error_code != POS_SUCCESS) {
            LogManager.writeLog(DEBUG_LEVEL, "textSelectFont --out,_textStyleBold::error_code="+error_code);
            m_Lock.unlock();
            return error_code;
        }
        //倒置打印
         nTemp = (nHigh>>1);
         nTemp =  nTemp&0x01 ;
        error_code = pos_command._textStandardModeUpsideDown( nTemp);
        if (error_code != POS_SUCCESS) {
            LogManager.writeLog(DEBUG_LEVEL, "textSelectFont --out,_textStandardModeUpsideDown::error_code="+error_code);
            m_Lock.unlock();
            return error_code;
        }
        //下划线
        if((nLow & 0x80) == 0x80){
            error_code = pos_command._textStyleUnderline(1,FontType);
        }else
        if((nHigh&0x01)==0x01){
            error_code = pos_command._textStyleUnderline(2,FontType);
        }else{
            error_code = pos_command._textStyleUnderline(0,FontType);
        }


        // By this point error_code is the result of the underline command, the last step; any
        // earlier failure has already returned.
        m_Lock.unlock();
        LogManager.writeLog(DEBUG_LEVEL, "textSelectFont --out,error_code="+error_code);
        return error_code;
    }


    /********************************************************************
     函数名称: textEnterOrQuitColorPrint

     函数描述: 进入或退出彩色打印


     函数参数: [in]ColorPrint 彩色打印开关
     *********************************************************************/
    public int textEnterOrQuitColorPrint(int ColorPrint) {

        LogManager.writeLog(DEBUG_LEVEL, "textEnterOrQuitColorPrint --enter,parameter:"+ColorPrint);

        // ColorPrint is forwarded unchecked in one command.
        error_code = pos_command._textEnterOrQuitColorPrint(ColorPrint);
        LogManager.writeLog(DEBUG_LEVEL, "textEnterOrQuitColorPrint --out,error_code=" + error_code);
        return error_code;
    }

    /********************************************************************
     函数名称: textUserDefinedCharacterEnable

     函数描述: 设置用户自定义的字符生效与失效


     函数参数: [in]Enable 生效或失效
     *********************************************************************/
    public int textUserDefinedCharacterEnable(int Enable) {

        LogManager.writeLog(DEBUG_LEVEL, "textUserDefinedCharacterEnable --enter,parameter:"+Enable);

        // Enable is forwarded unchecked in one command.
        error_code = pos_command._textUserDefinedCharacterEnable(Enable);
        LogManager.writeLog(DEBUG_LEVEL, "textUserDefinedCharacterEnable --out,error_code="+error_code);
        return error_code;
    }

    /********************************************************************
     函数名称: textuserdefinedcharacterdefine

     函数描述: 设置用户定义字符的垂直和水平


     函数参数: [in]BytesOfHeight 定义的点阵的高度(字节数)
     DotsOfWidth 定义的点阵的宽度(点数)
     StartingCode 要定义的字符代码的起始值
     EndingCode   要定义的字符代码的结束值
     image        定义字符的图片
     *********************************************************************/
    public int textUserDefinedCharacterDefine(int BytesOfHeight,
                                              int DotsOfWidth, int StartingCode, int EndingCode,Bitmap[] image) {
        LogManager.writeLog(DEBUG_LEVEL, "textUserDefinedCharacterDefine --enter,parameter:"+BytesOfHeight+"--"+DotsOfWidth+"--"+StartingCode+"--"+EndingCode);
        // The code range and the bitmap array go to POSCommand together. This class checks neither
        // the range nor the array length, so the caller must supply the entries POSCommand expects
        // for StartingCode to EndingCode.
        error_code = pos_command._textUserDefinedCharacterDefine(BytesOfHeight, DotsOfWidth, StartingCode, EndingCode,image);
        LogManager.writeLog(DEBUG_LEVEL, "textUserDefinedCharacterDefine --out,error_code="+error_code);
        return error_code;
    }

    /********************************************************************
     函数名称: textUserDefinedCharacterCancel

     函数描述:  删除定义的字符


     函数参数: [in]CharCode 字符代码
     *********************************************************************/
    public int textUserDefinedCharacterCancel(int CharCode) {
        LogManager.writeLog(DEBUG_LEVEL, "textUserDefinedCharacterCancel --enter,parameter:"+CharCode);
        // CharCode is forwarded unchecked in one command.
        error_code = pos_command._textUserDefinedCharacterCancel(CharCode);
        LogManager.writeLog(DEBUG_LEVEL, "textUserDefinedCharacterCancel --out,error_code="+error_code);
        return error_code;
    }

    /********************************************************************
     函数名称: imageStandardModePrint

     函数描述: 打印图片，先变换成位图，再下载到打印机打印

     函数参数:	1、SingleDoubleFlag c(0=单位密度,1=双位密度)
     2、StartHorPos 打印区域的X的位置
     3、PrinterWidth 可以打印图片时的可打印长度
     *********************************************************************/
    public int imageStandardModePrint(Bitmap image,int SingleDoubleFlag,int StartHorPos,int PrinterWidth)
    {
        // PrinterWidth must be 0 or in 64 to 65535. imageStandardModeRasterPrint caps it lower,
        // at 2040.
        if((PrinterWidth<64 && PrinterWidth!=0) || PrinterWidth>65535)
        {
            return ERR_PARAM;
        }
        // The width check runs before the enter log, so a rejected width leaves no log line;
        // imageStandardModeRasterPrint logs first.
        LogManager.writeLog(DEBUG_LEVEL, "imagePrint --enter,parameter:"+SingleDoubleFlag+"--"+StartHorPos+"--"+PrinterWidth);
        // The lock covers the conversion as well as the send, so the converted bitmap and its
        // print command go out as one unit.
        m_Lock.lock();
        Bitmap m_image = pos_command._imageInitWithUIImage(image, PrinterWidth);
        // A null result from _imageInitWithUIImage, whatever the cause, becomes ERR_PROCESSING
        // before any command is sent.
        if (m_image == null) {
            m_Lock.unlock();
            return ERR_PROCESSING;
        }

        // SingleDoubleFlag and StartHorPos are not range-checked here.
        error_code = pos_command._imageDownLoadAndPrint(m_image, SingleDoubleFlag,StartHorPos);
        // The converted bitmap is recycled right after sending, while the lock is still held, and
        // is not used again.
        m_image.recycle();
        m_Lock.unlock();
        LogManager.writeLog(DEBUG_LEVEL, "imagePrint --out,error_code="+error_code);

        return error_code;

    }

    /********************************************************************
     函数名称: imageDownloadToPrinterRAM

     函数描述: 将图片下载到打印机RAM

     函数参数:1、图片ID号 2、图片 3、打印宽度


     *********************************************************************/
    public int imageDownloadToPrinterRAM(int ImageID,Bitmap image,  int PrinterWidth) {
        LogManager.writeLog(DEBUG_LEVEL, "imageDownloadToPrinterRAM --enter,parameter:"+ImageID+"--"+PrinterWidth);
        m_Lock.lock();
        // Follows the same convert, null-check and recycle steps as imageStandardModePrint. Here
        // PrinterWidth has no range check, and the image is stored under ImageID instead of
        // printed.
        Bitmap m_image = pos_command._imageInitWithUIImage(image, PrinterWidth);

        if (m_image == null) {
            m_Lock.unlock();
            return ERR_PROCESSING;
        }

        error_code = pos_command._imageDownloadToPrinterRAM(m_image, ImageID);
        m_image.recycle();
        m_Lock.unlock();
        LogManager.writeLog(DEBUG_LEVEL, "imageDownloadToPrinterRAM --out,error_code="+error_code);
        return error_code;
    }
    /********************************************************************
     函数名称: imageRAMPrint

     函数描述: 将RAM上的图片打印出来

     函数参数: 1、图片ID号 2、打印模式

     *********************************************************************/
    public int imageRAMPrint(int ImageID, int Mode) {
        LogManager.writeLog(DEBUG_LEVEL, "imageRAMPrint --enter,parameter:"+ImageID+"--"+Mode);
        // Prints by ID alone. This class keeps no record of which IDs imageDownloadToPrinterRAM
        // has stored.
        error_code = pos_command._imageRAMPrint(ImageID, Mode);
        LogManager.writeLog(DEBUG_LEVEL, "imageRAMPrint --out,error_code="+error_code);
        return error_code;
    }
    /********************************************************************
     函数名称: imageDownloadToPrinterFlash

     函数描述: 将图片下载到打印机Flash

     函数参数: 1、图片个数 2、图片内容 3、打印宽度
     *********************************************************************/
    public int imageDownloadToPrinterFlash(int image_num, Bitmap[] cg_image, int PrinterWidth)
    {
        // The array is sized by image_num, so a negative count throws NegativeArraySizeException
        // before anything is logged or locked. cg_image must hold at least image_num entries.
        Bitmap[] image = new Bitmap[image_num];
        LogManager.writeLog(DEBUG_LEVEL, "imageDownloadToPrinterFlash --enter,parameter:" + image_num + "--" + PrinterWidth);
        m_Lock.lock();
        // Every image is converted before any is sent. If conversion i returns null, only images 0
        // to i-1 are recycled and ERR_PROCESSING is returned. Example: with image_num 3 and a
        // failure at index 1, image[0] is recycled and nothing reaches the printer.
        for (int i=0; i<image_num; i++) {
            image[i] = pos_command._imageInitWithUIImage(cg_image[i], PrinterWidth);
            if (image[i] == null) {
                for (int j=0; j<i; j++) {
                    image[j].recycle();
                }
                m_Lock.unlock();
                return ERR_PROCESSING;
            }

        }

        // The whole set goes to the printer in one call, and every converted bitmap is then
        // recycled whatever the result. With image_num 0 the loops do nothing and an empty array
        // is sent.
        this.error_code = pos_command._imageDownloadToPrinterFlash(image_num, image);
        for (int i=0; i<image_num; i++) {
            image[i].recycle();
        }
        m_Lock.unlock();
        LogManager.writeLog(DEBUG_LEVEL, "imageDownloadToPrinterFlash --out,error_code=" + this.error_code);
        return this.error_code;
    }


    /********************************************************************
     函数名称: imageFlashPrint

     函数描述: 将已经保存在flash上的图片打印出来

     函数参数:1、imageID 2、打印模式
     *********************************************************************/
    public int imageFlashPrint(int ImageID, int Mode)
    {
        LogManager.writeLog(DEBUG_LEVEL, "imageFlashPrint --enter,parameter:"+ImageID+"--"+Mode);
        // ImageID and Mode are forwarded unchecked.
        error_code = pos_command._imageFlashPrint(ImageID,Mode);
        LogManager.writeLog(DEBUG_LEVEL, "imageFlashPrint --out,error_code="+error_code);
        return error_code;
    }

    /********************************************************************
     函数名称: imageCreateRasterBitmap

     函数描述: 根据文本创建图片准备打印

     函数参数:

     *********************************************************************/
    public Bitmap imageCreateRasterBitmap(String printText,int textSize, int bold)
    {
        LogManager.writeLog(DEBUG_LEVEL, "createRasterBitmap --enter,parameter:"+printText+"--"+textSize+"--"+bold);
        // Builds a bitmap from text without locking, without sending anything and without
        // assigning error_code. The returned Bitmap can be passed to imageStandardModePrint or
        // imageStandardModeRasterPrint.
        Bitmap image = pos_command._createRasterBitmap(printText,textSize,bold);
        LogManager.writeLog(DEBUG_LEVEL, "createRasterBitmap --out,error_code="+error_code);

        return image;
    }

    /********************************************************************
     函数名称: imageStandardModeRasterPrint

     函数描述: 标准模式下，打印光栅图，先根据图片创建位图，再打印

     函数参数:	1、image 要打印的图片
     2、PrinterWidth 可以打印图片时的可打印长度
     *********************************************************************/
    public int imageStandardModeRasterPrint(Bitmap image,int PrinterWidth)
    {
        LogManager.writeLog(DEBUG_LEVEL, "imageStandardModeRasterPrint --enter,parameter:"+PrinterWidth);
        // Example: 576 passes, 32 and 2048 return ERR_PARAM, and 0 passes as a special case.
        if((PrinterWidth<64 && PrinterWidth!=0 )|| PrinterWidth>2040)
        {
            return ERR_PARAM;
        }
        m_Lock.lock();
        Bitmap m_image = pos_command._imageInitWithUIImage(image, PrinterWidth);
        if (m_image == null) {
            m_Lock.unlock();
            return ERR_PROCESSING;
        }

        // Unlike imageStandardModePrint, no density flag or start position is sent, only the
        // converted bitmap.
        error_code = pos_command._imageStandardModeRasterPrint(m_image);
        m_image.recycle();
        m_Lock.unlock();
        LogManager.writeLog(DEBUG_LEVEL, "imageStandardModeRasterPrint --out,error_code="+error_code);

        return error_code;

    }





    /********************************************************************
     函数名称: barcodePrint1Dimension

     函数描述: 打印一维条码

     函数参数: 1、条码内容 2、内容长度 3、条码类型 4、横向缩放 5、条码高度 6、选择HRI字体 7、设置HRI位置

     *********************************************************************/
    public int barcodePrint1Dimension(String pszBuffer, int DataLength, int nType, int nWidthX, int nHeight, int nHriFontType, int nHriFontPosition) {
        byte[] send_buf = null;

        LogManager.writeLog(DEBUG_LEVEL, "_barcodePrint1Dimension---parameter error, nType:" + nType + " nWidthX:" + nWidthX + " nHeight:" + nHeight  + " nHriFontType:" + nHriFontType +
                " nBytesOfBuffer:" + DataLength);

        // Coarse checks come first: type 0x41 to 0x49, module width 2 to 6, height 1 to 255, HRI
        // font 0 or 1, HRI position 0 to 3, and at least one byte. Anything else takes the else
        // branch, which logs at error level and returns ERR_PARAM.
        if(nType >=BarcodeUPC_A && nType <=BarcodeCODE128 && nWidthX >=2 && nWidthX <=6 && nHeight >=1 && nHeight <=255 && nHriFontType >=0 && nHriFontType <=1 && nHriFontPosition >=0 && nHriFontPosition <=3 && DataLength >=1)
        {
            //按条码类型检查数据长度
            if (nType == BarcodeUPC_A && (DataLength < 11 || DataLength > 12))
                {
                    return ERR_PARAM;
                }
                else if (nType == BarcodeUPC_E && (DataLength < 11 || DataLength > 12))
                {
                    return ERR_PARAM;
                }
                else if (nType == BarcodeJAN13orEAN13 && (DataLength < 12 || DataLength > 13))
                {
                    return ERR_PARAM;
                }
                else if (nType == BarcodeJAN8orEAN8 && (DataLength < 7 || DataLength > 8))
                {
                    return ERR_PARAM;
                }
                else if (nType == BarcodeCODE39 && (DataLength < 1 || DataLength > 255))
                {
                    return ERR_PARAM;
                }
                else if (nType == BarcodeITF && (DataLength < 1 || DataLength > 255 || (DataLength%2)!=0))
                {
                    return ERR_PARAM;
                }
                else if (nType == BarcodeCODABAR && (DataLength < 1 || DataLength > 255))
                {
                    return ERR_PARAM;
                }
                else if (nType == BarcodeCODE93 && (DataLength < 1 || DataLength > 255))
                {
                    return ERR_PARAM;
                }
                else if (nType == BarcodeCODE128 && (DataLength < 2 || DataLength > 255))
                {
                    return ERR_PARAM;
                }

                // DataLength counts bytes of the GB18030 encoding, not String characters. For
                // ASCII digits the two are the same.
                try {
                    send_buf = pszBuffer.getBytes("GB18030");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // The string may be longer than DataLength, and only its first DataLength bytes
                // are sent. Example: 13 digits with DataLength 12 for EAN-13 sends the first 12. A
                // string shorter than DataLength returns ERR_PARAM before any command.
                if(send_buf.length < DataLength)
                {
                    return ERR_PARAM;
                }

                // From here on, commands reach the printer. The lock keeps module width, height,
                // HRI font, HRI position, the barcode header and its data together, because the
                // header announces DataLength bytes that must follow it.
                m_Lock.lock();

                // Each setup step that fails returns its own code at once, without assigning
                // error_code, and leaves the remaining steps unsent.
                int result = pos_command._barcodeSetModuleWidth(nWidthX);
                if (result != POS_SUCCESS) {
                    m_Lock.unlock();
                    return result;
                }

                //设置条码高度
                result = pos_command._barcodeSelectBarcodeHeight(nHeight);
                if (result != POS_SUCCESS) {
                    m_Lock.unlock();
                    return result;
                }

                result = pos_command._barcodeSelectHriFontType(nHriFontType);
                if (result != POS_SUCCESS) {
                    m_Lock.unlock();
                    return result;
                }
                //条码标签打印位置
                result = pos_command._barcodeSetHriFontPosition(nHriFontPosition);
                if (result != POS_SUCCESS) {
                    m_Lock.unlock();
                    return result;
                }

                //打印数据
                result = pos_command._barcodePrint1Dimension(nType, DataLength);
                if (result != POS_SUCCESS) {
                    m_Lock.unlock();
                    return result;
                }



                // WriteBuffer's return is compared with DataLength, and any other count gives
                // ERR_PROCESSING.
                result = pos_command.WriteBuffer(send_buf, 0, DataLength, WRITETIMEOUT);
                if (result != DataLength) {
                    error_code = ERR_PROCESSING;
                }  else {
                    error_code = POS_SUCCESS;
                }

                m_Lock.unlock();

                Log.d(LOG_TAG, "_barcodePrint1Dimension---out,error_code =" + error_code);
                LogManager.writeLog(DEBUG_LEVEL, "_barcodePrint1Dimension---out,error_code =" + error_code);
                return error_code;

        }
        else
        {
            Log.e(LOG_TAG, "_barcodePrint1Dimension---parameter error, nType:" + nType + " nWidthX:" + nWidthX + " nHeight:" + nHeight  + " nHriFontType:" + nHriFontType +
                    " nBytesOfBuffer:" + DataLength);

            LogManager.writeLog(ERROR_LEVEL, "_barcodePrint1Dimension---parameter error, nType:" + nType + " nWidthX:" + nWidthX + " nHeight:" + nHeight  + " nHriFontType:" + nHriFontType +
                    " nBytesOfBuffer:" + DataLength);
            return ERR_PARAM;
        }

    }
    /********************************************************************
     函数名称: barcodePrintQR

     函数描述: 打印二维条码-QR

     函数参数: 1、 条码内容 2、 长度 3、水平起始位置 4、 基本元素宽度 5、 符号类型 6、 语言模式

     *********************************************************************/
    public int barcodePrintQR(String pszBuffer, int DataLength, int nOrgx, int BasicElementWidth, int SymbolType, int LanguageMode) {
        byte[] send_buf = null;
        Log.d(LOG_TAG, "barcodePrintQR---enter,parameter:pszInfo:"+pszBuffer+";nOrgx:"+nOrgx+";BasicElementWidth:"+BasicElementWidth+";SymbolType:"+SymbolType+
                ";iLanguageMode:"+LanguageMode+";nBytesOfBuffer:"+DataLength);
        LogManager.writeLog(DEBUG_LEVEL, "barcodePrintQR---enter,parameter:pszInfo:"+pszBuffer+";nOrgx:"+nOrgx+";BasicElementWidth:"+BasicElementWidth+";SymbolType:"+SymbolType+
                ";iLanguageMode:"+LanguageMode+";nBytesOfBuffer:"+DataLength);

            // QR parameter checks, each logging to Logcat and the log file before returning
            // ERR_PARAM: start position 0 to 9999, element width 1 to 10, symbol type 1 or 2, and
            // language mode 0 or 1.
            if((nOrgx<0 || nOrgx>9999)){
                Log.e(LOG_TAG, "barcodePrintQR---parameter error,nOrgx = "+nOrgx);
                LogManager.writeLog(ERROR_LEVEL, "barcodePrintQR---parameter error,nOrgx = "+nOrgx);
                return ERR_PARAM;
            }
            if((BasicElementWidth<1 || BasicElementWidth>10)){
                Log.e(LOG_TAG, "barcodePrintQR---parameter error,BasicElementWidth ="+BasicElementWidth);
                LogManager.writeLog(ERROR_LEVEL, "barcodePrintQR---parameter error,BasicElementWidth ="+BasicElementWidth);
                return ERR_PARAM;
            }
            if((SymbolType<1 || SymbolType>2)){
                Log.e(LOG_TAG, "barcodePrintQR---parameter error,iSymbolType = "+SymbolType);
                LogManager.writeLog(ERROR_LEVEL, "barcodePrintQR---parameter error,iSymbolType = "+SymbolType);
                return ERR_PARAM;
            }
            if((LanguageMode<0 || LanguageMode>1)){
                Log.e(LOG_TAG, "barcodePrintQR---parameter error,iLanguageMode ="+LanguageMode);
                LogManager.writeLog(ERROR_LEVEL, "barcodePrintQR---parameter error,iLanguageMode ="+LanguageMode);
                return ERR_PARAM;
            }

            // Both DataLength and the String must be non-empty. As in the 1D method, DataLength is
            // a byte count of the GB18030 encoding.
            if((DataLength<1 || pszBuffer.length()<=0)){
                Log.e(LOG_TAG, "barcodePrintQR---parameter error,pszInfo = "+pszBuffer);
                LogManager.writeLog(ERROR_LEVEL, "barcodePrintQR---parameter error,pszInfo = "+pszBuffer);
                return ERR_PARAM;
            }

            try {
                send_buf=pszBuffer.getBytes("GB18030");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if(send_buf.length < DataLength)
            {
                return ERR_PARAM;
            }

            m_Lock.lock();

            // The QR starts at horizontal position nOrgx, sent with 0 as the first argument. A
            // failure here is reported as ERR_PROCESSING, not as the command's own code.
            if (pos_command._standardModeSetHorStartingPosition(0, nOrgx) != POS_SUCCESS) {
                m_Lock.unlock();
                return ERR_PROCESSING;
            }

            // The QR settings go first, then the shared two-dimensional header with selector 0x4C
            // and the byte count, then the data. All of these and the position command are sent
            // under one lock.
            error_code = pos_command._barcodePrintQR(BasicElementWidth, SymbolType, LanguageMode);
            if (error_code != POS_SUCCESS) {
                m_Lock.unlock();
                return error_code;
            }
            error_code = pos_command._barcodePrint2Dimension(0x4C, DataLength);
            if (error_code != POS_SUCCESS) {
                m_Lock.unlock();
                return error_code;
            }

            // Succeeds only when WriteBuffer reports exactly DataLength bytes.
            int result = pos_command.WriteBuffer(send_buf, 0, DataLength, WRITETIMEOUT);
            if (result != DataLength) {
                error_code = ERR_PROCESSING;
            }
            else
                error_code = POS_SUCCESS;
            m_Lock.unlock();
            Log.d(LOG_TAG, "barcodePrintQR---out,error_code = "+this.error_code);
            LogManager.writeLog(DEBUG_LEVEL, "barcodePrintQR---out,error_code = "+this.error_code);
            return this.error_code;

    }
    /********************************************************************
     函数名称: barcodePrintPDF417

     函数描述: 打印二维条码-PDF417

     函数参数:

     *********************************************************************/
    public int barcodePrintPDF417(String pszBuffer, int DataLength, int AppearanceToHeight, int AppearanceToWidth, int RowsNumber, int ColumnsNumber
            , int Xsize, int LineHeight,int nCorrectGrade) {

        byte[] send_buf = null;

        LogManager.writeLog(DEBUG_LEVEL, "barcodePrintPDF417---enter,parameter:pszBuffer:"+pszBuffer+";DataLength:"+DataLength+";AppearanceToHeight:"+AppearanceToHeight+
                ";AppearanceToWidth:"+AppearanceToWidth+";RowsNumber:"+RowsNumber+";ColumnsNumber:"+ColumnsNumber+";Xsize:"+Xsize+
                ";LineHeight:"+LineHeight+";nCorrectGrade:"+nCorrectGrade);

        // Only the data length is checked. The shape arguments, Xsize, LineHeight and
        // nCorrectGrade go to POSCommand as given.
        if(DataLength<1 || pszBuffer.length()<=0)
        {
            return ERR_PARAM;
        }

        try {
            send_buf=pszBuffer.getBytes("GB18030");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if(send_buf.length < DataLength)
        {
            return ERR_PARAM;
        }

        m_Lock.lock();

        // The correction grade is sent first, and its failure maps to ERR_PROCESSING. The other
        // PDF417 settings follow, then the shared header with selector 0x4B.
        if (pos_command._barcodePrintPDF417CorrectionGrade(nCorrectGrade) != POS_SUCCESS) {
            m_Lock.unlock();
            return ERR_PROCESSING;
        }

        error_code = pos_command._barcodePrintPDF417(AppearanceToHeight, AppearanceToWidth, RowsNumber,
                ColumnsNumber, Xsize, LineHeight);
        if (error_code != POS_SUCCESS) {
            m_Lock.unlock();
            return error_code;
        }
        error_code = pos_command._barcodePrint2Dimension(0x4B, DataLength);
        if (error_code != POS_SUCCESS) {
            m_Lock.unlock();
            return error_code;
        }

        int result = pos_command.WriteBuffer(send_buf, 0, DataLength, WRITETIMEOUT);
        if (result != DataLength) {
            error_code = ERR_PROCESSING;
        }
        else
            error_code = POS_SUCCESS;
        m_Lock.unlock();
        LogManager.writeLog(DEBUG_LEVEL, "barcodePrintPDF417---out,error_code = "+this.error_code);
        return error_code;

    }


    /********************************************************************
     函数名称: barcodePrintMaxicode

     函数描述: 打印二维码-MC

     函数参数:

     *********************************************************************/
    public int barcodePrintMaxicode(String pszBuffer, int DataLength) {
        byte[] send_buf = null;
        LogManager.writeLog(DEBUG_LEVEL, "barcodePrintMaxicode---enter,parameter:pszBuffer:"+pszBuffer+";DataLength:"+DataLength);

        // The only length check here is that the encoding has at least DataLength bytes, so a
        // DataLength of 0 passes.
        try {
            send_buf=pszBuffer.getBytes("GB18030");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if(send_buf.length < DataLength)
        {
            return ERR_PARAM;
        }

        m_Lock.lock();

        // No symbology settings are sent first; the header with selector 0x4D is followed directly
        // by the data bytes.
        error_code = pos_command._barcodePrint2Dimension(0x4D, DataLength);
        if (error_code != POS_SUCCESS) {
            m_Lock.unlock();
            return error_code;
        }


        int result = pos_command.WriteBuffer(send_buf, 0, DataLength, WRITETIMEOUT);
        if (result != DataLength) {
            error_code = ERR_PROCESSING;
        }
        else
            error_code = POS_SUCCESS;


        m_Lock.unlock();

        Log.d(LOG_TAG, "barcodePrintMaxicode---out,error_code = "+this.error_code);
        LogManager.writeLog(DEBUG_LEVEL, "barcodePrintMaxicode---out,error_code = "+this.error_code);
        return this.error_code;

    }
    /********************************************************************
     函数名称: barcodePrintGS1DataBar

     函数描述: 打印条码-GS1 DataBar

     函数参数:

     *********************************************************************/
    public int barcodePrintGS1DataBar(String pszBuffer, int DataLength, int BarcodeType, int BasicElementWidth, int BarcodeHeight
            , int BasicElementHeight, int SeparatorHeight, int SegmentHeight,int HRI,int AI) {
        byte[] send_buf = null;

        LogManager.writeLog(DEBUG_LEVEL, "barcodePrintGS1DataBar---enter,parameter:pszBuffer:"+pszBuffer+";DataLength:"+DataLength+";BarcodeType:"+BarcodeType+
                ";BasicElementWidth:"+BasicElementWidth+";BarcodeHeight:"+BarcodeHeight+";BasicElementHeight:"+BasicElementHeight+
                ";SeparatorHeight:"+SeparatorHeight+";SegmentHeight:"+SegmentHeight+";HRI:"+HRI+";AI:"+AI);

        // No parameter ranges are checked here. All eight DataBar settings go to POSCommand in one
        // call after the length check.
        try {
            send_buf = pszBuffer.getBytes("GB18030");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // buf_size is the GB18030 byte count, which is compared with DataLength.
        int buf_size = send_buf.length;

        if(buf_size < DataLength)
        {
            return ERR_PARAM;
        }

        m_Lock.lock();

        error_code = pos_command._barcodePrintGS1DataBar1Dimension(BarcodeType, BasicElementWidth, BarcodeHeight,
                BasicElementHeight, SeparatorHeight, SegmentHeight, HRI, AI);
        if (error_code != POS_SUCCESS) {
            m_Lock.unlock();
            return error_code;
        }


        // Sends the shared header with selector 0x4E, then exactly DataLength data bytes.
        error_code = pos_command._barcodePrint2Dimension(0x4E, DataLength);
        if (error_code != POS_SUCCESS) {
            m_Lock.unlock();
            return error_code;
        }

        int result = pos_command.WriteBuffer(send_buf, 0, DataLength, WRITETIMEOUT);
        if (result != DataLength) {
            error_code = ERR_PROCESSING;
        }
        else
            error_code = POS_SUCCESS;


        m_Lock.unlock();
        Log.d(LOG_TAG, "barcodePrintGS1DataBar---out,error_code = "+this.error_code);
        LogManager.writeLog(DEBUG_LEVEL, "barcodePrintGS1DataBar---out,error_code = "+this.error_code);
        return this.error_code;

    }



    /********************************************************************
     函数名称: standardModeSetPrintAreaWidth

     函数描述: 设置左边距和打印区域宽度

     函数参数:

     *********************************************************************/
    public int standardModeSetPrintAreaWidth(int LeftMargin, int Width) {
        LogManager.writeLog(DEBUG_LEVEL, "standardModeSetPrintAreaWidth---enter,parameter:"+LeftMargin+"--"+Width);

        // Both values must fit in 0 to 65535. The margin is sent first, and if it fails the width
        // command is not sent.
        if(LeftMargin <0 || LeftMargin >65535 || Width<0 || Width >65535)
        {
            return ERR_PARAM;
        }
        m_Lock.lock();

        error_code = pos_command._standardModeSeLeftMargin(LeftMargin);
        if (error_code != POS_SUCCESS) {
            m_Lock.unlock();
            return error_code;
        }

        error_code = pos_command._standardModeSetPrintAreaWidth(Width);
        m_Lock.unlock();
        LogManager.writeLog(DEBUG_LEVEL, "standardModeSetPrintAreaWidth---out,error_code = "+error_code);
        return error_code;
    }


    /********************************************************************
     函数名称: pageModeSetPrintArea

     函数描述: 设置打印区域,打印方向

     函数参数:

     *********************************************************************/
    public int pageModeSetPrintArea(int X, int Y, int AreaWidth, int AreaHeight, int Direction) {
        LogManager.writeLog(DEBUG_LEVEL, "pageModeSetPrintArea---enter,parameter:"+X+"--"+Y+"--"+AreaWidth+"--"+AreaHeight+"--"+Direction);
        // All four area values must be 0 to 65535 and Direction 0 to 3, checked before anything is
        // sent. Example: Direction 4 returns ERR_PARAM and no command goes out.
        if(X <0 || X >65535 || Y<0 || Y >65535||AreaWidth<0 || AreaWidth >65535||AreaHeight<0 || AreaHeight >65535||Direction<0 || Direction >3)
        {
            return ERR_PARAM;
        }
        m_Lock.lock();
        // The area is sent first and the direction second, under one lock. The direction goes out
        // only after the area succeeds.
        error_code = pos_command._pageModeSetPrintArea(X, Y, AreaWidth, AreaHeight);
        if (error_code != POS_SUCCESS) {
            m_Lock.unlock();
            LogManager.writeLog(DEBUG_LEVEL, "pageModeSetPrintArea---out,error_code = "+this.error_code);
            return error_code;
        }

        error_code = pos_command._pageModeSetPrintDirection(Direction);
        m_Lock.unlock();
        LogManager.writeLog(DEBUG_LEVEL, "pageModeSetPrintArea---out,error_code = "+this.error_code);
        return error_code;
    }

    /********************************************************************
     函数名称: standardModeSetStartingPosition

     函数描述: 标准模式下  设置打印的开始位置

     函数参数:

     *********************************************************************/
    public int standardModeSetStartingPosition(int X) {

        LogManager.writeLog(DEBUG_LEVEL, "standardModeSetStartingPosition---enter,parameter:"+X);
        // No lock and no range check. X goes out with 0 as the first argument of the same
        // horizontal-position command barcodePrintQR uses.
        error_code = pos_command._standardModeSetHorStartingPosition(0, X);
        LogManager.writeLog(DEBUG_LEVEL, "standardModeSetStartingPosition---out,error_code = "+this.error_code);
        return error_code;
    }


    /********************************************************************
     函数名称: pageModeSetStartingPosition

     函数描述: 页模式下，设置打印的开始位置

     函数参数:

     *********************************************************************/
    public int pageModeSetStartingPosition(int X, int Y) {

        LogManager.writeLog(DEBUG_LEVEL, "pageModeSetStartingPosition---enter,parameter:"+X+"--"+Y);

        m_Lock.lock();

        // Page mode reuses the standard-mode horizontal command for X, then sends the vertical
        // position Y. If X fails, Y is not sent, and neither value is range-checked.
        error_code = pos_command._standardModeSetHorStartingPosition(0, X);
        if (error_code != POS_SUCCESS) {
            m_Lock.unlock();
            return error_code;
        }

        error_code = pos_command._pageModeSetVerStartingPosition(0, Y);
        m_Lock.unlock();
        LogManager.writeLog(DEBUG_LEVEL, "pageModeSetStartingPosition---out,error_code = "+this.error_code);
        return error_code;

    }

    /********************************************************************
     函数名称: pagemodeprint

     函数描述: 页模式下，打印设置的打印数据

     函数参数:

     *********************************************************************/
    public int pageModePrint() {

        LogManager.writeLog(DEBUG_LEVEL, "pageModePrint---enter");
        // One command with no lock and no arguments.
        error_code = pos_command._pageModePrint();
        LogManager.writeLog(DEBUG_LEVEL, "pageModePrint---out,error_code = "+this.error_code);
        return error_code;
    }

    /********************************************************************
     函数名称: clearpagemodeprintbuffer

     函数描述: 清除页模式下设置的打印数据

     函数参数:

     *********************************************************************/
    public int pageModeClearBuffer() {

        // The only printer method in this class that writes no log line.
        error_code = pos_command._pageModeClearBuffer();
        return error_code;
    }


    /**
     * Leaves pos_command null, so it must be assigned through the public field before use.
     */
    public JALDAZA_2() {

    }



    public JALDAZA_2(POSInterfaceAPI pos_interface) {

        // Builds the POSCommand around the given interface, and every printer command in this
        // class goes through it.
        pos_command = new POSCommand(pos_interface);
    }

}
