/*
 * Shows a magazine as a web page through BaseWebFragment and lays a like button over it at the
 * bottom-right corner. The delegate supplies the local URL, the magazine entity whose favor flag
 * picks the button's first icon, and the handlers for button clicks and page-load completion.
 * After that, the host switches the icon through setFavorImage.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConfig;
import com.jalvidor.base.ui.entity.MagazineReadEn;

public class MagazineReadH5Fragment extends BaseWebFragment<MagazineReadH5Fragment.H5Delegate> {

    ImageView mDingImageView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 点赞按钮
        mDingImageView = new ImageView(getActivity());
        // An isFavor value of exactly 1 shows the pressed icon; any other value shows the normal
        // one.
        mDingImageView.setImageResource(mDelegate.getMagazine().getIsFavor() == 1 ? R.drawable.zan_press : R.drawable.zan_normal);
        mDingImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDelegate.onDingClick();
            }
        });
        // The RelativeLayout rules pin the button to the parent's bottom-right corner, offset by
        // the two dimension resources.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rl.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.magazine_ding_bottom_margin);
        rl.rightMargin = getResources().getDimensionPixelOffset(R.dimen.magazine_ding_right_margin);
        mView.addView(mDingImageView, rl);
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {
        mDelegate.onPageFinished();
    }

    @Override
    protected void initUrl() {
        // localUrl comes from the delegate and hostUrl from AppConfig; both are fields of the base
        // web fragment.
        localUrl =  mDelegate.getLocalUrl();
        hostUrl = AppConfig.hostUrl;
    }

    ///////////////////////////////////////////////////////////////////////////
    // UI
    ///////////////////////////////////////////////////////////////////////////

    public void setFavorImage(boolean is) {
        mDingImageView.setImageResource(is ? R.drawable.zan_press : R.drawable.zan_normal);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Delegate
    ///////////////////////////////////////////////////////////////////////////

    public interface H5Delegate {
        void onPageFinished();
        void onDingClick();

        String getLocalUrl();

        MagazineReadEn getMagazine();
    }
}
