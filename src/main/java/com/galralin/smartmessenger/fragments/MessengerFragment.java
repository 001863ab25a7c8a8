/*
 * Hosts the mobile web messaging page in the WebView it inherits and lets pages pick images for
 * upload. setupWebView installs a FacebookWebClient with header hiding on, plus a WebChromeClient
 * that answers page file requests by launching a system chooser with FILE_CHOOSER_REQUEST. The
 * chosen result comes back through onActivityResult, which hands it to the callback stored for the
 * running platform level and then clears that callback. Below Android 5.0 this path runs through
 * uploadCallback and cameraImageUri; from 5.0 on it runs through fileChooserCallback.
 */
package com.galralin.smartmessenger.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.galralin.smartmessenger.utils.FacebookWebClient;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class MessengerFragment extends BackHandlingFragment {

    /**
     * Request code shared by both chooser launches. On 5.0 and later a result with any other code
     * is passed to the superclass; below 5.0 such a result is ignored here.
     */
    private static final int FILE_CHOOSER_REQUEST = 1;
    private static final String ENCODED_HOME_URL = "https%3A%2F%2Fm.facebook.com%2F";
    private static final List<String> allowedHosts = Arrays.asList("facebook.com", "*.facebook.com", "*.fbcdn.net", "*.akamaihd.net");
    private String cameraImageUrl;
    private ValueCallback<Uri[]> fileChooserCallback; // For Android 5.0+
    private ValueCallback<Uri> uploadCallback;
    /**
     * File URI that the pre-5.0 camera intent is told to write to. onActivityResult falls back to
     * it when the returned intent is null.
     */
    private Uri cameraImageUri = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stays null unless a URI is found, and a null array tells the WebView the pick was
        // cancelled.
        Uri[] results = null;
        /* camera access below Android 5.0 */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            if (requestCode == FILE_CHOOSER_REQUEST) {
                // With no stored callback, no page is waiting, so the result is dropped.
                if (null == uploadCallback)
                    return;

                Uri result = null;

                try {
                    if (resultCode != Activity.RESULT_OK) {
                        result = null;
                    } else {
                        // retrieve from the private variable if the intent is null
                        result = data == null ? cameraImageUri : data.getData();
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(),
                            "activity :" + e,
                            Toast.LENGTH_LONG).show();
                }

                // Answered with null on cancel or exception, then cleared so the next
                // openFileChooser starts from an empty slot.
                uploadCallback.onReceiveValue(result);
                uploadCallback = null;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Example: a gallery pick comes back as RESULT_OK with a content URI in data, giving a
            // one-element array; a cancel comes back as RESULT_CANCELED and leaves results null.
            if (requestCode == FILE_CHOOSER_REQUEST && fileChooserCallback != null) {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null && data.getData() != null) {
                        String dataString = data.getDataString();
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    } else if (cameraImageUrl != null) {
                        // Reached only when the returned intent carries no data URI.
                        results = new Uri[]{Uri.parse(cameraImageUrl)};
                    }
                }
                fileChooserCallback.onReceiveValue(results);
                fileChooserCallback = null;
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onUrlLoaded(WebView webView, String url) {

    }

    @Override
    public boolean allowsPullToRefresh() {
        return false;
    }

    @Override
    public boolean shouldShowToolbar() {
        return true;
    }

    @Override
    public void loadPhotoComposer() {
        // The script is percent-encoded because it travels as a javascript: URL. It clicks the
        // page's photo button and, if that throws, navigates to a URL with
        // pageload=composer_photo, which applyComposerAction acts on once that page finishes.
        webView.loadUrl("javascript:(function()%7Btry%7Bdocument.querySelector('button%5Bname%3D%22view_photo%22%5D').click()%7Dcatch(_)%7Bwindow.location.href%3D%22https%3A%2F%2Fm.facebook.com%2F%3Fpageload%3Dcomposer_photo%22%7D%7D)()");
    }

    @Override
    public void setupWebView() {
        webView.getSettings().setGeolocationEnabled(true);
        // The anonymous subclass keeps all FacebookWebClient behaviour and only adds the early
        // finish in onPageStarted; true turns header hiding on.
        webView.setWebViewClient(new FacebookWebClient(swipeRefreshLayout, webView, this, true) {
            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Plain substring test, so a URL with live anywhere in it, in the path or the
                // query, closes the hosting activity.
                if (url.contains("live") && getActivity() != null) getActivity().finish();
            }
        });
        // Runs the same photo-composer script as loadPhotoComposer right after the clients are
        // installed, against whatever page the WebView holds at that moment.
        webView.loadUrl("javascript:(function()%7Btry%7Bdocument.querySelector('button%5Bname%3D%22view_photo%22%5D').click()%7Dcatch(_)%7Bwindow.location.href%3D%22https%3A%2F%2Fm.facebook.com%2F%3Fpageload%3Dcomposer_photo%22%7D%7D)()");
        webView.setWebChromeClient(new WebChromeClient() {

            // Builds a timestamped .jpg path in a subfolder of the public Pictures directory,
            // creating the folder first if it is missing; the file itself is not created.
            private File createImageFile() {
                File imgFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "DirectoryNameHere");
                if (!imgFile.exists()) {
                    imgFile.mkdirs();
                }

                return new File(imgFile + File.separator
                        + "IMG_" + String.valueOf(System.currentTimeMillis())
                        + ".jpg");
            }

            // None of the openFileChooser overloads carry @Override. The one- and three-argument
            // forms both forward to the two-argument form, which does not use the accept type.
            public void openFileChooser(ValueCallback<Uri> uploadMessage) {
                openFileChooser(uploadMessage, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                // Stored before anything can throw, so onActivityResult can answer it once the
                // chooser returns.
                uploadCallback = uploadMsg;
                try {
                    File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "DirectoryNameHere");
                    if (!imageStorageDir.exists()) {
                        imageStorageDir.mkdirs();
                    }
                    // The name comes from the current millisecond time; for example, a time of
                    // 1234 gives IMG_1234.jpg.
                    File file = new File(imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");

                    cameraImageUri = Uri.fromFile(file);

                    final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

                    final Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");

                    final Intent chooserIntent = Intent.createChooser(i, "choose file");
                    // EXTRA_INITIAL_INTENTS puts the camera capture beside the gallery targets in
                    // one chooser, so either kind of pick returns under the same request code.
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
                    startActivityForResult(chooserIntent, FILE_CHOOSER_REQUEST);
                } catch (Exception e) {
                    Toast.makeText(getActivity(),
                            "Camera Exception:" + e,
                            Toast.LENGTH_LONG).show();
                }
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg, acceptType);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // do nothing
            }

            // For Android 5.0
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePath, FileChooserParams fileChooserParams) {
                // Double check that we don't have any existing callbacks
                if (fileChooserCallback != null) {
                    // A still-pending callback is answered with null before it is replaced, so the
                    // earlier request is closed out as cancelled.
                    fileChooserCallback.onReceiveValue(null);
                }
                fileChooserCallback = filePath;

                //Open Default File manager (Gallery) For Picking Image
                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType("image/*");
                Intent chooserIntent = Intent.createChooser(contentSelectionIntent, "File Chooser");
                startActivityForResult(chooserIntent, FILE_CHOOSER_REQUEST);

                // True tells the WebView that this client owns the request and will invoke
                // filePath later, from onActivityResult.
                return true;
            }
        });
    }
}
