package com.jalvidor.base.ui.course.ui;

/**
 * What an ElnPdfView asks of and reports to its host. The view reports an event through every
 * method that stands for it (for example a load failure goes to showDownloadError and
 * onLoadError), so a host overrides the ones it needs.
 */
public interface PdfViewCallback {

    /**
     * File to keep the download of url in, or "" when it cannot be cached (the file is then kept
     * in the app's cache directory).
     */
    String getCachePath(String url);

    /** The shown page (0-based) changed; total is the page count. */
    void onPageChanged(int page, int total);

    /** Page (0-based) to open a document at. */
    default int getInitialPage() {
        // By default a document reopens at the page the host reports as current. With neither
        // method overridden, that is page 0.
        return getCurrentPage();
    }

    default int getCurrentPage() {
        return 0;
    }

    /** A downloaded document was stored at localPath. */
    default void setLocalFile(String localPath) {
    }

    /** The document could not be downloaded or opened: -1 failed, -2 no space, -3 no storage. */
    default void showDownloadError(int error) {
    }

    /**
     * Gets the same code as showDownloadError.
     */
    default void onLoadError(int err) {
    }

    /** A message for the user. */
    default void showMessage(String msg) {
    }

    /**
     * Gets the same text as showMessage.
     */
    default void onMessage(String msg) {
    }

    /** The pages are being swiped; pos is the page at the left edge. */
    default void onPageScrolled(int pos) {
    }

    /** The user tapped the page while bars were shown. */
    default void requestFullScreen() {
    }

    /** The user tapped the page while bars were hidden. */
    default void exitFullScreen() {
    }

    /** The user tapped the page. */
    default void onToggleTitle() {
    }

    /** The user started swiping pages. */
    default void onHideTitle() {
    }

    /** The document needs a password, which this viewer cannot take; password is null. */
    default void onPassword(String password) {
    }
}
