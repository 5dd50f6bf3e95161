package hyl.xsdk.sdk.api.android.bluetooth.printer;

import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.android.utils.XStringUtils;

/**
 * ESC/POS 打印指令(字符串形式, 与打印文本一起按GBK写入打印机; 指令字节都小于0x80)
 * 和按纸张宽度计算单行GBK字节长度的基础方法
 */
public class XBasePrinterCommandUtils {

    /**
     * 无参数的打印指令
     *
     * @param commandName PrintCommand_Initialize_Printer / PrintCommand_NewLine / PrintCommand_openCash
     */
    public static String getPrintCommand(String commandName) {
        return getPrintCommand(commandName, 0);
    }

    /**
     * 带参数的打印指令
     *
     * @param commandName PrintCommand_Text_Size(n: 0 标准,1 倍宽倍高,2 三倍宽高) / PrintCommand_Text_bold(n: 1 加粗,0 取消)
     */
    public static String getPrintCommand(String commandName, int n) {
        switch (commandName) {
            case "PrintCommand_Initialize_Printer":// ESC @ 初始化打印机
                return "\u001B@";
            case "PrintCommand_NewLine":// LF 打印并换行
                return "\n";
            case "PrintCommand_Text_Size":// GS ! n 字符放大: 高4位宽度倍数,低4位高度倍数
                return "\u001D!" + (char) (n * 0x11);
            case "PrintCommand_Text_bold":// ESC E n 加粗
                return "\u001BE" + (char) n;
            case "PrintCommand_openCash":// ESC p m t1 t2 钱箱脉冲: 引脚2, 50ms开, 240ms关
                return "\u001Bp\u0000\u0019\u0078";
            default:
                L.sdk("---未知打印指令:" + commandName);
                return "";
        }
    }

    /**
     * 字符串的GBK字节长度(汉字2, 英文数字1), null 为0
     */
    public static int getBytesLength_GBK(String str) {
        if (str == null) {
            return 0;
        }
        return XStringUtils.stringToBytesGBK(str).length;
    }

    /**
     * 标准字体单行可打印的GBK字节长度: 80纸 48, 58纸(及其它) 32
     */
    public static int getPaperDefaultTextSizeOneLineStringGBKBytesLength(int paperSize) {
        if (paperSize == 80) {
            return 48;
        }
        return 32;
    }

    /**
     * 放大字体(textSize 倍数 textSize+1)单行可打印的GBK字节长度
     */
    public static int getPaperCustomTextSizeOneLineStringGBKBytesLength(int paperSize, int textSize) {
        return getPaperDefaultTextSizeOneLineStringGBKBytesLength(paperSize) / (textSize + 1);
    }
}
