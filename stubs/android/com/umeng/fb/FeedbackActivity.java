/*
 * Replacement for Umeng's feedback screen (outside code, not on Maven Central): the messages sent
 * so far, kept on the device in SharedPreferences, a text box and a send button.
 */
package com.umeng.fb;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;

public class FeedbackActivity extends Activity {
	private static final String KEY = "messages";
	private SharedPreferences mPrefs;
	private JSONArray mMessages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPrefs = getSharedPreferences("umeng_feedback", MODE_PRIVATE);
		try {
			mMessages = new JSONArray(mPrefs.getString(KEY, "[]"));
		} catch (JSONException e) {
			mMessages = new JSONArray();
		}
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		for (int i = 0; i < mMessages.length(); i++) {
			adapter.add(mMessages.optString(i));
		}
		final ListView list = new ListView(this);
		list.setAdapter(adapter);
		final EditText input = new EditText(this);
		Button send = new Button(this);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String text = input.getText().toString().trim();
				if (text.length() == 0) {
					return;
				}
				// The message is kept only on the device; Umeng's feedback screen sends it to the
				// Umeng server.
				mMessages.put(text);
				mPrefs.edit().putString(KEY, mMessages.toString()).commit();
				adapter.add(text);
				list.setSelection(adapter.getCount() - 1);
				input.setText("");
			}
		});
		LinearLayout bar = new LinearLayout(this);
		bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(send);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(bar);
		setContentView(root);
	}
}
