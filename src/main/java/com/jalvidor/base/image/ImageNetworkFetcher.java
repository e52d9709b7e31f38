package com.jalvidor.base.image;

import com.jalvidor.base.common.AppConfig;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fresco network fetcher that downloads images with OkHttp. Each request carries the same
 * Referer and session headers as the app's file downloads, so images behind the server's
 * referer and ticket checks load as well. Fresco keeps its own disk cache, so OkHttp does not
 * store responses.
 */
public class ImageNetworkFetcher extends BaseNetworkFetcher<FetchState> {

    /**
     * One client per fetcher: 15 s to connect, 30 s between reads. It has no interceptor, so fetch
     * adds the headers to each request.
     */
    private final OkHttpClient client;

    public ImageNetworkFetcher() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    @Override
    public FetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext producerContext) {
        return new FetchState(consumer, producerContext);
    }

    @Override
    public void fetch(final FetchState fetchState, final NetworkFetcher.Callback callback) {
        // header() replaces any earlier value of the same name, so each key is sent once.
        Request request = new Request.Builder()
                .url(fetchState.getUri().toString())
                .cacheControl(new CacheControl.Builder().noStore().build())
                .header("Referer", AppConfig.referer)
                .header(AppConfig.getHeaderKey(), AppConfig.getHeaderValue())
                .header(AppConfig.getAuthKey(), AppConfig.getAuthValue())
                .get()
                .build();
        final Call call = client.newCall(request);

        // A cancelled image request (the view went away) also cancels the HTTP call.
        fetchState.getContext().addCallbacks(new BaseProducerContextCallbacks() {
            @Override
            public void onCancellationRequested() {
                call.cancel();
            }
        });

        // enqueue runs the call on OkHttp's dispatcher threads. Both methods below call the Fresco
        // callback from there.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                try {
                    // A non-2xx status is reported as a failure carrying the code and the image
                    // address.
                    if (!response.isSuccessful() || body == null) {
                        callback.onFailure(new IOException("Unexpected HTTP code " + response.code()
                                + " for " + fetchState.getUri()));
                        return;
                    }
                    // OkHttp gives -1 for an unknown length; Fresco then reads into a growing buffer.
                    callback.onResponse(body.byteStream(), (int) body.contentLength());
                } catch (Exception e) {
                    // Errors thrown while Fresco reads the stream land here and are reported like
                    // network errors.
                    handleException(call, e, callback);
                } finally {
                    // The body is closed as soon as onResponse returns, so callback.onResponse
                    // must have read the whole stream by then.
                    if (body != null) {
                        body.close();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                handleException(call, e, callback);
            }
        });
    }

    /**
     * A failure caused by cancelling the call is reported as a cancellation, not an error.
     */
    private void handleException(Call call, Exception e, NetworkFetcher.Callback callback) {
        // After call.cancel() from onCancellationRequested, OkHttp fails the call with an
        // IOException; isCanceled tells the two cases apart.
        if (call.isCanceled()) {
            callback.onCancellation();
        } else {
            callback.onFailure(e);
        }
    }
}
