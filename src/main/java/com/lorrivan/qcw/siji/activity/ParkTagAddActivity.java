/*
 * Lets the user check tags for one parking lot and submit the checked ones. start opens it with
 * request code 1, which ParkInfoActivity.onActivityResult uses to reload the park data. onCreate
 * wraps each incoming tag string in a TagItem and binds them through a TagAddAdapter that shares a
 * FieldValidator with the submit button. Submitting sends the checked names to ParkApi.addTags.
 */
package com.lorrivan.qcw.siji.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.melvono.fk.widget.LayoutGridView;

import com.lorrivan.qcw.siji.R;
import com.lorrivan.qcw.siji.activity.adapter.TagAddAdapter;
import com.lorrivan.qcw.siji.activity.adapter.TagItem;
import com.lorrivan.qcw.siji.activity.view.TitleBar;
import com.lorrivan.qcw.siji.net.api.ParkApi;
import com.lorrivan.qcw.siji.common.base.BaseActivity;
import com.lorrivan.qcw.siji.form.FieldValidator;
import com.lorrivan.qcw.siji.util.IntentExtras;
import com.lorrivan.qcw.siji.widget.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class ParkTagAddActivity
		extends
			BaseActivity
		implements
			View.OnClickListener {
	
	/**
	 * 启动停车场标签添加界面
	 */
	public static void start(Activity activity, long parkId, ArrayList tags) {
		Intent intent = new Intent(activity, ParkTagAddActivity.class);
		IntentExtras.put(intent, "park_id", parkId);
		IntentExtras.put(intent, "tag_list", tags);
		activity.startActivityForResult(intent, 1);
	}
	
	/** TitleBar **/
	private TitleBar titleBar;
	/** 标签列表 **/
	private LayoutGridView tagGridView;
	/** 提交按钮 **/
	private Button submitButton;
	/** 提交按钮帮助对象  **/
	private FieldValidator submitButtonHelper;
	/** 标签列表适配器 **/
	private TagAddAdapter tagAdapter;
	/** 停车场ID **/
	private long parkId;
	/** 标签列表 **/
	private ArrayList tagList;
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_submit) {
			LoadingDialog loadingDialog = new LoadingDialog(this);
			loadingDialog.show(R.string.waiting);
			TagSubmitCallback submitCallback = new TagSubmitCallback(this, loadingDialog);
			
			List list = new ArrayList();
			List<TagItem> tagItems = (List<TagItem>) tagAdapter.getItems();
			// Collects names in adapter order; if nothing is checked, an empty list is sent.
			for (TagItem tagItem : tagItems) {
				if (tagItem.checked) {
					list.add(tagItem.name);
				}
			}
			
			new ParkApi(this).addTags(this, parkId, list, submitCallback);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_park_tag_add);
		
		parkId = (Long) IntentExtras.get(this, "park_id");
		// The list must be present and hold Strings; a null list fails in the loop below and other
		// element types fail the cast.
		tagList = (ArrayList) IntentExtras.get(this, "tag_list");
		
		// TitleBar
		titleBar = new TitleBar(this);
		titleBar.setTitle(R.string.park_tag_add);
		
		tagGridView = (LayoutGridView) findViewById(R.id.gridView);
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(ParkTagAddActivity.this);
		
		// The validator wraps the submit button and is shared with the adapter, so item changes
		// can affect the button.
		submitButtonHelper = new FieldValidator(submitButton);

		tagAdapter = new TagAddAdapter(this, submitButtonHelper);
	
		List list = new ArrayList();
		for (Object object : tagList) {
			list.add(new TagItem((String) object));
		}

		tagAdapter.setItems(list);
		tagGridView.setAdapter(tagAdapter);
		
		// Called after the items are set, so the button's first state reflects the initial tags.
		submitButtonHelper.validate();
	}
}
