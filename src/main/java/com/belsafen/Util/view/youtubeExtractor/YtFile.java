/*
 * Holds a Format and its URL as a fixed pair, with equality and hashing taken over both fields.
 */
package com.belsafen.Util.view.youtubeExtractor;

public class YtFile {
	private final Format format;
	private final String url;

	public YtFile(final Format format, final String url) {
		this.format = format;
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public Format getFormat() {
		return format;
	}

	/**
	 * Returns the same object as getFormat.
	 */
	@Deprecated
	public Format getMeta() {
		return format;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		final YtFile ytFile = (YtFile) o;

		// Fields are compared with null allowed, so two null formats count as equal, and the same
		// goes for two null URLs.
		if (format != null ? !format.equals(ytFile.format)
				: ytFile.format != null)
			return false;
		return url != null ? url.equals(ytFile.url) : ytFile.url == null;

	}

	@Override
	public int hashCode() {
		// Folds the two field hashes with multiplier 31 and uses 0 for a null field, so equal
		// objects hash alike. For example, a null format with a null URL hashes to 0.
		int result = format != null ? format.hashCode() : 0;
		result = 31 * result + (url != null ? url.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "YtFile{" + "format=" + format + ", url='" + url + '\'' + '}';
	}
}
