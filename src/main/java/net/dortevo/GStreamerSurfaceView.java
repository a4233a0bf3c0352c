package net.dortevo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Surface the video is rendered to (activity_video "player_surface").
 */
public class GStreamerSurfaceView extends SurfaceView {

	public GStreamerSurfaceView(Context context) {
		super(context);
	}

	public GStreamerSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GStreamerSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
