/*
 * Lists the messages stored through ModelDao under a title bar whose left button closes the
 * screen. onCreate inflates the layout, sets the shared title text and hides the right title
 * control, then runs initViews. initViews wires the back button, swaps in an offline image when no
 * network is available, and binds the messages to the list.
 */
package com.seldanix.mobilely;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldanix.adapter.MessageAdapter;
import com.seldanix.core.AppUtils;
import com.seldanix.db.ModelDao;

import java.util.ArrayList;

public class MessageActivity extends BaseActivity implements View.OnClickListener {

    private View titleBar;
    private TextView titleLeft;

    RelativeLayout rel_message;
    private TextView tishi;
    private ListView lv_messages;

    private MessageAdapter messageAdapter;
    private ArrayList messages = new ArrayList();
    public static boolean hasUnread = false;
    public static int unreadCount = 0;

    /*
     * 初始化界面
	 */
    public void initViews() {
        titleBar = findViewById(R.id.title);
        titleLeft = (TextView) titleBar.findViewById(R.id.title_left);
        titleLeft.setOnClickListener(this);
        // With no network the image is shown and the message layout is hidden.
        if (!AppUtils.isNetworkAvailable(MessageActivity.this)) {
            ImageView ima = (ImageView) findViewById(R.id.ima);
            ima.setVisibility(View.VISIBLE);
            RelativeLayout rel = (RelativeLayout) findViewById(R.id.rel);
            rel.setVisibility(View.GONE);
        }
        tishi = (TextView) findViewById(R.id.tishi);
        lv_messages = (ListView) findViewById(R.id.message_list);
        // Messages are read from local storage, so they load even when offline.
        messages = ModelDao.getInstance(this).getMessages();
        rel_message = (RelativeLayout) findViewById(R.id.rel);
        // Because this runs after the offline check, a non-empty message list makes the layout
        // visible again.
        if (messages.size() > 0) {
            tishi.setVisibility(View.GONE);
            rel_message.setVisibility(View.VISIBLE);
        }
        messageAdapter = new MessageAdapter(messages, this);
        lv_messages.setAdapter(messageAdapter);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are ignored before the back action runs.
        if (ClickGuard.isRapidClick())
            return;
        if (v == titleLeft) {
            this.finish();
            // The slide animations make the screen leave toward the right.
            this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        super.initTitleView();
        title.setText(getString(R.string.con_xx));
        right.setVisibility(View.INVISIBLE);
        try {
            // Any exception from initViews is caught and dropped, leaving the screen as it was
            // inflated.
            initViews();
        } catch (Exception e) {
        }
    }

}
