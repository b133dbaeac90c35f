/*
 * Robolectric tests of the image picker helpers against fake activities registered in the shadow
 * package manager. The picker test shows how the chooser is built. It uses request code 200 and
 * the title "Select source", and its target is a GET_CONTENT app when one is present, otherwise
 * PICK. Camera apps become initial intents only while the camera permission is granted. The other
 * test pins the fixed result URI.
 */
package app.lyrics.util;

import static app.lyrics.util.LyricsUtils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {
    private static final String CAMERA = "android.permission.CAMERA";
    private static final String READ = "android.permission.READ_EXTERNAL_STORAGE";

    /**
     * The Robolectric application whose shadow package manager and permissions every step acts on.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private void install(String pkg, String cls, String action, boolean image) throws Exception {
        ComponentName name = new ComponentName(pkg, pkg + cls);
        IntentFilter filter = new IntentFilter(action);
        if (image) {
            filter.addDataType("image/*");
        }
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(name);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(name, filter);
    }

    /**
     * Checks the chooser's request code and title, then returns its EXTRA_INTENT target after
     * matching the component, written as package/.Class.
     */
    private static Intent target(ShadowActivity.IntentForResult started, String component) {
        assertEquals(200, started.requestCode);
        assertEquals("Select source", started.intent.getStringExtra(Intent.EXTRA_TITLE));
        Intent target = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(component, target.getComponent().flattenToShortString());
        return target;
    }

    @Test
    public void picker() throws Exception {
        // setup drives the activity through create, start and resume so it can start an activity
        // for a result.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        install("c", ".Cam", MediaStore.ACTION_IMAGE_CAPTURE, false);
        install("p", ".Pick", Intent.ACTION_PICK, true);

        // Camera not granted: no camera intents; with no GET_CONTENT app, PICK is the target
        shadowOf(app).denyPermissions(CAMERA);
        openImagePicker(activity);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The started intent is the chooser; the real target sits in its EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        assertEquals("image/*", target(started, "p/.Pick").getType());
        assertEquals(0, started.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);

        // Camera granted, a gallery and DocumentsActivity handle GET_CONTENT
        install("g", ".Gal", Intent.ACTION_GET_CONTENT, true);
        install("com.android.documentsui", ".DocumentsActivity", Intent.ACTION_GET_CONTENT, true);
        shadowOf(app).grantPermissions(CAMERA);
        openImagePicker(activity);
        started = shadowOf(activity).getNextStartedActivityForResult();
        // With both a gallery and DocumentsActivity handling GET_CONTENT, the gallery becomes the
        // target.
        assertEquals(Intent.ACTION_GET_CONTENT, target(started, "g/.Gal").getAction());
        Parcelable[] extra = started.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, extra.length);
        // The single initial intent is the camera app, whose output extra points at the same URI
        // that getImagePickerResultUri returns.
        Intent camera = (Intent) extra[0];
        assertEquals("c/.Cam", camera.getComponent().flattenToShortString());
        assertEquals(getImagePickerResultUri(activity), camera.getParcelableExtra("output"));
        // The query itself finds both GET_CONTENT handlers, so DocumentsActivity is left out by
        // the picker rather than by the query.
        assertEquals(2, queryImageIntents(app.getPackageManager(), Intent.ACTION_GET_CONTENT, true).size());
    }

    @Test
    public void permissionsAndResultUri() throws Exception {
        shadowOf(app).denyPermissions(CAMERA, READ);
        assertTrue(hasCameraPermission(app));
        File image = new File(app.getCacheDir(), "a.jpeg");
        image.createNewFile();
        assertFalse(hasReadableImageUri(app, Uri.fromFile(image)));
        Uri missing = Uri.fromFile(new File(app.getCacheDir(), "none.jpeg"));
        assertTrue(hasReadableImageUri(app, missing));
        shadowOf(app).grantPermissions(CAMERA, READ);
        assertFalse(hasCameraPermission(app));
        assertFalse(hasReadableImageUri(app, missing));

        // The result is the file URI of pickImageResult.jpeg in the app's external cache dir, the
        // same one the camera intent writes to.
        assertEquals(Uri.fromFile(new File(app.getExternalCacheDir(), "pickImageResult.jpeg")), getImagePickerResultUri(app));
    }
}
