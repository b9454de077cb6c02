/*
 * Turns content and file Uris into filesystem paths, and copies files. getPathFromUri_KitKat first
 * unpacks document-provider ids. External storage documents map to a path under the external
 * storage directory, and image media documents map to a MediaStore query by _id. Everything else
 * goes to getPathFromUri. Both methods end in getDataColumn, which queries the DATA column only
 * for content: uris and otherwise falls back to uri.getPath(). Errors are logged, not thrown.
 */
package tools.hadi;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelper {

	/**
	 * The file path behind a file: or media content: uri; the uri's own path when none is found.
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		return getDataColumn(context, uri, null, null);
	}

	/**
	 * Also resolves the document uris of the image media and external storage providers.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static String getPathFromUri_KitKat(Context context, Uri uri) {
		if (DocumentsContract.isDocumentUri(context, uri)) {
			// Document ids have the form type:rest; for example, image:42 gives id[0] "image" and
			// id[1] "42".
			String[] id = DocumentsContract.getDocumentId(uri).split(":");
			// Only the part after the colon is used, appended to the external storage directory.
			if ("com.android.externalstorage.documents".equals(uri.getAuthority()) && id.length > 1)
				return Environment.getExternalStorageDirectory() + "/" + id[1];
			// The part after the colon becomes the _id selection argument of a query on external
			// images.
			if ("com.android.providers.media.documents".equals(uri.getAuthority()) && "image".equals(id[0]))
				return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{id[1]});
		}
		return getPathFromUri(context, uri);
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		String path = null;
		// Other schemes, such as file:, skip the query and fall through to the uri's own path.
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			Cursor cr = null;
			try {
				cr = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null);
				// Only the first row is read; an empty result leaves path null.
				if (cr != null && cr.moveToFirst())
					path = cr.getString(0);
			} catch (Exception ex) {
				ValueKeeper.ShowErrorLog(null, "Error Reading Path From Uri: " + ex.getLocalizedMessage());
			} finally {
				// Runs on every path, including after a failed query, so the cursor is always
				// closed.
				if (cr != null)
					cr.close();
			}
		}
		// A failed or empty lookup returns uri.getPath() instead of null.
		return path != null ? path : uri.getPath();
	}

	/**
	 * Copies in 8 KB chunks; dst is created or truncated. An IOException is only logged, so the
	 * caller gets no signal that the copy failed.
	 */
	public static void copy(File src, File dst) {
		try {
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(dst);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) > 0)
				out.write(buf, 0, len);
			in.close();
			out.close();
		} catch (IOException ex) {
			ValueKeeper.ShowErrorLog(null, "Error Copying File: " + ex.getLocalizedMessage());
		}
	}
}
