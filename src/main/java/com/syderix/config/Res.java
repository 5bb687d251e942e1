/*
 * Groups resource identifiers, packed ARGB colours and one prompt string as static fields in
 * nested classes named by kind. The fields in Drawables, Raws and Strings are non-final and can be
 * reassigned at run time. Ids and Colors hold compile-time constants, which Java inlines into
 * every class that reads them, so a changed value only takes effect once those classes are
 * recompiled.
 */
package com.syderix.config;

public class Res {
	/**
	 * These are non-final, so any code may replace them before they are used; readers always see
	 * the last assigned value.
	 */
	public static final class Drawables {
		public static int icon = 2130837504;

		public static int zx_code_line = 2130837505;
	}

	public static final class Raws {
		public static int beep = 2130903040;
	}

	/**
	 * The ids are consecutive and distinct. Code that tells them apart with switch or equality
	 * relies on them staying unique.
	 */
	public static final class Ids {
		public static final int auto_focus = 2130968576;
		public static final int decode = 2130968577;
		public static final int decode_failed = 2130968578;
		public static final int decode_succeeded = 2130968579;
		public static final int encode_failed = 2130968580;
		public static final int encode_succeeded = 2130968581;
		public static final int launch_product_query = 2130968582;
		public static final int quit = 2130968583;
		public static final int restart_preview = 2130968584;
		public static final int return_scan_result = 2130968585;
		public static final int search_book_contents_failed = 2130968586;
		public static final int search_book_contents_succeeded = 2130968587;
		public static final int preview_view = 2130968588;
	}

	public static final class Strings {
        /**
         * This is the prompt shown with the scanner frame. It is non-final, so it can be
         * reassigned before a scan screen reads it.
         */
        public static String scan_text   = "将二维码放入框内, 即可自动扫描";
	}

	// ARGB color values
	public static final class Colors {
		public static final int contents_text = -16777216;

		public static final int share_text = -16777216;
		public static final int share_view = -1;

		public static final int green = -16724992;
		public static final int lightgreen = -6697933;
		public static final int possible_result_points = -1056964864;
		public static final int transparent = 0;
		public static final int viewfinder_frame = -16777216;
		public static final int viewfinder_laser = -65536;
		public static final int viewfinder_mask = 1610612736;

		public static final int encode_view = -1;
		public static final int help_button_view = -3355444;
		public static final int help_view = -12566464;
		public static final int result_image_border = -1;
		public static final int result_minor_text = -4144960;
		public static final int result_points = -1073676544;
		public static final int result_text = -1;
		public static final int result_view = -1342177280;
		public static final int sbc_header_text = -8355712;
		public static final int sbc_header_view = -1;
		public static final int sbc_layout_view = -1;
		public static final int sbc_list_item = -3872;
		public static final int sbc_page_number_text = -16777216;
		public static final int sbc_snippet_text = -11842741;

		public static final int status_text = -1;

		public static final int status_view = 1342177280;

	}
}
