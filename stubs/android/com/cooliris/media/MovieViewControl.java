/*
 * Replacement for com.cooliris.media.MovieViewControl (outside code, not on Maven Central): the
 * one play position (ms) shared by the inline player and the full-screen MovieView.
 */
package com.cooliris.media;

import android.content.Context;

public class MovieViewControl {
	private static int sBookmark;

	public static int getBookmark(Context context) {
		return sBookmark;
	}

	public static void setBookmark(Context context, int bookmark) {
		sBookmark = bookmark;
	}
}
