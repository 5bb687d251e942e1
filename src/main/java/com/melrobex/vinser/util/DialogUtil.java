/*
 * Builds and shows the app's dialogs: progress spinners, alerts, item menus, date pickers, a
 * photo-source sheet, and wheel pickers for one item or a province and city pair. Most show
 * methods store their dialog in the shared static field, replacing any earlier one, and the close
 * buttons, dismissDialog and setOnDismissListener act only on that field. So a show call should
 * come before setOnDismissListener, and only the latest stored dialog can be closed this way. The
 * wheel pickers put the current selection as an int array in the confirm button's tag, and the
 * caller's click listener reads it from there.
 */
package com.melrobex.vinser.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.melrobex.vinser.R;
import com.melrobex.vinser.activity.SystemPhotoActivity;
import com.melrobex.vinser.app.AppContext;
import com.melrobex.vinser.config.RegionConfig;
import com.melrobex.widget.ItemsLayout;
import com.quavalia.util.ActivityResult;
import com.quavalia.util.DLog;
import com.quavalia.widget.wheel.OnWheelChangedListener;
import com.quavalia.widget.wheel.OnWheelScrollListener;
import com.quavalia.widget.wheel.WheelView;
import com.quavalia.widget.wheel.adapter.ArrayWheelAdapter;

import java.io.File;

/**
 *  对话框工具类
 *  
 */
@SuppressLint("InflateParams")
public class DialogUtil {
	/**
	 * Holds the most recently stored dialog. showTipsDialog and showSystemAlert never write it, so
	 * dismissDialog cannot close theirs. Starting a new stored dialog drops the reference to the
	 * previous one without dismissing it.
	 */
	private static Dialog dialog;
	
	//显示加载进度对话框
	public static void showLoadingProgressDialog(Context context) {
		// Fills in the shared title and a loading message. The two wrappers below differ only in
		// their message resource.
		showProgressDialog(context,
				context.getString(R.string.tips),
				context.getString(R.string.loading_tips));
	}
	public static void showRequestProgressDialog(Context context) {
		showProgressDialog(context,
				context.getString(R.string.tips),
				context.getString(R.string.request_tips));
	}
	public static void showUploadProgressDialog(Context context) {
		showProgressDialog(context,
				context.getString(R.string.tips),
				context.getString(R.string.upload_tips));
	}
	
	/**
	 * Uses the shared tips title with a caller-supplied message.
	 */
	public static void showProgressDialog(Context context, String message) {
		showProgressDialog(context, context.getString(R.string.tips), message);
	}
	
	//显示进度对话框
	public static void showProgressDialog(Context context, String titleText, String message) {
		ProgressDialog progressDialog = new ProgressDialog(context);;
		// The spinner is stored before it is shown so that dismissDialog can close it when the
		// work ends.
		dialog = progressDialog;
		progressDialog.setTitle(titleText);
	    progressDialog.setMessage(message);
	    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    progressDialog.show();
	}
	
	//隐藏对话框
	public static void dismissDialog() {
		// The null check makes repeated calls harmless. Clearing the field stops a second call
		// from dismissing the same dialog again.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	//隐藏对话框监听
	public static void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener){
		// Does nothing when no stored dialog exists. Call it after a show method, or the listener
		// is dropped.
		if (dialog != null) {
			dialog.setOnDismissListener(onDismissListener);
		}
	}
	
