/*
 * Holds fixed sets of ZXing barcode formats, built once when the class loads. When it is given no
 * formats, DecodeThread merges the one-dimensional, QR and Data Matrix sets from here.
 */
package com.seldanix.scan;

import java.util.Vector;
import java.util.regex.Pattern;

/**
 * @ClassName: DecodeFormats
 * @Description: 条码格式
 */
final class DecodeFormats {
	private static final Pattern COMMA_PATTERN = Pattern.compile(",");
	static final Vector<com.google.zxing.BarcodeFormat> PRODUCT_FORMATS;
	static final Vector<com.google.zxing.BarcodeFormat> ONE_D_FORMATS;
	static final Vector<com.google.zxing.BarcodeFormat> QR_CODE_FORMATS;
	static final Vector<com.google.zxing.BarcodeFormat> DATA_MATRIX_FORMATS;
	
	// 商品条码、一维码、二维码和DataMatrix的格式集合
	static{
		PRODUCT_FORMATS = new Vector<com.google.zxing.BarcodeFormat>(5);
		PRODUCT_FORMATS.add(com.google.zxing.BarcodeFormat.UPC_A);
		PRODUCT_FORMATS.add(com.google.zxing.BarcodeFormat.UPC_E);
		PRODUCT_FORMATS.add(com.google.zxing.BarcodeFormat.EAN_13);
		PRODUCT_FORMATS.add(com.google.zxing.BarcodeFormat.EAN_8);
		PRODUCT_FORMATS.add(com.google.zxing.BarcodeFormat.RSS_14);
		
		// The one-dimensional set is the five product formats plus four more, so its capacity is
		// 9.
		ONE_D_FORMATS = new Vector<com.google.zxing.BarcodeFormat>(PRODUCT_FORMATS.size() + 4);
		ONE_D_FORMATS.addAll(PRODUCT_FORMATS);
		ONE_D_FORMATS.add(com.google.zxing.BarcodeFormat.CODE_39);
		ONE_D_FORMATS.add(com.google.zxing.BarcodeFormat.CODE_93);
		ONE_D_FORMATS.add(com.google.zxing.BarcodeFormat.CODE_128);
		ONE_D_FORMATS.add(com.google.zxing.BarcodeFormat.ITF);
		
		// QR and Data Matrix each get a set of their own, so callers can combine them with the
		// one-dimensional set as needed.
		QR_CODE_FORMATS = new Vector<com.google.zxing.BarcodeFormat>(1);
		QR_CODE_FORMATS.add(com.google.zxing.BarcodeFormat.QR_CODE);
		
		DATA_MATRIX_FORMATS = new Vector<com.google.zxing.BarcodeFormat>(1);
		DATA_MATRIX_FORMATS.add(com.google.zxing.BarcodeFormat.DATA_MATRIX);
	}	
}
