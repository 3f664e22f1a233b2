// Stand-in for Glide's RequestManager (com.bumptech.glide, not served here): starts a request.
package com.bumptech.glide;

public class RequestManager {

    public RequestBuilder load(Object model) {
        return new RequestBuilder(model);
    }
}
