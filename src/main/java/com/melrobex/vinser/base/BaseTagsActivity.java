/*
 * Base screen for picking tags. It builds a title bar over activity_base_tags with a gray
 * background, looks up the type label and grid, and sends the title bar's right action to the
 * onFinish hook.
 */
package com.melrobex.vinser.base;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.melrobex.vinser.R;

public class BaseTagsActivity extends BaseActivity 
{
	protected TextView txt_type;
	protected GridView mGridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The views must be looked up before the content and listener steps that use them.
		super.onCreate(savedInstanceState);
		setTitleContentView(R.layout.activity_base_tags, true);
		findViews();
		setViewsContent();
		setViewsListener();
	}
	
	@Override
	protected void findViews() 
	{
		txt_type = (TextView) findViewById(R.id.txt_type);
		mGridView = (GridView) findViewById(R.id.grid);
	}
	
	@Override
	protected void setViewsContent() 
	{
		title_view.setUnderLine();
	}

	protected void setTagType(String tag) 
	{
		// Sets the label to 选择 followed by tag; it needs findViews to have run first.
		txt_type.setText("选择" + tag);
	}
	
	@Override
	protected void setViewsListener() 
	{
		title_view.setLeftImg();
    	title_view.setRightFinish(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onFinish();
            }
        });
	}

	/**
	 * Does nothing here; it runs when the right title button is tapped, for subclasses to
	 * override.
	 */
	protected void onFinish()
    {
        
    }
}
