// Stand-in for Glide's RequestBuilder (com.bumptech.glide, not served here): the options the app
// sets, handed on to Picasso; a Drawable is shown as it is.
package com.bumptech.glide;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class RequestBuilder {

    private final Object model;
    private boolean centerCrop;
    private boolean centerInside;
    private RequestBuilder error;

    RequestBuilder(Object model) {
        this.model = model;
    }

    public RequestBuilder centerCrop() {
        centerCrop = true;
        return this;
    }

    public RequestBuilder centerInside() {
        centerInside = true;
        return this;
    }

    public RequestBuilder thumbnail(float sizeMultiplier) {
        return this;
    }

    public RequestBuilder error(RequestBuilder error) {
        this.error = error;
        return this;
    }

    public void into(ImageView view) {
        if (model instanceof Drawable) {
            view.setImageDrawable((Drawable) model);
            return;
        }
        RequestCreator request = Picasso.get().load(model == null ? null : model.toString());
        if (centerCrop || centerInside) {
            request = request.fit();
            request = centerCrop ? request.centerCrop() : request.centerInside();
        }
        request.into(view, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Exception e) {
                if (error != null) {
                    error.into(view);
                }
            }
        });
    }
}
