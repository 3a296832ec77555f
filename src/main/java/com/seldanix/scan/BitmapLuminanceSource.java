package com.seldanix.scan;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/*
 * 此类继承了LuminanceSource，用于从Bitmap中解析条码
 */
public final class BitmapLuminanceSource extends LuminanceSource {
	private final byte[] bitmapPixels; //存放图片像素值  
	
	/**
	 * 传入图像per pixel
	 * 然后利用pixel的r,g,b值计算灰度
	 * 目的是将颜色的表达方式转为灰度表达方式
	 * @param bitmap
	 */
    public BitmapLuminanceSource(Bitmap bitmap) {  
        super(bitmap.getWidth(), bitmap.getHeight());  
          
        // 首先，要取得该图片的像素数组内容  
        int[] data = new int[bitmap.getWidth() * bitmap.getHeight()];  
        // One byte per pixel, row by row, width times height long.
        this.bitmapPixels = new byte[bitmap.getWidth() * bitmap.getHeight()];  
        bitmap.getPixels(data, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());  
          
        //下面的思路应该是根据图像的pixel的RGB值分别percent占比得到该点的亮度值  百分比应该是根据人眼对物体的感应程度 三个颜色的系数不同  
        int height = bitmap.getHeight();  
        int width = bitmap.getWidth();  
        for (int y = 0; y < height; y++) {  
            int offset = y * width;  
            for (int x = 0; x < width; x++) {  
                int pixel = data[offset + x];  
                int luminance;  
                int r = (pixel >> 16) & 0xFF; // red  
                // Shifting by 7 and masking with 0x1FE gives twice the green value, so green
                // counts double. For example, r=200, g=100, b=40 gives (200+200+40)/4 = 110.
                int g2 = (pixel >> 7) & 0x1FE; // 2 * green  
                int b = pixel & 0xFF; // blue  
                // Calculate luminance cheaply, favoring green  
                luminance = (r + g2 + b) / 4;  
                // The maximum is 1020/4 = 255. The byte cast stores values over 127 as negative,
                // so they are read back with & 0xFF.
                this.bitmapPixels[offset + x] = (byte) luminance;  
            }  
        }  
    }

    @Override  
    public byte[] getMatrix() {  
        // Returns the internal array itself, not a copy.
        return this.bitmapPixels;  
    }  
      
    @Override  
    public byte[] getRow(int y, byte[] row) {  
        // Only rows 0 to getHeight()-1 are accepted.
        if (y < 0 || y >= getHeight()) {  
            throw new IllegalArgumentException(  
                    "Requested row is outside the image: " + y);  
        }  
        int width = getWidth();  
        // A null or too-short row is replaced by a new array of getWidth() bytes. A longer row is reused,
        // and its bytes past getWidth() are left as they were.
        if (row == null || row.length < width) {  
            row = new byte[width];  
        }  
        System.arraycopy(bitmapPixels, y * width, row, 0, width);  
        return row;    
    }  
}
