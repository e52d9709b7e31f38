// Stand-in for the Gensee SDK's SelectAvatarInterface (com.gensee.adapter): told which expression
// the user picked in the expression panel, by key and image.
package com.gensee.adapter;

import android.graphics.drawable.Drawable;

public interface SelectAvatarInterface {
    void selectAvatar(String key, Drawable drawable);
}
