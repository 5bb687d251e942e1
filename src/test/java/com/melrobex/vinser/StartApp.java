/*
 * Walks the app from its launcher activity: it starts the test backend, opens the splash screen,
 * waits for init data, then advances two seconds so the splash starts the main screen. It then
 * clicks each of the four tabs. At each stop, show prints the visible text and writes a PNG under
 * target/screens. Activities are built directly here, with no list of controllers to destroy.
 */
package com.melrobex.vinser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melrobex.vinser.config.InitDataConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * 启动命令 mvn -q test -Dtest=StartApp：启动后台替身，从 manifest 的启动 Activity 起跟着闪屏进入主界面，
 * 点四个标签，打印每个界面的 Activity 和可见文字，并把画面写到 target/screens/。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		TestServer.start();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = start(launch);
		// 等 init.json 回答，闪屏至少停两秒
		TestServer.waitFor(() -> InitDataConfig.getInitData() != null);
		show(splash, "loading");
		// Advancing the looper clock two seconds lets the splash's delayed start of the next
		// screen fire, so getNextStartedActivity has an intent to return.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity main = start(next);
		// radios and names line up by index, and each name becomes a screenshot file name.
		int[] radios = { R.id.radio_creative, R.id.radio_opus, R.id.radio_drama, R.id.radio_me };
		String[] names = { "creative", "opus", "drama", "me" };
		for (int i = 0; i < radios.length; i++) {
			main.findViewById(radios[i]).performClick();
			// 列表和它的图片到齐：空转 5 秒
			TestServer.waitFor(() -> false);
			show(main, names[i]);
		}
		TestServer.stop();
	}

	private static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** 打印 Activity 名和屏上看得见的文字，写出画面 */
	private static void show(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		texts(root, texts);
		System.out.println("== " + name + ": " + activity.getClass().getName() + "\n" + texts);
		// The decor view's laid-out size sets the bitmap size. NATIVE graphics mode makes draw
		// render real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void texts(View view, StringBuilder out) {
		// A view that isn't shown, or has no visible rectangle on screen, stops the walk of its
		// whole subtree.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView) {
			TextView t = (TextView) view;
			// An empty EditText reports its hint instead, so placeholders appear in the dump.
			CharSequence s = t.getText().length() == 0 && t instanceof EditText ? t.getHint() : t.getText();
			if (s != null && s.length() > 0) {
				// Line breaks are folded to spaces so that each text stays on one output line.
				out.append("  ").append(s.toString().replace('\n', ' ')).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
