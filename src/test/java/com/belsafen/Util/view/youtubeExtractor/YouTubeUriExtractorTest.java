/*
 * Checks that YouTubeUriExtractor.onExtractionComplete passes the id and title from its VideoMeta,
 * and its SparseArray of files, on to onUrisAvailable. An anonymous subclass records what it
 * receives.
 */
package com.belsafen.Util.view.youtubeExtractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.util.SparseArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YouTubeUriExtractorTest {

    @Test
    public void handsTheMetaAndTheFilesOn() {
        // One-element arrays let the anonymous subclass store its arguments, since locals it
        // captures must be effectively final.
        String[] got = new String[2];
        SparseArray<?>[] files = new SparseArray<?>[1];
        YouTubeUriExtractor extractor = new YouTubeUriExtractor(RuntimeEnvironment.getApplication()) {
            @Override
            public void onUrisAvailable(String videoId, String videoTitle, SparseArray<YtFile> ytFiles) {
                got[0] = videoId;
                got[1] = videoTitle;
                files[0] = ytFiles;
            }
        };
        SparseArray<YtFile> ytFiles = new SparseArray<>();
        ytFiles.put(18, new YtFile(new Format(18), "https://video.example/18.mp4"));
        extractor.onExtractionComplete(ytFiles, new VideoMeta("abc123", "A trailer"));
        assertEquals("abc123", got[0]);
        assertEquals("A trailer", got[1]);
        // assertSame checks identity: the same SparseArray instance arrives, not an equal one.
        assertSame(ytFiles, files[0]);
    }
}
