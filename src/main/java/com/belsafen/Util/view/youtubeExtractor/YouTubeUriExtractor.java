/*
 * Adapts the YouTubeExtractor completion callback into onUrisAvailable. It takes the video ID and
 * title out of the VideoMeta and passes the files through unchanged.
 */
package com.belsafen.Util.view.youtubeExtractor;

import android.content.Context;
import android.util.SparseArray;

@Deprecated
public abstract class YouTubeUriExtractor extends YouTubeExtractor {

	public YouTubeUriExtractor(final Context con) {
		super(con);
	}

	@Override
	public void onExtractionComplete(final SparseArray<YtFile> ytFiles,
			final VideoMeta vMeta) {

		// vMeta is dereferenced directly, so a null VideoMeta throws here.
		onUrisAvailable(vMeta.getVideoId(), vMeta.getTitle(), ytFiles);
	}

	public abstract void onUrisAvailable(String videoId, String videoTitle,
			SparseArray<YtFile> ytFiles);
}
