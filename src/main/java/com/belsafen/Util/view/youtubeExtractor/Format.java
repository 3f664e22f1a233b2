package com.belsafen.Util.view.youtubeExtractor;

/**
 * A YouTube stream format, known by its itag (the key of the extracted files).
 */
public class Format {

	private final int itag;

	public Format(final int itag) {
		this.itag = itag;
	}

	@Override
	public boolean equals(final Object o) {
		return this == o || (o != null && getClass() == o.getClass() && itag == ((Format) o).itag);
	}

	@Override
	public int hashCode() {
		return itag;
	}

	@Override
	public String toString() {
		return "Format{itag=" + itag + '}';
	}
}
