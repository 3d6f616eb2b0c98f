// Stand-in for ChatKit's ImageLoader (com.stfalcon.chatkit): loads a picture URL into a view.
// Written from the app's calls only.
package com.stfalcon.chatkit.commons;

import android.widget.ImageView;

public interface ImageLoader {

    void loadImage(ImageView imageView, String url);
}
