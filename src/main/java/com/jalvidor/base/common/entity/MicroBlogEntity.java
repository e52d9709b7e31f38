/*
 * Wraps one MomentEn, which is read and written under the JSON name micro_blog.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.EmptyPlaceholder;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MicroBlogEntity extends EmptyPlaceholder {
    @Expose
    @SerializedName("micro_blog")
    public MomentEn momentEntity;

}
