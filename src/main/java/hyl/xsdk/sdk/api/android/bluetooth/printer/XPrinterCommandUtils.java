/*
 * Turns content into printer command output in two independent ways: a bitmap becomes a raw byte
 * array of ESC/POS-style raster commands, and one row of column beans is laid out into a
 * StringBuffer, wrapping overflow onto further lines. The text path runs
 * printEachColumnTextSupportNewLine, then handleEachColumnTextReturnCutText for each column, which
 * sizes, aligns and pads each cell, using getCutTextIndex/checkCutTextIndex to split text that is
 * too wide. State passes between lines through the beans themselves: each pass overwrites text,
 * cut_text_print and cut_text_waitPrint, and may overwrite the column width, so callers should not
 * reuse the beans expecting original values.
 */
package hyl.xsdk.sdk.api.android.bluetooth.printer;

import android.graphics.Bitmap;

import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.api.android.utils.XBitmapUtils;
import hyl.xsdk.sdk.api.android.utils.XNumberUtils;
import hyl.xsdk.sdk.api.android.utils.XStringUtils;

/**
 * 获取打印机打印指令内容的工具类<br>
 * 1.单行多列文本(支持自动换行)的打印指令<br>
 * 2.位图的打印指令
 */
public class XPrinterCommandUtils extends XBasePrinterCommandUtils {

	/**
	 * 根据bitmap位图转换成可以直接传输给打印机的字节数组
	 * 
	 * @param bitmap
	 *            要打印的位图，转换后会被回收
	 * @return 位图打印指令字节数组
	 */
	public static byte[] bitmap2Bytes(Bitmap bitmap) {
		// 图片尺寸压缩为240*240
		Bitmap bmp = XBitmapUtils.compressBitmap(bitmap, 240, 240, Bitmap.Config.RGB_565);
		// 位图字节数组字节个数=高度 * 宽度/8
		// 留 1000 byte的命令尺寸
		byte[] bitbuf = new byte[bmp.getWidth() * bmp.getHeight() / 8 + 1000];
		// Write cursor into bitbuf; the 1000 spare bytes hold the command headers and line feeds
		// that surround the pixel data.
		int k = 0;
		// 设置行间距(ESC 3 n)
		bitbuf[k++] = 0x1B;
		bitbuf[k++] = 0x33;
		// 行间距的点数，这里是0
		bitbuf[k++] = 0x00;
		// 每次处理24行像素
		for (int j = 0; j < bmp.getHeight() / 24.0F; j++) {
			// Each band starts with ESC * m nL nH, where the dot count is nL + 256 * nH; a
			// 240-pixel-wide image gives nL = 240 and nH = 0.
			bitbuf[k++] = 0x1B;
			bitbuf[k++] = 0x2A;
			bitbuf[k++] = 33; // m=33，24点双密度位图模式
			bitbuf[k++] = (byte) (bmp.getWidth() % 256);// nL
			bitbuf[k++] = (byte) (bmp.getWidth() / 256);// nH
			// 全部输出，对每列处理
			for (int i = 0; i < bmp.getWidth(); i++) {
				// 分3次输出 8 * 3 = 24行点阵
				for (int m = 0; m < 3; m++) {
					// 每次一个字节 1*8 = 8 点， 8个像素，共 3个字节
					for (int n = 0; n < 8; n++) {
						// Rows past the image bottom are read as 0 by px2Byte, so the last partial
						// band (the float division lets it run) is padded with blank dots.
						byte b = px2Byte(i, j * 24 + m * 8 + n, bmp);
						// 左移一位并写入当前像素位
						bitbuf[k] += bitbuf[k] + b;
					}
					// Advance only after eight bits have been packed, so each column of a band
					// emits exactly three bytes, top eight rows first.
					k++;
				}
			}
			// A line feed after each band prints it; with line spacing set to 0 the 24-dot bands
			// touch without gaps.
			bitbuf[k++] = 0x0A;
		}
		// Both the caller's bitmap and the compressed copy are recycled, so the caller must not
		// use the passed bitmap after this returns.
		bitmap.recycle();
		bmp.recycle();
		return bitbuf;
	}

