package hyl.xsdk.sdk.api.android.bluetooth.printer;

import java.io.Serializable;

/**
 * 打印列文本信息的bean类，用于{@link XPrinterCommandUtils#printEachColumnTextSupportNewLine(StringBuffer, int, XBeanColumnText...)}这个方法控制单行多列显示功能
 */
public class XBeanColumnText implements Serializable {
	/** 该列文本占用的GBK字节长度(每列的总长度)，最终打印的效果将会按这个总长度，将该列文本居中对齐、左对齐或者右对齐 */
	public int column_textSize_totalBytesLength;
	/** 该列宽度和临近列宽度的间隔，用于X方向控制两列文本同一行显示时候的间隔，小于0时按0处理 */
	public int column_space_bytes = 2;
	/** 设置单行只有1列时，是否默认自动填充到满行的布尔值(默认true) */
	public boolean isSingleColumnAutoFixPaperLength = true;
	/** 字体大小 */
	public int textSize;
	/** 是否加粗 */
	public boolean isTextBold;
	/** 对齐方式，0：左对齐、1：居中对齐、2：右对齐 */
	public int align;
	/** 该列宽度对应的部分文本(启动换行打印时候内部赋值打印和待打印部分) */
	public String cut_text_print, cut_text_waitPrint;
	/** 该列文本 */
	public String text;

	/**
	 * 构造
	 * 
	 * @param column_textSize_totalBytesLength
	 *            该列文本宽度占用的GBK字节长度(每列的总长度)，注意：如果该列包含多个中文的情况下，每列总长度仅需要按最大字符以内实际打印宽度 如果设置过小可能会打印不出来--设置过小是指小于一个文字的字节长度
	 * @param column_space_bytes
	 *            该列宽度和临近列宽度的间隔，用于X方向控制两列文本同一行显示时候的间隔
	 * @param isSingleColumnAutoFixPaperLength
	 *            设置单行只有1列时，是否默认自动填充到满行的布尔值
	 * @param textSize
	 *            字体大小
	 * @param isTextBold
	 *            是否加粗
	 * @param align
	 *            对齐方式，0：左对齐、1：居中对齐、2：右对齐
	 * @param text
	 *            该列宽度对应的部分文本
	 */
	public XBeanColumnText(int column_textSize_totalBytesLength, int column_space_bytes, boolean isSingleColumnAutoFixPaperLength, int textSize, boolean isTextBold, int align,
			String text) {
		// This total includes column_space_bytes, and printing may overwrite it: for the second of
		// two columns, and for a lone column when auto-fill is on.
		this.column_textSize_totalBytesLength = column_textSize_totalBytesLength;
		// A negative gap is stored as 0, so the printable width (total minus gap) is never larger
		// than the total.
		if (column_space_bytes < 0)
			this.column_space_bytes = 0;
		else
			this.column_space_bytes = column_space_bytes;
		this.isSingleColumnAutoFixPaperLength = isSingleColumnAutoFixPaperLength;
		this.textSize = textSize;
		this.isTextBold = isTextBold;
		this.align = align;
		// Printing replaces text with the part not yet printed and leaves it empty when done, so
		// one print call uses up the bean.
		this.text = text;
	}

	/**
	 * 构造
	 * 
	 * @param column_textSize_totalBytesLength
	 *            该列文本宽度占用的GBK字节长度(每列的总长度)，注意：如果该列包含多个中文的情况下，每列总长度仅需要按最大字符以内实际打印宽度 如果设置过小可能会打印不出来--设置过小是指小于一个文字的字节长度
	 * @param text
	 *            该列宽度对应的部分文本
	 */
	public XBeanColumnText(int column_textSize_totalBytesLength, String text) {
		// Defaults are no gap, auto-fill for a lone column, text size 0 (the default size), not
		// bold and left aligned.
		this(column_textSize_totalBytesLength, 0, true, 0, false, 0, text);
	}

	/**
	 * 构造
	 * 
	 * @param column_textSize_totalBytesLength
	 *            该列文本宽度占用的GBK字节长度(每列的总长度)，注意：如果该列包含多个中文的情况下，每列总长度仅需要按最大字符以内实际打印宽度 如果设置过小可能会打印不出来--设置过小是指小于一个文字的字节长度
	 * @param column_space_bytes
	 *            该列宽度和临近列宽度的间隔，用于X方向控制两列文本同一行显示时候的间隔
	 * @param text
	 *            该列宽度对应的部分文本
	 */
	public XBeanColumnText(int column_textSize_totalBytesLength, int column_space_bytes, String text) {
		// Same defaults as the two-argument constructor, with the given gap.
		this(column_textSize_totalBytesLength, column_space_bytes, true, 0, false, 0, text);
	}

	/**
	 * 构造
	 * 
	 * @param column_textSize_totalBytesLength
	 *            该列文本宽度占用的GBK字节长度(每列的总长度)，注意：如果该列包含多个中文的情况下，每列总长度仅需要按最大字符以内实际打印宽度 如果设置过小可能会打印不出来--设置过小是指小于一个文字的字节长度
	 * @param column_space_bytes
	 *            该列宽度和临近列宽度的间隔，用于X方向控制两列文本同一行显示时候的间隔
	 * @param align
	 *            对齐方式，0：左对齐、1：居中对齐、2：右对齐
	 * @param text
	 *            该列宽度对应的部分文本
	 */
	public XBeanColumnText(int column_textSize_totalBytesLength, int column_space_bytes, int align, String text) {
		// Same defaults, with the given gap and alignment.
		this(column_textSize_totalBytesLength, column_space_bytes, true, 0, false, align, text);
	}

	/**
	 * 构造
	 * 
	 * @param column_textSize_totalBytesLength
	 *            该列文本宽度占用的GBK字节长度(每列的总长度)，注意：如果该列包含多个中文的情况下，每列总长度仅需要按最大字符以内实际打印宽度 如果设置过小可能会打印不出来--设置过小是指小于一个文字的字节长度
	 * @param column_space_bytes
	 *            该列宽度和临近列宽度的间隔，用于X方向控制两列文本同一行显示时候的间隔
	 * @param textSize
	 *            字体大小
	 * @param isTextBold
	 *            是否加粗
	 * @param align
	 *            对齐方式，0：左对齐、1：居中对齐、2：右对齐
	 * @param text
	 *            该列宽度对应的部分文本
	 */
	public XBeanColumnText(int column_textSize_totalBytesLength, int column_space_bytes, int textSize, boolean isTextBold, int align, String text) {
		// Auto-fill stays on; everything else is taken from the arguments.
		this(column_textSize_totalBytesLength, column_space_bytes, true, textSize, isTextBold, align, text);
	}
}
