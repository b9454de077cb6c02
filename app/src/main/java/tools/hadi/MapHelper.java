/*
 * Opens a route between two points by starting an ACTION_VIEW intent for a Google Maps directions
 * URL, which a maps app or a browser handles. Each point is a "lat,lng" string with an optional
 * encoded label in parentheses.
 */
package tools.hadi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MapHelper {

	/**
	 * Starts the route from the location kept in ValueKeeper.
	 */
	public static void RouteToFromMyLocation(Context context, String Latt, String Longt, String Title) {
		// The source gets no label and uses the coordinates ValueKeeper holds at call time.
		RouteTo(context, ValueKeeper.Latt, ValueKeeper.Longt, Latt, Longt, null, Title);
	}

	public static void RouteTo(Context context, String SourceLatt, String SourceLongt, String DestLatt,
			String DestLongt, String SourceTitle, String DestTitle) {
		String url = "http://maps.google.com/maps?saddr=" + Point(SourceLatt, SourceLongt, SourceTitle)
				+ "&daddr=" + Point(DestLatt, DestLongt, DestTitle);
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	private static String Point(String Latt, String Longt, String Title) {
		// Example: 35.7, 51.4 and title "A B" give 35.7,51.4(A%20B); a null or empty title adds
		// nothing.
		return Latt + "," + Longt + (Title == null || Title.equals("") ? "" : "(" + Uri.encode(Title) + ")");
	}
}