	/**
	 * 分列打印单行多列的字符串内容，单列容纳不下的部分换到下一行继续打印
	 * 
	 * @param sb
	 *            最终打印内容
	 * @param paperSize
	 *            纸张宽度--多列文字宽度的计算是按默认的标准小字体宽度来考虑的
	 * @param columnTexts
	 *            各列的文本信息
	 */
	public static void printEachColumnTextSupportNewLine(StringBuffer sb, int paperSize, XBeanColumnText... columnTexts) {
		// Nothing, not even the init command, is appended for null or empty input.
		if (columnTexts == null || columnTexts.length == 0)
			return;
		// Each pass, including each recursive wrapped line, starts with a printer reset so earlier
		// bold or size settings don't carry over.
		String command_initPrinter = getPrintCommand("PrintCommand_Initialize_Printer");
		sb.append(command_initPrinter);
		String command_newLine = getPrintCommand("PrintCommand_NewLine");
		/* 获取纸张默认文本大小单行最大打印文本GBK字节长度 */
		int paperOneLineDefaultTextSizeGBKBytesLength = getPaperDefaultTextSizeOneLineStringGBKBytesLength(paperSize);
		/* 列对象大于2列，需要进行总列数长度的判断，否则面临打印异常或者打印错位 */
		if (columnTexts.length > 2) {
			// Widths are summed in default-size bytes so columns with different text sizes can be
			// compared to one paper line.
			int sumColumn = 0;
			for (XBeanColumnText txt : columnTexts) {
				if (txt.textSize != 0)
					sumColumn += customTextSizeGBKBytesLength2DefaultTextSizeGBKBytesLength(paperSize, txt.textSize, txt.column_textSize_totalBytesLength);
				else
					sumColumn += txt.column_textSize_totalBytesLength;
			}
			// On overflow the error text itself is appended to the output and the row is dropped,
			// instead of printing misaligned columns.
			if (sumColumn > paperOneLineDefaultTextSizeGBKBytesLength) {
				L.sdk("---" + "设置的列宽总和超过一行宽度,sumColumn=" + sumColumn);
				sb.append("---" + "设置的列宽总和超过一行宽度,sumColumn=" + sumColumn + command_newLine);
				return;
			}
			/* 当前仅2列，第二列占用该行剩余的宽度 */
		} else if (columnTexts.length == 2) {
			// With exactly two columns, the second column's own width is ignored and replaced by
			// whatever the first leaves, converted back into the second column's text size.
			XBeanColumnText column1 = columnTexts[0], column2 = columnTexts[1];
			int column1_defaultTextSizeGBKBytesLength = customTextSizeGBKBytesLength2DefaultTextSizeGBKBytesLength(paperSize, column1.textSize, column1.column_textSize_totalBytesLength);
			int paperFreeSpace_defaultTextSizeGBKBytesLength = paperOneLineDefaultTextSizeGBKBytesLength - column1_defaultTextSizeGBKBytesLength;
			int customTextSizeGBKBytesLength = defaultTextSizeGBKBytesLength2CustomTextSizeGBKBytesLength(paperSize, column2.textSize, paperFreeSpace_defaultTextSizeGBKBytesLength);
			column2.column_textSize_totalBytesLength = customTextSizeGBKBytesLength;
			/* 单行单列自动适应 */
		} else {
			/* 单列自动填充满行时，自己设置的字节长度无效 */
			XBeanColumnText column1 = columnTexts[0];
			// A single column set to auto-fill has its width replaced by a full line at its own
			// text size.
			if (column1.isSingleColumnAutoFixPaperLength) {
				int paperCustomTextSizeOneLineGBKBytesLength = getPaperCustomTextSizeOneLineStringGBKBytesLength(paperSize, column1.textSize);
				column1.column_textSize_totalBytesLength = paperCustomTextSizeOneLineGBKBytesLength;
			}
		}
		/* 打印和获取待打印信息 */
		for (XBeanColumnText txt : columnTexts)
			handleEachColumnTextReturnCutText(sb, txt);
		// The newline ends the physical line after every column has been written.
		sb.append(command_newLine);
		boolean isHasCutText = false;
		for (XBeanColumnText column : columnTexts) {
			// The unprinted remainder becomes the column's text, so the recursive call prints the
			// next slice; columns already done get an empty string and only emit padding.
			column.text = column.cut_text_waitPrint;
			if (!XStringUtils.isEmpty(column.cut_text_waitPrint))
				isHasCutText = true;
		}
		/* 直接进行下一行的余下文本的打印 */
		if (isHasCutText)
			printEachColumnTextSupportNewLine(sb, paperSize, columnTexts);
		/* 全部打印完毕 */
		else
			sb.append(command_initPrinter);
	}

