package com.seldanix.mobilely;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.seldanix.app.RecommendApplication;
import com.seldanix.camera.CameraManager;
import com.seldanix.core.ApiClient;
import com.seldanix.core.AppUtils;
import com.seldanix.core.HttpRequestTask;
import com.seldanix.core.JsonResultCallback;
import com.seldanix.db.ModelDao;
import com.seldanix.scan.BitmapLuminanceSource;
import com.seldanix.scan.CaptureActivityHandler;
import com.seldanix.scan.InactivityTimer;
import com.seldanix.model.ConsultRecord;
import com.seldanix.model.VoicePost;
import com.seldanix.view.ViewfinderView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Opens the camera and scans QR codes. It draws a viewfinder to help the user
 * place the code correctly; a QR code picture from the gallery can be decoded
 * as well.
 */
public class MipcaActivityCapture extends BaseTitleActivity implements SurfaceHolder.Callback, JsonResultCallback {

	/**
	 * Created by initCamera only while null, and set back to null in onPause after
	 * quitSynchronously, so each resume gets a fresh handler. getHandler returns null while no
	 * camera session is running.
	 */
	private CaptureActivityHandler captureHandler;
	private ViewfinderView viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed. onResume uses it to open the camera at
	 * once when the surface survived a pause; otherwise it waits for the surfaceCreated callback.
	 */
	private boolean hasSurface;
	/**
	 * Reset to null together with characterSet on every onResume and handed unchanged to each new
	 * CaptureActivityHandler.
	 */
	private Vector decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * Decided in onResume: true only in normal ringer mode, so silent and vibrate modes get no
	 * beep, while vibration still happens.
	 */
	private boolean playBeep;
	private boolean vibrate;
	ProgressDialog progressDialog;
	String photoPath;
	Bitmap scanBitmap;
	private ApiClient apiClient;
	private String scanResult;

	@SuppressLint("HandlerLeak")
	Handler mainHandler = new ScanHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		super.initTitleView();
		title.setText("二维码");
		right.setText("相册");
		// Initialised with the application context before onResume and onPause reach the camera
		// through getInstance.
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		apiClient = ((RecommendApplication) getApplication()).getApiClient();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// A surface kept across a pause is already usable, so the camera opens directly. Otherwise
		// this activity registers as callback and initCamera runs from surfaceCreated.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		// Runs after playBeep is decided. It builds a player only when beeping is on and none
		// exists yet, so a player made on an earlier resume is reused.
		initBeepSound();
		vibrate = true;

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Decoding is stopped synchronously and the handler dropped before the driver is closed,
		// so initCamera builds a new handler on the next resume.
		if (captureHandler != null) {
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		CameraManager.getInstance().closeDriver();
	}

