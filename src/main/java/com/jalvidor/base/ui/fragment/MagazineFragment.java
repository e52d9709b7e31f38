/*
 * Shows one magazine cover as a clickable image. newInstance stores the magazine in the fragment
 * arguments, onCreate reads it back, and onActivityCreated loads the cover through Fresco, showing
 * a low-resolution image first. The hosting activity must implement OnMagazineClickListener, which
 * onAttach checks. Taps on the image are forwarded to it with the magazine until the fragment
 * detaches.
 */
package com.jalvidor.base.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.ui.entity.MagazineEn;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

public class MagazineFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    MagazineEn magazine;


    SimpleDraweeView imageView;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param magazine 期刊
     * @return A new instance of fragment MagazineFragment.
     */
    public static MagazineFragment newInstance(MagazineEn magazine) {
        // Passing the magazine through the arguments as a Parcelable lets it be restored when the
        // system recreates the fragment with its arguments.
        MagazineFragment fragment = new MagazineFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, magazine);
        fragment.setArguments(args);
        return fragment;
    }

    public MagazineFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            magazine = getArguments().getParcelable(ARG_PARAM1);
        }
    }

    void initViews(View view) {
        imageView = (SimpleDraweeView) view.findViewById(R.id.magazinefg_image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is null after onDetach, so a tap at that point does nothing.
                if (listener != null)
                    listener.onMagazineClick(magazine);
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.magazine_fragment, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //set image to image view
        String url = magazine.getCover();
        // A null or empty cover becomes "", so the request builders below always get a non-null
        // string.
        if (TextUtils.isEmpty(url)) {
            url = "";
        }

        PipelineDraweeControllerBuilder draweeControllerBuilder =
                Fresco.newDraweeControllerBuilder();
        // The low-resolution request, derived from the same URL by ImageUrlUtil, is shown until
        // the full image arrives. Passing the old controller lets Fresco reuse it, and
        // tap-to-retry is turned off.
        AbstractDraweeController controller = draweeControllerBuilder
                .setLowResImageRequest(ImageRequest.fromUri(ImageUrlUtil.getLowResUrl(url)))
                .setImageRequest(ImageRequest.fromUri(url))
                .setTapToRetryEnabled(false)
                .setOldController(imageView.getController())
                .setAutoPlayAnimations(true).build();
        imageView.setController(controller);
    }

    private OnMagazineClickListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface fails here, at attach time, rather than on
        // the first tap.
        try {
            listener = (OnMagazineClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Implemented by the host activity to receive the magazine whose cover was tapped.
     */
    public interface OnMagazineClickListener {
        void onMagazineClick(MagazineEn magazine);
    }
}