	/**
	 * 打印列文本，并把本行打印的部分和余下待打印的部分记录到该列对象中
	 * 
	 * @param sb
	 *            总的打印内容
	 * @param currentColumnText
	 *            正在处理的列打印内容的数据
	 */
	private static void handleEachColumnTextReturnCutText(StringBuffer sb, XBeanColumnText currentColumnText) {
		// A null column is skipped without output, which shifts the columns after it.
		if (currentColumnText == null)
			return;
		currentColumnText.cut_text_print = "";
		currentColumnText.cut_text_waitPrint = "";
		// The usable text width excludes the gap; for width 10 and gap 2, text may take 8 bytes
		// and the gap shows up as trailing padding.
		int real_bytesLength_column = currentColumnText.column_textSize_totalBytesLength - currentColumnText.column_space_bytes;
		/* 至少2个字节，否则会有打印异常或者错误问题 */
		if (real_bytesLength_column >= 2) {
			// Below 2 usable bytes nothing is appended and both cut fields stay empty, so after
			// this line the column's text becomes empty and it disappears.
			if (currentColumnText.isTextBold) {
				String command = getPrintCommand("PrintCommand_Text_bold", 1);
				sb.append(command);
			}
			// Only sizes 1 and 2 are sent as-is; any other value, including 0, selects the normal
			// size.
			if (currentColumnText.textSize == 1) {
				String command = getPrintCommand("PrintCommand_Text_Size", 1);
				sb.append(command);
			} else if (currentColumnText.textSize == 2) {
				String command = getPrintCommand("PrintCommand_Text_Size", 2);
				sb.append(command);
			} else {
				String command = getPrintCommand("PrintCommand_Text_Size", 0);
				sb.append(command);
			}
			if (!XStringUtils.isEmpty(currentColumnText.text)) {
				/* 1.列长度容纳的下该字符串信息全部打印 */
				if (getBytesLength_GBK(currentColumnText.text) <= real_bytesLength_column) {
					// Text that fits is printed whole and leaves no remainder.
					currentColumnText.cut_text_print = currentColumnText.text;
					if (currentColumnText.align == 1) {
						String leftSpace = getCenterAlignSpaceForColumn(real_bytesLength_column, currentColumnText.cut_text_print);
						sb.append(leftSpace);
					} else if (currentColumnText.align == 2) {
						String leftSpace = getColumnFreeSpace(real_bytesLength_column, currentColumnText.cut_text_print);
						sb.append(leftSpace);
					}
					sb.append(currentColumnText.cut_text_print);
					/* 2.列长度容纳不了该字符串信息需要继续打印下一行 */
				} else {
					/* 获取截取的字符串的索引值，余下的内容留到下一行打印 */
					int cutIndex = getCutTextIndex(real_bytesLength_column, currentColumnText.text);
					// Splits at a character index found by byte count, so a two-byte character is
					// never cut in half.
					currentColumnText.cut_text_print = currentColumnText.text.substring(0, cutIndex);
					currentColumnText.cut_text_waitPrint = currentColumnText.text.substring(cutIndex);
					if (currentColumnText.align == 1) {
						String leftSpace = getCenterAlignSpaceForColumn(real_bytesLength_column, currentColumnText.cut_text_print);
						sb.append(leftSpace);
					} else if (currentColumnText.align == 2) {
						String leftSpace = getColumnFreeSpace(real_bytesLength_column, currentColumnText.cut_text_print);
						sb.append(leftSpace);
					}
					sb.append(currentColumnText.cut_text_print);
				}
				// Right padding is measured against the full width including the gap; for width
				// 10, gap 2 and "abc" centred, left is (8-3)/2 = 2 spaces and right is 10-5 = 5
				// spaces.
				if (currentColumnText.align == 1) {
					String leftSpace = getCenterAlignSpaceForColumn(real_bytesLength_column, currentColumnText.cut_text_print);
					String rightSpace = getColumnFreeSpace(currentColumnText.column_textSize_totalBytesLength, leftSpace + currentColumnText.cut_text_print);
					sb.append(rightSpace);
				} else if (currentColumnText.align == 2) {
					String leftSpace = getColumnFreeSpace(real_bytesLength_column, currentColumnText.cut_text_print);
					String rightSpace = getColumnFreeSpace(currentColumnText.column_textSize_totalBytesLength, leftSpace + currentColumnText.cut_text_print);
					sb.append(rightSpace);
				} else {
					String rightSpace = getColumnFreeSpace(currentColumnText.column_textSize_totalBytesLength, currentColumnText.cut_text_print);
					sb.append(rightSpace);
				}
				/* 3.空字符，直接留距 */
			} else {
				// Empty or null text still fills the whole column width with spaces, keeping later
				// columns in place.
				String rightSpace = getColumnFreeSpace(currentColumnText.column_textSize_totalBytesLength, null);
				sb.append(rightSpace);
			}
			// Bold and size are reset after each cell, so each column's style applies only to its
			// own text.
			if (currentColumnText.isTextBold) {
				String command = getPrintCommand("PrintCommand_Text_bold", 0);
				sb.append(command);
			}
			if (currentColumnText.textSize != 0) {
				String command = getPrintCommand("PrintCommand_Text_Size", 0);
				sb.append(command);
			}
		}
	}

