/*
 * Runs barcode decoding on its own Looper thread. The constructor builds the decode hints, and run
 * creates a DecodeHandler on this thread and then loops on its messages. getHandler blocks its
 * caller on a one-count latch until that handler exists, so start must be called first, or the
 * caller waits until interrupted.
 */
package com.seldanix.scan;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;
import com.seldanix.mobilely.MipcaActivityCapture;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * @ClassName: DecodeThread
 * @Description: 解析二维码的线程，DecodeHandler对象在这个线程中创建
 */
final class DecodeThread extends Thread 
{

	private final MipcaActivityCapture activity;
	private final Hashtable hints; 
	private Handler handler; 
	private final CountDownLatch handlerLatch;

	/**
	 * 
	 * @param activity 上下文
	 * @param formats barcodeFormats
	 * @param character_set 字符集
	 * @param resultPointCallback 结果点回调
	 */
	DecodeThread(MipcaActivityCapture activity, Vector formats, String character_set, ResultPointCallback resultPointCallback){
		this.activity = activity;
		handlerLatch = new CountDownLatch(1);
		// 解码提示：可识别的格式，未指定时使用全部格式
		hints = new Hashtable(3);
		// A null or empty format list is replaced by every one-dimensional, QR and Data Matrix
		// format.
		if (formats == null || formats.isEmpty()) {
			formats = new Vector();
			formats.addAll(DecodeFormats.ONE_D_FORMATS);
			formats.addAll(DecodeFormats.QR_CODE_FORMATS);
			formats.addAll(DecodeFormats.DATA_MATRIX_FORMATS);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);  
		//设置字符集
		if (character_set != null) {
			hints.put(DecodeHintType.CHARACTER_SET, character_set);
		}
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
	}
	
	/**
	 * 等待解码线程创建好handler后返回它
	 * @return 解码使用的handler
	 */
	Handler getHandler() {
		try {
			// An interrupt ends the wait early, and the handler may still be null at that point.
			handlerLatch.await();
		} catch (InterruptedException ie) {
		}
		return handler;
	}
	
	@Override
	public void run() {
		Looper.prepare();
		// Created after Looper.prepare, so the handler is bound to this thread's looper rather
		// than the caller's.
		handler = new DecodeHandler(activity, hints);
		handlerLatch.countDown(); //使锁存器中的计数减去1
		Looper.loop();
	}

}
