/*
 * Shows a centered list dialog of Area items. A tapped row becomes the pending choice and is
 * highlighted, and the confirm button hands that choice to an AreaSelectListener. setItems
 * replaces both the list field and the adapter's contents, so a row position indexes the same
 * list.
 */
package com.seldanix.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.seldanix.adapter.ChoiceAdapter;
import com.seldanix.listener.AreaSelectListener;
import com.seldanix.mobilely.R;
import com.seldanix.model.Area;

import java.util.ArrayList;

public class ChooseAreaDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private Button sureButton;
	private Button cancelButton;
	private TextView titleView;
	private ListView listView;
	
	private Context context;
	private ChoiceAdapter adapter;
	/**
	 * Must hold the same elements, in the same order, as the adapter, because onItemClick looks up
	 * a tapped position in this list.
	 */
	private ArrayList items;
	
	/**
	 * Stays null until a row is tapped, so confirming without a selection passes null to the
	 * listener.
	 */
	private Area selectedItem; 
	private AreaSelectListener chooseListener;
	
	public ChooseAreaDialog(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews() {
		items = new ArrayList();
		// Must run before setContentView, since Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_choose);
		Window win = this.getWindow();
		win.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		win.setGravity(Gravity.CENTER);
		
		sureButton = (Button) findViewById(R.id.btn_dialog_choose_sure);
		cancelButton = (Button) findViewById(R.id.btn_dialog_choose_cancel);
		titleView = (TextView) findViewById(R.id.tv_dialog_choose_title);
		listView = (ListView) findViewById(R.id.lv_dialog_choose_show);
		
		sureButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		titleView.setText(context.getText(R.string.chose_area));
		titleView.setCompoundDrawables(null, null, null, null);
		
		adapter = new ChoiceAdapter(context, items);
		listView.setAdapter(adapter);
	}
	
	public void setChooseListener(AreaSelectListener chooseListener) {
		this.chooseListener = chooseListener;
	}
	
	public void setItems(ArrayList items) {
		this.items = items;
		adapter.updateItems(items);
	}
	
	public boolean isAdapterEmpty() {
		return adapter.isEmpty();
	}
	
	@Override
	public void onClick(View v) {
		if (v == sureButton) {
			dismiss();
			if (chooseListener != null) {
				// Runs after dismiss, so the listener is called while the dialog is already
				// closing; with no listener set, the choice is simply dropped.
				chooseListener.onAreaSelected(selectedItem);
			}
		} else if (v == cancelButton) {
			dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		selectedItem = (Area) items.get(position);
		adapter.setSelected(position);
	}
	
}