	/**
	 * 获取该列宽度容纳剩余的字符串的开始索引位置
	 * 
	 * @param realColumnGBKBytesLength
	 *            该列实际打印字符GBK汉子字符集的长度<br>
	 *            从该长度整除2的字符个数开始检查
	 * @param totalText
	 *            待分析字符串
	 * @return 截取索引
	 */
	private static int getCutTextIndex(int realColumnGBKBytesLength, String totalText) {
		// The search starts at half the byte width, e.g. 4 characters for an 8-byte column, and
		// moves forward from there.
		int cutIndex = realColumnGBKBytesLength / 2;
		return checkCutTextIndex(realColumnGBKBytesLength, totalText, cutIndex, false);
	}

	/**
	 * 这是个递归方法，逐个增加或回退索引，直到截取部分的GBK字节长度不超过该列长度
	 * 
	 * @param realColumnGBKBytesLength
	 *            该列实际打印字符GBK汉子字符集的长度
	 * @param totalText
	 *            待切割的总文本
	 * @param needCheckCutIndex
	 *            该列准备切割的char索引--在外部调用checkCutTextIndex前需要自定义好index
	 * @param isLastCut
	 *            最后的猜测需要完全留下，所以需要停止递归的
	 * @return 验证后符合条件的可切分的索引cut数
	 */
	private static int checkCutTextIndex(int realColumnGBKBytesLength, String totalText, int needCheckCutIndex, boolean isLastCut) {
		// Recursion adds one character while the prefix is shorter than the width and steps back
		// one, then stops, once it goes over.
		String cutText = totalText.substring(0, needCheckCutIndex);
		int bytesLength = getBytesLength_GBK(cutText);
		// Example: width 5, text "ab中文" (GBK bytes 1,1,2,2): index 2 gives 2 bytes, 3 gives 4, 4
		// gives 6 which is too many, so it steps back and returns 3.
		if (isLastCut)
			return needCheckCutIndex;
		if (bytesLength == realColumnGBKBytesLength)
			return needCheckCutIndex;
		else if (bytesLength < realColumnGBKBytesLength)
			return checkCutTextIndex(realColumnGBKBytesLength, totalText, needCheckCutIndex + 1, false);
		else
			return checkCutTextIndex(realColumnGBKBytesLength, totalText, needCheckCutIndex - 1, true);
	}

