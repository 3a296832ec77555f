/*
 * Lets the user compose a question with a title, content, an area and up to three photos, then
 * publish it as public or private. Picked photos are kept by slot index in selectedPaths and shown
 * in three parallel slot views. A publish click validates the form, disables both publish buttons
 * and calls uploadPendingImages, which posts the image at uploadIndex through
 * uploadResultListener; with no photos it goes straight to submitQuestion, which sends the form
 * with the "images" list and the CSRF token. Area choices are fetched once into ChooseAreaDialog
 * and arrive back through onResult and onAreaSelected.
 */
package com.seldanix.mobilely;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldanix.app.RecommendApplication;
import com.seldanix.core.ApiClient;
import com.seldanix.core.AppUtils;
import com.seldanix.core.EditTextHelper;
import com.seldanix.core.HttpRequestTask;
import com.seldanix.core.IpUtil;
import com.seldanix.core.JsonResultCallback;
import com.seldanix.listener.AreaSelectListener;
import com.seldanix.mobilely.album.ScreenSize;
import com.seldanix.mobilely.album.FileDownloader;
import com.seldanix.mobilely.album.ImageLoader;
import com.seldanix.mobilely.net.AsyncHttpClient;
import com.seldanix.mobilely.net.http.FormParams;
import com.seldanix.mobilely.net.http.UploadCallback;
import com.seldanix.model.Area;
import com.seldanix.view.ChooseAreaDialog;
import com.seldanix.view.CircleProgressBarView;
import com.seldanix.view.CustomEdiText;
import com.seldanix.view.UploadImageDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class SubmitVoiceContentActivity extends BaseTitleActivity implements
		View.OnClickListener, AreaSelectListener, JsonResultCallback {
	TextView publicPublishView;
	TextView secretPublishView;
	private TextView uploadImageView;
	/**
	 * The four id arrays are parallel: index i in each names a view of the same photo slot, so
	 * they must keep the same length and order.
	 */
	private int[] imageViewIds = { R.id.submit_voice_iV1,
			R.id.submit_voice_iV2, R.id.submit_voice_iV3 };
	private int[] progressViewIds = { R.id.circleProgressBarView1,
			R.id.circleProgressBarView2, R.id.circleProgressBarView3 };
	private int[] imageLayoutIds = { R.id.submit_voice_rL1,
			R.id.submit_voice_rL2, R.id.submit_voice_rL3 };
	private int[] deleteViewIds = { R.id.submit_voice_del_iV1,
			R.id.submit_voice_del_iV2, R.id.submit_voice_del_iV3 };

	/**
	 * Maps a slot index (0 to 2) to the local path of the photo picked for that slot.
	 */
	android.util.ArrayMap<Integer, String> selectedPaths;

	/**
	 * Its entries, in order, become the comma-joined "images" value in submitQuestion.
	 */
	List imagePaths;

	ImageView[] imageViews;

	RelativeLayout[] imageLayouts;

	ImageView[] deleteViews;

	CircleProgressBarView[] progressViews;

	private ChooseAreaDialog areaDialog;

	private TextView areaView;

	private CustomEdiText contentEdit;

	private CustomEdiText titleEdit;

	private int deptId;

	private String department;

	private ImageLoader imageLoader;

	UploadImageDialog imageDialog;

	public static Bitmap cachedBitmap = null;

	private int questionType;

	/**
	 * Slot whose photo is being uploaded; resetPublishState sets it back to 0.
	 */
	int uploadIndex;

	Dialog progressDialog;

	private FormParams formParams = new FormParams();

	private AsyncHttpClient uploader;

	private View.OnClickListener imageRowClickListener = new ImageRemoveClickListener(
			this);

	private ApiClient apiClient;

	private JsonResultCallback submitResultListener = new VoiceUploadCallback(
			this);

	private UploadCallback uploadResultListener = new ImageUploadCallback(
			this);

	private String loginName;

	private String userPhone;

	private String areaId;

	private String userId;

	/**
	 * 1 for a public post and 0 for a private one, set by onClick before uploading starts.
	 */
	int isOpen;

	/**
	 * Copies the image at path into the app's image cache under its last path segment and returns
	 * that file, or null if the download reports failure or anything throws. Example:
	 * "/sdcard/DCIM/a.jpg" becomes imageCachePath + "a.jpg".
	 */
	private File cacheImageFile(String path) {
		File file = null;
		try {
			String name = path.split("/")[(-1 + path.split("/").length)];
			file = new File(RecommendApplication.imageCachePath + name);
			if (FileDownloader.download(path, file))
				return file;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Must run after setContentView, because it looks up the slot views by id.
	 */
	private void initData() {
		this.selectedPaths = new android.util.ArrayMap<Integer, String>();
		this.imagePaths = new LinkedList();
		this.loginName = AppUtils.getPreference(this, "LoginName");
		this.userPhone = AppUtils.getPreference(this, "Phone");
		this.userId = AppUtils.getPreference(this, "Uid");
		this.apiClient = ((RecommendApplication) getApplication()).getApiClient();
		this.questionType = getIntent().getIntExtra("type",
				this.questionType);
		this.deptId = getIntent().getIntExtra("deptid", this.deptId);
		this.department = getIntent().getStringExtra("department");
		this.imageViews = new ImageView[3];
		this.progressViews = new CircleProgressBarView[3];
		this.imageLayouts = new RelativeLayout[3];
		this.deleteViews = new ImageView[3];
		// Binds the three slot views; after the last slot it sets up the image loader, the upload
		// listener and the uploader, and then returns.
		for (int i = 0;; i++) {
			if (i >= imageViewIds.length) {
				this.imageLoader = new ImageLoader(ScreenSize.getScreenWidth(),
						ScreenSize.getScreenHeight());
				this.uploadResultListener.configure(true, 1);
				this.uploader = new AsyncHttpClient();
				// The uploader shares the API client's cookie store, so its requests carry the
				// same session as the token added below.
				this.uploader.setCookieStore(this.apiClient);
				this.formParams.put("csrf_test_name", this.apiClient.getTokenValue());
				return;
			}
			this.imageViews[i] = ((ImageView) findViewById(imageViewIds[i]));
			this.progressViews[i] = ((CircleProgressBarView) findViewById(progressViewIds[i]));
			this.imageLayouts[i] = ((RelativeLayout) findViewById(imageLayoutIds[i]));
			this.imageLayouts[i]
					.setOnClickListener(this.imageRowClickListener);
			this.deleteViews[i] = ((ImageView) findViewById(deleteViewIds[i]));
		}
	}

	/**
	 * The isOpen parameter, not the field, decides the "isopen" value sent.
	 */
	void submitQuestion(int isOpen) {
		this.progressDialog.dismiss();
		HashMap params = new HashMap();
		params.put("uid", this.userId);
		params.put("type", String.valueOf(this.questionType));
		params.put("title", this.titleEdit.getText().toString());
		params.put("content", this.contentEdit.getText().toString());
		params.put("uname", this.loginName);
		params.put("isopen", String.valueOf(isOpen));
		params.put("deptid", String.valueOf(this.deptId));
		params.put("department", this.department);
		params.put("areaid", this.areaId);
		params.put("phone", this.userPhone);
		// Always writes three comma-ended entries, using empty ones for unused slots. Example:
		// imagePaths ["a","b"] gives "a,b,,".
		StringBuffer images = new StringBuffer();
		for (int i = 0;; i++) {
			if (i >= 3) {
				params.put("images", images.toString());
				params.put("ip", IpUtil.getIpAddress());
				params.put(this.apiClient.getTokenName(), this.apiClient.getTokenValue());
				new HttpRequestTask(this,
						"https://shouji.seldanix.com.cn/tools/people/pubQuestion",
						params, this.submitResultListener)
						.execute(new String[] { "Post" });
				return;
			}
			if (i < this.imagePaths.size()) {
				images.append(new StringBuilder(String
						.valueOf((String) this.imagePaths.get(i))).append(",")
						.toString());
			} else {
				images.append(",");
			}
		}
	}

	private void initViews() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The title bar gets one fourteenth of the screen height, e.g. 1920 px gives 137 px.
		int i = metrics.heightPixels / 14;
		((LinearLayout.LayoutParams) findViewById(R.id.ic_mall_titlebar)
				.getLayoutParams()).height=i;
		this.progressDialog = AppUtils.createLoadingDialog(this, "");
		this.areaDialog = new ChooseAreaDialog(this);
		this.areaDialog.setChooseListener(this);
		this.title.setText(getString(R.string.i_ask));

		this.imageDialog = new UploadImageDialog(this);

		this.contentEdit = ((CustomEdiText) findViewById(R.id.submit_voice_content_edit));
		this.titleEdit = ((CustomEdiText) findViewById(R.id.submit_voice_title_edit));
		this.areaView = ((TextView) findViewById(R.id.submit_voice_area_tv));
		this.uploadImageView = ((TextView) findViewById(R.id.click_uplord_image));
		this.secretPublishView = ((TextView) findViewById(R.id.secret_publish_tv));
		this.publicPublishView = ((TextView) findViewById(R.id.publc_publish_tv));

		titleEdit.setIconAndHint("", R.drawable.voice_input_icon, getString(R.string.input_title));
		contentEdit.setIconAndHint("", R.drawable.voice_input_icon, getString(R.string.input_content));
		// Title is limited to 25 characters and content to 140.
		EditTextHelper.limitLength(this, this.titleEdit, 25, 1);
		EditTextHelper.limitLength(this, this.contentEdit, 140, 2);

		this.uploadImageView.setOnClickListener(this);
		this.secretPublishView.setOnClickListener(this);
		this.publicPublishView.setOnClickListener(this);
		this.areaView.setOnClickListener(this);
	}

	private void loadAreaList() {
		// Sends a GET with no parameters; the reply comes back to this activity's onResult.
		new HttpRequestTask(this,
				"https://shouji.seldanix.com.cn/tools/people/getAreaList",
				new String[0], this).execute(new String[] { "Get" });
	}

	/**
	 * Assumes the keys of selectedPaths run 0 to size-1 with no gaps: slot i is filled only when i
	 * is below the map size.
	 */
	private void refreshImageViews() {
		for (int i = 0; i < imageViews.length; i++) {
			if (i< selectedPaths.size()) {
				imageViews[i].setTag(selectedPaths.get(Integer.valueOf(i)));
				imageLoader.displayImage(8, selectedPaths.get(i), imageViews[i]);
				deleteViews[i].setVisibility(View.VISIBLE);
			} else {
				deleteViews[i].setVisibility(View.GONE);
				imageViews[i].setImageBitmap(null);
				imageViews[i].destroyDrawingCache();
			}
		}

	}

	/**
	 * Disables both publish buttons while the upload runs, so a second click cannot start a second
	 * submission.
	 */
	final void uploadPendingImages() {
		if (!AppUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, getString(R.string.network_notrespond),
					Toast.LENGTH_SHORT).show();
			resetPublishState();
		}else{
			try{
				progressDialog.show();
				publicPublishView.setClickable(false);
				secretPublishView.setClickable(false);
				// Only when no photo is selected and uploadIndex is 0 does this submit the
				// question at once.
				if (selectedPaths.size() <= 0
						&& uploadIndex >= selectedPaths.size()) {
					if (uploadIndex == selectedPaths.size()) {
						submitQuestion(isOpen);
					}
				} else {
					try{
						FormParams params = new FormParams();
						// An empty slot is skipped by moving to the next index and running again.
						if(selectedPaths.get(uploadIndex)==null){
							uploadIndex++;
							uploadPendingImages();
						}else{
							//上传图片
							File file = cacheImageFile(selectedPaths.get(Integer.valueOf(uploadIndex)));
							params.put("upimg", file);
							params.put("csrf_test_name", apiClient.getTokenValue());
							// Each image is posted by a new client that shares the API client's
							// cookies; the reply goes to uploadResultListener.
							AsyncHttpClient client = new AsyncHttpClient();
							client.setCookieStore(apiClient);
							client.post("https://shouji.seldanix.com.cn/tools/people/pubImage", params, uploadResultListener);
						}
					}catch (Exception e) {
						// Any failure here ends the attempt: the progress bar hides, the dialog
						// closes and the buttons turn back on.
						e.printStackTrace();
						resetPublishState();
					}
				}
			}catch (Exception e) {				
				// This outer catch only turns the publish buttons back on.
				e.printStackTrace();
				publicPublishView.setClickable(true);
				secretPublishView.setClickable(true);
			}
		}

	}

	/**
	 * uploadIndex must still be a valid slot (0 to 2) when this runs, because it indexes
	 * progressViews before it is reset.
	 */
	final void resetPublishState() {
		progressViews[uploadIndex].setVisibility(View.GONE);
		imagePaths.clear();
		uploadIndex = 0;
		progressDialog.dismiss();
		publicPublishView.setClickable(true);
		secretPublishView.setClickable(true);
	}

	@Override
	public void onAreaSelected(Area area) {
		// A null area is ignored, so the previous choice stays in place.
		if (area != null) {
			areaId = area.getId();
			areaView.setText(area.getName());
		}
	}

	@Override
	public void onResult(JSONObject result) {
		try {
			// A null reply or any "result" other than "success" shows a no-data toast; a missing
			// key throws and is only logged.
			if ((result == null)
					|| (!result.getString("result").equals("success"))) {
				Toast.makeText(this, "暂无数据，请您稍后再试", Toast.LENGTH_LONG).show();
			} else {
				ArrayList areas = Area.parseAreas(result
						.getJSONObject("data"));
				areaDialog.setItems(areas);
				areaDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 10 is the photo picker; resultCode is not checked, and only whether the photo
		// file exists decides the outcome.
		if (requestCode == 10) {
			String path = this.imageDialog.getPhotoPath();
			if (new File(path).exists()) {
				if (this.selectedPaths.size() < 3) {
					// Fills the lowest empty slot. Example: slots {0, 2} taken gives size 2, so
					// the new photo goes into slot 1.
					for (int i = 0; i < 3; i++) {
						if (this.selectedPaths.get(i) == null) {
							this.selectedPaths.put(i, path);
							break;
						}
					}
				} else {
					// When all three slots are full, the new photo replaces slot 2.
					this.selectedPaths.remove(Integer.valueOf(2));
					this.selectedPaths.put(2, path);
				}
				refreshImageViews();
				// Gives the dialog the updated map, so it sees the same selection.
				this.imageDialog.setImagePaths(this.selectedPaths);
			}
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View v) {
		// Clicks that ClickGuard reports as too quick are dropped.
		if(ClickGuard.isRapidClick()){
			return;
		}
		if (v == this.uploadImageView) {
			this.imageDialog.show();
			return;
		}else if(v == this.secretPublishView){
			//不公开
			//检验参数
			if(titleEdit.getText().toString().trim().equals("")){
				Toast.makeText(this, "标题不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			if(areaView.getText().toString().trim().equals("")){
				Toast.makeText(this, "区域不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			if(contentEdit.getText().toString().trim().equals("")){
				Toast.makeText(this, "内容不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			this.isOpen=0;
			uploadPendingImages();
		}else if(v == this.publicPublishView){
			//公开
			//检验参数
			if(titleEdit.getText().toString().trim().equals("")){
				Toast.makeText(this, "标题不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			if(areaView.getText().toString().trim().equals("")){
				Toast.makeText(this, "区域不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			if(contentEdit.getText().toString().trim().equals("")){
				Toast.makeText(this, "内容不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			this.isOpen=1;
			uploadPendingImages();
		}else if(v==this.areaView){
			//选择区域
			if (this.areaDialog.isAdapterEmpty()) {
				loadAreaList();
			} else {
				this.areaDialog.show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initTitleView, initData and initViews look up views by id.
		setContentView(R.layout.activity_submit_voice_content);
		super.initTitleView();
		initData();
		this.initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Code 100 replaces the whole selection with the "paths" list, in order from slot 0, and
		// hides every progress bar.
		if (intent.getIntExtra("code", -1) == 100) {
			this.selectedPaths.clear();
			ArrayList<String> paths = intent.getStringArrayListExtra("paths");
			for (int i = 0; i < paths.size(); i++) {
				selectedPaths.put(i, paths.get(i));
			}
			for (CircleProgressBarView pv : progressViews) {
				pv.setVisibility(View.GONE);
			}
			refreshImageViews();
			this.imageDialog.setImagePaths(this.selectedPaths);
		}
	}

	@Override
	protected void titleLeftOnClick() {
		super.titleLeftOnClick();
		onBackPressed();
	}

	@Override
	protected void titleRightOnClick() {
		super.titleRightOnClick();
	}
}
