/*
 * Lets the user choose one of three question kinds, sending type 1, 2 or 3 for radio0, radio1 and
 * radio2 to SubmitVoiceChoseCategoryActivity. Selections count only while the resumed flag is
 * true; onResume sets it and onPause clears it. A new intent carrying a biaoshi extra closes this
 * screen, and the value voicego also opens VoiceReplyDetailActivity with the passed entity.
 */
package com.seldanix.mobilely;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.seldanix.model.VoicePost;

public class SubmitVoiceChoseTypeActivity extends BaseTitleActivity implements
		RadioGroup.OnCheckedChangeListener {

	private RadioGroup typeGroup;
	private boolean resumed;

	private void initPlaceholder() {

	}

	private void initViews() {
		typeGroup = (RadioGroup) findViewById(R.id.voice_type_group);
		typeGroup.setOnCheckedChangeListener(this);
		title.setText(getString(R.string.i_ask));

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 只在界面处于前台时响应选择
		if (resumed) {
			// Check changes that arrive while the screen is not resumed start nothing and show no
			// toast.
			switch (checkedId) {
			case R.id.radio0:
				Intent consultIntent = new Intent(this,
						SubmitVoiceChoseCategoryActivity.class);
				consultIntent.putExtra("type", 1);
				startActivity(consultIntent);
				break;
			case R.id.radio1:
				Intent complaintIntent = new Intent(this,
						SubmitVoiceChoseCategoryActivity.class);
				complaintIntent.putExtra("type", 2);
				startActivity(complaintIntent);
				break;
			case R.id.radio2:
				Intent feedbackIntent = new Intent(this,
						SubmitVoiceChoseCategoryActivity.class);
				feedbackIntent.putExtra("type", 3);
				startActivity(feedbackIntent);
				break;
			default:
				break;
			}
			// The toast is shown for any checked id while resumed, including ids that match no
			// case.
			Toast.makeText(
					this,
					"您选择了"
							+ ((RadioButton) findViewById(checkedId)).getText(),
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_voice_type);
		super.initTitleView();
		initPlaceholder();
		initViews();
	}
	
	@Override
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		if (newIntent.getStringExtra("biaoshi") != null) {
			
			 // finish only schedules the close, so the detail screen below can still be started
			 // from here.
			 finish();
				if (newIntent.getStringExtra("biaoshi").equals("voicego")) 
				{
				VoicePost entry = (VoicePost) newIntent
						.getSerializableExtra("entity");
				Intent intent = new Intent(this,
						VoiceReplyDetailActivity.class);			
				intent.putExtra("entity", entry);
				intent.putExtra("success","success");  //进入详情界面
				startActivity(intent);
				
				}
			
		}
	}

	@Override
	protected void titleRightOnClick() {
		super.titleRightOnClick();

	}

	@Override
	protected void titleLeftOnClick() {
		super.titleLeftOnClick();
		onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing resumed here blocks selections until onResume sets it again.
		resumed = false;
		typeGroup.setClickable(false);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
	}

}
