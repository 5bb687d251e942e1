/*
 * Lists the studio's contact details in four grouped sections and copies the right-hand value of
 * any tapped row to the system clipboard, then confirms with a toast.
 */
package com.melrobex.vinser.activity;

import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;

import com.melrobex.vinser.R;
import com.melrobex.vinser.base.BaseActivity;
import com.melrobex.widget.ItemView;
import com.melrobex.widget.ItemsLayout;
import com.quavalia.util.ToastUtil;

/**
 * 
 * @描述：联系我们
 */
public class ContactUsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Sized to match the four layout ids bound in findViews; the fourth section holds three rows
	 * (phone, e-mail, QQ).
	 */
	private ItemsLayout[] mItemsLayouts = new ItemsLayout[4];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleScrollContentView(R.layout.activity_contact_us, true);
		findViews();
		setViewsContent();
		setViewsListener();
	}

	@Override
	protected void findViews() {
		mItemsLayouts[0] = (ItemsLayout) findViewById(R.id.layout_items_0);
		mItemsLayouts[1] = (ItemsLayout) findViewById(R.id.layout_items_1);
		mItemsLayouts[2] = (ItemsLayout) findViewById(R.id.layout_items_2);
		mItemsLayouts[3] = (ItemsLayout) findViewById(R.id.layout_items_3);
	}

	@Override
	protected void setViewsContent() {
		title_view.setTitleText("联系我们");
		title_view.setUnderLine();

		mItemsLayouts[0].setDriver();
		mItemsLayouts[1].setDriver();
		mItemsLayouts[2].setDriver();
		mItemsLayouts[3].setDriver();

		mItemsLayouts[0].addArrowItemView("官方网站", "studio.example").setRightTextColorGray();
		mItemsLayouts[1].addArrowItemView("微博", "示例影视").setRightTextColorGray();
		mItemsLayouts[2].addArrowItemView("微信公众帐号", "example_studio").setRightTextColorGray();
		mItemsLayouts[3].addArrowItemView("电话", "0000-00000000").setRightTextColorGray();
		mItemsLayouts[3].addArrowItemView("电子邮箱", "contact@studio.example").setRightTextColorGray();
		mItemsLayouts[3].addArrowItemView("QQ", "100000000").setRightTextColorGray();
	}

	@Override
	protected void setViewsListener() {
		title_view.setLeftImg();
		// Runs after setViewsContent so the rows already exist; every child of every section gets
		// this activity as its click listener.
		for (ItemsLayout itemsLayout : mItemsLayouts) {
			int childCount = itemsLayout.getChildCount();
			for (int i = 0; i < childCount; i++) {
				itemsLayout.getChildAt(i).setOnClickListener(this);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each clicked view is cast to ItemView, so every child in these sections must be one; the
		// copied text is exactly what the row displays on its right side.
		final String text = ((ItemView) v).getRightText().getText().toString();

		//获取系统剪贴板
		@SuppressWarnings("deprecation")
		ClipboardManager cbm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		//复制内容到系统剪贴板
		cbm.setText(text);

		// The copied value is shown in quotes, followed by the "copied to clipboard" message.
		ToastUtil.showCenterMessage(this, "\"" + text + "\" 已复制到剪切板");
	}
}
