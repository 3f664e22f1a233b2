// Stand-in for nextlib's NextRenderersFactory (io.github.anilbeesetti nextlib-media3ext, not served
// here, whose FFmpeg decoders are native code): a DefaultRenderersFactory, so the player hands on
// to media3's own decoders.
package io.github.anilbeesetti.nextlib.media3ext.ffdecoder;

import android.content.Context;

import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.DefaultRenderersFactory;

@UnstableApi
public class NextRenderersFactory extends DefaultRenderersFactory {

    public NextRenderersFactory(Context context) {
        super(context);
    }
}
