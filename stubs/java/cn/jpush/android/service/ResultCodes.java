// Stand-in for the JPush client's download result codes (cn.jpush.android.service): why a download
// stopped, and which of those the server is told about (its own answer and storage failures; a
// lost network tells it nothing).
package cn.jpush.android.service;

final class ResultCodes {
    static final int NETWORK_ERROR = 1;
    static final int HTTP_ERROR = 2;
    static final int STORAGE_ERROR = 3;

    private ResultCodes() {
    }

    static boolean shouldReport(int resultCode) {
        return resultCode == HTTP_ERROR || resultCode == STORAGE_ERROR;
    }
}
