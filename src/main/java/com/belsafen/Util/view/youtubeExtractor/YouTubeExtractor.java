package com.belsafen.Util.view.youtubeExtractor;

import android.content.Context;
import android.util.SparseArray;

/**
 * Base of the YouTube extractors: a subclass gets the video's files, keyed by format, with the
 * video's meta data. Nothing in the app extracts, so no extraction is done here.
 */
public abstract class YouTubeExtractor {

	private final Context context;

	public YouTubeExtractor(final Context con) {
		this.context = con;
	}

	public abstract void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta);
}
