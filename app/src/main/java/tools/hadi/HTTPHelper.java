/*
 * Sends form-encoded POST requests to the reservation server on a background task and turns each
 * XML reply into database rows, static state on other screens, or new activities.
 * CallHTTPPostMethod stores the caller's context in a shared static field and starts
 * CallHttpPostTask. The task's doInBackground adds device fields and an MD5 AccessKey to the form;
 * its onPostExecute either shows a connection error or passes the reply text and request type to
 * WebDataRecieved, which routes it to one Process… handler. Several handlers send the next request
 * themselves, so a full update runs as a chain: provinces, then cities per province, then hotels
 * per city, then attractions per city, with progress kept in static lists and indexes. Manual
 * refreshes instead page through a table using current_page_index and Default_Page_Size.
 */
package tools.hadi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Html;

import com.torvezo.mehrreservation.AnnouncementDetailActivity;
import com.torvezo.mehrreservation.AnnouncementListView;
import com.torvezo.mehrreservation.AttractionsListView_Fragment;
import com.torvezo.mehrreservation.CommentsDialog;
import com.torvezo.mehrreservation.FAQListView;
import com.torvezo.mehrreservation.GetReserveDataDialog;
import com.torvezo.mehrreservation.HotelDetail_Fragment;
import com.torvezo.mehrreservation.HotelsListView_Fragment;
import com.torvezo.mehrreservation.Invitation_Dialog;
import com.torvezo.mehrreservation.LoginDialog;
import com.torvezo.mehrreservation.Main;
import com.torvezo.mehrreservation.NTF_Dialog;
import com.torvezo.mehrreservation.NewCommentDialog;
import com.torvezo.mehrreservation.OffersListView;
import com.torvezo.mehrreservation.R;
import com.torvezo.mehrreservation.RegisterCompleteDialog;
import com.torvezo.mehrreservation.RegisterDialog;
import com.torvezo.mehrreservation.ReserveCompleteDialog;
import com.torvezo.mehrreservation.ReserveDetailActivity;
import com.torvezo.mehrreservation.ReserveDetail_Fragment;
import com.torvezo.mehrreservation.Reserve_Activity;
import com.torvezo.mehrreservation.Save_Idea_Dialog;
import com.torvezo.mehrreservation.SplashScreenActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.Toast;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * DefaultLocale is suppressed because the registration handler calls toLowerCase() without a
 * Locale when checking the server's state text.
 */
@SuppressLint("DefaultLocale")
public class HTTPHelper {

    /**
     * Holds the context passed to the latest CallHTTPPostMethod call. Every task and every handler
     * reads this one field, so a reply is handled with whichever context was stored last, not
     * necessarily the one that started that request. It must be set before any handler runs.
     */
    static Context context;

    /**
     * One-based page number for the manual paged refreshes (getCity_M, GetHotel_M,
     * getAttraction_M). Each handler increments it before requesting the next page and resets it
     * to 1 when the pages run out; the manual FAQ and province handlers also reset it to 1.
     */
    public static int current_page_index = 1;
    /**
     * Rows requested per page in the manual refreshes, and the divisor used to compute the page
     * count shown in the progress toast.
     */
    public static int Default_Page_Size = 100;


    /**
     * Starts one asynchronous POST and returns at once. ReqType is not sent to the server; it only
     * selects the handler in WebDataRecieved once the reply arrives. ParamNames and ParamValues
     * are paired by index, so ParamValues needs at least as many entries as ParamNames.
     * showLoading controls both the loading box and whether connection-error codes are turned into
     * messages.
     */
    public static void CallHTTPPostMethod(Context context, String ReqType,
                                          String Url, String[] ParamNames, String[] ParamValues,
                                          boolean showLoading, boolean isIndeterminate) {
        // Stored before the task starts so that doInBackground, onPostExecute and the chosen
        // handler all see this context.
        HTTPHelper.context = context;
        CallHttpPostTask call = new CallHttpPostTask(ReqType, Url, ParamNames,
                ParamValues, showLoading, isIndeterminate);
        // The string passed to execute is not read by doInBackground; every request detail travels
        // in the task's fields.
        call.execute("");
    }

    public static void CallGoogle(String KeyWord) {
    }

    private static class CallGoogleTask extends AsyncTask<String, Void, String> {
        String SearchStr;

        public CallGoogleTask(String SearchStr) {
            this.SearchStr = SearchStr;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                DefaultHttpClient httpclient = new DefaultHttpClient();
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                        1);

                nameValuePairs.add(new BasicNameValuePair("q", SearchStr));

                String paramsString = URLEncodedUtils.format(nameValuePairs,
                        "UTF-8");
                HttpGet httpget = new HttpGet("http://www.google.com/search?"
                        + paramsString);

                HttpResponse response = httpclient.execute(httpget);
                String responseString = "";

