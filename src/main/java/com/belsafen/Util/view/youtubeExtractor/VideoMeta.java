/*
 * An immutable pair holding a video's id and title, both set once in the constructor.
 */
package com.belsafen.Util.view.youtubeExtractor;

/**
 * A YouTube video's id and title.
 */
public class VideoMeta {

	private final String videoId;
	private final String title;

	public VideoMeta(final String videoId, final String title) {
		this.videoId = videoId;
		this.title = title;
	}

	public String getVideoId() {
		return videoId;
	}

	public String getTitle() {
		return title;
	}
}
