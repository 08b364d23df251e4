/*
 * Test content provider that plays the document picker and its files. serve writes a named UTF-8
 * file into one shared temporary folder and returns its content URI, read gets the text back, and
 * pick hands a URI to the activity as if the user had chosen it. query answers with a display name
 * only, and openFile opens the folder's file named by the URI's last segment.
 */
package tw.zenmevik.divination;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The document picker's side in tests: serves files from a folder and answers the picker. */
public class Documents extends ContentProvider {
    private static final String AUTHORITY = "tw.zenmevik.divination.test.documents";
    /**
     * Static so the helpers and every provider instance see the same folder, created on the first
     * serve.
     */
    private static File folder;

    static Uri serve(String name, String text) throws IOException {
        if (folder == null) {
            folder = Files.createTempDirectory("documents").toFile();
        }
        // Registers this provider under AUTHORITY so content URIs built below resolve to it.
        Robolectric.setupContentProvider(Documents.class, AUTHORITY);
        // Files.write overwrites any file already under that name.
        Files.write(new File(folder, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
        return Uri.parse("content://" + AUTHORITY + "/" + name);
    }

    static String read(Uri document) throws IOException {
        // The URI's last segment is the file name inside the folder.
        return new String(Files.readAllBytes(new File(folder, document.getLastPathSegment()).toPath()), StandardCharsets.UTF_8);
    }

    /** Answers the picker that the activity opened last with the document. */
    static void pick(Activity activity, Uri document) {
        ShadowActivity shadow = shadowOf(activity);
        // Takes the pending start-for-result request so the answer goes back with its request
        // code.
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        // RESULT_OK with the URI as data is the shape of a picker's answer.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(document));
        // Runs the activity's result handling before the test checks it.
        ShadowLooper.idleMainLooper();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // One row holding only the display name, the file name from the URI.
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
        cursor.addRow(new Object[]{uri.getLastPathSegment()});
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // parseMode turns the mode string into open flags; a missing file opened read-only throws
        // FileNotFoundException.
        return ParcelFileDescriptor.open(new File(folder, uri.getLastPathSegment()), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insert, delete and update change nothing: no URI and zero rows.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