	@Override
	protected void onDestroy() {
		// The inactivity timer lives for the whole activity and is shut down only here, not on
		// pause.
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		// If the driver cannot be opened, both catches return before the handler is created, so
		// the preview runs without decoding until the next resume or surface creation.
		try {
			CameraManager.getInstance().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (captureHandler == null) {
			captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag keeps a repeated callback from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so the next onResume registers for surfaceCreated again instead of opening the
		// camera on a surface that is gone.
		hasSurface = false;

	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return captureHandler;
	}

	public void refreshViewfinder() {
		viewfinderView.drawViewfinder();
	}

	public void onScanSuccess(Result rawResult, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		handleResult(rawResult.getText(), barcode);
	}

	void handleResult(String resultString, Bitmap barcode) {
		if (TextUtils.isEmpty(resultString)) {// 根据取到的二维码
			showDialog("二维码错误类型");
		} else {
			System.out.println("扫描结果：" + resultString);
			if (resultString.length() > 6 && resultString.substring(0, 7).contains("zsly://")) {
				scanResult = resultString;
				if (AppUtils.isNetworkAvailable(MipcaActivityCapture.this)) {
					try {
						if (resultString.substring(7, 8).contains("n")) {// 新闻
							Log.v("ZJ", "resultString=" + resultString);
							Log.v("ZJ", "resultString.substring(7, 8)=" + resultString.substring(7, 8));
							ConsultRecord record = new ConsultRecord();
							Intent intent = new Intent(MipcaActivityCapture.this, NewsDetailsActivity.class);
							Log.v("ZJ", "resultString.substring(9)=" + resultString.substring(9));
							Integer newid = Integer.parseInt(resultString.substring(9));
							// The id travels in the hit-number field of an otherwise empty
							// ConsultRecord.
							record.setHitNum(newid);
							intent.putExtra("news", record);// 传递新闻对象
							Log.v("ZJ", "newid=" + newid);
							HashMap<String, String> searchResultId = new HashMap<String, String>();
							searchResultId.put("NewId", String.valueOf(newid));
							ModelDao.getInstance(MipcaActivityCapture.this).saveRecord(searchResultId,
									"RecommendQuery", "NewId");

							startActivityForResult(intent, 19);
							overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
							MipcaActivityCapture.this.finish();
						} else if (resultString.substring(7, 8).contains("p")) {// 报纸
							Log.v("ZJ", "resultString=" + resultString);
							Log.v("ZJ", "resultString.substring(11)=" + resultString.substring(11));
							Log.v("ZJ", "resultString.substring(9, 10)=" + resultString.substring(9, 10));
							Log.v("ZJ",
									"ContentUtils.URL+resultString.substring(7)=https://news.example/"
											+ resultString.substring(7));
							Intent intent = new Intent(MipcaActivityCapture.this, NewsDetailsActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("isEpaper", true);
							intent.putExtra("nId", Integer.parseInt(resultString.substring(11)));
							intent.putExtra("url", "https://news.example/" + resultString.substring(7));
							intent.putExtra("paperId", Integer.parseInt(resultString.substring(9, 10)));
							intent.putExtra("stitle", "");
							startActivity(intent);
							MipcaActivityCapture.this.finish();
						} else if (resultString.substring(7, 8).contains("q")) {// 音频问政
							Log.v("ZJ", "resultString=" + resultString);
							Log.v("ZJ", "resultString.substring(9)=" + resultString.substring(9));
							// Question codes fetch their details first. Navigation happens later
							// in onResult, so this activity stays open until a successful reply
							// arrives.
							requestQuestionDetail(resultString.substring(9));

						} else if (resultString.substring(7, 8).contains("s")) {
							Log.v("ZJ", "resultString=" + resultString);
							Log.v("ZJ", "resultString.substring(7)=" + resultString.substring(7));
							Intent intent = new Intent(MipcaActivityCapture.this, BreakActivity.class);
							intent.putExtra("url", "https://news.example/" + resultString.substring(7));
							startActivity(intent);
							finish();
						} else if (resultString.startsWith("webapp", 7)) {
							Log.v("ZJ", "resultString=" + resultString);
							Log.v("ZJ", "resultString.substring(7)=" + resultString.substring(7));
							Intent intent = new Intent(MipcaActivityCapture.this, BreakActivity.class);
							intent.putExtra("url", "https://news.example/" + resultString.substring(7));
							startActivity(intent);
							finish();
						} else {
							String url = resultString.replace("zsly://", "https://news.example/");
							Intent resultIntent = new Intent(MipcaActivityCapture.this, ScanResultsActivity.class);
							resultIntent.putExtra("result", url);
							startActivity(resultIntent);
							finish();
						}
					} catch (NumberFormatException | IndexOutOfBoundsException e) {// 编号不是数字或二维码太短
						showDialog("二维码错误类型");
					}
				} else {
					// Without a network the scanner closes after the toast, without opening any
					// target screen.
					Toast.makeText(MipcaActivityCapture.this, R.string.network_notrespond, Toast.LENGTH_SHORT).show();
					finish();
				}

			} else {
				Intent resultIntent = new Intent(MipcaActivityCapture.this, ScanResultsActivity.class);
				resultIntent.putExtra("result", resultString);
				startActivity(resultIntent);
				finish();
			}

		}
	}

	private void requestQuestionDetail(String questionId) {
		// Sends the id as the only argument of a GET request. The JSON reply comes back to this
		// activity's onResult.
		new HttpRequestTask(MipcaActivityCapture.this, "https://news.example/tools/people/getQueDetail",
				new String[] { questionId }, this).execute("Get");
	}

	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(completionListener);
			AssetFileDescriptor file;
			try {
				file = getAssets().openFd("beep.ogg");
			} catch (IOException e) {
				file = null;
				e.printStackTrace();
			}
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(0.1f, 0.1f);
				mediaPlayer.prepare();

			} catch (IOException e) {
				// Any IOException from setup or prepare leaves mediaPlayer null, so
				// playBeepAndVibrate skips the beep and only vibrates.
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Vibration length in milliseconds.
	 */
	private static final long VIBRATE_DURATION = 200L;

	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * Created with the instance, before onCreate runs, so it is already set when initBeepSound
	 * registers it on the player.
	 */
	private final MediaPlayer.OnCompletionListener completionListener = new BeepCompletionListener(this);

	// 从图片文件中解码二维码，失败时返回 null
	public Result decodeImage(String path) {
		// Stays null for an empty path, and also when ZXing reports not found, checksum or format
		// errors. A successful decode returns at once.
		Result result = null;

		if (!TextUtils.isEmpty(path)) {
			{
				Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
				hints.put(DecodeHintType.CHARACTER_SET, "UTF8");

				// 先获取原大小
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first pass only fills in the image dimensions; no pixels are loaded.
				options.inJustDecodeBounds = true;

				scanBitmap = BitmapFactory.decodeFile(path, options);
				options.inJustDecodeBounds = false; // 获取新的大小
				// The sample size is the height divided by 200, truncated. A 1000 px tall image
				// gives 5, so it decodes at about 200 px. Anything under 200 px gives 0, which is
				// raised to 1.
				int sampleSize = (int) (options.outHeight / (float) 200);

				if (sampleSize <= 0)
					sampleSize = 1;
				options.inSampleSize = sampleSize;
				scanBitmap = BitmapFactory.decodeFile(path, options);

				BitmapLuminanceSource source = new BitmapLuminanceSource(scanBitmap);
				// HybridBinarizer turns the luminance data into black and white. The reader only
				// recognises QR codes and is told to read the content as UTF-8.
				BinaryBitmap bitmap1 = new BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source));

				com.google.zxing.qrcode.QRCodeReader reader1 = new com.google.zxing.qrcode.QRCodeReader();
				try {
					result = reader1.decode(bitmap1, hints);
					return result;
				} catch (com.google.zxing.NotFoundException e) {
					e.printStackTrace();
				} catch (com.google.zxing.ChecksumException e) {
					e.printStackTrace();
				} catch (com.google.zxing.FormatException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	@Override
	public void onResult(JSONObject result) {
		Log.v("ZJ", "result=" + result);

		if (result != null) {

			try {
				// Only a success reply leads anywhere. Any other result, or a missing key that
				// makes getString or getInt throw, ends in the catch and the scanner stays open.
				if (result.getString("result").equals("success")) {
					JSONObject object = result.getJSONObject("data").getJSONObject("queinfo");
					Intent intent = new Intent(MipcaActivityCapture.this, VoiceReplyDetailActivity.class);
					VoicePost voicePost = new VoicePost();
					voicePost.setId(object.getString("id"));
					voicePost.setTitle(object.getString("title"));
					voicePost.setEnterDate(object.getString("enterdate"));
					voicePost.setUsername(object.getString("username"));
					voicePost.setIsReply(object.getInt("isreply"));
					voicePost.setReplies(object.getString("replies"));
					voicePost.setHits(object.getString("hits"));
					voicePost.setQueUrl("https://news.example/" + scanResult.substring(7));
					voicePost.setDepartment(object.getString("department"));
					voicePost.setIsCheck(object.getInt("ischeck"));
					intent.putExtra("entity", voicePost);
					startActivity(intent);
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	void showDialog(String msg) {
		Dialog dialog = new AlertDialog.Builder(this).create();
		// The dialog is shown first so its window exists, then its content is replaced with
		// item_dialog.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.item_dialog);
		Button sureButton = (Button) window.findViewById(R.id.dialog_c_sure);
		sureButton.setOnClickListener(new DialogConfirmListener(this, dialog));
		// 处理显示dialog之后设置布局
		dialog.getWindow().setLayout(AppUtils.getScreenWidth(getResources()) - 40,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only successful picks with code 100 are handled; that is the code titleRightOnClick
		// uses. Cancelling the picker leaves the camera preview as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:
				Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null);
				// Reset first, so a pick whose provider has no file path column leaves it null
				// rather than keeping the previous path.
				photoPath = null;
				// 文档类的提供者没有文件路径这一列
				if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0) {
					photoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				}
				cursor.close();

				// A non-cancelable progress dialog covers the screen while ScanRunnable runs on a
				// new thread created with this activity.
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("正在扫描...");
				progressDialog.setCancelable(false);
				progressDialog.show();
				new Thread(new ScanRunnable(this)).start();

				break;

			}
		}
	}

	@Override
	protected void titleLeftOnClick() {
		onBackPressed();
	}

	@Override
	protected void titleRightOnClick() {
		// Asks any app that can return an image. The chooser's result comes back to
		// onActivityResult with request code 100.
		Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
		innerIntent.setType("image/*");
		Intent wrapperIntent = Intent.createChooser(innerIntent, "选择二维码图片");
		this.startActivityForResult(wrapperIntent, 100);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The slide animation is applied after the base back handling has started closing the
		// screen.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

}
