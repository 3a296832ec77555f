/*
 * Screen for recording a voice clip and attaching up to three photos. Holding the record button
 * records; releasing it stops recording and uploads the clip. Photos arrive from ImagePickerDialog
 * through onActivityResult, or as a whole list through onNewIntent. They are kept by slot number
 * in imagePaths, which refreshImages mirrors into three thumbnail rows. The upload button walks
 * the slots with uploadIndex, and each uploadNext call posts one image; resetUpload sends the walk
 * back to slot 0.
 */
package com.seldanix.mobilely;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldanix.app.RecommendApplication;
import com.seldanix.core.ApiClient;
import com.seldanix.core.AppUtils;
import com.seldanix.core.AudioClip;
import com.seldanix.core.AudioRecorder;
import com.seldanix.core.ImagePickerDialog;
import com.seldanix.mobilely.album.ScreenSize;
import com.seldanix.mobilely.album.FileDownloader;
import com.seldanix.mobilely.album.ImageLoader;
import com.seldanix.mobilely.net.AsyncHttpClient;
import com.seldanix.mobilely.net.http.FormParams;
import com.seldanix.mobilely.net.http.UploadCallback;
import com.seldanix.view.CircleProgressBarView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AccumulationActivity extends BaseTitleActivity implements View.OnClickListener,View.OnTouchListener{
	
	private TextView titleLeftView;
	
	private View titleBar;
	
	private Button recordButton;
	private Button takePhotoButton;
	private Button playRecordButton;
	private Button testButton;
	private Button uploadImgButton,uploadRecordButton;
	
	private AudioClip audioClip;
	private AudioRecorder audioRecorder;
	Dialog recordDialog;
	
	Dialog uploadDialog;
	ImagePickerDialog photoPicker;
	/**
	 * Keys are slot numbers that index the parallel view arrays below.
	 */
	android.util.ArrayMap<Integer, String> imagePaths;//本地图片2路径
	ImageView[] imageViews;
	ImageView[] deleteIcons;
	CircleProgressBarView[] progressBars;
	RelativeLayout[] rowLayouts;
	private ImageLoader imageLoader;
	
	List pendingUploads;
	/**
	 * The slot uploadNext sends next; resetUpload sets it back to 0.
	 */
	int uploadIndex;
	
	private ApiClient session;
	
	/**
	 * Per-slot view ids; the arrays are parallel, so index i in each belongs to the same thumbnail
	 * row.
	 */
	private int[] imageIds = {R.id.submit_voice_iV1,R.id.submit_voice_iV2,R.id.submit_voice_iV3};
	private int[] progressIds = {R.id.circleProgressBarView1,R.id.circleProgressBarView2,R.id.circleProgressBarView3};
	private int[] rowIds = {R.id.submit_voice_rL1,R.id.submit_voice_rL2,R.id.submit_voice_rL3};
	private int[] deleteIds = {R.id.submit_voice_del_iV1,R.id.submit_voice_del_iV2,R.id.submit_voice_del_iV3};
	private View.OnClickListener thumbClickListener = new AccumulationClickListener(this);
	
	/**
	 * Names the cache file after the last '/' segment, so "x/y/pic.jpg" becomes imageCachePath +
	 * "pic.jpg"; a failed download or any exception gives null.
	 */
	private File downloadFile(String url)
	{
		try
		{
			
			String fileName = url.split("/")[url.split("/").length-1];
			File tmpFile = new File(RecommendApplication.imageCachePath + fileName);
			if (FileDownloader.download(url, tmpFile))
				return tmpFile;
		}
		catch (Exception e)
		{}
		return null;
	}
	
	/**
	 * Receives the result of each image post sent by uploadNext.
	 */
	private UploadCallback uploadCallback = new UploadListener(this);
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Press and hold to record: a press starts the recorder, and a release stops it, uploads
		// the clip and shows the wait dialog. Other actions are ignored.
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			if(view == recordButton){
				System.out.println("触碰按钮，录音开始");
				try {
					audioRecorder.startRecording();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if(view == recordButton){
				try {
					audioRecorder.stopRecording();
				} catch (IOException e) {
					e.printStackTrace();
				}
				audioClip.upload();
				recordDialog.show();
			}
			// Reported as a click so the release counts as a tap; returning false leaves the event
			// to the button's own handling.
			view.performClick();
			break;
		}
		return false;
	}

	private void initViews() {
		session = ((RecommendApplication) getApplication()).getApiClient();
		recordDialog = AppUtils.createLoadingDialog(AccumulationActivity.this, "");
		audioRecorder = new AudioRecorder(this, null);
		// The clip wraps the recorder's output file, so the recorder has to be created first.
		audioClip = new AudioClip(session, audioRecorder.getRecordFile(), new AudioUploadListener(this));
		uploadDialog = AppUtils.createLoadingDialog(AccumulationActivity.this, "");
		photoPicker=new ImagePickerDialog(this);
		titleBar = findViewById(R.id.title);
		titleLeftView = (TextView) titleBar.findViewById(R.id.title_left);
		
		recordButton = (Button) findViewById(R.id.record_btn);
		takePhotoButton = (Button) findViewById(R.id.take_photo_btn);
		playRecordButton = (Button) findViewById(R.id.play_record);
		uploadImgButton=(Button) findViewById(R.id.uploadImg);
		uploadRecordButton=(Button) findViewById(R.id.upload_record);
		testButton = (Button) findViewById(R.id.test_button);
		
		titleLeftView.setOnClickListener(this);
		// Record takes touches rather than clicks so that press and release can be handled
		// separately.
		recordButton.setOnTouchListener(this);
		takePhotoButton.setOnClickListener(this);
		playRecordButton.setOnClickListener(this);
		uploadImgButton.setOnClickListener(this);
		uploadRecordButton.setOnClickListener(this);
		
		testButton.setOnClickListener(this);
	}
	
	private void initArrays() {
		session = ((RecommendApplication) getApplication()).getApiClient();
		imagePaths=new android.util.ArrayMap<Integer, String>();
		pendingUploads = new LinkedList();
		imageLoader = new ImageLoader(ScreenSize.getScreenWidth(), ScreenSize.getScreenHeight());

		imageViews=new ImageView[3];
		progressBars = new CircleProgressBarView[3];
		rowLayouts = new RelativeLayout[3];
		deleteIcons = new ImageView[3];
		
		// imageIds has three entries, matching the size-3 arrays above.
		for (int i=0;i<imageIds.length;i++)
		{
			imageViews[i]=(ImageView)findViewById(imageIds[i]);
			progressBars[i] = (CircleProgressBarView)findViewById(progressIds[i]);
			rowLayouts[i] = (RelativeLayout)findViewById(rowIds[i]);
			rowLayouts[i].setOnClickListener(thumbClickListener);
			deleteIcons[i] = (ImageView) findViewById(deleteIds[i]);
		}
	}
	
	private void refreshImages()
	{
		for (int i=0;i<imageViews.length;i++)
		{
			// Slots below the map size are filled and the rest cleared, which assumes keys run 0
			// to size-1 without gaps; for example, size 2 fills slots 0 and 1 and clears slot 2.
			if (i<imagePaths.size())
			{
				// The tag records which path the view is showing.
				imageViews[i].setTag(imagePaths.get(Integer.valueOf(i)));
				System.out.println("paths.get(i):" + imagePaths.get(Integer.valueOf(i)));
				imageLoader.displayImage(10, imagePaths.get(i), imageViews[i]);
				deleteIcons[i].setVisibility(View.VISIBLE);
			}
			else
			{
				deleteIcons[i].setVisibility(View.GONE);
				imageViews[i].setImageBitmap(null);
				imageViews[i].destroyDrawingCache();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_layout);
		super.initTitleView();
		title.setText(getResources().getString(R.string.pay_Accumulation_query));
		right.setVisibility(View.INVISIBLE);
		
		initArrays();
		initViews();
	}
	
	@Override
	public void onClick(View v) {
		if(v == takePhotoButton){
			photoPicker.show();
		}else if(v == playRecordButton){
			audioClip.play();
		}else if(v ==uploadImgButton){
			// Starts a fresh walk at slot 0.
			resetUpload();
			uploadNext();
		}else if(v == uploadRecordButton){
			audioClip.upload();
		}else if(v == titleLeftView){
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}else if(v == testButton){
			Intent intent = new Intent(AccumulationActivity.this, RecordActivity.class);
			startActivity(intent);
		}
		
	}
	
	
	final void uploadNext() {
		boolean isNetwork = AppUtils.isNetworkAvailable(AccumulationActivity.this);
		// When offline, shows a toast and abandons the walk.
		if(!isNetwork){
			Toast.makeText(AccumulationActivity.this, getString(R.string.network_notrespond), Toast.LENGTH_SHORT).show();
			resetUpload();
			return;
		}
		try {
			uploadDialog.show();
			// Ends the walk once there are no images or all three slots have been tried, closing
			// the dialog that was just shown.
			if (imagePaths.size() <= 0 || uploadIndex >= imageViews.length) {
				uploadDialog.dismiss();
			} else {
				try {
					FormParams params = new FormParams();
					// An empty slot is skipped by recursing with the next index.
					if (imagePaths.get(uploadIndex) == null) {
						uploadIndex++;
						uploadNext();
					}else{
						// The form carries the file under "upfile" and the session token under
						// "csrf_test_name"; the session supplies the cookies, and uploadCallback
						// receives the response.
						params.put("upfile", downloadFile(imagePaths.get(Integer.valueOf(uploadIndex))));
						params.put("csrf_test_name", session.getTokenValue());
						
						AsyncHttpClient httpClient = new AsyncHttpClient();
						httpClient.setCookieStore(session);
						httpClient.post("https://mobile.portal.example/tools/webapi/pubImage", params, uploadCallback);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure while building or sending the post ends the walk.
					resetUpload();
				}
				
			}

		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	final void resetUpload()
	{
		// Reads uploadIndex before zeroing it, to hide the bar of the slot being sent; the index
		// must be 0 to 2 here or the array access throws.
		progressBars[uploadIndex].setVisibility(View.GONE);
		pendingUploads.clear();
		uploadIndex = 0;
		uploadDialog.dismiss();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 10 is taken as the photo picker's result; the path comes from the picker
		// rather than from data.
		if(requestCode == 10){
			String path=photoPicker.getImagePath();
			Log.v("ZJ", "onActivityResult_path="+path);
			File file=new File(path);
			if(file.exists()){
				// With room, the photo takes the lowest empty slot, so with slots 0 and 2 filled
				// it goes into 1; when all three are filled it replaces slot 2.
				if(imagePaths.size()<3){
					for (int i=0;i<3;i++)
					{
						if (imagePaths.get(i)==null)
						{
							imagePaths.put(i, path);
							break;
						}
					}
				}else{
					imagePaths.remove(Integer.valueOf(2));
					imagePaths.put(2, path);
				}
				refreshImages();
				// Keeps the picker's selection in step with the slots.
				photoPicker.setSelectedPaths(imagePaths);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		int code=intent.getIntExtra("code", -1);
		System.out.println("code"+code);
		Log.v("ZJ", "onNewIntent_code="+code);
		// Code 100 replaces every slot with the "paths" list in order; an intent without a code
		// reads -1 and is ignored.
		if(code==100){
			imagePaths.clear();
			ArrayList<String> tempPaths=intent.getStringArrayListExtra("paths");
			for (int i=0;i<tempPaths.size();i++)
				imagePaths.put(i, tempPaths.get(i));
			// Hides every progress bar, since the new set has not been uploaded.
			for (int i=0;i<progressBars.length;i++)
			{
				CircleProgressBarView bar = progressBars[i];
				bar.setVisibility(View.GONE);
			}
			refreshImages();
			photoPicker.setSelectedPaths(imagePaths);
		}
	}
	
}
