/*
 * Shows one delivery address, either as an empty form for a new one or as a read-only view of an
 * existing one that the title's right button turns into an edit form. Tapping the province, city
 * or district text asks regionLoader to load that level with the current id preselected. Results
 * come back through the handler given to the loader, and showChooseDialog lists them. provinceId,
 * cityId and areaId are shared by the pickers and the save step, which validates the form and
 * posts every field to the address edit endpoint. isNewAddress and isDefaultAddress are set in
 * onCreate and changed by the edit button; they decide the title, the button text and the "ause"
 * value sent.
 */
package com.seldanix.mobilely;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldanix.adapter.DialogChoiceAdapter;
import com.seldanix.app.RecommendApplication;
import com.seldanix.core.ApiClient;
import com.seldanix.core.AppUtils;
import com.seldanix.core.HttpRequestTask;
import com.seldanix.core.ProvinceCityHost;
import com.seldanix.model.AddressEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class AddNewAddressActivity extends BaseTitleActivity implements
		View.OnClickListener {
	private EditText nameEdit, addressEdit, phoneEdit, postcodeEdit;
	TextView provinceText,cityText,districtText;
	private Button sureButton;
	private String addressExist ;
	/**
	 * When true, the city or district picker preselects the current id; when false it passes 0 and
	 * sets the flag back to true. initData sets both to true.
	 */
	boolean provinceLoaded ,districtLoaded ;
	/**
	 * Region ids sent on save; a new address starts at 11, 150 and 0 in initData, an existing one
	 * at its own ids.
	 */
	int provinceId,cityId,areaId;
	boolean dialogShowing;
	Intent intent;
	private ProvinceCityHost regionLoader;
	AlertDialog chooseDialog;
	DialogChoiceAdapter chooseAdapter;
	private ApiClient session;
	ArrayList provinces = new ArrayList();
	ArrayList cities = new ArrayList();
	ArrayList areas = new ArrayList();	
	int provinceIndex = 0;
	int cityIndex = 0;
	int areaIndex = 0;
	private final int stepProvince = 1;
	private final int stepCity = 2;
	private final int stepDistrict = 3;	
	int selectedIndex = 0 ;
	/**
	 * Replaced in onCreate by the "userAddr" extra before anything reads it.
	 */
	private AddressEntity userAddress = new AddressEntity();
	private HashMap params = null ;
	private boolean isNewAddress = false;
	/**
	 * True sends "ause" as 1 on save, false sends the entry's own usage. It starts true, turns
	 * false for a new address when addressExist is empty, and turns false when editing starts.
	 */
	private boolean isDefaultAddress = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_new_address);
		super.initTitleView();
		intent = getIntent();
		// The caller must supply the "userAddr" extra; without it userAddress is null and the
		// getId call below throws.
		userAddress = (AddressEntity) intent.getSerializableExtra("userAddr");
		addressExist = intent.getStringExtra("addressExist");
		System.out.println("addressExist:"+addressExist);
		System.out.println("地址ID"+userAddress.getId());
		// A null id marks a new address: AddressManageActivity passes a fresh AddressEntity for
		// "add" and a listed entity for "view".
		if (userAddress.getId()==null)
		{
			// The address id is sent as "aid" on submit, so "0" is sent for a new address.
			userAddress.setId("0");
			userAddress.setUid(AppUtils.getPreference(this, "Uid"));    //设置用户ID 
			userAddress.setUsage("0");
			isNewAddress = true;
			// Only reached for a new address. The add path in AddressManageActivity supplies this
			// extra, while its list-item path passes none, so addressExist is null only for an
			// existing address.
			if (addressExist.equals(""))
			{
				isDefaultAddress = false ;
			}
		}
		// initViews runs first because it reads isNewAddress and userAddress set above; initData
		// then prepares the ids, session and region loader that later clicks use.
		initViews();	
		initData();
	}

	private void initData() {
		districtLoaded = true ;
		provinceLoaded = true ;
		// An existing address's stored ids must be numeric strings, or Integer.parseInt throws
		// NumberFormatException here.
		provinceId = isNewAddress ? 11 : Integer.parseInt(userAddress.getProvinceId());
		cityId = isNewAddress ? 150 : Integer.parseInt(userAddress.getCityId());
		areaId = isNewAddress ? 0 : Integer.parseInt(userAddress.getAreaId());
		session = ((RecommendApplication) getApplication()).getApiClient();
		regionLoader = new ProvinceCityHost(this,handler);
	}

	private void initViews()
	{	
		left.setOnClickListener(this);
		addressEdit = (EditText) findViewById(R.id.edit_mall_add_new_address_address);
		nameEdit = (EditText) findViewById(R.id.edit_mall_add_new_address_name);
		phoneEdit = (EditText) findViewById(R.id.edit_mall_add_new_address_phone);
		postcodeEdit = (EditText) findViewById(R.id.edit_mall_add_new_address_postcode);
		
		provinceText = (TextView) findViewById(R.id.tv_mall_add_new_address_province);
		cityText = (TextView) findViewById(R.id.tv_mall_add_new_address_city);
		districtText = (TextView) findViewById(R.id.tv_mall_add_new_address_district);
		
		provinceText.setOnClickListener(this);
		// Each region text starts grey while it still shows the placeholder, and black otherwise.
		updateTextColor(provinceText);
		cityText.setOnClickListener(this);
		updateTextColor(cityText);
		districtText.setOnClickListener(this);
		updateTextColor(districtText);
		
		sureButton = (Button) findViewById(R.id.btn_mall_add_new_address_sure);
		sureButton.setOnClickListener(this);
		// A new address gets an empty editable form with the right title button hidden. An
		// existing address gets a filled, read-only view whose right button starts editing and
		// whose main button sets it as default.
		if (isNewAddress)
		{
			title.setText(getResources().getString(R.string.add_new_address));
			right.setVisibility(View.INVISIBLE);
		}
		else 
		{
			title.setText(getResources().getString(R.string.detail_address));
			right.setText(getResources().getString(R.string.revise_address));
			right.setTextSize(18);
			right.setOnClickListener(this);
			//按钮显示设为默认地址
			sureButton.setText(getResources().getString(R.string.set_default_address));
			System.out.println("是否为默认地址"+userAddress.getUsage());
			// A usage of "1" marks the current default, so the set-default button is made
			// unclickable and greyed.
			if (userAddress.getUsage().equals("1"))
			{
				sureButton.setClickable(false);				
				sureButton.setTextColor(getResources().getColor(R.color.my_textcolor));
			}
			
			//从列表选择跳转到详细地址需要预填充数据
			nameEdit.setText(userAddress.getPerson());
			phoneEdit.setText(userAddress.getPhone());
			postcodeEdit.setText(userAddress.getPostcode());
			provinceText.setText(AppUtils.getRegionName(this,userAddress.getProvinceId()));
			cityText.setText(AppUtils.getRegionName(this,userAddress.getCityId()));
			districtText.setText(AppUtils.getRegionName(this,userAddress.getAreaId()));			
			districtText.setTextColor(getResources().getColor(R.color.black_text));		
			addressEdit.setText(userAddress.getAddr());			
			disableEditing();
		}
	}

	/**
	 * Makes every field unfocusable so the view mode can't be typed into; the region texts keep
	 * their click listeners.
	 */
	private void disableEditing()
	{
		nameEdit.setFocusable(false);
		phoneEdit.setFocusable(false);
		postcodeEdit.setFocusable(false);
		provinceText.setFocusable(false);
		cityText.setFocusable(false);
		districtText.setFocusable(false);
		addressEdit.setFocusable(false);
	}
	
	/**
	 * Turns the read-only view into an edit form. Only the four EditTexts get
	 * focusable-in-touch-mode, so typing returns there while the region texts stay tap-to-pick.
	 * The main button becomes a red, clickable confirm, and the edit button is removed.
	 */
	private void enableEditing()
	{
		nameEdit.requestFocus();
		phoneEdit.requestFocus();
		postcodeEdit.requestFocus();
		provinceText.requestFocus();
		cityText.requestFocus();
		districtText.requestFocus();
		addressEdit.requestFocus();
		
		nameEdit.setFocusable(true);
		phoneEdit.setFocusable(true);
		postcodeEdit.setFocusable(true);
		provinceText.setFocusable(true);
		cityText.setFocusable(true);
		districtText.setFocusable(true);
		addressEdit.setFocusable(true);
		
		nameEdit.setFocusableInTouchMode(true);
		phoneEdit.setFocusableInTouchMode(true);
		postcodeEdit.setFocusableInTouchMode(true);
		addressEdit.setFocusableInTouchMode(true);
		sureButton.setText(getResources().getString(R.string.sure));		
		sureButton.setTextColor(getResources().getColor(R.color.red_top_banner_bg));
		//保存按钮可点击
		sureButton.setClickable(true);
		//修改按钮消失
		right.setVisibility(View.GONE);		
	}
	
	
	@Override
	public void onClick(View v) {
		// Each branch handles one view. The save branch stops at the first failed check with a
		// toast and sends nothing.
		switch (v.getId()) 
		{
			case R.id.tv_mall_add_new_address_province:
				// Opens the province picker with the current provinceId preselected.
				regionLoader.loadProvinces(provinceId);			
				break;
				
			case R.id.tv_mall_add_new_address_city:
				// Passes the current cityId as preselection when provinceLoaded is true. Otherwise
				// it passes 0, then sets the flag so the next open preselects again.
				if (provinceLoaded) 
				{
					regionLoader.loadCities(String.valueOf(provinceId),cityId);
				} 
				else 
				{
					regionLoader.loadCities(String.valueOf(provinceId),0);
					provinceLoaded = true ;
				}
				break;
				
			case R.id.tv_mall_add_new_address_district:	
				// Districts depend on a chosen city: while the city text still reads the "choose"
				// placeholder, only a toast is shown.
				if (getResources().getString(R.string.choose).equals(cityText.getText().toString())) 
				{
					Toast.makeText(AddNewAddressActivity.this,R.string.please_city, Toast.LENGTH_SHORT).show();
					break;
				}
				if (districtLoaded) 
				{
					regionLoader.loadDistricts(String.valueOf(cityId),areaId);
				} 
				else 
				{
					regionLoader.loadDistricts(String.valueOf(cityId),0);
					districtLoaded = true;				
				}
			break;		
			// 点击保存按钮
			case R.id.btn_mall_add_new_address_sure:			
				//验证收货人不能为空
				if ("".equals(nameEdit.getText().toString())) 
				{
					// Checks run in a fixed order: name, phone present, city, district, street
					// address, then phone format.
					Toast.makeText(AddNewAddressActivity.this, getResources().getString(R.string.please_name), Toast.LENGTH_SHORT).show();
					break;
				}
					
				//验证收货人手机不能为空
				if ("".equals(phoneEdit.getText().toString())) 
				{
					Toast.makeText(AddNewAddressActivity.this, getResources().getString(R.string.please_phone_number), Toast.LENGTH_SHORT).show();
					break;
				}
					// 验证该地址是否完整
				if (getResources().getString(R.string.choose).equals(cityText.getText().toString())) 
				{
					Toast.makeText(AddNewAddressActivity.this, getResources().getString(R.string.please_city), Toast.LENGTH_SHORT).show();
					break;
				}					
				// A district counts as missing if it shows the placeholder or is empty.
				if (getResources().getString(R.string.choose).equals(districtText.getText().toString())
						||"".equals(districtText.getText().toString())) 
				{
					Toast.makeText(AddNewAddressActivity.this, getResources().getString(R.string.please_district), Toast.LENGTH_SHORT).show();
					break;
				}
				if ("".equals(addressEdit.getText().toString())) 
				{
					Toast.makeText(AddNewAddressActivity.this, getResources().getString(R.string.please_address), Toast.LENGTH_SHORT).show();
					break;
				}				
				//手机号验证
				if (!AppUtils.isPhoneNumber(phoneEdit.getText().toString()))
				{
					System.out.println("phoneNumber"+phoneEdit.getText());
					Toast.makeText(AddNewAddressActivity.this, getResources().getString(R.string.phonenumberfalse), Toast.LENGTH_SHORT).show();
					break;
				}
				//提交地址请求				
				params = new HashMap();
				// The session token is sent under the parameter name the session supplies, next to
				// the user and address ids.
				params.put(session.getTokenName(), session.getTokenValue());  
				params.put("uid", userAddress.getUid());
				params.put("aid", userAddress.getId());
				System.out.println("aid==>"+userAddress.getId());
				// Worked cases: an existing address saved without editing sends "ause" 1. After
				// the edit button, isDefaultAddress is false and its stored usage is sent. A new
				// address sends 1, unless addressExist was empty, in which case it sends usage
				// "0".
				if (isDefaultAddress)
				{
					params.put("ause", "1");
				}
				else
				{
					params.put("ause", userAddress.getUsage());
				}
				params.put("phone",phoneEdit.getText().toString());
				params.put("person", nameEdit.getText().toString());
				params.put("postcode",postcodeEdit.getText().toString());
				params.put("provId",String.valueOf(provinceId));
				params.put("cityId",String.valueOf(cityId));
				params.put("areaId",String.valueOf(areaId));				
				params.put("addr", addressEdit.getText().toString());
				submitAddress(params);					
				break;	
			case R.id.title_left:	
				AddNewAddressActivity.this.finish();
				// The slide animation is applied right after finish, so this screen leaves to the
				// right.
				this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				break;	
			case R.id.title_right:			
				// Switches to edit mode and stops forcing "ause" to 1, so the save sends the
				// stored usage.
				enableEditing();				
				isDefaultAddress = false ;
				break;
			default:
			break;
		}
	}
	
	/**
	 * Placeholder text is drawn grey, any other text black.
	 */
	void updateTextColor(TextView textView) {
		if (textView.getText().equals(getResources().getString(R.string.pleasechoose))) 
		{
			textView.setTextColor(getResources().getColor(R.color.divider_greys));

		} 
		else 
		{
			textView.setTextColor(getResources().getColor(R.color.black_text));
		}

	}
	
	/**
	 * Builds a fresh dialog and adapter on every call; listType tells the listeners whether
	 * this is the province, city or district step, and selectedRegion is scrolled into view.
	 */
	final void showChooseDialog(ArrayList list, int listType,int selectedRegion) 
	{
		dialogShowing = true;		
		chooseDialog = new AlertDialog.Builder(this).create();
		// show() comes first so AlertDialog installs its own layout, which the custom layout set
		// on the window then replaces.
		chooseDialog.show();
		Window window = chooseDialog.getWindow();
		window.setContentView(R.layout.dialog_choose);
		// The width is the screen width less 20 pixels, e.g. 720 gives 700; the height wraps the
		// list.
		int width = AppUtils.getScreenWidth(getResources()) - 20;
		chooseDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		ListView listView = (ListView) window.findViewById(R.id.lv_dialog_choose_show);
		TextView textChoose_title = (TextView) window.findViewById(R.id.tv_dialog_choose_title);
		textChoose_title.setText(getResources().getString(R.string.choose));
		
		//每次方法运行都新建一个适配器
		chooseAdapter = new DialogChoiceAdapter(this, list);
		
		Drawable drawable = getResources().getDrawable(R.drawable.pay_way);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		textChoose_title.setCompoundDrawables(drawable, null, null, null);
		
		Button btnSure = (Button) window.findViewById(R.id.btn_dialog_choose_sure);
		// Sure and cancel each get their own listener, built with the same listType.
		btnSure.setOnClickListener(new ChooseDialogClickListener(this, listType));
		Button btnCancel = (Button) window.findViewById(R.id.btn_dialog_choose_cancel);
		btnCancel.setOnClickListener(new ChooseDialogClickListener(this, listType));
		
		listView.setAdapter(chooseAdapter);
			
		// Scrolls the list so the preselected entry is visible.
		listView.setSelection(selectedRegion);
		
		// Item taps go to a listener that also receives the preselected index, the list and the
		// step type.
		listView.setOnItemClickListener(new AddressItemClickListener(this,selectedRegion,list ,listType));			
	}

	private void submitAddress(HashMap params)
	{
		// Posts params to the address edit endpoint; AddAddressCallback handles the reply.
		HttpRequestTask request = new HttpRequestTask(AddNewAddressActivity.this,
				"https://api.news.example//tools/address/edit", params, new AddAddressCallback(AddNewAddressActivity.this));
		request.execute("Post");
	}
	
	/**
	 * An AddressSelectHandler bound to this activity, created at construction before onCreate, so
	 * initData can hand it to regionLoader for its results.
	 */
	Handler handler  =new AddressSelectHandler(this);		
}
