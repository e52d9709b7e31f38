/*
 * Opens the React "push_topic" screen for a topic id and publishes what it submits. submitTopic
 * either publishes at once or uploads the attachments first. photoListener turns the upload result
 * into attachment ids and publishes, and topicListener handles the publish result. The committing
 * flag spans that whole chain and is cleared on any upload failure or publish reply. When a
 * rejected publish returns a word list, the title and body are cleaned and sent back to React as
 * the "replaceDirtyWords" event.
 */
package com.jalvidor.base.ui.rn;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ReactNativeManager;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.util.ScoreFormatter;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.PushTopicEntity;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.moment.MomentManager;
import com.jalvidor.base.moment.MomentResponseObserver;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PushTopicActivity extends ElnReactBaseActivity {

    /**
     * Read from the "id" extra, defaulting to 0, and passed to React as the "id" prop.
     */
    private long topicId;
    private PushTopicEntity topic;
    private boolean committing = false;
    public static void start(Context context,long topicId) {
        Intent intent = new Intent(context, PushTopicActivity.class);
        intent.putExtra("id",topicId);
        context.startActivity(intent);
    }

    /**
     * Sends the event through React's device event emitter, where JavaScript listeners registered
     * for that name receive it.
     */
    private void emitEvent(ReactContext reactContext, String name, WritableMap params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(name, params);
    }

    private ApiResponseDispatcher topicListener = new ApiResponseDispatcher() {
        @Override
        public void respPostTopic(boolean success, Object obj) {
            // Cleared first, so any reply, success or failure, allows a new submit.
            committing = false;
            if (success) {
                ToastUtil.showToast(PushTopicActivity.this, R.string.commit_success);
                finish();
            } else {
                WritableMap map = Arguments.createMap();
                if (obj == null) {
                    // A failure without data gives the user no feedback, though committing is
                    // already cleared.
                    return;
                }
                String title = topic.getTitle();
                String content = topic.getContent();
                // obj is treated as a list of words, and the same list cleans both the title and
                // the body of the topic being sent.
                List list = (List) obj;
                map.putString("title", ScoreFormatter.replaceDirtyWords(title, list));
                map.putString("mainBody", ScoreFormatter.replaceDirtyWords(content, list));
                ReactNativeManager reactNativeManager = ReactNativeManager.getInstance();
                // The event goes to the current context of the shared instance manager, the same
                // one the base class starts this screen's app on.
                ReactContext reactContext = reactNativeManager.getReactInstanceManager().getCurrentReactContext();
                emitEvent(reactContext,"replaceDirtyWords",map);
            }
        }
    };

    /**
     * Collects file_store_id values in the same order as the upload results and then publishes.
     * Null data ends the attempt without publishing and clears committing.
     */
    private MomentResponseObserver photoListener = new MomentResponseObserver(){
        @Override
        public void onImageUploaded(boolean success, ResultHolder<List<UploadPhoto>> result) {
            if (success) {
                ArrayList<Long> idList = new ArrayList<>();
                if (result.data != null) {
                    for (UploadPhoto photo : result.data) {
                        idList.add(photo.file_store_id);
                    }
                    // committing stays true here; respPostTopic clears it when the publish
                    // replies.
                    topic.setAttachmentIdList(idList);
                    ((ApiDataManager) appRuntime.getManager(3)).publishTopic(topic);
                } else {
                    committing = false;
                    ToastUtil.showToast(PushTopicActivity.this, R.string.send_fail);
                }
            } else {
                committing = false;
                ToastUtil.showToast(PushTopicActivity.this, R.string.send_fail);
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Both listeners are registered after the React app starts, and are removed in onDestroy
        // before topic is cleared.
        appRuntime.addObserver(topicListener);
        appRuntime.addObserver(photoListener);
    }

    @Override
    protected void onDestroy() {
        appRuntime.removeObserver(topicListener);
        appRuntime.removeObserver(photoListener);
        topic = null;
        super.onDestroy();
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        // Reads only the id; the superclass handling of the intent is not called.
        topicId = intent.getLongExtra("id",0);
    }

    @Override
    protected Bundle getLaunchBundle() {
        Bundle bundle = new Bundle();
        bundle.putLong("id",topicId);
        return bundle;
    }

    /**
     * Stores the entity even when it is null, unless a submit is in flight: the committing flag
     * blocks a second submit, and keeps the topic being sent, until a result callback arrives.
     */
    public void submitTopic(PushTopicEntity entity) {
        if (!committing) this.topic = entity;
        if (entity != null) {
            if (committing) {
                ToastUtil.showToast(this, R.string.committing_wait);
                return;
            }
            committing = true;
            // topic equals entity here, because committing was false when it was assigned.
            Set<Uri> images = topic.getAttachments();
            // A null or empty attachment set skips the upload and publishes directly.
            if (images == null || images.isEmpty()) {
                ((ApiDataManager) appRuntime.getManager(3)).publishTopic(entity);
            } else {
                // Upload the images first; the topic is published once they are stored
                ((MomentManager) appRuntime.getManager(2)).uploadPhotos(images);
            }
        }
    }

    @Override
    protected String getModuleType() {
        return "push_topic";
    }
}
