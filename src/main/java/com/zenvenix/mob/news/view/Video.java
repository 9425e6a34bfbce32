/*
 * Shows a video in a WebView by loading a small HTML page holding one iframe sized to the screen
 * width. setVideo builds that page and returns this for chaining, and getView gives the caller the
 * inflated layout.
 */
package com.zenvenix.mob.news.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.zenvenix.mob.news.R;

import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Tag;

public class Video {

	private LinearLayout view;
	private WebView videoView;
	private Context context;

	public Video(Context context) {
		this.context = context;
		view = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.video, null);
		videoView = view.findViewById(R.id.web_video_view);
		videoView.getSettings().setJavaScriptEnabled(true);
		videoView.getSettings().setAllowFileAccess(true);
	}

	public Video(Context context, int resLayout) {
		this.context = context;
		view = (LinearLayout) LayoutInflater.from(context).inflate(resLayout,
				null);
		// A layout passed here must also contain web_video_view, or findViewById returns null and
		// the next line throws.
		videoView = view.findViewById(R.id.web_video_view);
		videoView.getSettings().setJavaScriptEnabled(true);
		videoView.getSettings().setAllowFileAccess(true);
	}

	public Video setVideo(String srcVideo) {
		videoView.loadData("<html><body style='margin:0;padding:0;'>"
				+ formatIframe(srcVideo) + "</body></html>", "text/html",
				"utf-8");
		return this;
	}

	private String formatIframe(String srcVideo) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width in density-independent pixels at 96% of the screen: 1080 px wide at density 3.0
		// gives 345.6, truncated to 345; height is then written as the double string 207.0.
		int width = (int) (dm.widthPixels * 0.96 / dm.density);
		Attributes atts = new Attributes();
		atts.put("width", String.valueOf(width));
		atts.put("height", String.valueOf(width * 0.6));
		atts.put("src", srcVideo);
		Element iframe = new Element(Tag.valueOf("iframe"), "", atts);
		return iframe.toString();
	}

	public View getView() {
		return view;
	}

	public WebView getVideoView() {
		return videoView;
	}
}