                responseString = EntityUtils.toString(response.getEntity());
                if (responseString.contains("reservation-service")) {
                    String SStr = "a href=\"/url?q=http://www.reservation-service.example";
                    int start = responseString.indexOf(SStr, 0);
                    int end = responseString.indexOf("\"", start
                            + SStr.length());
                    String sURL = responseString.substring(start + 15, end);
                    ValueKeeper.Current_Item_Google_URL = sURL;
                    if (ValueKeeper.AUTO_POOL_GOOGLE_CONTENTS) {
                        HttpGet httpget1 = new HttpGet(sURL);
                        httpclient.execute(httpget1);
                    }
                }

            } catch (Exception e) {

                e.printStackTrace();
            }

            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }
    }

    /**
     * Carries one request. doInBackground builds and posts the form and returns the reply body or
     * an error code; onPostExecute, on the UI thread, decides whether that text goes on to
     * WebDataRecieved.
     */
    private static class CallHttpPostTask extends
            AsyncTask<String, Void, String> {
        boolean showLoading = true;
        boolean isIndeterminate = true;
        /**
         * ReqType is only the routing key handed back to WebDataRecieved; Url contributes nothing
         * but its path.
         */
        String ReqType;
        String Url;
        String[] ParamNames;
        String[] ParamValues;

        public CallHttpPostTask(String ReqType, String Url,
                                String[] ParamNames, String[] ParamValues, boolean showLoading, boolean isIndeterminate) {
            this.ReqType = ReqType;
            this.Url = Url;
            this.ParamNames = ParamNames;
            this.ParamValues = ParamValues;
            this.showLoading = showLoading;
            this.isIndeterminate = isIndeterminate;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            if (showLoading) {
                MessageBox.ShowLoading(context, "", "", isIndeterminate);
            }
            String str = "";
            HttpClient httpClient = new DefaultHttpClient();
            // Only the path of Url is kept and appended to ValueKeeper.ServerURL, so the host
            // written in callers' URLs never decides where the request goes. For a caller URL
            // whose path is /webxml/getCity.xml, the post goes to ServerURL followed by
            // /webxml/getCity.xml.
            HttpPost httpPost = new HttpPost(ValueKeeper.ServerURL + java.net.URI.create(Url).getPath());
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

            // Caller parameters come first in the form. If either array is null none of them are
            // sent, while the device and user fields below are always appended.
            if (ParamNames != null && ParamValues != null) {
                for (int i = 0; i < ParamNames.length; i++) {
                    nameValuePair.add(new BasicNameValuePair(ParamNames[i],
                            ParamValues[i]));
                }
            }

            // The IMEI is read once and used both as the DIMEI field and inside the AccessKey
            // source string, so both carry the same value.
            String IMEI = DeviceInformationHelper.getDeviceIMEI(context);
            nameValuePair.add(new BasicNameValuePair("DIMEI", IMEI));
            nameValuePair.add(new BasicNameValuePair("DModel", DeviceInformationHelper.getDeviceModel()));
            nameValuePair.add(new BasicNameValuePair("DName", DeviceInformationHelper.getDeviceName()));
            nameValuePair.add(new BasicNameValuePair("DBrand", DeviceInformationHelper.getDeviceBrand()));
            nameValuePair.add(new BasicNameValuePair("DLT", ValueKeeper.Latt));
            nameValuePair.add(new BasicNameValuePair("DLNT", ValueKeeper.Longt));
            nameValuePair.add(new BasicNameValuePair("Email", ValueKeeper.UserEmail));

            // The AccessKey source interleaves fixed pieces with the IMEI, latitude, email and
            // longitude in that order; changing the order, any piece, or the format of one of
            // these values changes the digest the server receives.
            String str1 = "<SALT_PART_1>" + IMEI + "<SALT_PART_2>" + ValueKeeper.Latt + "<SALT_PART_3>" + ValueKeeper.UserEmail + "<SALT_PART_4>" + ValueKeeper.Longt;

            // getMd5 yields 32 lowercase hex characters, or an empty string when MD5 is
            // unavailable, and that text is sent as AccessKey.
            String md5 = getMd5(str1);
            nameValuePair.add(new BasicNameValuePair("AccessKey", md5));

            // If UTF-8 were unsupported, the error is only logged and the request still goes out
            // without a form body.
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair,
                        "UTF-8"));
            } catch (UnsupportedEncodingException e1) {
                ValueKeeper.ShowErrorLog(null, "Error Calling HTTPPost: UnsupportedEncodingException:" + e1.getLocalizedMessage());
            }
            try {
                ValueKeeper.ShowInfoLog(null, "Making HTTP Request...");
                // execute blocks this background thread until the server answers or the connection
                // fails; any failure here or while reading the body is handled by the catch below.
                HttpResponse httpResponse = httpClient.execute(httpPost);

                // InputStreamReader without a charset argument decodes the body with the platform
                // default charset.
                BufferedReader rd = new BufferedReader(new InputStreamReader(
                        httpResponse.getEntity().getContent()));
                String line = "";
                // Each line is trimmed and appended without a separator, so the reply becomes one
                // string with line breaks and edge spaces removed. Text that spans lines is joined
                // directly: a line "a" followed by "  b" yields "ab".
                while ((line = rd.readLine()) != null) {
                    str += line.trim();
                }

            } catch (Exception ex) {

                // On failure the server is probed again, still on this background thread, to tell
                // two cases apart: -500 means ServerURL could not be reached at all, -100 means it
                // can be reached but this request failed. Both codes are plain strings that
                // onPostExecute compares against.
                if (!CheckInternetConnection(context)) {
                    ValueKeeper.ShowErrorLog(null, "Error Connecting To Internet: " + ex.getLocalizedMessage());
                    str = "-500";
                } else {
                    ValueKeeper.ShowErrorLog(null, "Error Calling HTTPPost: " + ex.getLocalizedMessage());
                    str = "-100";
                }
            }
            return str;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after doInBackground returns, so handlers reached from here
            // can touch views and start activities directly.
            super.onPostExecute(result);
            boolean ErrorOccered = false;
            // The error codes are only checked when the loading box was shown. With showLoading
            // false, a "-500" or "-100" result is not intercepted and is passed to WebDataRecieved
            // as the reply text.
            if (showLoading) {
                MessageBox.HideLoading(context);

                if (result.equals("-500")) {
                    ErrorOccered = true;
                    MessageBox.Show(context, PersianReshape.reshape(context, R.string.no_internet),
                            null);
                } else if (result.equals("-100")) {
                    ErrorOccered = true;
                    MessageBox.Show(context, PersianReshape.reshape(context, R.string.error_connecting_to_server),
                            null);

                }
            }
            // Only replies that were not turned into an error message reach the handlers.
            if (!ErrorOccered) {
                WebDataRecieved(result, ReqType);
            }
        }

    }

    /**
     * Version and link values from the latest getUpdates reply. They are static, so the download
     * Runnables built in ProcessGetUpdatesData read them when OK is pressed, after app_ver and
     * db_ver have been normalised.
     */
    static String app_ver = "";
    static String db_ver = "";
    static String app_link = "";
    static String db_link = "";

    /**
     * Reports whether ServerURL can be reached. It needs an active, connected network, and then an
     * HttpURLConnection (GET by default) to ServerURL that answers with status 200. Any other
     * status, a malformed URL or an I/O error gives false. Because it opens a network connection
     * it has to run off the main thread, as it does from doInBackground.
     */
    public static boolean CheckInternetConnection(Context context) {
        ValueKeeper.ShowDebugLog(null, "Checking Internet Conectivity...");
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which skips the server
        // check and falls through to false.
        NetworkInfo netInfo = connManager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            ValueKeeper.ShowDebugLog(null, "Connection Found,Testing Internet...");
            URL url;
            try {
                url = new URL(ValueKeeper.ServerURL);
                HttpURLConnection urlc = (HttpURLConnection) url
                        .openConnection();
                // The 5000 ms limit applies to opening the connection to the server.
                urlc.setConnectTimeout(5000);
                urlc.connect();
                // Only status 200 counts; an error or any other status code is reported the same
                // as no connection.
                if (urlc.getResponseCode() == 200) {
                    ValueKeeper.ShowDebugLog(null, "Internet Connected");
                    return true;
                }
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        ValueKeeper.ShowDebugLog(null, "No internet Connection!");

        return false;
    }

    /**
     * Hashes the string with MD5 and renders the 16 digest bytes as 32 lowercase hex digits.
     * getBytes() uses the platform default charset, so non-ASCII input is hashed according to that
     * charset. Returns an empty string only when MD5 is unavailable.
     */
    final public static String getMd5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF maps the signed byte to 0–255 before formatting; without it a
                // byte of -1 would format as ffffffff instead of ff.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                // Pads one-digit values so every byte takes exactly two characters, e.g. 0x0a
                // becomes "0a" rather than "a", keeping the output at 32 characters.
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Routes a reply to its handler by request type. Matching ignores case, so "getHotel" sent by
     * the city and full-update steps reaches the "GetHotel" branch. The _M, _Route, _F, _Auto, R
     * and U variants reuse the same parser with a flag that changes only what happens after
     * parsing. A type that matches nothing is logged and otherwise dropped.
     */
    private static void WebDataRecieved(String result, String ReqType) {
        ValueKeeper.ShowInfoLog(null, "WebDataRecieved >> ReqType:" + ReqType
                + "   Result:" + result);

        if (ReqType.equalsIgnoreCase("getProvince")) {
            ProcessProvinceData(result, false);
        } else if (ReqType.equalsIgnoreCase("getProvince_M")) {
            ProcessProvinceData(result, true);
        } else if (ReqType.equalsIgnoreCase("getCity")) {
            ProcessCityData(result, false);
        } else if (ReqType.equalsIgnoreCase("getCity_M")) {
            ProcessCityData(result, true);
        } else if (ReqType.equalsIgnoreCase("GetHotel")) {
            ProcessHotelData(result, false);
        } else if (ReqType.equalsIgnoreCase("GetHotel_M")) {
            ProcessHotelData(result, true);
        } else if (ReqType.equalsIgnoreCase("getAttraction")) {
            ProcessAttractionData(result, false);
        } else if (ReqType.equalsIgnoreCase("getAttraction_M")) {
            ProcessAttractionData(result, true);
        } else if (ReqType.equalsIgnoreCase("getHotelGallery")) {
            ProcessHotelGalleryData(result);
        } else if (ReqType.equalsIgnoreCase("getRoom")) {
            ProcessHotelRoomData(result, false);
        } else if (ReqType.equalsIgnoreCase("getRoomR")) {
            ProcessHotelRoomData(result, true);
        } else if (ReqType.equalsIgnoreCase("SendSMS")) {
            ProcessSendSMSData(result, false);
        } else if (ReqType.equalsIgnoreCase("SendSMS_M")) {
            ProcessSendSMSData(result, true);
        } else if (ReqType.equalsIgnoreCase("userRegister")) {
            ProcessUserRegisterData(result);
        } else if (ReqType.equalsIgnoreCase("getReserveStatus_Route")) {
            ProcessReserveData(result, true);
        } else if (ReqType.equalsIgnoreCase("getReserveStatus")) {
            ProcessReserveData(result, false);
        } else if (ReqType.equalsIgnoreCase("getBoard")) {
            ProcessAnnouncementData(result, false);
        } else if (ReqType.equalsIgnoreCase("getBoard_F")) {
            ProcessAnnouncementData(result, true);
        } else if (ReqType.equalsIgnoreCase("getBoardView")) {
            ProcessAnnouncementTextData(result);
        } else if (ReqType.equalsIgnoreCase("getOffer")) {
            ProcessOffersData(result);
        } else if (ReqType.equalsIgnoreCase("getUser_Auto")) {
            ProcessLoginData(result, true);
        } else if (ReqType.equalsIgnoreCase("getUser")) {
            ProcessLoginData(result, false);
        } else if (ReqType.equalsIgnoreCase("getUpdates")) {
            ProcessGetUpdatesData(result, false);
        } else if (ReqType.equalsIgnoreCase("getUpdatesU")) {
            ProcessGetUpdatesData(result, true);
        } else if (ReqType.equalsIgnoreCase("saveReserve")) {
            ProcessSaveReserveData(result);
        } else if (ReqType.equalsIgnoreCase("getComment")) {
            ProcessCommentsData(result);
        } else if (ReqType.equalsIgnoreCase("addComment")) {
            ProcessSaveCommentData(result);
        } else if (ReqType.equalsIgnoreCase("getFaq_M")) {
            ProcessFaqListData(result, true);
        } else if (ReqType.startsWith("likeComment_")) {
            String[] ar = ValueKeeper.Split(ReqType, '_');
            ProcessSaveLikeData(result, ar[1]);
        } else if (ReqType.equalsIgnoreCase("addSproof")) {
            ProcessAddSproofData(result);
        } else if (ReqType.equalsIgnoreCase("invaitFriend")) {
            ProcessInvitattionData(result);
        }

    }

    /**
     * Handles the invitation reply. The text of a getData element, read as a long, signals success
     * when greater than zero: a confirmation is shown whose action closes the invitation screen
     * through Invitation_Dialog.fa. A missing, non-numeric or non-positive value shows an error
     * with an empty action. A parse failure or a null parser lands in the catch and shows the
     * server-data error.
     */
    private static void ProcessInvitattionData(String result) {
        try {
            XmlPullParser xpp = getXMLPullParser(result);
            int eventType = xpp.getEventType();
            // Stays -1 unless a getData value parses, so a missing or non-numeric value counts as
            // failure.
            long res_id = -1;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:

                        String name = xpp.getName();
                        if (name.equalsIgnoreCase("getData")) {
                            try {
                                // nextText returns the element's text and leaves the parser on its
                                // end tag, which the loop's next() then steps past. A number
                                // format error is swallowed here and res_id keeps its previous
                                // value.
                                res_id = Long.parseLong(xpp.nextText());
                            } catch (Exception ex) {
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:

                        name = xpp.getName();

                        break;

                }
                eventType = xpp.next();
            }

            if (res_id > 0) {

                MessageBox.Show(context, R.string.invitattion_send,
                        new Runnable() {

                            @Override
                            public void run() {
                                // Runs as the message's action and closes the invitation screen,
                                // so Invitation_Dialog.fa has to refer to that activity when the
                                // user acts on the message.
                                Invitation_Dialog.fa.finish();
                            }
                        });

            } else {

                MessageBox.Show(context, R.string.error_send_invitations,
                        new Runnable() {

                            @Override
                            public void run() {

                            }
                        });
            }
        } catch (Exception ex) {
            ValueKeeper.ShowErrorLog(null,
                    "Error Parsing AddComment XML Data: "
                            + ex.getLocalizedMessage());
            MessageBox.Show(context, context.getString(R.string.error),
                    context.getString(R.string.error_process_data_from_server),
                    null, MessageBox.MessageBoxIcon.Error);
        }

    }

    /**
     * Handles the addSproof reply with the same getData rule as the other save handlers: a
     * positive id shows the thanks message, whose action closes Save_Idea_Dialog.fa, and anything
     * else shows the save error with an empty action.
     */
    private static void ProcessAddSproofData(String result) {
        try {
            XmlPullParser xpp = getXMLPullParser(result);
            int eventType = xpp.getEventType();
            long res_id = -1;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:

                        String name = xpp.getName();
                        if (name.equalsIgnoreCase("getData")) {
                            try {
                                res_id = Long.parseLong(xpp.nextText());
                            } catch (Exception ex) {
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:

                        name = xpp.getName();

                        break;

                }
                eventType = xpp.next();
            }
            if (res_id > 0) {

                MessageBox.Show(context, R.string.save_comment_ok_thx,
                        new Runnable() {

                            @Override
                            public void run() {
                                Save_Idea_Dialog.fa.finish();
                            }
                        });

            } else {

                MessageBox.Show(context, R.string.save_comment_error,
                        new Runnable() {

                            @Override
                            public void run() {

                            }
                        });
            }
        } catch (Exception ex) {
            ValueKeeper.ShowErrorLog(null,
                    "Error Parsing AddComment XML Data: "
                            + ex.getLocalizedMessage());
            MessageBox.Show(context, context.getString(R.string.error),
                    context.getString(R.string.error_process_data_from_server),
                    null, MessageBox.MessageBoxIcon.Error);
        }

    }

    /**
     * Handles a like reply for comment CM_ID. A positive getData value shows a toast and stores
     * true under a preference key built from the user's email and the comment id. Failure shows a
     * different toast and stores nothing.
     */
    private static void ProcessSaveLikeData(String result, String CM_ID) {
        try {
            XmlPullParser xpp = getXMLPullParser(result);
            int eventType = xpp.getEventType();
            long res_id = -1;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:

                        String name = xpp.getName();
                        if (name.equalsIgnoreCase("getData")) {
                            try {
                                res_id = Long.parseLong(xpp.nextText());
                            } catch (Exception ex) {
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:

                        name = xpp.getName();

                        break;

                }
                eventType = xpp.next();
            }

            if (res_id > 0) {
                Toast.makeText(
                        context,
                        PersianReshape.reshape(context,
                                R.string.save_comment_ok),
                        Toast.LENGTH_LONG).show();
                // The key is "LK_" + email + "_" + CM_ID, so for comment 42 it reads
                // LK_<email>_42; a different signed-in email gives a different key for the same
                // comment.
                SharedPrefrencesHelper.setBooleanPref(
                        context.getApplicationContext(), "LK_"
                                + ValueKeeper.UserEmail + "_" + CM_ID, true);

            } else {
                Toast.makeText(
                        context,
                        PersianReshape.reshape(context,
                                R.string.save_comment_error),
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            ValueKeeper.ShowErrorLog(null,
                    "Error Parsing AddComment XML Data: "
                            + ex.getLocalizedMessage());
            MessageBox.Show(context, context.getString(R.string.error),
                    context.getString(R.string.error_process_data_from_server),
                    null, MessageBox.MessageBoxIcon.Error);
        }

    }

    /**
     * Stores the reply's Faq items into tblFAQ. Each Faq start tag opens an item, its id, title
     * and body children fill it (title and body pass through ConvertHtmlToText), and the Faq end
     * tag adds it to the list. isManual adds a completion message and resets the page counter.
     */
    private static void ProcessFaqListData(String result, boolean isManual) {
        try {
            XmlPullParser xpp = getXMLPullParser(result);
            ArrayList<FAQListView.FAQItem> lstFaqS = null;
            int eventType = xpp.getEventType();
            FAQListView.FAQItem currentItem = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // START_DOCUMENT is always the first event, so the list exists before any
                        // item is added.
                        lstFaqS = new ArrayList<FAQListView.FAQItem>();

                        break;
                    case XmlPullParser.START_TAG:

                        String name = xpp.getName();
                        if (name.equalsIgnoreCase("AllCount")) {

                        } else if (name.equalsIgnoreCase("DataCount")) {

                        } else if (name.equalsIgnoreCase("Faq")) {
                            currentItem = new FAQListView.FAQItem();
                        } else if (currentItem != null) {

                            if (name.equalsIgnoreCase("id")) {
                                currentItem.ID = xpp.nextText();
                            } else if (name.equalsIgnoreCase("title")) {
                                currentItem.Question = ValueKeeper
                                        .ConvertHtmlToText(xpp.nextText());
                            } else if (name.equalsIgnoreCase("body")) {
                                currentItem.Answer = ValueKeeper
                                        .ConvertHtmlToText(xpp.nextText());

                            }

                        }

                        break;
                    case XmlPullParser.END_TAG:

                        name = xpp.getName();
                        if (name.equalsIgnoreCase("Faq")) {
                            if (currentItem != null)
                                lstFaqS.add(currentItem);
                        }
                        break;

                }
                eventType = xpp.next();
            }
            // DeleteFromDB runs only after the whole reply parsed without an exception; a parse
            // error jumps to the catch before it, so tblFAQ is not touched. Items are then
            // inserted in reply order as ID, Question, Answer.
            ValueKeeper.GetDBHelper().DeleteFromDB("tblFAQ", "");
            for (int k = 0; k < lstFaqS.size(); k++) {
                ValueKeeper.GetDBHelper()
                        .InsertIntoDB(
                                "tblFAQ",
                                new String[]{lstFaqS.get(k).ID,
                                        lstFaqS.get(k).Question,
                                        lstFaqS.get(k).Answer});
            }
            // Only a manual refresh reports completion; the automatic path stays silent.
            if (isManual) {
                MessageBox.Show(context, R.string.update_completed, null);
                current_page_index = 1;

            }

        } catch (Exception ex) {
            ValueKeeper.ShowErrorLog(null, "Error Parsing FAQ XML Data: "
                    + ex.getLocalizedMessage());
        }
    }

    /**
     * Handles the addComment reply. A positive getData value shows a toast, sets a true preference
     * and finishes the current activity. The finish casts the stored context to an
     * org.holoeverywhere Activity; for any other context the ClassCastException reaches the catch
     * and shows the server-data error even though the toast and preference already happened. A
     * non-positive or missing value shows the save error.
     */
    private static void ProcessSaveCommentData(String result) {
        try {
            XmlPullParser xpp = getXMLPullParser(result);
            int eventType = xpp.getEventType();
            long res_id = -1;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:

                        String name = xpp.getName();
                        if (name.equalsIgnoreCase("getData")) {
                            try {
                                res_id = Long.parseLong(xpp.nextText());
                            } catch (Exception ex) {
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:

                        name = xpp.getName();

                        break;

                }
                eventType = xpp.next();
            }

            if (res_id > 0) {
                Toast.makeText(
                        context,
                        PersianReshape.reshape(context,
                                R.string.save_comment_ok),
                        Toast.LENGTH_LONG).show();
                // The key is NewCommentDialog.submit_id + "_CM_" + NewCommentDialog.mode, read
                // from those static fields when the reply arrives, so they must still hold the
                // values of the comment that was sent.
                SharedPrefrencesHelper.setBooleanPref(context
                                .getApplicationContext(),
                        NewCommentDialog.submit_id + "_CM_"
                                + NewCommentDialog.mode, true);
                ((Activity) context).finish();

            } else {

                MessageBox.Show(context, context.getString(R.string.error),
                        context.getString(R.string.save_comment_error), null,
                        MessageBox.MessageBoxIcon.Error);
            }
        } catch (Exception ex) {
            ValueKeeper.ShowErrorLog(null,
                    "Error Parsing AddComment XML Data: "
                            + ex.getLocalizedMessage());
            MessageBox.Show(context, context.getString(R.string.error),
                    context.getString(R.string.error_process_data_from_server),
                    null, MessageBox.MessageBoxIcon.Error);
        }

    }

    /**
     * Builds one page of comments and either opens the comments screen (page 1) or appends to the
     * list it already shows. AllCount goes straight into CommentsDialog.TotalComments; the four
     * average ranks become intent extras, each defaulting to 0 when missing or not an integer.
     */
    private static void ProcessCommentsData(String result) {
        try {
            XmlPullParser xpp = getXMLPullParser(result);
            ArrayList<CommentsDialog.CommentItem> lstComments = null;
            int eventType = xpp.getEventType();
            CommentsDialog.CommentItem currentComment = null;

            int total_rank = 0;
            int clean_rank = 0;
            int restaurant_rank = 0;
            int personel_rank = 0;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        lstComments = new ArrayList<CommentsDialog.CommentItem>();
                        break;
                    case XmlPullParser.START_TAG:

                        String name = xpp.getName();
                        if (name.equalsIgnoreCase("AllCount")) {
                            try {
                                // A non-integer AllCount leaves TotalComments as it was; it is
                                // overwritten on every page, not only the first.
                                CommentsDialog.TotalComments = Integer.parseInt(xpp.nextText());
                            } catch (Exception ex) {
                            }
                        } else if (name.equalsIgnoreCase("avresturant")) {
                            try {
                                restaurant_rank = Integer.parseInt(xpp
                                        .nextText());
                            } catch (Exception ex) {
                            }
                        } else if (name.equalsIgnoreCase("avsatisfied")) {
                            try {
                                total_rank = Integer.parseInt(xpp.nextText());
                            } catch (Exception ex) {
                            }
                        } else if (name.equalsIgnoreCase("avroom")) {
                            try {
                                clean_rank = Integer.parseInt(xpp.nextText());
                            } catch (Exception ex) {
                            }
                        } else if (name.equalsIgnoreCase("avservice")) {
                            try {
                                personel_rank = Integer
                                        .parseInt(xpp.nextText());
                            } catch (Exception ex) {
                            }
                        } else if (name.equals("Comment")) {
                            currentComment = new CommentsDialog.CommentItem();
                        } else if (currentComment != null) {

                            if (name.equalsIgnoreCase("id")) {
                                currentComment.id = xpp.nextText();
                            } else if (name.equalsIgnoreCase("name")) {
                                currentComment.name = xpp.nextText();
                            } else if (name.equalsIgnoreCase("city")) {
                                currentComment.city = xpp.nextText();
                            } else if (name.equalsIgnoreCase("submit_id")) {
                                currentComment.submit_id = xpp.nextText();
                            } else if (name.equals("comment")) {
                                currentComment.comment = ValueKeeper
                                        .ConvertHtmlToText(xpp.nextText());
                            } else if (name.equalsIgnoreCase("created")) {
                                currentComment.created = xpp.nextText();
                            } else if (name.equalsIgnoreCase("mode")) {
                                currentComment.mode = xpp.nextText();
                            } else if (name.equalsIgnoreCase("liked")) {
                                // Like counts are normalised through int parsing, so an empty or
                                // non-numeric value is stored as "0" and "007" as "7".
                                int lk = 0;
                                try {

                                    lk = Integer.parseInt(xpp.nextText());
                                } catch (Exception ex) {
                                }
                                currentComment.Like = String.valueOf(lk);
                            } else if (name.equalsIgnoreCase("notliked")) {
                                int lk = 0;
                                try {

                                    lk = Integer.parseInt(xpp.nextText());
                                } catch (Exception ex) {
                                }
                                currentComment.DisLike = String.valueOf(lk);

                            } else if (name.equalsIgnoreCase("image")) {
                                currentComment.PicURL = xpp.nextText();
                            }


                        }

                        break;
                    case XmlPullParser.END_TAG:

                        name = xpp.getName();
                        // This end-tag test ignores case, but a lowercase comment body never
                        // reaches it while an item is open: nextText already consumed that
                        // element's end tag. Only the Comment container's end adds the item.
                        if (name.equalsIgnoreCase("Comment")) {
                            if (currentComment != null)
                                lstComments.add(currentComment);
                        }

                        break;

                }
                eventType = xpp.next();
            }

            // PageNo is read from CommentsDialog, so the code that requests a page must set it
            // first. Page 1 replaces arComments and opens the screen with the rank extras; later
            // pages append.
            if (CommentsDialog.PageNo == 1) {
                Intent intent = new Intent(context, CommentsDialog.class);

                intent.putExtra("total_rank", total_rank);
                intent.putExtra("clean_rank", clean_rank);
                intent.putExtra("personel_rank", personel_rank);
                intent.putExtra("restaurant_rank", restaurant_rank);
                CommentsDialog.arComments = lstComments;
                context.startActivity(intent);
            } else {
                // The list is extended and the adapter notified through runOnUiThread, which
                // requires the stored context to be an android.app.Activity; any other type throws
                // into the catch, which only logs. Since handlers run from onPostExecute, already
                // on the UI thread, runOnUiThread executes the Runnable immediately.
                CommentsDialog.arComments.addAll(lstComments);
                ((android.app.Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        CommentsDialog.CMadapter.notifyDataSetChanged();

                    }
                });

            }
        } catch (Exception ex) {
            ValueKeeper.ShowErrorLog(null,
                    "Error Parsing Comments XML Data: "
                            + ex.getLocalizedMessage());
        }

    }

    /**
     * Handles saveReserve: a positive getData value is the new reservation number. Success shows
     * that number in a message whose action shows a second note, and the note's action closes
     * ReserveCompleteDialog.fa. A zero, negative or missing value shows the invalid-data error.
     */
    private static void ProcessSaveReserveData(String result) {

        try {
            XmlPullParser xpp = getXMLPullParser(result);
            int eventType = xpp.getEventType();
            long res_id = -1;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:

                        String name = xpp.getName();
                        if (name.equalsIgnoreCase("getData")) {
                            try {
                                res_id = Long.parseLong(xpp.nextText());
                            } catch (Exception ex) {
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:

                        name = xpp.getName();

                        break;

                }
                eventType = xpp.next();
            }

            if (res_id > 0) {
                MessageBox.Show(context,
                        PersianReshape.reshape(context,
                                R.string.reserve_saved),
                        PersianReshape.reshape(context, R.string.reserve_no)
                                + " : " + res_id, new Runnable() {

                            @Override
                            public void run() {
                                // The shared static context is read when this action runs, not
                                // when the first box was built.
                                MessageBox.Show(HTTPHelper.context, R.string.after_reserve_note, new Runnable() {
                                    public void run() {
                                        ReserveCompleteDialog.fa.finish();
                                    }
                                });
                            }
                        });
            } else {
                MessageBox.Show(context, context.getString(R.string.error),
                        context.getString(R.string.invalid_data), null,
                        MessageBox.MessageBoxIcon.Error);
            }
        } catch (Exception ex) {
            ValueKeeper.ShowErrorLog(null,
                    "Error Parsing reserve XML Data: "
                            + ex.getLocalizedMessage());
            MessageBox.Show(context, context.getString(R.string.error),
                    context.getString(R.string.error_process_data_from_server),
                    null, MessageBox.MessageBoxIcon.Error);
        }

    }

    /**
     * Compares the server's app and database versions with the installed ones and offers
     * downloads. Release notes and force flags stay local, while versions and links go to the
     * static fields read by the OK Runnables. When neither version is present, only the up-to-date
     * message can appear, and only when the user asked (isUserPressed); automatic checks stay
     * silent, including on parse errors.
     */
    private static void ProcessGetUpdatesData(String result, boolean isUserPressed) {
        try {
            XmlPullParser xpp = getXMLPullParser(result);
            int eventType = xpp.getEventType();
            String app_releasenotes = "", app_isforce = "";
            String db_releasenotes = "", db_isforce = "";

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:

                        String name = xpp.getName();

                        if (name.equalsIgnoreCase("app_ver")) {
                            app_ver = xpp.nextText();
                        } else if (name.equalsIgnoreCase("app_releasenotes")) {
                            app_releasenotes = xpp.nextText();
                        } else if (name.equalsIgnoreCase("app_isforce")) {
                            app_isforce = xpp.nextText();

                        } else if (name.equalsIgnoreCase("db_ver")) {
                            db_ver = xpp.nextText();
                        } else if (name.equalsIgnoreCase("db_releasenotes")) {
                            db_releasenotes = xpp.nextText();
                        } else if (name.equalsIgnoreCase("db_isforce")) {
                            db_isforce = xpp.nextText();
                        } else if (name.equalsIgnoreCase("app_link")) {
                            app_link = xpp.nextText();
                        } else if (name.equalsIgnoreCase("db_link")) {
                            db_link = xpp.nextText();
                        }

                        break;
                    case XmlPullParser.END_TAG:

                        name = xpp.getName();

                        break;

                }
                eventType = xpp.next();
            }

            // Presence is tested on the raw text before normalisation. A reply with only one
            // version still runs both comparisons, with the missing one normalised to 0.
            if (!app_ver.equals("") || !db_ver.equals("")) {

                Runnable app_exit_run = null;
                // A force flag of exactly "1" puts an exit Runnable into both action slots after
                // the OK action of the update box, so choosing anything but OK ends the app's
                // process. Any other value leaves those actions null.
                if (app_isforce.equals("1")) {
                    app_exit_run = new Runnable() {

                        @Override
                        public void run() {
                            android.os.Process.killProcess(android.os.Process
                                    .myPid());
                            System.exit(1);
                        }
                    };
                }
                Runnable db_exit_run = null;
                if (db_isforce.equals("1")) {
                    db_exit_run = new Runnable() {

                        @Override
                        public void run() {
                            android.os.Process.killProcess(android.os.Process
                                    .myPid());
                            System.exit(1);
                        }
                    };
                }
                // The installed version must itself parse as a float. A value such as "1.2.3"
                // throws NumberFormatException here, and the whole check falls to the catch before
                // any box is shown.
                float appVer = Float
                        .parseFloat(ValueKeeper.getAppVersion(context));
                try {
                    // Keeps the first dot and drops the rest, so multi-part versions compare as
                    // one float: "1.2.3" becomes "1.23". Parts are glued without padding, so
                    // "1.10" compares as 1.1, below "1.9". Any parse failure sets the version to
                    // "0".
                    String[] arapp_ver = ValueKeeper.Split(app_ver, '.');
                    app_ver = "";
                    for (int i = 0; i < arapp_ver.length; i++) {
                        app_ver += arapp_ver[i];
                        if (i == 0) {
                            app_ver += ".";
                        }
                    }
                    Float.parseFloat(app_ver); // an empty version counts as 0
                } catch (Exception ex) {
                    app_ver = "0";
                }
                try {

                    String[] ardb_ver = ValueKeeper.Split(db_ver, '.');
                    db_ver = "";
                    for (int i = 0; i < ardb_ver.length; i++) {
                        db_ver += ardb_ver[i];
                        if (i == 0) {
                            db_ver += ".";
                        }
                    }
                    Float.parseFloat(db_ver); // an empty version counts as 0
                } catch (Exception ex) {
                    db_ver = "0";
                }

                float update_app_ver = Float.parseFloat(app_ver);
                float update_db_ver = Float.parseFloat(db_ver);
                // Installed database version from the DBVersion row of tblTextValues; it stays 1.0
                // when the row, the column or the number cannot be read.
                float dbver = 1.0f;
                try {
                    Cursor crV = ValueKeeper.GetDBHelper().ReadfromDB(
                            "tblTextValues", "ID LIKE 'DBVersion'");
                    dbver = Float.parseFloat(crV.getString(crV
                            .getColumnIndex("Value")));
                } catch (Exception ex) {
                }
                // Strictly greater only. The database offer is shown before the app offer, and one
                // reply can produce both.
                if (update_db_ver > dbver) {
                    MessageBox.Show(context,
                            PersianReshape.reshape(context,
                                    R.string.update_db_to_version)
                                    + " : " + db_ver,
                            PersianReshape.reshape(db_releasenotes),
                            MessageBox.MessageBoxButtons.OKCancel,
                            new Runnable() {

                                @Override
                                public void run() {
                                    // Downloads the database into DataBasePath under DataBaseName
                                    // from db_link as it stands when OK is pressed, i.e. the link
                                    // of the latest update reply.
                                    DownloadWithHttp dl = new DownloadWithHttp(
                                            db_link, context,
                                            ValueKeeper.DataBasePath,
                                            ValueKeeper.DataBaseName, false,
                                            true);
                                    dl.StartDownload();

                                }
                            }, db_exit_run, db_exit_run,
                            MessageBox.MessageBoxIcon.Question);
                } else {
                    ValueKeeper.ShowErrorLog(null,
                            "No Updates Available... ");
                    if (isUserPressed) {
                        MessageBox.Show(context,
                                context.getString(R.string.system_msg), context
                                        .getString(R.string.db_version_is_up_to_date),
                                null, MessageBox.MessageBoxIcon.OK);

                    }

                }

                // Strictly greater only; an equal app version shows the up-to-date message when
                // the user asked.
                if (update_app_ver > appVer) {
                    MessageBox.Show(context,
                            PersianReshape.reshape(context,
                                    R.string.update_app_to_version)
                                    + " : " + app_ver,
                            PersianReshape.reshape(app_releasenotes),
                            MessageBox.MessageBoxButtons.OKCancel,
                            new Runnable() {

                                @Override
                                public void run() {
                                    // The APK is saved in the external storage root as
                                    // "MehrReservation_" plus the normalised version, e.g.
                                    // MehrReservation_1.23.apk for a server version of 1.2.3.
                                    DownloadWithHttp dl = new DownloadWithHttp(
                                            app_link,
                                            context,
                                            Environment
                                                    .getExternalStorageDirectory()
                                                    .getAbsolutePath(),
                                            "MehrReservation_" + app_ver
                                                    + ".apk", true, false);
                                    dl.StartDownload();

                                }
                            }, app_exit_run, app_exit_run,
                            MessageBox.MessageBoxIcon.Question);

                } else {
                    ValueKeeper.ShowErrorLog(null,
                            "No Updates Available... ");
                    if (isUserPressed) {
                        MessageBox.Show(context,
                                context.getString(R.string.system_msg), context
                                        .getString(R.string.version_is_up_to_date),
                                null, MessageBox.MessageBoxIcon.OK);

                    }

                }

            } else {
                // Neither version element had text in the reply.
                ValueKeeper.ShowErrorLog(null, "No Updates Available... ");
                if (isUserPressed) {
                    MessageBox.Show(context,
                            context.getString(R.string.system_msg), context
                                    .getString(R.string.version_is_up_to_date),
                            null, MessageBox.MessageBoxIcon.OK);

                }
            }

        } catch (Exception ex) {
            ValueKeeper.ShowErrorLog(null,
                    "Error Parsing Offers XML Data: "
                            + ex.getLocalizedMessage());
            // Errors during an automatic check are only logged.
            if (isUserPressed) {
                MessageBox.Show(context, context.getString(R.string.error),
                        context
                                .getString(R.string.error_process_data_from_server),
                        null, MessageBox.MessageBoxIcon.Error);

            }
        }

    }

    /**
     * Stores the signed-in user's profile from a getUser reply; a non-empty email element is the
     * only success test. Both modes save email, mobile, profile id and code, and name to
     * preferences and ValueKeeper. Only the interactive mode (isAuto false) closes the login
     * screen, opens Main outside guest mode, clears GuestMode and greets the user. The auto mode,
     * sent after registration, stays silent on failure.
     */
    private static void ProcessLoginData(String result, boolean isAuto) {
        try {
            XmlPullParser xpp = getXMLPullParser(result);
            int eventType = xpp.getEventType();
            String email = "", firstName = "", lastName = "", mobile = "", profile_code = "", profile_id = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:

                        String name = xpp.getName();

                        if (name.equalsIgnoreCase("email")) {
                            email = xpp.nextText();
                        } else if (name.equalsIgnoreCase("firstName")) {
                            firstName = xpp.nextText();
                        } else if (name.equalsIgnoreCase("lastName")) {
                            lastName = xpp.nextText();
                        } else if (name.equalsIgnoreCase("sex")) {
                            xpp.nextText();

                        } else if (name.equalsIgnoreCase("mobile")) {
                            mobile = xpp.nextText();
                        } else if (name.equalsIgnoreCase("profilecode")) {
                            profile_code = xpp.nextText();
                        } else if (name.equalsIgnoreCase("id")) {
                            // Any id element in the reply is taken as the profile id, and a later
                            // one overwrites an earlier one.
                            profile_id = xpp.nextText();
                        }

                        break;
                    case XmlPullParser.END_TAG:

                        name = xpp.getName();

                        break;

                }
                eventType = xpp.next();
            }

            // Success is decided by the email element alone; the other values may still be empty
            // and are stored as they are.
            if (!email.equals("")) {
                SharedPrefrencesHelper.setStringPref(
                        context.getApplicationContext(), "email", email);
                SharedPrefrencesHelper.setStringPref(
                        context.getApplicationContext(), "mobile",
                        mobile);
                SharedPrefrencesHelper.setStringPref(
                        context.getApplicationContext(), "ProfileID",
                        profile_id);
                SharedPrefrencesHelper.setStringPref(
                        context.getApplicationContext(), "ProfileCode",
                        profile_code);
                ValueKeeper.Name = firstName;
                ValueKeeper.Family = lastName;

                ValueKeeper.UserEmail = email;
                ValueKeeper.MobileNo = mobile;
                SharedPrefrencesHelper.setStringPref(context
                                .getApplicationContext(), "name",
                        firstName);
                SharedPrefrencesHelper.setStringPref(context
                                .getApplicationContext(), "family",
                        lastName);
                if (!isAuto) {

                    // If LoginDialog.fa is null, the NullPointerException reaches the catch and
                    // shows the server-data error after the profile has already been saved.
                    LoginDialog.fa.finish();
                    // Outside guest mode Main is started and the splash activity closed; in guest
                    // mode only the login dialog closes. GuestMode is cleared in both cases.
                    if (!ValueKeeper.GuestMode) {
                        Intent intent = new Intent(context, Main.class);

                        context.startActivity(intent);

                        SplashScreenActivity.fa.finish();

                    }
                    ValueKeeper.GuestMode = false;
                    Toast.makeText(
                            context,
                            PersianReshape.reshape(context, R.string.welcome)
                                    + " "
                                    + PersianReshape.reshape(firstName + " "
                                    + lastName) + " "
                                    + PersianReshape.reshape(context, R.string.dear),
                            Toast.LENGTH_SHORT).show();

                }

            } else {
                // A failed automatic login shows nothing.
                if (!isAuto) {
                    MessageBox.Show(context, context.getString(R.string.error),
                            context.getString(R.string.invalid_data),
                            null, MessageBox.MessageBoxIcon.Error);
                }
            }

        } catch (Exception ex) {
            // In auto mode parse errors are swallowed entirely, with no log entry and no message.
            if (!isAuto) {
                ValueKeeper.ShowErrorLog(null,
                        "Error Parsing Offers XML Data: "
                                + ex.getLocalizedMessage());
                MessageBox.Show(context, context.getString(R.string.error),
                        context
                                .getString(R.string.error_process_data_from_server),
                        null, MessageBox.MessageBoxIcon.Error);
            }
        }

    }

    /**
     * Stores the reply's offers into tblOffers after a DeleteFromDB on that table and then opens
     * the offers list. Offers arrive as Page elements, and each row is written as ID, HotelID,
     * Title, Body, URL. A parse error is only logged and opens nothing.
     */
    private static void ProcessOffersData(String result) {
        try {
            XmlPullParser xpp = getXMLPullParser(result);
            ArrayList<OffersListView.OfferItem> lstOffers = null;
            int eventType = xpp.getEventType();
            OffersListView.OfferItem currentItem = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        lstOffers = new ArrayList<OffersListView.OfferItem>();

                        break;
                    case XmlPullParser.START_TAG:

                        String name = xpp.getName();
                        if (name.equalsIgnoreCase("AllCount")) {

                        } else if (name.equalsIgnoreCase("DataCount")) {

                        } else if (name.equalsIgnoreCase("Page")) {
                            currentItem = new OffersListView.OfferItem();
                        } else if (currentItem != null) {

                            if (name.equalsIgnoreCase("id")) {
                                currentItem.ID = xpp.nextText();
                            } else if (name.equalsIgnoreCase("title")) {
                                currentItem.Title = xpp.nextText();
                            } else if (name.equalsIgnoreCase("body")) {
                                currentItem.Body = ValueKeeper
                                        .ConvertHtmlToText(xpp.nextText());
                            } else if (name.equalsIgnoreCase("pageurl")) {
                                String str = xpp.nextText();
                                try {
                                    // HotelID is the text after the last '/' of the page URL, e.g.
                                    // a URL ending in /hotel/57 gives "57"; with no '/' at all,
                                    // lastIndexOf returns -1 and the whole string is kept.
                                    currentItem.HotelID = str.substring(str
                                            .lastIndexOf("/") + 1);
                                } catch (Exception ex) {
                                    currentItem.HotelID = "0";
                                }

                                currentItem.URL = str;

                            }
                        }

                        break;
                    case XmlPullParser.END_TAG:

                        name = xpp.getName();
                        if (name.equalsIgnoreCase("Page")) {
                            if (currentItem != null)
                                lstOffers.add(currentItem);
                        }
                        break;

                }
                eventType = xpp.next();
            }
            ValueKeeper.GetDBHelper().DeleteFromDB("tblOffers", "");
            for (int k = 0; k < lstOffers.size(); k++) {
                ValueKeeper.GetDBHelper()
                        .InsertIntoDB(
                                "tblOffers",
                                new String[]{lstOffers.get(k).ID,
                                        lstOffers.get(k).HotelID,
                                        lstOffers.get(k).Title,
                                        lstOffers.get(k).Body,
                                        lstOffers.get(k).URL});
            }
            // The list opens only after every row has been written.
            context.startActivity(new Intent(context, OffersListView.class));
        } catch (Exception ex) {
            ValueKeeper.ShowErrorLog(null, "Error Parsing Offers XML Data: "
                    + ex.getLocalizedMessage());
        }
    }

    /**
     * Handles the reply for one announcement (getBoardView). Items are not collected in a list, so
     * with several Board elements the last one wins; its row replaces any stored row with the same
     * ID and it is shown in AnnouncementDetailActivity. With no Board element, currentItem stays
     * null and the dereference sends control to the catch, which only logs.
     */
    private static void ProcessAnnouncementTextData(String result) {
        try {
            XmlPullParser xpp = getXMLPullParser(result);

            int eventType = xpp.getEventType();
            AnnouncementListView.AnnItem currentItem = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:

                        String name = xpp.getName();
                        if (name.equalsIgnoreCase("AllCount")) {

                        } else if (name.equalsIgnoreCase("DataCount")) {

                        } else if (name.equalsIgnoreCase("Board")) {
                            currentItem = new AnnouncementListView.AnnItem();
                        } else if (currentItem != null) {

                            if (name.equalsIgnoreCase("id")) {
                                currentItem.ID = xpp.nextText();
                            } else if (name.equalsIgnoreCase("title")) {
                                currentItem.Title = xpp.nextText();
                            } else if (name.equalsIgnoreCase("created")) {
                                currentItem.Date = xpp.nextText();
                            } else if (name.equalsIgnoreCase("body")) {
                                currentItem.Text = ValueKeeper
                                        .ConvertHtmlToText(xpp.nextText());

                            }

                        }

                        break;
                    case XmlPullParser.END_TAG:

                        name = xpp.getName();
                        if (name.equalsIgnoreCase("Board")) {

                        }
                        break;

                }
                eventType = xpp.next();
            }
            // The condition is built unquoted as "ID = " followed by the id, e.g. "ID = 12", and
            // the fresh copy is inserted right after.
            ValueKeeper.GetDBHelper().DeleteFromDB("tblAnnouncements",
                    "ID = " + currentItem.ID);
            ValueKeeper.GetDBHelper().InsertIntoDB(
                    "tblAnnouncements",
                    new String[]{currentItem.ID, currentItem.Title,
                            currentItem.Text, currentItem.Date});
            Intent cintent = new Intent(context, AnnouncementDetailActivity.class);
            cintent.putExtra("ID", currentItem.ID);
            cintent.putExtra("Title", currentItem.Title);
            cintent.putExtra("Text", currentItem.Text);
            context.startActivity(cintent);

        } catch (Exception ex) {
            ValueKeeper.ShowErrorLog(null,
                    "Error Parsing Announcements Text XML Data: "
                            + ex.getLocalizedMessage());
        }
    }

    /**
     * Handles the announcement board. In list mode (isNotification false) the Board items are
     * written to tblAnnouncements after a DeleteFromDB on that table and the list screen opens. In
     * notification mode nothing is stored in tblAnnouncements; a worker thread turns each item not
     * yet recorded for this user into a system notification.
     */
    private static void ProcessAnnouncementData(String result,
                                                boolean isNotification) {
        try {
            XmlPullParser xpp = getXMLPullParser(result);
            ArrayList<AnnouncementListView.AnnItem> lstAnnounces = null;
            int eventType = xpp.getEventType();
            AnnouncementListView.AnnItem currentItem = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        lstAnnounces = new ArrayList<AnnouncementListView.AnnItem>();

                        break;
                    case XmlPullParser.START_TAG:

                        String name = xpp.getName();
                        if (name.equalsIgnoreCase("AllCount")) {

                        } else if (name.equalsIgnoreCase("DataCount")) {

                        } else if (name.equalsIgnoreCase("Board")) {
                            currentItem = new AnnouncementListView.AnnItem();
                        } else if (currentItem != null) {

                            if (name.equalsIgnoreCase("id")) {
                                currentItem.ID = xpp.nextText();
                            } else if (name.equalsIgnoreCase("title")) {
                                currentItem.Title = xpp.nextText();
                            } else if (name.equalsIgnoreCase("created")) {
                                currentItem.Date = xpp.nextText();
                            } else if (name.equalsIgnoreCase("body")) {
                                currentItem.Text = ValueKeeper
                                        .ConvertHtmlToText(xpp.nextText());

                            }

                        }

                        break;
                    case XmlPullParser.END_TAG:

                        name = xpp.getName();
                        if (name.equalsIgnoreCase("Board")) {
                            if (currentItem != null)
                                lstAnnounces.add(currentItem);
                        }
                        break;

                }
                eventType = xpp.next();
            }
            // List mode writes rows in reply order as ID, Title, Text, Date and opens the list
            // afterwards.
            if (!isNotification) {
                ValueKeeper.GetDBHelper().DeleteFromDB("tblAnnouncements", "");
                for (int k = 0; k < lstAnnounces.size(); k++) {
                    ValueKeeper.GetDBHelper().InsertIntoDB(
                            "tblAnnouncements",
                            new String[]{lstAnnounces.get(k).ID,
                                    lstAnnounces.get(k).Title,
                                    lstAnnounces.get(k).Text,
                                    lstAnnounces.get(k).Date});
                }
                context.startActivity(new Intent(context,
                        AnnouncementListView.class));
            } else {
                // The notices are shown a second apart, off the UI thread that parsed them.
                final ArrayList<AnnouncementListView.AnnItem> lstNotices = lstAnnounces;
                // lstNotices is the final copy the anonymous Thread needs, since lstAnnounces is
                // reassigned while parsing. Exceptions inside the thread are caught and logged
                // there; the outer catch does not see them.
                new Thread() {
                    @Override
                    public void run() {
                        boolean isCleared = false;
                        try {
                            for (int i = 0; i < lstNotices.size(); i++) {
                                // Existing notifications are cancelled once, just before the first
                                // item is handled; with an empty list nothing is cancelled.
                                if (!isCleared) {
                                    NotificationHelper.CancelAllNotifications(context);
                                    isCleared = true;
                                }
                                // The announcement ID doubles as the notification id, so it must
                                // be an integer; a non-numeric ID throws, ends the loop in the
                                // catch, and leaves later items unshown.
                                int NOTIFY_ID = Integer.parseInt(lstNotices.get(i).ID);
                                // Show each notification not yet received by this user
                                // and record it in the database

                                Cursor cr = ValueKeeper.GetDBHelper().ReadfromDB(
                                        "tblRecievedNTFs",
                                        "ID = '" + NOTIFY_ID
                                                + "' AND UserEmail = '"
                                                + String.valueOf(ValueKeeper.UserEmail).replace("'", "''") + "'");

                                // A zero count means this ID has no row for the current email. In
                                // the query the email's single quotes are doubled so it fits
                                // inside the quoted literal, and String.valueOf turns a null email
                                // into "null".
                                if (cr.getCount() == 0) {
                                    String NTF_Title = lstNotices.get(i).Title;
                                    String NTF_Text = lstNotices.get(i).Text;
                                    Intent intent = new Intent(context, NTF_Dialog.class);

                                    intent.putExtra("NTF_Title", NTF_Title);
                                    intent.putExtra("NTF_Text", NTF_Text);

                                    // The tap intent opens NTF_Dialog with the title and text and
                                    // asks it to show its open-app button.
                                    intent.putExtra("ShowOpenAppBtn", true);
                                    NotificationHelper.ShowNotification(context,
                                            NTF_Title, NTF_Title, NTF_Text,
                                            R.drawable.ic_launcher, 0, NOTIFY_ID,
                                            intent, true);
                                    // Recording the ID together with the email makes the check
                                    // above skip this item on the next notification reply for the
                                    // same user.
                                    ValueKeeper.GetDBHelper().InsertIntoDB(
                                            "tblRecievedNTFs",
                                            new Object[]{NOTIFY_ID,
                                                    ValueKeeper.UserEmail});
                                    // The one-second pause follows only notifications that were
                                    // actually shown; skipped items add no delay.
                                    Thread.sleep(1000);
                                }
                            }
                        } catch (Exception ex) {
                            ValueKeeper.ShowErrorLog(null,
                                    "Error Processing FNotifications: "
                                            + ex.getLocalizedMessage());
                        }
                    }
                }.start();
            }

        } catch (Exception ex) {
            ValueKeeper.ShowErrorLog(null,
                    "Error Parsing Announcements XML Data: "
                            + ex.getLocalizedMessage());
        }
    }

    /**
     * Parses one reservation with nested Room_info, Reserve_Statuse and Hotel_info sections into a
     * reserveItem. A reply without a reservation id shows the invalid-data error. Otherwise
     * isRoute starts map routing to the first hotel, and the plain mode hands the item to
     * ReserveDetailActivity through a static field.
     */
    private static void ProcessReserveData(String result, boolean isRoute) {

        try {
            XmlPullParser xpp = getXMLPullParser(result);
            ReserveDetail_Fragment.reserveItem currentReserve = null;
            int eventType = xpp.getEventType();
            HotelDetail_Fragment.Hotel_Room_Item currentroomitem = null;
            ReserveDetail_Fragment.reserveStaus currentreservestatus = null;
            HotelsListView_Fragment.hotelItem currenthotelitem = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // The reservation object exists from the first event on, so every later
                        // tag passes the null check below.
                        currentReserve = new ReserveDetail_Fragment.reserveItem();

                        break;
                    case XmlPullParser.START_TAG:

                        String name = xpp.getName();

                        if (name.equalsIgnoreCase("Reserve")) {
                            // Do Nothing
                        } else if (currentReserve != null) {

                            if (name.equalsIgnoreCase("Room_info")) {
                                currentroomitem = new HotelDetail_Fragment.Hotel_Room_Item();
                                currenthotelitem = null;
                                currentreservestatus = null;
                            } else if (name.equalsIgnoreCase("Reserve_Statuse")) {
                                currentreservestatus = new ReserveDetail_Fragment.reserveStaus();
                                currentroomitem = null;
                                currenthotelitem = null;
                            } else if (name.equalsIgnoreCase("Hotel_info")) {
                                currenthotelitem = new HotelsListView_Fragment.hotelItem();
                                currentreservestatus = null;
                                currentroomitem = null;

                            } else if (name.equalsIgnoreCase("id")) {
                                if (currenthotelitem != null) {
                                    currenthotelitem.ID = xpp.nextText();
                                } else if (currentreservestatus != null) {
                                    currentreservestatus.ID = xpp.nextText();
                                } else if (currentroomitem != null) {
                                    currentroomitem.ID = xpp.nextText();
                                } else {
                                    currentReserve.id = xpp.nextText();
                                }
                            } else if (name.equalsIgnoreCase("roomPrice")) {
                                currentReserve.roomPrice = xpp.nextText();
                            } else if (name.equalsIgnoreCase("roomcount")) {
                                currentReserve.roomcount = xpp.nextText();
                            } else if (name.equalsIgnoreCase("exPrice") && currentroomitem == null) {
                                currentReserve.exPrice = xpp.nextText();
                            } else if (name.equalsIgnoreCase("reservestatuse_id")) {
                                currentReserve.reservestatuse_id = xpp.nextText();
                            } else if (name.equalsIgnoreCase("salesDate")) {
                                currentReserve.salesDate = xpp.nextText();
                            } else if (name.equalsIgnoreCase("startDate")) {
                                currentReserve.startDate = xpp.nextText();
                            } else if (name.equalsIgnoreCase("night")) {
                                currentReserve.night = xpp.nextText();
                            } else if (name.equalsIgnoreCase("firstName")) {
                                currentReserve.firstName = xpp.nextText();
                            } else if (name.equalsIgnoreCase("lastName")) {
                                currentReserve.lastName = xpp.nextText();
                            } else if (name.equalsIgnoreCase("insurance")) {
                                currentReserve.insurance = xpp.nextText();
                            } else if (name.equalsIgnoreCase("title")) {
                                if (currenthotelitem != null) {
                                    currenthotelitem.Title = xpp.nextText();
                                } else if (currentreservestatus != null) {
                                    currentreservestatus.Title = xpp.nextText();
                                } else if (currentroomitem != null) {
                                    currentroomitem.Title = xpp.nextText();
                                }
                            } else if (name.equalsIgnoreCase("capacity")) {
                                // capacity, maxExtrabed, color and the hotel-only fields assume
                                // their section is current. Otherwise the null dereference aborts
                                // parsing into the catch, which only logs, so nothing is shown.
                                currentroomitem.Capacity = xpp.nextText();
                            } else if (name.equalsIgnoreCase("maxExtrabed")) {
                                currentroomitem.MaxExtraBed = xpp.nextText();
                            } else if (name.equalsIgnoreCase("exPrice")) {
                                currentroomitem.exPrice = xpp.nextText();
                            } else if (name.equalsIgnoreCase("color")) {
                                currentreservestatus.Color = xpp.nextText();
                            } else if (name.equalsIgnoreCase("province_id")) {
                                currenthotelitem.ProvinceID = xpp.nextText();
                            } else if (name.equalsIgnoreCase("city_id")) {
                                currenthotelitem.CityID = xpp.nextText();
                            } else if (name.equalsIgnoreCase("longitude")) {
                                currenthotelitem.Longt = xpp.nextText();
                            } else if (name.equalsIgnoreCase("latitude")) {
                                currenthotelitem.Latt = xpp.nextText();
                            } else if (name.equalsIgnoreCase("zoom")) {
                            }

                        }

                        break;
                    case XmlPullParser.END_TAG:

                        name = xpp.getName();
                        // Each section object is added to the reservation's own list when its end
                        // tag arrives.
                        if (name.equalsIgnoreCase("Room_info")) {
                            if (currentroomitem != null)
                                currentReserve.lstrRooms.add(currentroomitem);
                        } else if (name.equalsIgnoreCase("Reserve_Statuse")) {
                            if (currentreservestatus != null)
                                currentReserve.lstrReseveStatuses
                                        .add(currentreservestatus);
                        } else if (name.equalsIgnoreCase("Hotel_info")) {
                            if (currenthotelitem != null)
                                currentReserve.lstrHotels.add(currenthotelitem);
                        }
                        break;

                }
                eventType = xpp.next();
            }

            // id stays null when no id element came before the first section, which is treated as
            // an invalid reply.
            if (currentReserve.id == null) {
                MessageBox.Show(context, R.string.error, R.string.invalid_data, null, MessageBox.MessageBoxIcon.Error);
            } else {
                if (isRoute) {
                    // With an empty Source_Title the route starts from the device location;
                    // otherwise it starts from GetReserveDataDialog's source coordinates. Both use
                    // the first Hotel_info entry; with none, get(0) throws into the catch.
                    if (GetReserveDataDialog.Source_Title.equals(""))
                        MapHelper.RouteToFromMyLocation(context, currentReserve.lstrHotels.get(0).Latt, currentReserve.lstrHotels.get(0).Longt, currentReserve.lstrHotels.get(0).Title);
                    else
                        MapHelper.RouteTo(context, GetReserveDataDialog.Source_Latt, GetReserveDataDialog.Source_Longt, currentReserve.lstrHotels.get(0).Latt, currentReserve.lstrHotels.get(0).Longt, GetReserveDataDialog.Source_Title, currentReserve.lstrHotels.get(0).Title);
                    GetReserveDataDialog.fa.finish();
                } else {
                    // ReserveDetail_Fragment reads the reservation from this static field, so it
                    // is set before the activity starts.
                    ReserveDetail_Fragment.currentReserve = currentReserve;
                    context.startActivity(new Intent(context, ReserveDetailActivity.class));
                }
            }
        } catch (Exception ex) {
            ValueKeeper.ShowErrorLog(null,
                    "Error Parsing Cities XML Data: " + ex.getLocalizedMessage());
        }

    }

    /**
     * Handles the userRegister reply. getData "ok" in any case means success: values still held by
     * RegisterDialog and RegisterCompleteDialog go to preferences and ValueKeeper, both dialogs
     * close, Main opens unless in guest mode, and a silent getUser_Auto login follows. Any other
     * state shows "user exists" when the raw reply contains that phrase, or a generic registration
     * error.
     */
    private static void ProcessUserRegisterData(String result) {

        try {
            XmlPullParser xpp = getXMLPullParser(result);
            int eventType = xpp.getEventType();
            String state = "", profile_code = "", profile_id = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:

                        String name = xpp.getName();

                        if (name.equalsIgnoreCase("getData")) {
                            state = xpp.nextText();
                        } else if (name.equalsIgnoreCase("profilecode")) {
                            profile_code = xpp.nextText();
                        } else if (name.equalsIgnoreCase("id")) {
                            profile_id = xpp.nextText();
                        }

                        break;
                    case XmlPullParser.END_TAG:

                        name = xpp.getName();

                        break;

                }
                eventType = xpp.next();
            }

            // Uses the default-locale lowercase covered by the class-level SuppressLint; "OK",
            // "ok" and "Ok" all count as success.
            if (state.toLowerCase().equals("ok")) {
                Toast.makeText(context,
                        PersianReshape.reshape(context,
                                R.string.register_ok), Toast.LENGTH_LONG).show();
                SharedPrefrencesHelper.setStringPref(context.getApplicationContext(), "email", RegisterDialog.email);
                SharedPrefrencesHelper.setStringPref(context.getApplicationContext(), "mobile", RegisterDialog.mobile);
                ValueKeeper.UserEmail = RegisterDialog.email;
                ValueKeeper.MobileNo = RegisterDialog.mobile;
                ValueKeeper.Name = RegisterCompleteDialog.txtName.getText().toString();
                ValueKeeper.Family = RegisterCompleteDialog.txtFamily.getText().toString();

                SharedPrefrencesHelper.setStringPref(
                        context.getApplicationContext(), "name", RegisterCompleteDialog.txtName.getText().toString());
                SharedPrefrencesHelper.setStringPref(
                        context.getApplicationContext(), "family", RegisterCompleteDialog.txtFamily.getText().toString());

                SharedPrefrencesHelper.setStringPref(
                        context.getApplicationContext(), "ProfileID",
                        profile_id);
                SharedPrefrencesHelper.setStringPref(
                        context.getApplicationContext(), "ProfileCode",
                        profile_code);

                // The password is read from the form before the dialogs are finished and is passed
                // only to the follow-up login request; nothing here stores it.
                String pass = RegisterCompleteDialog.txtPass1.getText().toString();
                RegisterDialog.fa.finish();
                RegisterCompleteDialog.fa.finish();
                if (!ValueKeeper.GuestMode) {
                    Intent intent = new Intent(context, Main.class);

                    context.startActivity(intent);

                    SplashScreenActivity.fa.finish();

                }
                ValueKeeper.GuestMode = false;

                // Runs with showLoading false, so a connection failure of this follow-up request
                // shows no message and its error code goes to ProcessLoginData, which in auto mode
                // stays silent.
                CallHTTPPostMethod(
                        context,
                        "getUser_Auto",
                        "http://www.reservation-service.example/webxml/getUser.xml",
                        new String[]{"pwd", "email"},
                        new String[]{pass,
                                ValueKeeper.UserEmail}, false, false);

            } else {
                // The raw reply text is searched, not a parsed element, with both sides
                // lowercased.
                if (result.toLowerCase().contains(
                        "User exists".toLowerCase())) {
                    MessageBox.Show(context, context.getString(R.string.error),
                            context.getString(R.string.user_exists),
                            null, MessageBox.MessageBoxIcon.Error);
                } else {
                    MessageBox.Show(
                            context,
                            context.getString(R.string.register_error),
                            context.getString(R.string.invalid_data),
                            null, MessageBox.MessageBoxIcon.Error);
                }
            }

        } catch (Exception ex) {
            ValueKeeper.ShowErrorLog(null, "Error Parsing register XML Data: "
                    + ex.getLocalizedMessage());
            MessageBox.Show(context, context.getString(R.string.error),
                    context
                            .getString(R.string.error_process_data_from_server),
                    null, MessageBox.MessageBoxIcon.Error);
        }

    }

    /**
     * Handles SendSMS. A getData value of OK in any case moves registration on to
     * RegisterCompleteDialog unless isManual, where nothing further happens. Any other value is
     * shown to the user as the error text itself.
     */
    private static void ProcessSendSMSData(String result, boolean isManual) {
        try {
            XmlPullParser xpp = getXMLPullParser(result);
            int eventType = xpp.getEventType();
            String data = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:

                        String name = xpp.getName();

                        if (name.equalsIgnoreCase("getData")) {
                            data = xpp.nextText();
                        }

                        break;
                    case XmlPullParser.END_TAG:

                        name = xpp.getName();

                        break;

                }
                eventType = xpp.next();
            }

            if (data.equalsIgnoreCase("OK")) {
                if (!isManual) {
                    context.startActivity(new Intent(context,
                            RegisterCompleteDialog.class));
                }
            } else {

                // The server's getData text becomes the message body after reshaping; when no
                // getData element arrived, the body is empty.
                MessageBox.Show(context, context.getString(R.string.error),
                        PersianReshape.reshape(data), null,
                        MessageBox.MessageBoxIcon.Error);

            }
        } catch (Exception ex) {
            ValueKeeper.ShowErrorLog(null,
                    "Error Parsing Send SMS XML Data: "
                            + ex.getLocalizedMessage());
            MessageBox.Show(context, context.getString(R.string.error),
                    context.getString(R.string.error_process_data_from_server),
                    null, MessageBox.MessageBoxIcon.Error);
        }

    }

    /**
     * Province row parsed from getProvince and stored in tblProvinces in the order ID, Title,
     * Latt, Longt, Zoom.
     */
    public static class ProvinceItem {
        String ID;
        String Title, Latt, Longt, Zoom;
    }

    /**
     * Provinces from the latest getProvince reply. The full-update chain walks this list with
     * current_lstProvince_Index, requesting each province's cities; the city handler clears it and
     * sets it to null once the last province is done.
     */
    static ArrayList<ProvinceItem> lstProvinces = null;
    static int current_lstProvince_Index = 0;

    /**
     * Stores provinces and, in a full update (isManual false), starts the city chain. Manual mode
     * only inserts and reports completion.
     */
    private static void ProcessProvinceData(String result, boolean isManual) {
        try {
            if (!isManual) {
                // The file checked is DataBasePath + "/" + DataBaseName, the same path and name
                // given to the database download.
                File file = new File(ValueKeeper.DataBasePath + "/"
                        + ValueKeeper.DataBaseName);
                if (file != null && file.exists()) {
                    if (file.delete()) {
                        ValueKeeper.ShowDebugLog(null,
                                "Esiting DataBase Deleted Successfully");
                        // initDB runs only after a successful delete; when the file is missing or
                        // cannot be deleted, the inserts below go into the existing database.
                        ValueKeeper.GetDBHelper().initDB();
                    }
                }
            }
            XmlPullParser xpp = getXMLPullParser(result);

            int eventType = xpp.getEventType();
            ProvinceItem currentProvince = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // Each parse starts a new static list, so the previous run's provinces are
                        // dropped.
                        lstProvinces = new ArrayList<ProvinceItem>();
                        break;
                    case XmlPullParser.START_TAG:

                        String name = xpp.getName();
                        if (name.equalsIgnoreCase("AllCount")) {

                        } else if (name.equalsIgnoreCase("DataCount")) {

                        } else if (name.equalsIgnoreCase("Province")) {
                            currentProvince = new ProvinceItem();
                        } else if (currentProvince != null) {

                            if (name.equalsIgnoreCase("id")) {
                                currentProvince.ID = xpp.nextText();
                            } else if (name.equalsIgnoreCase("title")) {
                                currentProvince.Title = xpp.nextText();
                            } else if (name.equalsIgnoreCase("latitude")) {
                                currentProvince.Latt = xpp.nextText();
                            } else if (name.equalsIgnoreCase("longitude")) {
                                currentProvince.Longt = xpp.nextText();
                            } else if (name.equalsIgnoreCase("zoom")) {
                                currentProvince.Zoom = xpp.nextText();
                            }
                        }

                        break;
                    case XmlPullParser.END_TAG:

                        name = xpp.getName();
                        if (name.equalsIgnoreCase("Province")) {
                            if (currentProvince != null)
                                lstProvinces.add(currentProvince);
                        }
                        break;

                }
                eventType = xpp.next();
            }

            for (int k = 0; k < lstProvinces.size(); k++) {
                ValueKeeper.GetDBHelper().InsertIntoDB("tblProvinces",
                        new String[]{lstProvinces.get(k).ID,
                                lstProvinces.get(k).Title,
                                lstProvinces.get(k).Latt,
                                lstProvinces.get(k).Longt,
                                lstProvinces.get(k).Zoom});
            }

            // The first city request uses index current_lstProvince_Index, 0 at the start of a
            // run, and continues the chain in ProcessCityData. An empty province list makes get
            // throw, which ends the chain in the catch with only a log entry.
            if (!isManual) {
                CallHTTPPostMethod(context, "getCity",
                        "http://www.reservation-service.example/webxml/getCity.xml",
                        new String[]{"province_id", "limit"},
                        new String[]{lstProvinces.get(current_lstProvince_Index).ID, "300"},
                        true, true);

            } else {
                // Manual mode reports completion and resets the paging counter.
                MessageBox.Show(context, R.string.update_completed, null);
                current_page_index = 1;

            }

        } catch (Exception ex) {
            ValueKeeper.ShowErrorLog(null,
                    "Error Parsing Province XML Data: "
                            + ex.getLocalizedMessage());
        }

    }

    /**
     * City row stored in tblCities in the order ID, Province_ID, Title, Body, PicName, Latt,
     * Longt, Zoom, Rank.
     */
    public static class CityItem {
        String ID;
        String Title, Body, PicName, Latt, Longt, Zoom, Province_ID, Rank;
    }

    /**
     * Cities gathered across all getCity replies of a run; the hotel and attraction steps walk it
     * with current_lstAllCities_Index. Manual city replies also append to it, and it is cleared
     * only at the end of a full update's attraction step.
     */
    private static ArrayList<CityItem> lstAllCities = null;
    private static int current_lstAllCities_Index = 0;

    /**
     * Stores one reply's cities and advances either the full-update chain or the manual paging.
     * Each city is inserted into tblCities and appended to lstAllCities.
     */
    private static void ProcessCityData(String result, boolean isManual) {
        try {
            XmlPullParser xpp = getXMLPullParser(result);

            int eventType = xpp.getEventType();
            String total_count = "0";
            ArrayList<CityItem> lstCities = null;
            CityItem currentCity = null;

            String ImageBase_Small = "";
            String ImageBase_Large = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name;
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        lstCities = new ArrayList<CityItem>();
                        break;
                    case XmlPullParser.START_TAG:

                        name = xpp.getName();
                        if (name.equalsIgnoreCase("AllCount")) {
                            total_count = xpp.nextText();
                        } else if (name.equalsIgnoreCase("DataCount")) {

                        } else if (name.equalsIgnoreCase("imgBaseURL_mini")) {
                            ImageBase_Small = xpp.nextText();
                        } else if (name.equalsIgnoreCase("imgBaseURL_max")) {
                            ImageBase_Large = xpp.nextText();
                        } else if (name.equalsIgnoreCase("City")) {
                            currentCity = new CityItem();
                        } else if (currentCity != null) {

                            if (name.equalsIgnoreCase("id")) {
                                currentCity.ID = xpp.nextText();
                            } else if (name.equalsIgnoreCase("title")) {
                                currentCity.Title = xpp.nextText();
                            } else if (name.equalsIgnoreCase("rank")) {
                                currentCity.Rank = xpp.nextText();
                            } else if (name.equalsIgnoreCase("latitude")) {
                                currentCity.Latt = xpp.nextText();
                            } else if (name.equalsIgnoreCase("longitude")) {
                                currentCity.Longt = xpp.nextText();
                            } else if (name.equalsIgnoreCase("zoom")) {
                                currentCity.Zoom = xpp.nextText();

                            } else if (name.equalsIgnoreCase("body")) {
                                currentCity.Body = ValueKeeper
                                        .ConvertHtmlToText(xpp.nextText());
                            } else if (name.equalsIgnoreCase("province_id")) {
                                currentCity.Province_ID = xpp.nextText();
                            } else if (name.equalsIgnoreCase("attachmentName")) {
                                currentCity.PicName = xpp.nextText();

                            }
                        }

                        break;
                    case XmlPullParser.END_TAG:

                        name = xpp.getName();
                        if (name.equalsIgnoreCase("City")) {
                            if (currentCity != null)
                                lstCities.add(currentCity);
                        }
                        break;

                }
                eventType = xpp.next();
            }

            String Key = "Cities";
            // The base URLs are put under "Cities" only when contains(Key) is false, but the
            // tblImageBaseURLs row is inserted on every reply; replies without the base URL tags
            // store empty strings.
            if (!ValueKeeper.GethshImageBaseURLs().contains(Key)) {
                ValueKeeper.GethshImageBaseURLs().put(Key,
                        new ImageBaseURLs(ImageBase_Small, ImageBase_Large));
            }
            ValueKeeper.GetDBHelper().InsertIntoDB(
                    "tblImageBaseURLs",
                    new String[]{Key, ImageBase_Small, ImageBase_Large});
            for (int k = 0; k < lstCities.size(); k++) {
                ValueKeeper.GetDBHelper().InsertIntoDB(
                        "tblCities",
                        new String[]{lstCities.get(k).ID,
                                lstCities.get(k).Province_ID,
                                lstCities.get(k).Title, lstCities.get(k).Body,
                                lstCities.get(k).PicName, lstCities.get(k).Latt,
                                lstCities.get(k).Longt, lstCities.get(k).Zoom,
                                lstCities.get(k).Rank});
            }

            // Created lazily because it is set to null at the end of each full update.
            if (lstAllCities == null) {
                lstAllCities = new ArrayList<CityItem>();
            }
            lstAllCities.addAll(lstCities);

            if (!isManual) {
                // Moves to the next province. When all are done, the hotel chain starts at
                // current_lstAllCities_Index, which is still 0 from the previous reset.
                current_lstProvince_Index++;
                if (current_lstProvince_Index < lstProvinces.size()) {
                    CallHTTPPostMethod(context, "getCity",
                            "http://www.reservation-service.example/webxml/getCity.xml",
                            new String[]{"province_id", "limit"},
                            new String[]{
                                    lstProvinces.get(current_lstProvince_Index).ID, "300"},
                            true, true);
                } else {
                    // The province list is released here; the hotel and attraction legs only need
                    // the city list.
                    lstProvinces.clear();
                    lstProvinces = null;
                    current_lstProvince_Index = 0;
                    // "getHotel" matches the "GetHotel" branch because WebDataRecieved ignores
                    // case; allField "1" is sent with each hotel request.
                    CallHTTPPostMethod(context, "getHotel",
                            "http://www.reservation-service.example/webxml/getHotel.xml",
                            new String[]{"city_id", "limit", "allField"},
                            new String[]{
                                    lstAllCities.get(current_lstAllCities_Index).ID,
                                    "300", "1"}, true, true);

                }
                return;
            } else {
                // The page count rounds up: with AllCount 250 and page size 100, 250 % 100 = 50,
                // so total_pages = 2 + 1 = 3.
                int total = Integer.parseInt(total_count);
                int total_pages;
                if (total % Default_Page_Size == 0) {
                    total_pages = total / Default_Page_Size;
                } else {
                    total_pages = total / Default_Page_Size + 1;
                }

                // Stops once the current page's first row lies past the total. For 250 rows,
                // replies to pages 1, 2 and 3 show 1/3, 2/3 and 3/3 and request pages 2, 3 and 4;
                // on page 4's reply (4 - 1) * 100 = 300 > 250, so the completion message shows and
                // the index returns to 1.
                if ((current_page_index - 1) * Default_Page_Size > total) {
                    MessageBox.Show(context, R.string.update_completed,
                            null);
                    current_page_index = 1;
                } else {
                    Toast.makeText(context, current_page_index + "/"
                            + total_pages, 100).show();
                    current_page_index++;

                    CallHTTPPostMethod(
                            context,
                            "getCity_M",
                            "http://www.reservation-service.example/webxml/getCity.xml",
                            new String[]{"limit", "page"},
                            new String[]{Default_Page_Size + "",
                                    current_page_index + ""}, true, true);

                }
            }

        } catch (Exception ex) {
            ValueKeeper.ShowErrorLog(null, "Error Parsing Cities XML Data: "
                    + ex.getLocalizedMessage());
        }

    }

    /**
     * Set after the hotels' tblImageBaseURLs row is inserted, so later hotel replies of the same
     * run skip that insert; GetBaseData clears it before each full update.
     */
    public static boolean Hotel_Base_URL_Added = false;

    /**
     * Stores hotels and their facility flags, then advances the full-update chain city by city or
     * the manual paging. Each Hotel start tag creates both a hotelItem and a hotel_item_Specs, and
     * the end tag appends both at once, so lstHotels and lstSpecs share indexes and row k of
     * tblHotels pairs with row k of tblHotelSpecs.
     */
    private static void ProcessHotelData(String result, boolean isManual) {
        try {
            XmlPullParser xpp = getXMLPullParser(result);
            ArrayList<HotelsListView_Fragment.hotelItem> lstHotels = null;
            ArrayList<HotelsListView_Fragment.hotel_item_Specs> lstSpecs = null;
            int eventType = xpp.getEventType();
            HotelsListView_Fragment.hotelItem currentHotel = null;
            HotelsListView_Fragment.hotel_item_Specs currentspec = null;
            String total_count = "0";
            String ImageBase_Small = "";
            String ImageBase_Large = "";

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name;
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        lstHotels = new ArrayList<HotelsListView_Fragment.hotelItem>();
                        lstSpecs = new ArrayList<HotelsListView_Fragment.hotel_item_Specs>();

                        break;
                    case XmlPullParser.START_TAG:

                        name = xpp.getName();
                        if (name.equalsIgnoreCase("AllCount")) {
                            total_count = xpp.nextText();
                        } else if (name.equalsIgnoreCase("imgBaseURL_mini")) {
                            ImageBase_Small = xpp.nextText();
                        } else if (name.equalsIgnoreCase("imgBaseURL_max")) {
                            ImageBase_Large = xpp.nextText();
                        } else if (name.equalsIgnoreCase("Hotel")) {
                            currentHotel = new HotelsListView_Fragment.hotelItem();
                            currentspec = new HotelsListView_Fragment.hotel_item_Specs();
                        } else if (currentHotel != null) {

                            if (name.equalsIgnoreCase("id")) {
                                currentHotel.ID = xpp.nextText();
                                // The spec row gets its hotel id only here, so a Hotel element
                                // without an id stores specs whose HotelID was never set by this
                                // code.
                                currentspec.HotelID = currentHotel.ID;
                            } else if (name.equalsIgnoreCase("title")) {
                                currentHotel.Title = xpp.nextText();
                            } else if (name.equalsIgnoreCase("level")) {
                                String level = xpp.nextText();
                                // An empty level is stored as "0", as is an empty discount percent
                                // below.
                                if (level.equals("")) {
                                    level = "0";
                                }
                                currentHotel.Level = level;
                            } else if (name.equalsIgnoreCase("stars")) {
                                currentHotel.Stars = xpp.nextText();
                            } else if (name.equalsIgnoreCase("selectres")) {
                                currentHotel.SelectRes = ValueKeeper
                                        .ConvertHtmlToText(xpp.nextText());
                            } else if (name.equalsIgnoreCase("hotelType_id")) {
                                currentHotel.TypeID = xpp.nextText();
                            } else if (name.equalsIgnoreCase("city_id")) {
                                currentHotel.CityID = xpp.nextText();
                            } else if (name.equalsIgnoreCase("province_id")) {
                                currentHotel.ProvinceID = xpp.nextText();
                            } else if (name
                                    .equalsIgnoreCase("discountpercent")) {
                                currentHotel.DiscountPercent = xpp.nextText();
                                if (currentHotel.DiscountPercent.equals("")) {
                                    currentHotel.DiscountPercent = "0";
                                }
                            } else if (name.equalsIgnoreCase("attachmentName")) {
                                currentHotel.PicName = xpp.nextText();

                            } else if (name.equalsIgnoreCase("latitude")) {
                                currentHotel.Latt = xpp.nextText();
                            } else if (name.equalsIgnoreCase("longitude")) {
                                currentHotel.Longt = xpp.nextText();
                            } else if (name.equalsIgnoreCase("DescTitle")) {
                                currentHotel.DescTitle = xpp.nextText();
                            } else if (name.equalsIgnoreCase("body")) {
                                currentHotel.DescText = ValueKeeper
                                        .ConvertHtmlToText(xpp.nextText());
                            } else if (name.equalsIgnoreCase("address")) {
                                currentHotel.Address = ValueKeeper
                                        .ConvertHtmlToText(xpp.nextText());
                            } else if (name.equalsIgnoreCase("bank")) {
                                // Each facility flag is true only for the exact text "1"; "0", an
                                // empty value or "true" all give false, and BoolToString writes
                                // the flags back as "1" or "0".
                                if (xpp.nextText().equals("1")) {
                                    currentspec.bank = true;
                                } else {
                                    currentspec.bank = false;
                                }
                            } else if (name.equalsIgnoreCase("restuarnt")) {
                                if (xpp.nextText().equals("1")) {
                                    currentspec.restuarnt = true;
                                } else {
                                    currentspec.restuarnt = false;
                                }
                            } else if (name.equalsIgnoreCase("coffeshop")) {
                                if (xpp.nextText().equals("1")) {
                                    currentspec.coffeshop = true;
                                } else {
                                    currentspec.coffeshop = false;
                                }
                            } else if (name.equalsIgnoreCase("sportSalon")) {
                                if (xpp.nextText().equals("1")) {
                                    currentspec.sportSalon = true;
                                } else {
                                    currentspec.sportSalon = false;
                                }
                            } else if (name.equalsIgnoreCase("shoppingCenter")) {
                                if (xpp.nextText().equals("1")) {
                                    currentspec.shoppingCenter = true;
                                } else {
                                    currentspec.shoppingCenter = false;
                                }
                            } else if (name.equalsIgnoreCase("pool")) {
                                if (xpp.nextText().equals("1")) {
                                    currentspec.pool = true;
                                } else {
                                    currentspec.pool = false;
                                }
                            } else if (name.equalsIgnoreCase("parking")) {
                                if (xpp.nextText().equals("1")) {
                                    currentspec.parking = true;
                                } else {
                                    currentspec.parking = false;
                                }
                            } else if (name.equalsIgnoreCase("safeBox")) {
                                if (xpp.nextText().equals("1")) {
                                    currentspec.safeBox = true;
                                } else {
                                    currentspec.safeBox = false;
                                }
                            } else if (name.equalsIgnoreCase("ventilation")) {
                                if (xpp.nextText().equals("1")) {
                                    currentspec.ventilation = true;
                                } else {
                                    currentspec.ventilation = false;
                                }
                            } else if (name.equalsIgnoreCase("roomTel")) {
                                if (xpp.nextText().equals("1")) {
                                    currentspec.roomTel = true;
                                } else {
                                    currentspec.roomTel = false;
                                }
                            } else if (name.equalsIgnoreCase("tv")) {
                                if (xpp.nextText().equals("1")) {
                                    currentspec.tv = true;
                                } else {
                                    currentspec.tv = false;
                                }
                            } else if (name.equalsIgnoreCase("refregrator")) {
                                if (xpp.nextText().equals("1")) {
                                    currentspec.refregrator = true;
                                } else {
                                    currentspec.refregrator = false;
                                }
                            } else if (name.equalsIgnoreCase("sonaJakuzi")) {
                                if (xpp.nextText().equals("1")) {
                                    currentspec.sonaJakuzi = true;
                                } else {
                                    currentspec.sonaJakuzi = false;
                                }
                            } else if (name.equalsIgnoreCase("europWc")) {
                                if (xpp.nextText().equals("1")) {
                                    currentspec.europWc = true;
                                } else {
                                    currentspec.europWc = false;
                                }
                            } else if (name.equalsIgnoreCase("conferansRoom")) {
                                if (xpp.nextText().equals("1")) {
                                    currentspec.conferansRoom = true;
                                } else {
                                    currentspec.conferansRoom = false;
                                }
                            } else if (name.equalsIgnoreCase("babycareRoom")) {
                                if (xpp.nextText().equals("1")) {
                                    currentspec.babycareRoom = true;
                                } else {
                                    currentspec.babycareRoom = false;
                                }
                            } else if (name
                                    .equalsIgnoreCase("wirelessInternet")) {
                                if (xpp.nextText().equals("1")) {
                                    currentspec.wirelessInternet = true;
                                } else {
                                    currentspec.wirelessInternet = false;
                                }
                            } else if (name.equalsIgnoreCase("coffenet")) {
                                if (xpp.nextText().equals("1")) {
                                    currentspec.coffenet = true;
                                } else {
                                    currentspec.coffenet = false;
                                }
                            } else if (name.equalsIgnoreCase("evelator")) {
                                if (xpp.nextText().equals("1")) {
                                    currentspec.evelator = true;
                                } else {
                                    currentspec.evelator = false;
                                }
                            } else if (name.equalsIgnoreCase("laundry")) {
                                if (xpp.nextText().equals("1")) {
                                    currentspec.laundry = true;
                                } else {
                                    currentspec.laundry = false;
                                }
                            } else if (name.equalsIgnoreCase("receptionSalon")) {
                                if (xpp.nextText().equals("1")) {
                                    currentspec.receptionSalon = true;
                                } else {
                                    currentspec.receptionSalon = false;
                                }
                            } else if (name.equalsIgnoreCase("centralAir")) {
                                if (xpp.nextText().equals("1")) {
                                    currentspec.centralAir = true;
                                } else {
                                    currentspec.centralAir = false;
                                }
                            } else if (name.equalsIgnoreCase("minibar")) {
                                if (xpp.nextText().equals("1")) {
                                    currentspec.minibar = true;
                                } else {
                                    currentspec.minibar = false;
                                }
                            } else if (name.equalsIgnoreCase("taxiService")) {
                                if (xpp.nextText().equals("1")) {
                                    currentspec.taxiService = true;
                                } else {
                                    currentspec.taxiService = false;
                                }
                            } else if (name.equalsIgnoreCase("roomService")) {
                                if (xpp.nextText().equals("1")) {
                                    currentspec.roomService = true;
                                } else {
                                    currentspec.roomService = false;
                                }
                            } else if (name.equalsIgnoreCase("gamenet")) {
                                if (xpp.nextText().equals("1")) {
                                    currentspec.gamenet = true;
                                } else {
                                    currentspec.gamenet = false;
                                }
                            } else if (name.equalsIgnoreCase("billiardClub")) {
                                if (xpp.nextText().equals("1")) {
                                    currentspec.billiardClub = true;
                                } else {
                                    currentspec.billiardClub = false;
                                }
                            } else if (name.equalsIgnoreCase("tennis")) {
                                if (xpp.nextText().equals("1")) {
                                    currentspec.tennis = true;
                                } else {
                                    currentspec.tennis = false;
                                }
                            } else if (name.equalsIgnoreCase("greenPlace")) {
                                if (xpp.nextText().equals("1")) {
                                    currentspec.greenPlace = true;
                                } else {
                                    currentspec.greenPlace = false;
                                }
                            } else if (name.equalsIgnoreCase("fireAlarm")) {
                                if (xpp.nextText().equals("1")) {
                                    currentspec.fireAlarm = true;
                                } else {
                                    currentspec.fireAlarm = false;
                                }
                            } else if (name.equalsIgnoreCase("childrenPark")) {
                                if (xpp.nextText().equals("1")) {
                                    currentspec.childrenPark = true;
                                } else {
                                    currentspec.childrenPark = false;
                                }
                            } else if (name.equalsIgnoreCase("powerSwich")) {
                                if (xpp.nextText().equals("1")) {
                                    currentspec.powerSwich = true;
                                } else {
                                    currentspec.powerSwich = false;
                                }
                            } else if (name.equalsIgnoreCase("meetingroom")) {
                                if (xpp.nextText().equals("1")) {
                                    currentspec.meetingroom = true;
                                } else {
                                    currentspec.meetingroom = false;
                                }
                            } else if (name.equalsIgnoreCase("barbermen")) {
                                if (xpp.nextText().equals("1")) {
                                    currentspec.barbermen = true;
                                } else {
                                    currentspec.barbermen = false;
                                }
                            } else if (name.equalsIgnoreCase("barberwomen")) {
                                if (xpp.nextText().equals("1")) {
                                    currentspec.barberwomen = true;
                                } else {
                                    currentspec.barberwomen = false;
                                }
                            } else if (name
                                    .equalsIgnoreCase("internetinroom")) {
                                if (xpp.nextText().equals("1")) {
                                    currentspec.internetinroom = true;
                                } else {
                                    currentspec.internetinroom = false;
                                }
                            } else if (name
                                    .equalsIgnoreCase("internetinlobby")) {
                                if (xpp.nextText().equals("1")) {
                                    currentspec.internetinlobby = true;
                                } else {
                                    currentspec.internetinlobby = false;
                                }
                            } else if (name
                                    .equalsIgnoreCase("medicalService")) {
                                if (xpp.nextText().equals("1")) {
                                    currentspec.medicalService = true;
                                } else {
                                    currentspec.medicalService = false;
                                }
                            } else if (name.equalsIgnoreCase("auditorium")) {
                                if (xpp.nextText().equals("1")) {
                                    currentspec.auditorium = true;
                                } else {
                                    currentspec.auditorium = false;
                                }
                            }

                        }

                        break;
                    case XmlPullParser.END_TAG:

                        name = xpp.getName();
                        if (name.equalsIgnoreCase("Hotel")) {
                            if (currentHotel != null) {
                                lstHotels.add(currentHotel);
                                lstSpecs.add(currentspec);
                            }
                        }
                        break;

                }
                eventType = xpp.next();
            }

            // The cache entry under "Hotels" is put only if contains(Key) is false, while the
            // database row is guarded by Hotel_Base_URL_Added; replies without the base URL tags
            // store empty strings.
            String Key = "Hotels";
            if (!ValueKeeper.GethshImageBaseURLs().contains(Key)) {
                ValueKeeper.GethshImageBaseURLs().put(Key,
                        new ImageBaseURLs(ImageBase_Small, ImageBase_Large));
            }
            if (!Hotel_Base_URL_Added) {

                ValueKeeper.GetDBHelper().InsertIntoDB(
                        "tblImageBaseURLs",
                        new String[]{Key, ImageBase_Small,
                                ImageBase_Large});
                Hotel_Base_URL_Added = true;
            }

            // tblHotels column order: ID, TypeID, CityID, ProvinceID, Title, Address, PicName,
            // Stars, DiscountPercent, Latt, Longt, DescTitle, DescText, Level, SelectRes.
            for (int k = 0; k < lstHotels.size(); k++) {
                ValueKeeper.GetDBHelper().InsertIntoDB(
                        "tblHotels",
                        new String[]{lstHotels.get(k).ID,
                                lstHotels.get(k).TypeID,
                                lstHotels.get(k).CityID,
                                lstHotels.get(k).ProvinceID,
                                lstHotels.get(k).Title,
                                lstHotels.get(k).Address,
                                lstHotels.get(k).PicName,
                                lstHotels.get(k).Stars,
                                lstHotels.get(k).DiscountPercent,
                                lstHotels.get(k).Latt, lstHotels.get(k).Longt,
                                lstHotels.get(k).DescTitle,
                                lstHotels.get(k).DescText,
                                lstHotels.get(k).Level,
                                lstHotels.get(k).SelectRes
                        });
                // tblHotelSpecs takes HotelID followed by the 39 facility flags in the same order
                // as the parsing branches above.
                ValueKeeper.GetDBHelper()
                        .InsertIntoDB(
                                "tblHotelSpecs",
                                new String[]{
                                        lstSpecs.get(k).HotelID,
                                        BoolToString(lstSpecs.get(k).bank),
                                        BoolToString(lstSpecs.get(k).restuarnt),
                                        BoolToString(lstSpecs.get(k).coffeshop),
                                        BoolToString(lstSpecs.get(k).sportSalon),
                                        BoolToString(lstSpecs.get(k).shoppingCenter),
                                        BoolToString(lstSpecs.get(k).pool),
                                        BoolToString(lstSpecs.get(k).parking),
                                        BoolToString(lstSpecs.get(k).safeBox),
                                        BoolToString(lstSpecs.get(k).ventilation),
                                        BoolToString(lstSpecs.get(k).roomTel),
                                        BoolToString(lstSpecs.get(k).tv),
                                        BoolToString(lstSpecs.get(k).refregrator),
                                        BoolToString(lstSpecs.get(k).sonaJakuzi),
                                        BoolToString(lstSpecs.get(k).europWc),
                                        BoolToString(lstSpecs.get(k).conferansRoom),
                                        BoolToString(lstSpecs.get(k).babycareRoom),
                                        BoolToString(lstSpecs.get(k).wirelessInternet),
                                        BoolToString(lstSpecs.get(k).coffenet),
                                        BoolToString(lstSpecs.get(k).evelator),
                                        BoolToString(lstSpecs.get(k).laundry),
                                        BoolToString(lstSpecs.get(k).receptionSalon),
                                        BoolToString(lstSpecs.get(k).centralAir),
                                        BoolToString(lstSpecs.get(k).minibar),
                                        BoolToString(lstSpecs.get(k).taxiService),
                                        BoolToString(lstSpecs.get(k).roomService),
                                        BoolToString(lstSpecs.get(k).gamenet),
                                        BoolToString(lstSpecs.get(k).billiardClub),
                                        BoolToString(lstSpecs.get(k).tennis),
                                        BoolToString(lstSpecs.get(k).greenPlace),
                                        BoolToString(lstSpecs.get(k).fireAlarm),
                                        BoolToString(lstSpecs.get(k).childrenPark),
                                        BoolToString(lstSpecs.get(k).powerSwich),
                                        BoolToString(lstSpecs.get(k).meetingroom),
                                        BoolToString(lstSpecs.get(k).barbermen),
                                        BoolToString(lstSpecs.get(k).barberwomen),
                                        BoolToString(lstSpecs.get(k).internetinroom),
                                        BoolToString(lstSpecs.get(k).internetinlobby),
                                        BoolToString(lstSpecs.get(k).medicalService),
                                        BoolToString(lstSpecs.get(k).auditorium)});
            }

            if (!isManual) {
                // Next city. After the last one the index goes back to 0 and the same city list is
                // walked again for attractions, starting with city 0.
                current_lstAllCities_Index++;

                if (current_lstAllCities_Index < lstAllCities.size()) {
                    CallHTTPPostMethod(context, "getHotel",
                            "http://www.reservation-service.example/webxml/getHotel.xml",
                            new String[]{"city_id", "limit", "allField"},
                            new String[]{
                                    lstAllCities.get(current_lstAllCities_Index).ID, "300", "1"},
                            true, true);
                } else {
                    current_lstAllCities_Index = 0;

                    CallHTTPPostMethod(
                            context,
                            "getAttraction",
                            "http://www.reservation-service.example/webxml/getAttraction.xml",
                            new String[]{"city_id", "limit"},
                            new String[]{
                                    lstAllCities.get(current_lstAllCities_Index).ID, "300"},
                            true, true);

                }
            } else {
                // AllCount stays "0" when missing; a non-numeric value throws in parseInt and the
                // catch ends the paging with only a log entry. For AllCount 100 the count is 1
                // page, yet replies to pages 1 and 2 (0 > 100 and 100 > 100 both false) request
                // pages 2 and 3, and page 3's reply (200 > 100) ends it.
                int total = Integer.parseInt(total_count);
                int total_pages;
                if (total % Default_Page_Size == 0) {
                    total_pages = total / Default_Page_Size;
                } else {
                    total_pages = total / Default_Page_Size + 1;
                }

                // Same stop rule as the city paging, using the hotels' own AllCount.
                if ((current_page_index - 1) * Default_Page_Size > total) {
                    MessageBox.Show(context, R.string.update_completed,
                            null);
                    current_page_index = 1;
                } else {
                    Toast.makeText(context, current_page_index + "/"
                            + total_pages, 100).show();
                    current_page_index++;
                    CallHTTPPostMethod(context, "getHotel_M",
                            "http://www.reservation-service.example/webxml/getHotel.xml",
                            new String[]{"limit", "page", "allField"},
                            new String[]{Default_Page_Size + "",
                                    current_page_index + "", "1"}, true, true);

                }
            }
        } catch (Exception ex) {
            ValueKeeper.ShowErrorLog(null, "Error Parsing Hotel XML Data: "
                    + ex.getLocalizedMessage());
        }
    }

    /**
     * Inverse of the "1" test used when parsing the facility flags.
     */
    public static String BoolToString(boolean b) {
        return b ? "1" : "0";
    }

    /**
     * Same role as Hotel_Base_URL_Added, for the attractions' tblImageBaseURLs row.
     */
    public static boolean Attraction_Base_URL_Added = false;

    /**
     * Stores attractions and advances the last leg of the full update or the manual paging. When
     * the last city's attractions are stored, the city list is released, the index reset and the
     * completion message shown, ending the chain GetBaseData started.
     */
    private static void ProcessAttractionData(String result, boolean isManual) {

        try {
            XmlPullParser xpp = getXMLPullParser(result);
            ArrayList<AttractionsListView_Fragment.AttractionItem> lstAttractions = null;
            int eventType = xpp.getEventType();
            AttractionsListView_Fragment.AttractionItem currentAttraction = null;

            String total_count = "0";
            String ImageBase_Small = "";
            String ImageBase_Large = "";

            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name;
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        lstAttractions = new ArrayList<AttractionsListView_Fragment.AttractionItem>();

                        break;
                    case XmlPullParser.START_TAG:

                        name = xpp.getName();
                        if (name.equalsIgnoreCase("AllCount")) {
                            total_count = xpp.nextText();
                        } else if (name.equalsIgnoreCase("imgBaseURL_mini")) {
                            ImageBase_Small = xpp.nextText();
                        } else if (name.equalsIgnoreCase("imgBaseURL_max")) {
                            ImageBase_Large = xpp.nextText();
                        } else if (name.equalsIgnoreCase("Attraction")) {
                            currentAttraction = new AttractionsListView_Fragment.AttractionItem();
                        } else if (currentAttraction != null) {
                            if (name.equalsIgnoreCase("id")) {
                                currentAttraction.ID = xpp.nextText();
                            } else if (name.equalsIgnoreCase("title")) {
                                currentAttraction.Title = xpp.nextText();
                            } else if (name.equalsIgnoreCase("rank")) {
                                currentAttraction.Rank = xpp.nextText();
                            } else if (name.equalsIgnoreCase("body")) {
                                currentAttraction.Body = ValueKeeper
                                        .ConvertHtmlToText(xpp.nextText());
                            } else if (name.equalsIgnoreCase("address")) {
                                // The address goes through Html.fromHtml directly, while body uses
                                // ValueKeeper.ConvertHtmlToText.
                                currentAttraction.Address = Html.fromHtml(xpp.nextText()).toString();
                            } else if (name.equalsIgnoreCase("city_id")) {
                                currentAttraction.CityID = xpp.nextText();
                            } else if (name.equalsIgnoreCase("province_id")) {
                                currentAttraction.ProvinceID = xpp.nextText();
                            } else if (name.equalsIgnoreCase("latitude")) {
                                currentAttraction.Latt = xpp.nextText();
                            } else if (name.equalsIgnoreCase("longitude")) {
                                currentAttraction.Longt = xpp.nextText();
                            } else if (name.equalsIgnoreCase("attachmentName")) {
                                currentAttraction.PicName = xpp.nextText();
                            }

                        }

                        break;
                    case XmlPullParser.END_TAG:

                        name = xpp.getName();
                        if (name.equalsIgnoreCase("Attraction")) {
                            if (currentAttraction != null)
                                lstAttractions.add(currentAttraction);
                        }
                        break;

                }
                eventType = xpp.next();
            }
            String Key = "Attraction";
            if (!ValueKeeper.GethshImageBaseURLs().contains(Key)) {
                ValueKeeper.GethshImageBaseURLs().put(Key,
                        new ImageBaseURLs(ImageBase_Small, ImageBase_Large));
            }
            // The row is inserted only on the first attraction reply of a run; the cache entry
            // above is guarded by contains(Key) instead.
            if (!Attraction_Base_URL_Added) {

                ValueKeeper.GetDBHelper().InsertIntoDB(
                        "tblImageBaseURLs",
                        new String[]{Key, ImageBase_Small,
                                ImageBase_Large});
                Attraction_Base_URL_Added = true;
            }
            // tblAttractions column order: ID, CityID, ProvinceID, Title, Body, Latt, Longt,
            // PicName, Address, Rank.
            for (int k = 0; k < lstAttractions.size(); k++) {
                ValueKeeper.GetDBHelper()
                        .InsertIntoDB(
                                "tblAttractions",
                                new String[]{lstAttractions.get(k).ID,
                                        lstAttractions.get(k).CityID,
                                        lstAttractions.get(k).ProvinceID,
                                        lstAttractions.get(k).Title,
                                        lstAttractions.get(k).Body,
                                        lstAttractions.get(k).Latt,
                                        lstAttractions.get(k).Longt,
                                        lstAttractions.get(k).PicName,
                                        lstAttractions.get(k).Address,
                                        lstAttractions.get(k).Rank});
            }

            if (!isManual) {
                current_lstAllCities_Index++;

                if (current_lstAllCities_Index < lstAllCities.size()) {
                    CallHTTPPostMethod(
                            context,
                            "getAttraction",
                            "http://www.reservation-service.example/webxml/getAttraction.xml",
                            new String[]{"city_id", "limit"},
                            new String[]{
                                    lstAllCities.get(current_lstAllCities_Index).ID, "300"},
                            true, true);

                } else {
                    // Resetting the index and releasing the list leaves the static state ready for
                    // the next GetBaseData run.
                    current_lstAllCities_Index = 0;
                    lstAllCities.clear();
                    lstAllCities = null;

                    MessageBox.Show(context, PersianReshape
                            .reshape(context, R.string.update_completed), null,
                            MessageBox.MessageBoxIcon.OK);

                }
            } else {
                int total = Integer.parseInt(total_count);
                int total_pages;
                if (total % Default_Page_Size == 0) {
                    total_pages = total / Default_Page_Size;
                } else {
                    total_pages = total / Default_Page_Size + 1;
                }

                // Same stop rule again. With AllCount 0, total_pages is 0 because 0 % 100 == 0;
                // page 1's reply shows "1/0" and requests page 2, whose reply (100 > 0) ends the
                // paging.
                if ((current_page_index - 1) * Default_Page_Size > total) {
                    MessageBox.Show(context, R.string.update_completed,
                            null);
                    current_page_index = 1;
                } else {
                    Toast.makeText(context, current_page_index + "/"
                            + total_pages, 100).show();
                    current_page_index++;
                    CallHTTPPostMethod(
                            context,
                            "getAttraction_M",
                            "http://www.reservation-service.example/webxml/getAttraction.xml",
                            new String[]{"limit", "page"},
                            new String[]{Default_Page_Size + "",
                                    current_page_index + ""}, true, true);

                }
            }
        } catch (Exception ex) {
            ValueKeeper.ShowErrorLog(null,
                    "Error Parsing Attractions XML Data: "
                            + ex.getLocalizedMessage());
        }
    }

    /**
     * Hotel id the gallery reply belongs to; it must be set before getHotelGallery is requested.
     * It is concatenated unquoted into the delete condition, e.g. "HotelID = 57", and written into
     * every inserted row.
     */
    static public String Current_Gallery_Hotel_ID = "";

    /**
     * Refreshes one hotel's gallery. Base URLs come from imgURL and imgMaxSizeURL, the hotel's old
     * gallery rows are deleted, each Gallery element is inserted under Current_Gallery_Hotel_ID,
     * and then the detail screen's list and adapter are updated. If hImageAdapter is null, the
     * exception comes after the database writes and is only logged.
     */
    private static void ProcessHotelGalleryData(String result) {

        try {
            XmlPullParser xpp = getXMLPullParser(result);
            ArrayList<HotelDetail_Fragment.Hotel_Image_Item> lsthImages = new ArrayList<HotelDetail_Fragment.Hotel_Image_Item>();
            int eventType = xpp.getEventType();
            HotelDetail_Fragment.Hotel_Image_Item currentImageItem = null;
            String BaseURL = "", BaseURLMAX = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        lsthImages = new ArrayList<HotelDetail_Fragment.Hotel_Image_Item>();
                        break;
                    case XmlPullParser.START_TAG:

                        String name = xpp.getName();
                        if (name.equalsIgnoreCase("AllCount")) {

                        } else if (name.equalsIgnoreCase("DataCount")) {

                        } else if (name.equalsIgnoreCase("imgURL")) {
                            BaseURL = xpp.nextText();
                        } else if (name.equalsIgnoreCase("imgMaxSizeURL")) {
                            BaseURLMAX = xpp.nextText();
                        } else if (name.equalsIgnoreCase("Gallery")) {
                            currentImageItem = new HotelDetail_Fragment.Hotel_Image_Item();
                        } else if (currentImageItem != null) {

                            if (name.equalsIgnoreCase("id")) {
                                currentImageItem.ID = xpp.nextText();
                            } else if (name.equalsIgnoreCase("title")) {
                                currentImageItem.Desc = xpp.nextText();
                            } else if (name.equalsIgnoreCase("attachmentName")) {
                                currentImageItem.ImageURL = xpp.nextText();
                            }

                        }

                        break;
                    case XmlPullParser.END_TAG:

                        name = xpp.getName();

                        if (name.equalsIgnoreCase("Gallery")) {
                            if (currentImageItem != null)
                                lsthImages.add(currentImageItem);
                        }

                        break;

                }
                eventType = xpp.next();
            }
            String Key = "Gallery";
            if (!ValueKeeper.GethshImageBaseURLs().contains(Key)) {
                ValueKeeper.GethshImageBaseURLs().put(Key,
                        new ImageBaseURLs(BaseURL, BaseURLMAX));
            }
            // Unlike the hotel and attraction rows, this one is inserted on every gallery reply.
            ValueKeeper.GetDBHelper().InsertIntoDB("tblImageBaseURLs",
                    new String[]{Key, BaseURL, BaseURLMAX});

            ValueKeeper.GetDBHelper().DeleteFromDB("tblHotelGallery",
                    "HotelID = " + Current_Gallery_Hotel_ID);

            for (int k = 0; k < lsthImages.size(); k++) {
                ValueKeeper.GetDBHelper().InsertIntoDB(
                        "tblHotelGallery",
                        new String[]{lsthImages.get(k).ID,
                                Current_Gallery_Hotel_ID,
                                lsthImages.get(k).Desc,
                                lsthImages.get(k).ImageURL});
            }

            // The detail screen's view switcher is moved to its next child only when it exists.
            if (HotelDetail_Fragment.vwsHotelGallery != null) {

                HotelDetail_Fragment.vwsHotelGallery.showNext();
            }

            HotelDetail_Fragment.lstHImages = lsthImages;
            HotelDetail_Fragment.hImageAdapter.notifyDataSetChanged();

        } catch (Exception ex) {
            ValueKeeper.ShowErrorLog(null,
                    "Error Parsing HotelGallery XML Data: "
                            + ex.getLocalizedMessage());
        }
    }

    /**
     * Loads a hotel's rooms, sorted by SortMode. For the hotel detail screen (isReseveForm false)
     * the rooms are also inserted into tblHotelRooms; for the reservation form they only feed
     * Reserve_Activity's list.
     */
    private static void ProcessHotelRoomData(String result,
                                             boolean isReseveForm) {
        try {
            XmlPullParser xpp = getXMLPullParser(result);
            ArrayList<HotelDetail_Fragment.Hotel_Room_Item> lsthRooms = new ArrayList<HotelDetail_Fragment.Hotel_Room_Item>();
            int eventType = xpp.getEventType();
            HotelDetail_Fragment.Hotel_Room_Item currentRoomItem = null;
            String currentPrice = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        lsthRooms = new ArrayList<HotelDetail_Fragment.Hotel_Room_Item>();
                        break;
                    case XmlPullParser.START_TAG:

                        String name = xpp.getName();
                        if (name.equalsIgnoreCase("AllCount")) {

                        } else if (name.equalsIgnoreCase("DataCount")) {

                        } else if (name.equalsIgnoreCase("Data")) {
                            currentRoomItem = new HotelDetail_Fragment.Hotel_Room_Item();
                        } else if (currentRoomItem != null) {

                            if (name.equalsIgnoreCase("id")) {
                                currentRoomItem.ID = xpp.nextText();
                            } else if (name.equalsIgnoreCase("title")) {
                                currentRoomItem.Title = xpp.nextText();
                            } else if (name.equalsIgnoreCase("hotel_id")) {
                                currentRoomItem.HotelID = xpp.nextText();
                            } else if (name.equalsIgnoreCase("capacity")) {
                                currentRoomItem.Capacity = xpp.nextText();
                            } else if (name.equalsIgnoreCase("maxExtrabed")) {
                                currentRoomItem.MaxExtraBed = xpp.nextText();
                            } else if (name.equalsIgnoreCase("exPrice")) {
                                currentRoomItem.exPrice = xpp.nextText();
                            } else if (name.equalsIgnoreCase("body")) {
                                currentRoomItem.Body = ValueKeeper
                                        .ConvertHtmlToText(xpp.nextText());
                            } else if (name.equalsIgnoreCase("sort_mod")) {
                                currentRoomItem.SortMode = xpp.nextText();
                            } else if (name.equalsIgnoreCase("Price")) {
                                // All Price elements of one room are joined with '#', e.g. 100,
                                // 120 and 150 give "100#120#150"; the text is attached to the room
                                // at its Data end tag and reset for the next room.
                                if (currentPrice.equals("")) {
                                    currentPrice = xpp.nextText();
                                } else {
                                    currentPrice += "#" + xpp.nextText();
                                }
                            }

                        }

                        break;
                    case XmlPullParser.END_TAG:

                        name = xpp.getName();
                        if (name.equalsIgnoreCase("Data")) {
                            if (currentRoomItem != null) {
                                currentRoomItem.Prices = currentPrice;
                                lsthRooms.add(currentRoomItem);
                                currentPrice = "";
                            }
                        }

                        break;

                }
                eventType = xpp.next();
            }

            // Sorting happens before storage and display, so both see rooms in ascending SortMode.
            Collections.sort(lsthRooms, new RoomComparator());
            // tblHotelRooms column order: ID, HotelID, Title, Capacity, MaxExtraBed, exPrice,
            // Prices, Body, SortMode.
            if (!isReseveForm) {
                for (int k = 0; k < lsthRooms.size(); k++) {
                    // Insert into DataBase
                    ValueKeeper.GetDBHelper().InsertIntoDB(
                            "tblHotelRooms",
                            new String[]{lsthRooms.get(k).ID,
                                    lsthRooms.get(k).HotelID,
                                    lsthRooms.get(k).Title,
                                    lsthRooms.get(k).Capacity,
                                    lsthRooms.get(k).MaxExtraBed,
                                    lsthRooms.get(k).exPrice,
                                    lsthRooms.get(k).Prices,
                                    lsthRooms.get(k).Body,
                                    lsthRooms.get(k).SortMode});
                }

            }
            // Show Data In List
            if (!isReseveForm) {
                HotelDetail_Fragment.lstHRooms = lsthRooms;
                HotelDetail_Fragment.hRoomAdapter.notifyDataSetChanged();
            } else {
                Reserve_Activity.lstHRooms = lsthRooms;

                Reserve_Activity.hRoomAdapter.notifyDataSetChanged();
            }

        } catch (Exception ex) {
            ValueKeeper.ShowErrorLog(null,
                    "Error Parsing Rooms XML Data: " + ex.getLocalizedMessage());
        }
    }

    /**
     * Orders rooms by SortMode parsed as an integer. A value that does not parse counts as 0: if
     * o1's fails, both stay 0; if only o2's fails, o2 counts as 0. For "2" and "5" it returns -3,
     * so the "2" room sorts first.
     */
    public static class RoomComparator implements
            Comparator<HotelDetail_Fragment.Hotel_Room_Item> {
        @Override
        public int compare(HotelDetail_Fragment.Hotel_Room_Item o1, HotelDetail_Fragment.Hotel_Room_Item o2) {
            int o1_s = 0;
            int o2_s = 0;
            try {
                o1_s = Integer.parseInt(o1.SortMode);
                o2_s = Integer.parseInt(o2.SortMode);
            } catch (Exception ex) {
            }
            return o1_s - o2_s;
        }
    }

    /**
     * Pair of image base URLs for one kind of item: Small comes from imgBaseURL_mini or imgURL,
     * Large from imgBaseURL_max or imgMaxSizeURL.
     */
    public static class ImageBaseURLs {
        public String Small, Large;

        public ImageBaseURLs(String Small, String Large) {

            this.Small = Small;
            this.Large = Large;

        }

    }

    /**
     * Creates a namespace-aware pull parser over the whole reply string. On a factory or setup
     * error it logs and returns null; the handlers then fail on getEventType and their catch
     * blocks take over, so a null parser ends up handled like malformed XML.
     */
    private static XmlPullParser getXMLPullParser(String str) {
        XmlPullParser xpp = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            xpp = factory.newPullParser();
            xpp.setInput(new StringReader(str));
        } catch (XmlPullParserException ex) {
            ValueKeeper.ShowErrorLog(null, "Error XmlPullParserException: "
                    + ex.getMessage());
            xpp = null;
        }
        return xpp;
    }

    /**
     * Asks for confirmation and, on Yes, starts a full update. DontHideLoading is set, both
     * base-URL flags are cleared so the new run inserts those rows again, and the province request
     * starts the chain that ends in ProcessAttractionData. The context is final because the
     * Runnable reads it, and the request also stores it in the shared static context.
     */
    public static void GetBaseData(final Context context) {
        MessageBox.Show(context, context.getString(R.string.full_update),
                context.getString(R.string.AreYouSure),
                MessageBox.MessageBoxButtons.YesNo, new Runnable() {

                    @Override
                    public void run() {
                        ValueKeeper.DontHideLoading = true;
                        Attraction_Base_URL_Added = false;
                        Hotel_Base_URL_Added = false;
                        CallHTTPPostMethod(
                                context,
                                "getProvince",
                                "http://www.reservation-service.example/webxml/getProvince.xml",
                                new String[]{"limit"}, new String[]{"100"},
                                true, true);

                    }
                }, null, null,
                MessageBox.MessageBoxIcon.Question);

    }

}
