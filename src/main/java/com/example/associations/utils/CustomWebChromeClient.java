package com.example.associations.utils;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * Holds the state of one file-chooser request: the page's callback and, for the camera, the path
 * of the photo being taken.
 */
public class CustomWebChromeClient extends WebChromeClient {
    private ValueCallback<Uri[]> filePathCallback;
    private String cameraPhotoPath;

    public ValueCallback<Uri[]> getFilePathCallback() {
        return filePathCallback;
    }

    public void setFilePathCallback(ValueCallback<Uri[]> filePathCallback) {
        this.filePathCallback = filePathCallback;
    }

    public String getCameraPhotoPath() {
        return cameraPhotoPath;
    }

    public void setCameraPhotoPath(String cameraPhotoPath) {
        this.cameraPhotoPath = cameraPhotoPath;
    }

    /** Forgets the request, so the next one starts clean. */
    public void clearState() {
        filePathCallback = null;
        cameraPhotoPath = null;
    }
}
