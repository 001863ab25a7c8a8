/*
 * Shows the mobile site's photo upload page in a WebView and lets its file input pick an image
 * through the system chooser. On releases before Lollipop, the openFileChooser overloads store a
 * single-Uri callback and offer camera capture next to a content picker. On Lollipop and later,
 * onShowFileChooser stores a Uri-array callback and offers only the content picker. Both paths
 * start REQUEST_FILE_CHOOSER, and onActivityResult passes the chosen Uri, or null, to the pending
 * callback and clears it so the next pick can start.
 */
package com.galralin.smartmessenger;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.galralin.smartmessenger.utils.SimpleWebClient;
import com.galralin.smartmessenger.utils.ThemeHelper;
import com.galralin.smartmessenger.utils.ThemePreferences;

import java.io.File;

public class UploadPhoto extends FragmentActivity {

    // Toolbar
    private Toolbar toolbar;
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * One request code is shared by both chooser paths; onActivityResult tells them apart by SDK
     * level, not by the code.
     */
    private static final int REQUEST_FILE_CHOOSER = 1;
    /**
     * The pending callback on older releases. The page's file input waits until it receives a
     * value, with null meaning nothing was chosen.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * The pending callback on Lollipop and later, which takes an array of Uris.
     */
    private ValueCallback<Uri[]> uploadMessageLollipop;
    /**
     * The file Uri the camera is told to write to. It becomes the result when the returning intent
     * is null, since a camera capture with EXTRA_OUTPUT may return no data.
     */
    private Uri cameraImageUri = null;
    /**
     * Read only when a Lollipop-or-later result carries no data, and used only if it is non-null.
     */
    private String cameraPath;
    private WebView webView;
    /**
     * The mobile site root, already percent-encoded so it can sit inside the javascript: URL built
     * in onCreate.
     */
    private static final String FACEBOOK_URL = "https%3A%2F%2Fm.facebook.com%2F";

    /**
     * Each branch runs only on its own SDK level. The older branch returns without calling super
     * for other request codes; the newer branch forwards them to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == UploadPhoto.REQUEST_FILE_CHOOSER) {
                if (null == uploadMessage)
                    return;
                Uri result = null;
                try {
                     // A cancelled or failed pick still sends null, so the file input is released.
                     if (resultCode != RESULT_OK) {
                            result = null;
                    } else {

                        // retrieve from the private variable if the intent is null
                         result = data == null ? cameraImageUri : data.getData();
                     }
                 }  catch (Exception e) {
                         Toast.makeText(getApplicationContext(), "activity :" + e,
                             Toast.LENGTH_LONG).show();
               }
                uploadMessage.onReceiveValue(result);
                // Clearing the field makes a later result with no pending pick return early at the
                // null check.
                uploadMessage = null;
             }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_FILE_CHOOSER && uploadMessageLollipop != null) {

                Uri result[] = null;

                if (resultCode == RESULT_OK) {
                    // A result with no Uri, such as a camera result, falls back to cameraPath; if
                    // that is also null, the callback gets null.
                    if (data == null || data.getData() == null) {
                        if (cameraPath != null) {
                            result = new Uri[]{Uri.parse(cameraPath)};
                        }
                    }
                    else {
                        String dataString = data.getDataString();
                        if (dataString != null) {
                            result = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                }
                // The result is delivered even when it is null (cancelled), because the file input
                // waits for a value.
                uploadMessageLollipop.onReceiveValue(result);
                uploadMessageLollipop = null;
                }
            else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {

            super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The window feature and the theme are set before super.onCreate and setContentView, so
        // the inflated layout picks them up.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ThemeHelper.applyTheme(this, ThemePreferences.getInstance().getTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_photo);
        webView = (WebView) findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        toolbar = (Toolbar) findViewById(R.id.toolbarUploadPhoto);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
        toolbar.setTitle("Upload Photo");

        // Lets the WebView read file: URLs.
        webView.getSettings().setAllowFileAccess(true);
        // Runs a script that clicks the button named view_photo if one exists; if that throws, the
        // catch sets window.location to the encoded site root plus ?pageload=composer_photo.
        // Braces, brackets, quotes and the equals sign are percent-escaped because the whole
        // script is passed as a URL.
        webView.loadUrl(
                "javascript:(function()%7Btry%7Bdocument.querySelector('button%5Bname%3D%22view_photo%22%5D').click()%7Dcatch(_)%7Bwindow.location.href%3D%22"+FACEBOOK_URL+"%3Fpageload%3Dcomposer_photo%22%7D%7D)()");
        // SimpleWebClient receives this activity as well as the WebView.
        webView.setWebViewClient(new SimpleWebClient(webView, this));
        webView.setWebChromeClient(new WebChromeClient() {

            // Builds the path Pictures/DirectoryNameHere/IMG_<currentTimeMillis>.jpg and creates
            // the directory first if it is missing; for example, a time of 1000 gives
            // IMG_1000.jpg.
            private File createImageFile() {
                File imageStorageDir = new File(
                        Environment
                                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        "DirectoryNameHere");

                if (!imageStorageDir.exists()) {
                    imageStorageDir.mkdirs();
                }

                return new File(
                        imageStorageDir + File.separator + "IMG_"
                                + String.valueOf(System.currentTimeMillis())
                                + ".jpg");
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            // These are not overrides: older WebViews look up the openFileChooser methods by
            // signature. The one-argument and three-argument forms both route to the two-argument
            // form, and the capture argument is ignored.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                uploadMessage = uploadMsg;

                try {
                        File imageStorageDir = new File(
                                Environment
                                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                                "DirectoryNameHere");

                        if (!imageStorageDir.exists()) {
                            imageStorageDir.mkdirs();
                        }

                        File file = new File(
                                imageStorageDir + File.separator + "IMG_"
                                        + String.valueOf(System.currentTimeMillis())
                                        + ".jpg");

                    // Kept in a field so onActivityResult can use it when the camera returns no
                    // intent data.
                    cameraImageUri = Uri.fromFile(file);

                    final Intent captureIntent = new Intent(
                            android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");

                    Intent chooserIntent = Intent.createChooser(i, getString(R.string.image_chooser));
                    // EXTRA_INITIAL_INTENTS lists the camera intent beside the apps that answer
                    // the GET_CONTENT intent.
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});

                    startActivityForResult(chooserIntent, REQUEST_FILE_CHOOSER);
                    } catch (Exception e) {
                       Toast.makeText(getBaseContext(), "Camera Exception:" + e,
                       Toast.LENGTH_LONG).show();
                    }
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType,
                                        String capture) {
                openFileChooser(uploadMsg, acceptType);
            }

            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                                        WebChromeClient.FileChooserParams fileChooserParams) {
                // Double check that we don't have any existing callbacks
                if (uploadMessageLollipop != null) {
                    uploadMessageLollipop.onReceiveValue(null);
                }
                uploadMessageLollipop = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                Intent chooserIntent = Intent.createChooser(intent, "File Chooser");
                startActivityForResult(chooserIntent, REQUEST_FILE_CHOOSER);

                return true;
            }
        });

    }
}
