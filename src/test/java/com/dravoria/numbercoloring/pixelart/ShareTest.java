/*
 * Robolectric tests that bring the app to its share screen and tap that screen's icons, checking
 * what each one produces. Each test first sets up the storage permission or the media store, then
 * calls openShareView, then taps icons. The first icon should save the picture to the gallery and
 * show a toast. The second should send it to Instagram, and the third should open a general
 * chooser; both should carry the same content Uri for a PNG written to the cache. Other tests
 * cover the storage permission request and a media store that accepts no image.
 */
package com.dravoria.numbercoloring.pixelart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;
import java.io.File;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends AppTestBase {
    /**
     * The single permission the tests grant and report back through onRequestPermissionsResult.
     */
    static final String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Starts the app, opens picture (0, 0), colours cell (2, 2) and taps done; the test expects
     * screenState 4 at that point.
     */
    private void openShareView() {
        start();
        openPicture(0, 0);
        tapCell(2, 2);
        tapDoneButton();
        assertEquals(4, activity.screenState);
    }

    private void tapIcon(int icon) {
        // Icons sit in one row, each a largeIconSize wide plus an iconGap; icon 2, for example,
        // lies 2 × (largeIconSize + iconGap) from iconRowStartX, and the +2 on both axes lands the
        // tap just inside its corner.
        int x = PixelArtState.iconRowStartX + icon * (PixelArtState.largeIconSize + PixelArtState.iconGap) + 2;
        tap(activity.shareView, x, PixelArtState.iconRowTopY + 2);
    }

    private int stored() {
        // Counts the inserts that the shadow content resolver has recorded.
        return shadowOf(activity.getContentResolver()).getInsertStatements().size();
    }

    private String toast() {
        // Reads the latest toast's text through its R.id.text view, so a toast must have been
        // shown.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void theShareViewSavesToTheGalleryAndSharesTheFile() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        openShareView();
        tapIcon(0);
        assertEquals(1, stored());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
        assertEquals(activity.getString(R.string.successful), toast());

        tapIcon(1);
        // The started intent wraps the real send intent in EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.instagram.android", send.getPackage());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(activity.getPackageName() + ".fileprovider", uri.getAuthority());
        // The shared Uri should point at this cached file, and the file must not be empty.
        assertTrue(new File(activity.getCacheDir(), "images/image.png").length() > 0);

        tapIcon(2);
        Intent any = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, any.getAction());
        send = any.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNull(send.getPackage());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.onBackPressed();
        assertEquals(3, activity.screenState);
    }

    @Test
    public void savingAsksForStorageAndStoresOnlyOnceGranted() {
        openShareView();
        tapIcon(0);
        // The request code 1 read here is the one both result callbacks below pass back.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(1, storage, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(activity.storageGranted);
        assertEquals(0, stored());
        // The grant is made before the GRANTED result is delivered, and only after that should an
        // insert appear.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        activity.onRequestPermissionsResult(1, storage, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(1, stored());
    }

    @Test
    public void aStoreThatTakesNoImageShowsTheProblemToast() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // Inserts under MediaStore.AUTHORITY now go to Refusing.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerProviderInternal(MediaStore.AUTHORITY, new Refusing());
        openShareView();
        tapIcon(0);
        assertEquals(activity.getString(R.string.problem), toast());
    }

    /** A media store that takes nothing. */
    static class Refusing extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri uri) { return null; }
        /**
         * A null Uri from insert is the case the test expects to end in the problem toast.
         */
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
