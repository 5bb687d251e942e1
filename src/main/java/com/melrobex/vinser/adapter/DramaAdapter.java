/*
 * Binds each Drama's introduction, name and author into a padded row, reusing holders across
 * recycled rows.
 */
package com.melrobex.vinser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrobex.vinser.R;
import com.melrobex.vinser.bean.Drama;
import com.quavalia.widget.util.BaseObjectAdapter;
import com.quavalia.widget.util.Density;

import java.util.ArrayList;

public class DramaAdapter extends BaseObjectAdapter<Drama> {

	public DramaAdapter(Context context, ArrayList<Drama> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Drama drama = modelList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			// Wraps the item layout in a LinearLayout so the padding sits around the inflated
			// content.
			LinearLayout layout = new LinearLayout(mContext);
			int pad = Density.dp2Px(10);
			// Horizontal padding is 10 dp and vertical padding is half of that; integer halving
			// drops the remainder of an odd pixel count, so 15 px gives 7.
			layout.setPadding(pad, pad/2, pad, pad/2);
			// With a non-null root, inflate attaches the layout to it and returns the root.
			// convertView is therefore the padded wrapper, and findViewById searches inside it.
			convertView = mInflater.inflate(R.layout.item_drama, layout);
			
			holder = new ViewHolder();
			holder.txt_introduction = (TextView) convertView.findViewById(R.id.txt_introduction);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_author = (TextView) convertView.findViewById(R.id.txt_author);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txt_introduction.setText(drama.introduction);
		holder.txt_name.setText(drama.name);
		holder.txt_author.setText(drama.author);
		return convertView;
	}

	class ViewHolder {
		TextView txt_introduction, txt_name, txt_author;
	}
}