	/**
	 * 获取该列剩余空间对应的空字符串<br>
	 * 
	 * @param columnTextGBKBytesLength
	 *            该列字符GBK汉子字符集的长度
	 * @param columnText
	 *            该列需要打印的文字
	 * @return 填充剩余空间的空格字符串
	 */
	private static String getColumnFreeSpace(int columnTextGBKBytesLength, String columnText) {
		// Null text means the whole width is padding; text at or over the width yields no padding.
		int spaceLength = 0;
		if (columnText != null) {
			int preStringLength = getBytesLength_GBK(columnText);
			if (columnTextGBKBytesLength > preStringLength)
				spaceLength = columnTextGBKBytesLength - preStringLength;
		} else
			spaceLength = columnTextGBKBytesLength;
		// Example: width 10 and "abc" (3 bytes) give 7 spaces.
		if (spaceLength <= 0)
			return "";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < spaceLength; i++)
			sb.append(" ");
		return sb.toString();
	}

	/**
	 * 自定义文本大小转换成默认文本大小
	 * 
	 * @param paperSize
	 *            纸张宽度
	 * @param textSize
	 *            要转换的字体大小
	 * @param column_textSize_BytesLength
	 *            转换前的字节长度
	 * @return 按paperSize型号的换行标准字符长度折算后该字体大小对应的字节长度
	 */
	private static int customTextSizeGBKBytesLength2DefaultTextSizeGBKBytesLength(int paperSize, int textSize, int column_textSize_BytesLength) {
		// Size 0 is already the default size, so the length is returned unchanged.
		if (textSize == 0)
			return column_textSize_BytesLength;
		int paperOneLineCustomTextSizeStringGBKBytesLength = getPaperCustomTextSizeOneLineStringGBKBytesLength(paperSize, textSize);
		int paperOneLineDefaultTextSizeStringGBKBytesLength = getPaperDefaultTextSizeOneLineStringGBKBytesLength(paperSize);
		double scale = XNumberUtils.div_double(column_textSize_BytesLength, paperOneLineCustomTextSizeStringGBKBytesLength, 2);
		// The cast drops any fraction, so a converted width can be slightly narrower than the
		// exact ratio.
		int defaultTextSizeGBKBytesLength = (int) XNumberUtils.double2long(XNumberUtils.mul(scale, paperOneLineDefaultTextSizeStringGBKBytesLength));
		L.sdk("---自定义字体大小转换标准字体大小所占的长度计算,textSize=" + textSize + ",column_textSize_BytesLength=" + column_textSize_BytesLength + ",defaultTextSizeGBKBytesLength=" + defaultTextSizeGBKBytesLength);
		return defaultTextSizeGBKBytesLength;
	}

	/**
	 * 标准字体大小转换自定义字体大小
	 * 
	 * @param paperSize
	 *            纸张宽度
	 * @param textSize
	 *            要转换的字体大小
	 * @param defaultTextSize_BytesLength
	 *            转换前的字节长度
	 * @return 按paperSize型号的换行标准字符长度折算后该字体大小对应的字节长度
	 */
	private static int defaultTextSizeGBKBytesLength2CustomTextSizeGBKBytesLength(int paperSize, int textSize, int defaultTextSize_BytesLength) {
		// Inverse of the conversion above: the share of a default-size line is scaled to a
		// custom-size line of the same paper.
		int paperOneLineDefaultTextSizeStringGBKBytesLength = getPaperDefaultTextSizeOneLineStringGBKBytesLength(paperSize);
		// Size 0 needs no conversion, so the value comes back as given.
		if (textSize == 0)
			return defaultTextSize_BytesLength;
		double scale = XNumberUtils.div_double(defaultTextSize_BytesLength, paperOneLineDefaultTextSizeStringGBKBytesLength, 2);
		int paperOneLineCustomTextSizeStringGBKBytesLength = getPaperCustomTextSizeOneLineStringGBKBytesLength(paperSize, textSize);
		int customTextSizeGBKBytesLength = (int) XNumberUtils.double2long(XNumberUtils.mul(scale, paperOneLineCustomTextSizeStringGBKBytesLength));
		L.sdk("---标准字体大小转换自定义字体大小所占的长度计算,textSize=" + textSize + ",defaultTextSize_BytesLength=" + defaultTextSize_BytesLength + ",customTextSizeGBKBytesLength=" + customTextSizeGBKBytesLength);
		return customTextSizeGBKBytesLength;
	}

	/**
	 * 获取该列字符串居中对齐时左边需要的空字符串
	 * 
	 * @param columnTextGBKBytesLength
	 *            单列文本宽占用的GBK字节长度
	 * @param str
	 *            需要计算的字符串
	 * @return 返回字符串居中打印需要多少个空字符串，如果计算是负的，则不产生空字符串
	 */
	private static String getCenterAlignSpaceForColumn(int columnTextGBKBytesLength, String str) {
		// Integer division puts any odd leftover space on the right; 8 bytes and "abc" give 2
		// spaces on the left.
		int center = (columnTextGBKBytesLength - getBytesLength_GBK(str)) / 2;
		// Text wider than the column gives a negative value and no left space.
		if (center > 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < center; i++) {
				sb.append(" ");
			}
			return sb.toString();
		}
		return "";
	}

	/**
	 * 将给定像素转成打印位，灰度小于128为1，否则为0，超出图片范围为0
	 * 
	 * @param x
	 *            像素x坐标
	 * @param y
	 *            像素y坐标
	 * @param bit
	 *            位图
	 * @return 打印位
	 */
	private static byte px2Byte(int x, int y, Bitmap bit) {
		// Coordinates outside the bitmap count as white, which pads partial bands.
		if (x < bit.getWidth() && y < bit.getHeight()) {
			byte b;
			int pixel = bit.getPixel(x, y);
			// The masks pick out the 8-bit red, green and blue channels of the ARGB int; alpha is
			// ignored.
			int red = (pixel & 0x00ff0000) >> 16; // 取高两位
			int green = (pixel & 0x0000ff00) >> 8; // 取中两位
			int blue = pixel & 0x000000ff; // 取低两位
			int gray = RGB2Gray(red, green, blue);
			// Dark pixels become 1, a dot to print; pure red (255, 0, 0) gives gray 76 and is
			// printed.
			if (gray < 128) {
				b = 1;
			} else {
				b = 0;
			}
			return b;
		}
		return 0;
	}

	/**
	 * 图片灰度的转化
	 */
	private static int RGB2Gray(int r, int g, int b) {
		// Standard luma weights for RGB, truncated to an int in 0 to 255.
		return (int) (0.29900 * r + 0.58700 * g + 0.11400 * b);
	}
}
