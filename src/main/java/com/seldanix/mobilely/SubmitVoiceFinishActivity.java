/*
 * A confirmation screen shown after a question is submitted, holding the VoicePost passed in as
 * "entity". Back and the go-back button both return to SubmitVoiceChoseTypeActivity with "biaoshi"
 * set to "voiceback", clearing the activities above it, finishing this one and sliding out to the
 * right. The detail button needs a network and sends "voicego" together with the entity, but does
 * not finish this screen.
 */
package com.seldanix.mobilely;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.seldanix.core.AppUtils;
import com.seldanix.model.VoicePost;

public class SubmitVoiceFinishActivity extends BaseTitleActivity implements
		View.OnClickListener {
	private TextView goBackView;
	private TextView viewDetailView;
	private VoicePost questionEntity;

	/**
	 * The entity is null if the intent has no "entity" extra.
	 */
	private void readEntity() {
		this.questionEntity = (VoicePost) getIntent().getSerializableExtra(
				"entity");
	}

	private void initViews() {
		title.setText(getString(R.string.i_ask));
		// The title bar's left button is hidden, so system back and go-back are the only ways out.
		left.setVisibility(View.GONE);
		this.viewDetailView = ((TextView) findViewById(R.id.view_detail));
		this.goBackView = ((TextView) findViewById(R.id.go_back));
		this.viewDetailView.setOnClickListener(this);
		this.goBackView.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		Intent i=new Intent(this,SubmitVoiceChoseTypeActivity.class);
		i.putExtra("biaoshi", "voiceback");
		// CLEAR_TOP brings back the existing chooser screen and drops everything above it.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		if (v == this.goBackView) {
			//转到选择栏目的页面
			Intent i=new Intent(this,SubmitVoiceChoseTypeActivity.class);
			i.putExtra("biaoshi", "voiceback");
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		} else if (v == this.viewDetailView) {
			//查看详情
			if(!AppUtils.isNetworkAvailable(this)){
				Toast.makeText(this, getString(R.string.network_notrespond), Toast.LENGTH_SHORT).show();
			}else{
				Intent i=new Intent(this,SubmitVoiceChoseTypeActivity.class);
				i.putExtra("biaoshi", "voicego");
				i.putExtra("entity", this.questionEntity);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
			
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_voice_finished);
		super.initTitleView();
		this.readEntity();
		this.initViews();
	}
}
