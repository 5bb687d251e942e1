/*
 * Makes two checks on resources. The first inflates each layout in LAYOUTS under the app's
 * no-title theme and checks that each listed id is an instance of the listed class. It gathers
 * every failure into one string, so a single run reports all broken layouts. The second walks each
 * nested class of R except styleable and compares each field's constant with the id the resource
 * table gives for that name.
 */
package com.melrobex.vinser;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every layout the code opens inflates with the app's theme, and every resource keeps its number in R. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	/**
	 * Short aliases for class names. A name without a dot is looked up in android.widget, and a
	 * dotted name is used as it stands.
	 */
	private static final String TV = "TextView", ET = "EditText", IV = "ImageView", B = "Button", V = "android.view.View",
			VG = "android.view.ViewGroup", PB = "ProgressBar", VP = "android.support.v4.view.ViewPager",
			IL = "com.melrobex.widget.ItemsLayout", WV = "com.quavalia.widget.wheel.WheelView";

	/** Each layout, then the ids the code looks up in it with the class it casts them to (0 = the root). */
	private static final Object[][] LAYOUTS = {
			{ R.layout.activity_base_info, R.id.layout_items_0, IL, R.id.layout_items_1, IL },
			{ R.layout.activity_base_tags, R.id.txt_type, TV, R.id.grid, "GridView" },
			{ R.layout.activity_be_creative, R.id.layout_items, IL, R.id.txt, TV },
			{ R.layout.activity_contact_us, R.id.layout_items_0, IL, R.id.layout_items_1, IL, R.id.layout_items_2, IL, R.id.layout_items_3, IL },
			{ R.layout.activity_creative_detail, R.id.txt_advantage, TV, R.id.layout_experiences, IL, R.id.layout_info, VG },
			{ R.layout.activity_drama_detail, R.id.txt_author, TV, R.id.txt_type, TV, R.id.txt_introduction, TV },
			{ R.layout.activity_edit, R.id.edit, ET, R.id.txt_count, TV },
			{ R.layout.activity_experience_edit, R.id.edit_title, ET, R.id.edit_content, ET, R.id.txt_count, TV },
			{ R.layout.activity_grid, R.id.grid, "GridView" },
			{ R.layout.activity_info_edit, R.id.edit_value, ET, R.id.txt_unit_clear, TV },
			{ R.layout.activity_join_declare },
			{ R.layout.activity_list, R.id.list, "ListView" },
			{ R.layout.activity_loading },
			{ R.layout.activity_main, R.id.viewpager, VP, R.id.radio_creative, "RadioButton", R.id.radio_opus, "RadioButton",
					R.id.radio_drama, "RadioButton", R.id.radio_me, "RadioButton" },
			{ R.layout.activity_member_add, R.id.layout_portrait, V, R.id.img_portrait, IV, R.id.edit_name, ET, R.id.edit_job, ET },
			{ R.layout.activity_opus_detail, R.id.video, "com.melrobex.vinser.view.OpusVideoView", R.id.layout_img, "RelativeLayout",
					R.id.img, IV, R.id.txt_name, TV, R.id.txt_playNum, TV, R.id.txt_praiseNum, TV, R.id.img_share, IV, R.id.txt_introduction, TV },
			{ R.layout.activity_register_info, R.id.edit_account, ET, R.id.edit_pass, ET, R.id.check_agree, "CheckBox", R.id.txt_agreement, TV },
			{ R.layout.activity_register_success, R.id.btn_verify, B, R.id.btn_cancel, B },
			{ R.layout.activity_reset_pass, R.id.edit_pass_0, ET, R.id.edit_pass_1, ET },
			{ R.layout.activity_scan2, R.id.preview_view, "android.view.SurfaceView", R.id.viewfinder_view, "com.syderix.view.ViewfinderView" },
			{ R.layout.activity_submit_drama, R.id.btn_scan, B },
			{ R.layout.activity_submit_drama_login, R.id.btn_login, B, R.id.btn_cancel, B },
			{ R.layout.activity_team_info, R.id.layout_items_0, IL, R.id.layout_items_1, IL, R.id.layout_items_2, IL },
			{ R.layout.activity_upload, R.id.grid, "GridView" },
			{ R.layout.activity_verify_code, R.id.edit, ET, R.id.txt_tips, TV, R.id.txt_not_revieve, TV },
			{ R.layout.activity_verify_email, R.id.edit, ET },
			{ R.layout.fragment_creative_info_actor, R.id.img_portrait, IV, R.id.txt_name, TV, R.id.txt_school, TV, R.id.txt_birth, TV,
					R.id.txt_height, TV, R.id.txt_weight, TV, R.id.pager_photo, VP },
			{ R.layout.fragment_creative_info_team, R.id.img_team, IV, R.id.txt_name, TV, R.id.txt_leader, TV, R.id.txt_time, TV, R.id.pager_photo, VP },
			{ R.layout.fragment_creative_refresh_flow, R.id.refresh_flow, "com.melrobex.widget.RefreshGalleryFlow" },
			{ R.layout.fragment_drama, R.id.tabs, "com.quavalia.widget.PagerSlidingTabStrip", R.id.pager, VP },
			{ R.layout.fragment_login, R.id.edit_account, ET, R.id.edit_pass, ET, R.id.btn_login, B, R.id.txt_register, TV,
					R.id.txt_foget_pwd, TV, R.id.txt_weibo, TV, R.id.txt_qq, TV },
			{ R.layout.fragment_me, R.id.scroll_view, VG },
			{ R.layout.fragment_my_info, R.id.item_portrait, "com.melrobex.widget.ItemView", R.id.layout_items, IL, R.id.btn_invite, B },
			{ R.layout.fragment_video, R.id.videoview, "VideoView", R.id.progress, PB },
			{ R.layout.view_refresh_list, R.id.refresh_layout, "android.support.v4.widget.SwipeRefreshLayout", R.id.list, "com.quavalia.widget.RefreshListView" },
			{ R.layout.item_creative_flow, R.id.img_portrait, IV, R.id.txt_name, TV, R.id.txt_school, TV, R.id.txt_good_at, TV },
			{ R.layout.item_creative_grid, R.id.txt_name, TV, R.id.img_main, IV, R.id.txt_photo_count, TV, R.id.layout_imgs, V,
					R.id.img_0, IV, R.id.img_1, IV, R.id.img_2, IV },
			{ R.layout.item_drama, R.id.txt_introduction, TV, R.id.txt_name, TV, R.id.txt_author, TV },
			{ R.layout.item_experience, R.id.txt_title, TV, R.id.txt_content, TV },
			{ R.layout.item_good_field, R.id.check, "CheckBox" },
			{ R.layout.item_image, R.id.image, IV },
			{ R.layout.item_opus, R.id.img, IV, R.id.txt_name, TV, R.id.txt_playNum, TV, R.id.txt_praiseNum, TV },
			{ R.layout.item_system_album, R.id.img_photo, IV, R.id.txt_name, TV, R.id.txt_count, TV },
			{ R.layout.item_system_photo, R.id.img_photo, IV, R.id.img_select, IV },
			{ R.layout.item_team_member, R.id.layout_portrait, V, R.id.img_portrait, IV, R.id.txt_change, TV, R.id.img_delete, IV,
					R.id.txt_name, TV, R.id.txt_job, TV },
			{ R.layout.item_upload_image, R.id.progress, PB, R.id.image, IV, R.id.view_gray, V },
			{ R.layout.view_bottom_del, R.id.btn_del, V, R.id.btn_cancel, V },
			{ R.layout.view_bottom_menus, R.id.layout_items, IL, R.id.btn_cancel, V },
			{ R.layout.view_choices_dialog2, R.id.txt_cancel, TV, R.id.txt_ok, TV, R.id.wheel1, WV, R.id.wheel2, WV },
			{ R.layout.view_notification_progress, R.id.notificationTitle, TV, R.id.notificationPercent, TV, R.id.notificationProgress, PB },
			{ R.layout.view_photo_bar, R.id.txt_preview, TV, R.id.txt_finish, TV },
			{ R.layout.view_radios_creative, 0, "RadioGroup" },
			{ R.layout.view_radios_opus, 0, "RadioGroup" },
			{ R.layout.view_refresh_bottom, R.id.bottom_arrowImageView, IV, R.id.bottom_progress, PB, R.id.bottom_refresh_hint, TV },
			{ R.layout.view_refresh_head, 0, "LinearLayout", R.id.head_arrowImageView, IV, R.id.head_progressBar, PB, R.id.head_tipsTextView, TV },
			{ R.layout.view_region_dialog, R.id.left_button, B, R.id.title_text, TV, R.id.right_button, B, R.id.provinces_wheel, WV, R.id.citys_wheel, WV },
			{ R.layout.view_single_choice_dialog, R.id.left_button, B, R.id.title_text, TV, R.id.right_button, B, R.id.wheel, WV },
			{ R.layout.wheel_item_text, 0, TV },
			{ R.layout.wheel_item_text_left, 0, TV },
			{ R.layout.wheel_item_text_right, 0, TV } };

	@Test
	public void everyLayoutInflatesWithTheViewsTheCodeCasts() {
		// The ContextThemeWrapper applies the app's theme, so theme attributes referenced from
		// layouts resolve as they would in the app. Without it, inflation can fail on attributes
		// that don't resolve.
		Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.app_no_title_theme);
		LayoutInflater inflater = LayoutInflater.from(context);
		StringBuilder errors = new StringBuilder();
		for (Object[] row : LAYOUTS) {
			// The layout's entry name, such as activity_edit, labels every error for this row.
			String layout = context.getResources().getResourceEntryName((Integer) row[0]);
			try {
				// A throwaway LinearLayout serves as parent with attachToRoot false. The root's
				// layout params are resolved against a parent, while the returned view is the
				// layout's own root.
				View root = inflater.inflate((Integer) row[0], new LinearLayout(context), false);
				// Pairs start at index 1 and step by 2: an id, then the class name it must have.
				for (int i = 1; i < row.length; i += 2) {
					int id = (Integer) row[i];
					// An id of 0 stands for the root itself. A missing id gives null, and
					// isInstance(null) is false, so it is reported as "is null, not …".
					View view = id == 0 ? root : root.findViewById(id);
					String type = (String) row[i + 1];
					// For example, "GridView" becomes android.widget.GridView, while
					// "com.melrobex.widget.ItemsLayout" is loaded as it is.
					if (!Class.forName(type.contains(".") ? type : "android.widget." + type).isInstance(view)) {
						errors.append(layout).append(": ").append(id == 0 ? "root" : context.getResources().getResourceEntryName(id))
								.append(" is ").append(view).append(", not ").append(type).append('\n');
					}
				}
			} catch (Exception | LinkageError e) {
				// Exceptions and linkage errors, including a ClassNotFoundException from
				// Class.forName, are caught per layout so that one broken layout doesn't hide the
				// others.
				errors.append(layout).append(": ").append(e).append('\n');
			}
		}
		// Comparing against the empty string puts every collected problem into the failure message
		// at once.
		assertEquals("", errors.toString());
	}

	@Test
	public void everyWrittenResourceHasItsNumberInR() throws IllegalAccessException {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		for (Class<?> type : R.class.getClasses()) {
			// styleable holds attribute arrays and indexes rather than resource ids, so
			// getIdentifier does not apply to it.
			if (type == R.styleable.class) {
				continue;
			}
			for (Field field : type.getFields()) {
				// The nested class's simple name, such as layout or id, serves as the resource
				// type, and the app package as the package.
				int id = res.getIdentifier(field.getName(), type.getSimpleName(), "com.melrobex.vinser");
				// 0 means the table has no resource of that name, so only names it knows are
				// compared.
				if (id != 0) {
					// A mismatch means R's constant no longer points at the resource of that name.
					assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), id);
				}
			}
		}
	}
}
