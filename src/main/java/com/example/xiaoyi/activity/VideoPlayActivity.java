package com.example.xiaoyi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.example.xiaoyi_txms.R;

/**
 * Plays the video whose address comes in the "url" extra, with the standard media controls.
 */
public class VideoPlayActivity extends Activity {

	private VideoView surface_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_play);
		surface_view = (VideoView) findViewById(R.id.surface_view);
		// The controller is attached before playback starts so the play, pause and seek controls
		// work from the first frame.
		surface_view.setMediaController(new MediaController(this));
		surface_view.setVideoPath(getIntent().getStringExtra("url"));
		// start() may come before the video is prepared; VideoView begins playing once preparation
		// finishes.
		surface_view.start();
	}
}