	//显示View对话框
	public static void showViewDialog(View view) {
		// Shows any view as a sheet at the bottom of the screen. The upload menu and the delete
		// menu both go through here.
		dialog = new Dialog(view.getContext(), R.style.dialog_style);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.gravity = Gravity.BOTTOM;
		window.setWindowAnimations(R.style.animation_bottom_dialog_style);
		// A ColorDrawable with no color set is transparent, so only the content view's own
		// background shows.
		window.setBackgroundDrawable(new ColorDrawable());
		// The width, height and gravity changes take effect only when the attributes are written
		// back here.
		window.setAttributes(layoutParams);
        dialog.show();
	}
	
	
	/**
	 * Shows a message with one confirm button that just closes it. The local variable hides the
	 * static field, so only the returned reference can close this dialog.
	 */
	public static Dialog showTipsDialog(Context context,String tips){
    	AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setMessage(tips);
		b.setTitle("提示");
		b.setPositiveButton("确认",new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog dialog=b.create();
		dialog.show();
		return dialog;
	}
	
	public static Dialog showAlert(Context context, String text, DialogInterface.OnClickListener l) {
		// Each overload fills in the missing arguments as nulls and the fixed title, then calls
		// the full version below.
		return showAlert(context, null,  "提示", text, null, null, l);
	}
	
	public static Dialog showAlert(Context context, String text, DialogInterface.OnClickListener cancelL, DialogInterface.OnClickListener l) {
		return showAlert(context, null,  "提示", text, null, cancelL, l);
	}
	
	public static Dialog showAlert(Context context, String text, String buttonText, DialogInterface.OnClickListener l) {
		return showAlert(context, null,  "提示", text, buttonText, null, l);
	}
	
	public static Dialog showAlert(Context context, View view, String title, String text, String buttonText, DialogInterface.OnClickListener cancelL, DialogInterface.OnClickListener okL) {
    	AlertDialog.Builder b = new AlertDialog.Builder(context);
    	if (view != null) {
    		b.setView(view);
    	}
    	b.setTitle(title);
		b.setMessage(text);
		
		// A cancel button is always added. With a null listener, pressing it just closes the
		// dialog.
		b.setNegativeButton(R.string.cancel, cancelL);
		// A null button text falls back to the ok string resource.
		buttonText = buttonText == null ? context.getString(R.string.ok) : buttonText;
		b.setPositiveButton(buttonText, okL);
		
		dialog=b.create();
	    dialog.show();
	    return dialog;
	}
	
	/**
	 * Shows an alert built on the application context with the TYPE_SYSTEM_ALERT window type, so
	 * it can appear without an activity in front. Android only shows such windows when the app
	 * holds the system-alert-window permission. Like showTipsDialog, it does not store the dialog
	 * in the shared field.
	 */
	@SuppressLint("NewApi")
	public static Dialog showSystemAlert(boolean isForce, View view, String title, String text, String buttonText, DialogInterface.OnClickListener cancelL, DialogInterface.OnClickListener okL) {
		Context context = AppContext.getInstance();
		AlertDialog.Builder b;
		// Holo Light theming through this two-argument builder is only available from Honeycomb
		// on. Older versions use the default theme.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			b = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
		} else {
			b = new AlertDialog.Builder(context);
		}
    	if (view != null) {
    		b.setView(view);
    	}
    	b.setTitle(title);
		b.setMessage(text);
		
		// A forced alert gets no cancel button. The only way out is the positive button.
		if (!isForce) {
			b.setNegativeButton(R.string.cancel, cancelL);
		}
		buttonText = buttonText == null ? context.getString(R.string.ok) : buttonText;
		b.setPositiveButton(buttonText, okL);
		
		Dialog dialog = b.create();
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		// Touching outside never closes a system alert, forced or not.
		dialog.setCanceledOnTouchOutside(false);
		if (isForce) {
			// 强制对话框拦截所有按键，不能被返回键关闭
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Returning true consumes every key event, so back and all other keys are
					// ignored while a forced alert is up.
					return true;
				}
			});
		}
		dialog.show();
		return dialog;
    }
	
	public static Dialog showSystemAlert(boolean isForce, String title, String text, String buttonText, DialogInterface.OnClickListener okL) {
		// Short form with no custom view and no cancel listener.
		return showSystemAlert(isForce, null,  title, text, buttonText, null, okL);
	}
	
	public static Dialog showMenus(Context context, String title, int itemsId, DialogInterface.OnClickListener l) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		// The items come from an array resource id. The listener receives the index of the tapped
		// item.
		builder.setItems(itemsId, l);
		dialog = builder.create();
		dialog.show();
		return dialog;
	}
	
	public static Dialog showSingleChoice(Context context, String title, String[] items, int checkedItem, DialogInterface.OnClickListener l) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // checkedItem marks the row shown as selected at first. The listener gets the index of
        // each row the user taps.
        builder.setSingleChoiceItems(items, checkedItem, l);
        dialog = builder.create();
        dialog.show();
        return dialog;
    }
	
	public static void showUploadDialog(final Context context, final PicGetter.PicGetListener l) {
		// Same as the full version with cropping off.
		showUploadDialog(context, false, l);
	}
	//显示底部上传图片对话框
	public static Dialog showUploadDialog(final Context context, final boolean toCrop, final PicGetter.PicGetListener l) {
	    // Inflates a bottom menu with two entries, gallery and camera, plus a cancel button, and
	    // shows it through showViewDialog.
	    View uploadView = LayoutInflater.from(context).inflate(R.layout.view_bottom_menus, null);
	    ItemsLayout layout_items = (ItemsLayout)uploadView.findViewById(R.id.layout_items);
	    layout_items.setDriver();
	    layout_items.setDriverLeftMargin(0);
		layout_items.addMenuItem("手机相册").setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The sheet is closed before the next screen starts, so it is not left
						// open behind it.
						dismissDialog();
						IntentUtil.gotoActivityForResult(context, SystemPhotoActivity.class, new ActivityResult() {
							@Override
							public void onActivityResult(Intent data) {
								// The picked image's path comes from the returned intent.
								String path = getDataString(data);
								// With cropping on, the path is turned into a file Uri and passed
								// to PicGetter's zoom step. Otherwise the bitmap is decoded here
								// and handed straight to the listener together with its path.
								if (toCrop) {
									File tempFile = new File(path);
									Uri uri = Uri.fromFile(tempFile);
									new PicGetter(context, l).startPhotoZoom(uri);
								} else {
									Bitmap bitmap = PicGetter.decodeBitmapFromPath(path);
									l.onPicGet(path, bitmap);
								}
							}
						}, Integer.valueOf(1), true);
						
						((Activity) context).overridePendingTransition(R.anim.dialog_bottom_enter, R.anim.none);
					}
				});
		layout_items.addMenuItem("拍照").setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismissDialog();
						// Cropping picks PicGetter's crop-camera path. Otherwise the plain camera
						// path is used, and PicGetter reports the result to the same listener.
						if (toCrop) {
							new PicGetter(context, l).startCropCamera();
						} else {
							new PicGetter(context, l).startCamera();
						}
					}
				});
		
		uploadView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});
		
		showViewDialog(uploadView);
	    // Returns the dialog that showViewDialog just stored in the field.
	    return dialog;
	}
	
	public static void dateDialogShow(final Context context, int[] date, DatePickerDialog.OnDateSetListener onDateSetListener) {
		// date must hold at least three ints: year, month and day, in the order DatePickerDialog
		// takes them. Its month is zero-based, so 0 means January.
		dialog = new DatePickerDialog(context, onDateSetListener, date[0], date[1], date[2]);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	@SuppressLint("SimpleDateFormat")
	public static void dateDialogShow(final Context context, String dateStr, DatePickerDialog.OnDateSetListener onDateSetListener) {
		// The defaults are passed on as they are, with no month shift, when the string is empty or
		// a part fails to parse.
		int[] dateInts = new int[]{1989, 1, 1};
		if (!TextUtils.isEmpty(dateStr)) {
			// Expects year-month-day joined by hyphens. For example "2020-05-17" gives {2020, 4,
			// 17}, because the month is lowered by one for the zero-based picker.
			String[] splits = dateStr.split("-");
			if (splits.length > 0) {
				try {
					dateInts[0] = Integer.parseInt(splits[0]);
					
					if (splits.length > 1) {
						dateInts[1] = Integer.parseInt(splits[1]) - 1;
						if (splits.length > 2) {
							dateInts[2] = Integer.parseInt(splits[2]);
						}
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		} 
		
		dateDialogShow(context, dateInts, onDateSetListener);
	}
	
	//单选 Dialog
	public static void singleChoiceDialogShow(final Context context, final int viewId, String title, String[] items, int oldIndex, View.OnClickListener onClickListener) {
	    // Shows a bottom wheel picker. The confirm button's tag holds {viewId, selected index},
	    // and viewId lets one listener serve several pickers. The confirm listener is the caller's
	    // own, so closing the dialog on confirm is up to the caller, for example through
	    // dismissDialog.
	    View view = LayoutInflater.from(context).inflate(R.layout.view_single_choice_dialog, null);
	    final Button leftButton = (Button) view.findViewById(R.id.left_button);
	    View.OnClickListener noListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		};
	    leftButton.setOnClickListener(noListener);
	    
	    ((TextView)view.findViewById(R.id.title_text)).setText(title);
	    
	    final Button rightButton = (Button) view.findViewById(R.id.right_button);
	    rightButton.setOnClickListener(onClickListener);
	    final WheelView wheel = (WheelView) view.findViewById(R.id.wheel);
		wheel.setVisibleItems(5);
		
		ArrayWheelAdapter.updateItems(context, wheel, items, R.layout.wheel_item_text);
		
		// A negative starting index, such as -1 for nothing chosen yet, is clamped to the first
		// item.
		if (oldIndex < 0) {
			oldIndex = 0;
		}
		wheel.setCurrentItem(oldIndex);
		
		// The tag is set before any scroll, so a confirm tap with no movement still reports the
		// starting index.
		rightButton.setTag(new int[]{viewId, oldIndex});
		
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Changes reported while the wheel is still scrolling are skipped. The final index
				// is written once scrolling ends, below.
				if (!wheel.scrolling) {
					rightButton.setTag(new int[]{viewId, newValue});
					DLog.i("Change", newValue + "");
				}
			}
		});
		
		wheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				// The listener raises the scrolling flag on the wheel itself, which the change
				// listener above checks.
				wheel.scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheelView) {
				wheel.scrolling = false;
				DLog.i("onScrollingFinished", wheelView.getCurrentItem() + "");
				// Scrolling has ended, so the tag is updated with the index where the wheel
				// stopped.
				int newValue = wheel.getCurrentItem();
				rightButton.setTag(new int[]{viewId, newValue});
			}
		});
		
		dialog=new Dialog(context);
		dialog.setCanceledOnTouchOutside(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		
		Window window = dialog.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.gravity = Gravity.BOTTOM;
		window.setWindowAnimations(R.style.animation_bottom_dialog_style);
		window.setBackgroundDrawable(new ColorDrawable());
		window.setAttributes(layoutParams);
		
		dialog.show();
	}
	
	/**
	 * 地区Dialog
	 * @param context
	 * @param title
	 * @param region
	 * @param onClickListener
	 * @param addNo
	 */
	public static void regionDialogShow(final Context context, String title, String region, View.OnClickListener onClickListener, final boolean addNo) {
	    // Shows two linked wheels for province and city. The confirm tag holds {province index,
	    // city index}. The region string, if given, holds a province and a city separated by a
	    // space and sets the starting positions.
	    View view = LayoutInflater.from(context).inflate(R.layout.view_choices_dialog2, null);
	    TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
	    View.OnClickListener noListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		};
		txt_cancel.setOnClickListener(noListener);
	    
	    final TextView rightButton = (TextView) view.findViewById(R.id.txt_ok);
	    rightButton.setOnClickListener(onClickListener);
	    final WheelView provincesWheel = (WheelView) view.findViewById(R.id.wheel1);
	    final WheelView citysWheel = (WheelView) view.findViewById(R.id.wheel2);
	    provincesWheel.setVisibleItems(3);
	    provincesWheel.drawShadowsEnable(false);
	    provincesWheel.setItemMatchParentEnable(true);
	    provincesWheel.setDrawCenterLinesEnable(true, context.getResources().getColor(R.color.divider_light_gray));
	    
	    citysWheel.setVisibleItems(3);
	    citysWheel.drawShadowsEnable(false);
	    citysWheel.setItemMatchParentEnable(true);
	    citysWheel.setDrawCenterLinesEnable(true, context.getResources().getColor(R.color.divider_light_gray));
	    
	    // addNo is passed to every RegionConfig call, so the province list and each city list are
	    // built the same way.
	    String[] provinceItems = RegionConfig.toArray(R.array.china_province, addNo);
	    int oldIndex0 = 0;
	    int oldIndex1 = 0;
	    String[] cityItems = null;
	    if (!TextUtils.isEmpty(region)) {
			// For example "A B" preselects the province equal to "A" and, within its cities, the
			// one equal to "B". A name with no match leaves that index at 0.
			String[] splits = region.split(" ");
			
			for (int i = 0, length = provinceItems.length; i < length; i++) {
				if (provinceItems[i].equals(splits[0])) {
					oldIndex0 = i;
					
					if (splits.length > 1) {
						// The city list is loaded here only when the string has a city part and
						// its province matched. Otherwise it is loaded after the loop for the
						// selected province.
						cityItems = RegionConfig.toCityArray(oldIndex0, addNo);
						for (int j = 0, citylength = cityItems.length; j < citylength; j++) {
							if (cityItems[j].equals(splits[1])) {
								oldIndex1 = j;
								break;
							}
						}
					}
					
					break;
				}
			}
		}
	    
	    ArrayWheelAdapter.updateItems(context, provincesWheel, provinceItems, R.layout.wheel_item_text_right);		
	    provincesWheel.setCurrentItem(oldIndex0);
	    
	    if (cityItems == null) {
	    	cityItems = RegionConfig.toCityArray(oldIndex0, addNo);
	    }
	    ArrayWheelAdapter.updateItems(context, citysWheel, cityItems, R.layout.wheel_item_text_left);
	    citysWheel.setCurrentItem(oldIndex1);
	    
	    // The tag starts at the preselected pair, so a confirm tap with no change returns them.
	    rightButton.setTag(new int[]{oldIndex0, oldIndex1});
	    
	    provincesWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!provincesWheel.scrolling) {
					// Picking a new province swaps in its cities and resets the city index in the
					// tag to 0.
					String[] cityItems = RegionConfig.toCityArray(newValue, addNo);
					ArrayWheelAdapter.updateItems(context, citysWheel, cityItems, R.layout.wheel_item_text_left);
					rightButton.setTag(new int[]{newValue, 0});
					DLog.i("Change", newValue + "");
				}
			}
		});
	    provincesWheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				provincesWheel.scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheelView) {
				provincesWheel.scrolling = false;
				DLog.i("onScrollingFinished", wheelView.getCurrentItem() + "");
				int currentItem = provincesWheel.getCurrentItem();
				// The same reload as in the change listener, done once the province wheel stops.
				// The tag again resets the city to 0.
				String[] cityItems = RegionConfig.toCityArray(currentItem, addNo);
				ArrayWheelAdapter.updateItems(context, citysWheel, cityItems, R.layout.wheel_item_text_left);
				rightButton.setTag(new int[]{provincesWheel.getCurrentItem(), 0});
			}
		});
	    
	    citysWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!citysWheel.scrolling) {
					// The province index is read live from its wheel, so the tag stays a matching
					// pair.
					rightButton.setTag(new int[]{provincesWheel.getCurrentItem(), newValue});
				}
			}
		});
		
	    citysWheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				citysWheel.scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheelView) {
				citysWheel.scrolling = false;
				DLog.i("onScrollingFinished", wheelView.getCurrentItem() + "");
				rightButton.setTag(new int[]{provincesWheel.getCurrentItem(), citysWheel.getCurrentItem()});
			}
		});
	    
		dialog = new Dialog(context);
		dialog.setCanceledOnTouchOutside(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		
		Window window = dialog.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.gravity = Gravity.BOTTOM;
		// Unlike the single-choice picker, this sheet is set to full width and content height.
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setWindowAnimations(R.style.animation_bottom_dialog_style);
		window.setBackgroundDrawable(new ColorDrawable());
		window.setAttributes(layoutParams);
		
		dialog.show();
	}
	/**
	 * 地区Dialog
	 * @param context
	 * @param title
	 * @param oldIndexs
	 * @param onClickListener
	 * @param addNo
	 */
	public static void regionDialogShow0(final Context context, String title, int[] oldIndexs, View.OnClickListener onClickListener, final boolean addNo) {
	    // Same linked province and city wheels, started from saved indexes instead of names. Here
	    // the title is shown in the title view.
	    View view = LayoutInflater.from(context).inflate(R.layout.view_region_dialog, null);
	    final Button leftButton = (Button) view.findViewById(R.id.left_button);
	    View.OnClickListener noListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		};
		leftButton.setOnClickListener(noListener);
	    
	    ((TextView)view.findViewById(R.id.title_text)).setText(title);
	    
	    final Button rightButton = (Button) view.findViewById(R.id.right_button);
	    rightButton.setOnClickListener(onClickListener);
	    final WheelView provincesWheel = (WheelView) view.findViewById(R.id.provinces_wheel);
	    provincesWheel.setVisibleItems(5);
	    String[] provinceItems = RegionConfig.toArray(R.array.china_province, addNo);
	    ArrayWheelAdapter.updateItems(context, provincesWheel, provinceItems, R.layout.wheel_item_text);
	    
	    final WheelView citysWheel = (WheelView) view.findViewById(R.id.citys_wheel);
	    citysWheel.setVisibleItems(5);
	    
	    // Only with saved indexes does this block fill the city wheel and set the tag. The tag
	    // then is the caller's own array, so later tag updates replace it rather than change it.
	    if (oldIndexs != null) {
	    	provincesWheel.setCurrentItem(oldIndexs[0]);
	    	String[] cityItems = RegionConfig.toCityArray(oldIndexs[0], addNo);
		    ArrayWheelAdapter.updateItems(context, citysWheel, cityItems, R.layout.wheel_item_text);
		    
		    citysWheel.setCurrentItem(oldIndexs[1]);
		    
		    rightButton.setTag(oldIndexs);
		}
	    
	    provincesWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!provincesWheel.scrolling) {
					String[] cityItems = RegionConfig.toCityArray(newValue, addNo);
					// Reloads the city wheel for the newly picked province and resets the city
					// index in the tag to 0.
					ArrayWheelAdapter.updateItems(context, citysWheel, cityItems, R.layout.wheel_item_text);
					rightButton.setTag(new int[]{newValue, 0});
					DLog.i("Change", newValue + "");
				}
			}
		});
	    provincesWheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				provincesWheel.scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheelView) {
				provincesWheel.scrolling = false;
				DLog.i("onScrollingFinished", wheelView.getCurrentItem() + "");
				int currentItem = provincesWheel.getCurrentItem();
				String[] cityItems = RegionConfig.toCityArray(currentItem, addNo);
				// After scrolling stops, the city list is rebuilt for the province where the wheel
				// landed.
				ArrayWheelAdapter.updateItems(context, citysWheel, cityItems, R.layout.wheel_item_text);
				rightButton.setTag(new int[]{provincesWheel.getCurrentItem(), 0});
			}
		});
	    
	    citysWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!citysWheel.scrolling) {
					rightButton.setTag(new int[]{provincesWheel.getCurrentItem(), newValue});
				}
			}
		});
		
	    citysWheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				citysWheel.scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheelView) {
				citysWheel.scrolling = false;
				DLog.i("onScrollingFinished", wheelView.getCurrentItem() + "");
				// Both indexes are read from their wheels when the city wheel stops.
				rightButton.setTag(new int[]{provincesWheel.getCurrentItem(), citysWheel.getCurrentItem()});
			}
		});
	    
		dialog=new Dialog(context);
		dialog.setCanceledOnTouchOutside(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		
		Window window = dialog.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// Only gravity is set here, so the window keeps its default width and height.
		layoutParams.gravity = Gravity.BOTTOM;
		window.setWindowAnimations(R.style.animation_bottom_dialog_style);
		window.setBackgroundDrawable(new ColorDrawable());
		window.setAttributes(layoutParams);
		
		dialog.show();
	}
	
	/**
	 * Shows a bottom sheet with delete and cancel buttons. The delete listener belongs to the
	 * caller and does not close the sheet, while cancel does.
	 */
	public static void showDelete(Context context, View.OnClickListener l) {
		View view = LayoutInflater.from(context).inflate(R.layout.view_bottom_del, null);
		
		view.findViewById(R.id.btn_del).setOnClickListener(l);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});
		
		showViewDialog(view);
	}
}
