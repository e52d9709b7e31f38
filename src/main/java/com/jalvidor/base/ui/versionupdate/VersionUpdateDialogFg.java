package com.jalvidor.base.ui.versionupdate;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.jalvidor.base.R;

/**
 * Tells the user that a new version of the app is out, with its description, and offers to
 * download it; the download runs in UpdateService. A required update (need_update) cannot be put
 * off: the dialog then has no cancel button, cannot be dismissed and shows the download's
 * progress. The host activity, when it is a VersionUpdateListener, hears when the dialog goes
 * away.
 */
public class VersionUpdateDialogFg extends DialogFragment {
    private static final String KEY_VERSION = "version";

    public interface VersionUpdateListener {
        /** The version dialog was closed, whichever way. */
        default void onVersionDialogDismissed() {
        }

        /** The user put the update off. */
        default void onUpdateCancel() {
        }
    }

    private VersionEn version;

    public static VersionUpdateDialogFg newInstance(VersionEn versionEn) {
        VersionUpdateDialogFg fragment = new VersionUpdateDialogFg();
        Bundle args = new Bundle();
        args.putParcelable(KEY_VERSION, versionEn);
        fragment.setArguments(args);
        return fragment;
    }

    /** Shows the dialog, also when the host's state was already saved. */
    public void showDialog(FragmentManager fm, String tag) {
        fm.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        version = getArguments().getParcelable(KEY_VERSION);
        setCancelable(!version.need_update);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.app_latest_version) + " " + (version.new_version == null ? "" : version.new_version))
                .setMessage(version.description)
                .setPositiveButton(R.string.update, null);
        if (!version.need_update) {
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (getActivity() instanceof VersionUpdateListener) {
                        ((VersionUpdateListener) getActivity()).onUpdateCancel();
                    }
                }
            });
        }
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(!version.need_update);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // Set here rather than through the builder so that a required update keeps the
                // dialog open after the download starts.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        startDownload();
                        if (!version.need_update) {
                            dismissAllowingStateLoss();
                        }
                    }
                });
            }
        });
        return dialog;
    }

    private void startDownload() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (version.need_update) {
            // The dialog stays open and shows the download's progress.
            VersionUpdateManager.getInstance().addListener(progressListener);
            AlertDialog dialog = (AlertDialog) getDialog();
            if (dialog != null) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            }
        }
        UpdateService.startUpgrade(activity.getApplicationContext(), version.url);
    }

    private final VersionUpdateManager.DownloadListener2 progressListener = new VersionUpdateManager.DownloadListener2() {
        @Override
        public void onProgress(int progress) {
            AlertDialog dialog = (AlertDialog) getDialog();
            if (dialog != null && isAdded()) {
                dialog.setMessage(getString(progress >= 100 ? R.string.download_finish : R.string.is_updating)
                        + (progress >= 100 ? "" : progress + "%"));
            }
        }

        @Override
        public void onFailed() {
            AlertDialog dialog = (AlertDialog) getDialog();
            if (dialog != null && isAdded()) {
                dialog.setMessage(getString(R.string.downloaded_fail));
                // The user can start the download again.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
            }
            VersionUpdateManager.getInstance().removeListener(this);
        }
    };

    @Override
    public void onDestroy() {
        VersionUpdateManager.getInstance().removeListener(progressListener);
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() instanceof VersionUpdateListener) {
            ((VersionUpdateListener) getActivity()).onVersionDialogDismissed();
        }
    }
}
