// Stand-in for ZXing Android's beep manager, kept under the obfuscated name the app uses
// (com.google.a.b.a.a_2): a() prepares the beep (none while the ringer is silent or on vibrate),
// b() beeps after a successful scan and vibrates briefly when the app may vibrate, close() frees
// the tone player.
package com.google.a.b.a;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

import java.io.Closeable;

public final class a_2 implements Closeable {
    private static final int BEEP_MS = 150;
    private static final long VIBRATE_MS = 200L;

    private final Activity activity;
    private ToneGenerator tone;

    public a_2(Activity activity) {
        this.activity = activity;
    }

    /**
     * ZXing's BeepManager plays a bundled sound and follows the user's beep and vibrate settings;
     * this stub plays a generated tone and reads no settings.
     */
    public synchronized void a() {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        boolean ringerNormal = audio == null || audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
        if (ringerNormal && tone == null) {
            tone = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        } else if (!ringerNormal) {
            close();
        }
    }

    public synchronized void b() {
        if (tone != null) {
            tone.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_MS);
        }
        if (activity.checkCallingOrSelfPermission(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIBRATE_MS);
            }
        }
    }

    @Override
    public synchronized void close() {
        if (tone != null) {
            tone.release();
            tone = null;
        }
    }
}
