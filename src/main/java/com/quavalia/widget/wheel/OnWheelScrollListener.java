/*
 * WheelView calls each once per scroll, finished only after started.
 */
package com.quavalia.widget.wheel;

/**
 * 滚轮滚动开始/停止的监听(停止时已停在某一项上)
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
