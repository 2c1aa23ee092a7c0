/*
 * Sends HTTP requests to remote services and reports each outcome to a RequestListener as a map.
 * getInstance hands out one shared RequestHandler. Most request methods build a fresh
 * AsyncHttpClient, set a two-minute timeout and attach credential headers read from string
 * resources. They then issue a GET or a JSON POST, and the async callback fills a per-call map
 * with the keys Status, Data, Name and Error. API_TikTok follows the same map convention but sends
 * its request through OkHttp instead. cancelAPI stops requests on whichever AsyncHttpClient the
 * shared field currently holds.
 */
package com.pridatia.PSIRemote.API;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pridatia.psiremoteaec.PSI_Debug;
import com.pridatia.psiremoteaec.R;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class RequestHandler {

    /**
     * Created on the first getInstance call and then returned to every later caller, so all
     * callers share one httpClient field.
     */
    private static RequestHandler instance;
    /**
     * Each request method except the two-argument getRequest replaces this with a new client, so
     * headers added by an earlier call never carry over. cancelAPI therefore reaches only the
     * client assigned by the latest such call.
     */
    private AsyncHttpClient httpClient = new AsyncHttpClient();

    /**
     * Private so that instances come only from getInstance.
     */
    private RequestHandler() {
    }

    public static RequestHandler getInstance() {
        if (instance == null) {
            instance = new RequestHandler();
        }
        return instance;
    }

    /**
     * Cancels requests that were started with this context on the current client. The false
     * argument leaves requests that are already running uninterrupted. Any exception is only
     * logged, so callers get no signal that cancelling failed.
     */
    public void cancelAPI(Context context) {
        try {
            httpClient.cancelRequests(context, false);
        } catch (Exception ex) {

            PSI_Debug.out("CANCEL REQUEST Error ");
        }
    }

    /**
     * Issues a GET on whatever client the field currently holds, with no headers set here. Every
     * handler body is empty, so the listener passed in is never called and the response is
     * dropped.
     */
    public void getRequest(String url, final RequestListener listener) {
        httpClient.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // called when response HTTP status is "200 OK"
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }

            @Override
            public void onStart() {
                // called before request is started
            }
        });

    }

    /**
     * GET carrying the four headers username, password, secretkey and function. The result comes
     * back asynchronously through the listener in a map filled by one of the two callbacks below.
     */
    public void getRequest(final Context context, String url, final String requestName, final RequestListener listener) {

        // One map per call, filled by whichever callback fires. Status is a Boolean, Data is the
        // decoded body or null, Name is requestName and Error is "" or the connection-error text.
        final HashMap<String, Object> resultData = new HashMap<>();
        PSI_Debug.out(url);
        httpClient = new AsyncHttpClient();
        httpClient.setURLEncodingEnabled(true);
        // 2 * 60000 = 120000 ms, a two-minute limit applied by the library to connecting and to
        // waiting for the response.
        httpClient.setTimeout(2 * 60000);
        httpClient.addHeader("username", context.getString(R.string.username_Vod));
        httpClient.addHeader("password", context.getString(R.string.password_Vod));
        httpClient.addHeader("secretkey", context.getString(R.string.secretkey_Vod));
        // The function header carries requestName. The same value is echoed back under Name, so a
        // listener shared by several calls can tell the results apart.
        httpClient.addHeader("function", requestName);

        httpClient.get(context, url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // called when response HTTP status is "200 OK"
                String responseBody = null;
                try {
                    // Decodes the raw bytes as UTF-8. That charset is always available on Java, so
                    // the catch branch would leave Data null only in theory.
                    responseBody = new String(response, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                resultData.put("Status", true);
                resultData.put("Data", responseBody);
                resultData.put("Name", requestName);
                resultData.put("Error", "");
                // The callback here is named onSuccess, but the success path is marked only by
                // Status true and an empty Error.
                listener.onSuccess(resultData);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                String responseBody = null;
                try {
                    // errorResponse is null when no body was received, for example on a timeout or
                    // a lost connection. In that case Data is stored as null rather than an empty
                    // string.
                    if (errorResponse != null) {
                        responseBody = new String(errorResponse, "UTF-8");
                    }
                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }
                resultData.put("Status", false);
                resultData.put("Data", responseBody);
                resultData.put("Name", requestName);
                resultData.put("Error", context.getString(R.string.Connection_Error));
                // Failures are also delivered through onSuccess, so every listener must read
                // Status before it uses Data.
                listener.onSuccess(resultData);
            }

            @Override
            public void onStart() {
                // called before request is started
            }

        });
    }

    /**
     * POSTs arrRequest as a JSON body with content type application/json and the VOD credential
     * headers. The callbacks fill the result map exactly as in getRequest.
     */
    public void postRequest_VOD(final Context context, String url, HashMap<String, Object> arrRequest, final String requestName, final RequestListener listener) {

        final HashMap<String, Object> resultData = new HashMap<>();
        StringEntity entity = null;
        // JSONObject(Map) turns each map entry into a JSON member. A null map gives an empty
        // object, {}.
        JSONObject json = new JSONObject(arrRequest);
        try {
            // If building the entity throws, entity stays null and the POST below is still sent,
            // just without a body.
            entity = new StringEntity(json.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        httpClient = new AsyncHttpClient();
        httpClient.setURLEncodingEnabled(true);
        httpClient.setTimeout(2 * 60000);
        httpClient.addHeader("username", context.getString(R.string.username_Vod));
        httpClient.addHeader("password", context.getString(R.string.password_Vod));
        httpClient.addHeader("secretkey", context.getString(R.string.secretkey_Vod));
        httpClient.addHeader("function", requestName);

        httpClient.post(context, url, entity, "application/json", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // called when response HTTP status is "200 OK"
                String responseBody = null;
                try {
                    responseBody = new String(response, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Logs the full response body through PSI_Debug before it is handed to the
                // listener.
                PSI_Debug.out(responseBody);

                resultData.put("Status", true);
                resultData.put("Data", responseBody);
                resultData.put("Name", requestName);
                resultData.put("Error", "");
                listener.onSuccess(resultData);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                String responseBody = null;
                try {
                    if (errorResponse != null) {
                        responseBody = new String(errorResponse, "UTF-8");
                    }
                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }
                // Status false, with the localized Connection_Error text as Error. Data keeps any
                // error body the server returned.
                resultData.put("Status", false);
                resultData.put("Data", responseBody);
                resultData.put("Name", requestName);
                resultData.put("Error", context.getString(R.string.Connection_Error));
                listener.onSuccess(resultData);
            }

            @Override
            public void onStart() {
                // called before request is started
            }

        });

    }
    /**
     * Same steps as postRequest_VOD, including the VOD credential resources. Only the method name
     * differs.
     */
    public void postRequest_remort(final Context context, String url, HashMap<String, Object> arrRequest, final String requestName, final RequestListener listener) {

        final HashMap<String, Object> resultData = new HashMap<>();
        StringEntity entity = null;
        JSONObject json = new JSONObject(arrRequest);
        try {
            entity = new StringEntity(json.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        httpClient = new AsyncHttpClient();
        httpClient.setURLEncodingEnabled(true);
        httpClient.setTimeout(2 * 60000);
        httpClient.addHeader("username", context.getString(R.string.username_Vod));
        httpClient.addHeader("password", context.getString(R.string.password_Vod));
        httpClient.addHeader("secretkey", context.getString(R.string.secretkey_Vod));
        httpClient.addHeader("function", requestName);

        // The context passed to post ties this request to cancelAPI(context).
        httpClient.post(context, url, entity, "application/json", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // called when response HTTP status is "200 OK"
                String responseBody = null;
                try {
                    responseBody = new String(response, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                PSI_Debug.out(responseBody);

                resultData.put("Status", true);
                resultData.put("Data", responseBody);
                resultData.put("Name", requestName);
                resultData.put("Error", "");
                listener.onSuccess(resultData);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                String responseBody = null;
                try {
                    if (errorResponse != null) {
                        responseBody = new String(errorResponse, "UTF-8");
                    }
                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }
                resultData.put("Status", false);
                resultData.put("Data", responseBody);
                resultData.put("Name", requestName);
                resultData.put("Error", context.getString(R.string.Connection_Error));
                listener.onSuccess(resultData);
            }

            @Override
            public void onStart() {
                // called before request is started
            }

        });

    }




    /**
     * Same JSON POST flow as postRequest_VOD, but the credential headers come from the username_,
     * password_ and secretkey_ resources instead of the _Vod ones.
     */
    public void postRequest(final Context context, String url, HashMap<String, Object> arrRequest, final String requestName, final RequestListener listener) {

        final HashMap<String, Object> resultData = new HashMap<>();
        StringEntity entity = null;
        JSONObject json = new JSONObject(arrRequest);
        try {
            entity = new StringEntity(json.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        httpClient = new AsyncHttpClient();
        httpClient.setURLEncodingEnabled(true);
        httpClient.setTimeout(2 * 60000);
        // This credential set is shared with postRequest_remortlink. The other POST methods use
        // the _Vod strings.
        httpClient.addHeader("username", context.getString(R.string.username_));
        httpClient.addHeader("password", context.getString(R.string.password_));
        httpClient.addHeader("secretkey", context.getString(R.string.secretkey_));
        httpClient.addHeader("function", requestName);

        httpClient.post(context, url, entity, "application/json", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // called when response HTTP status is "200 OK"
                String responseBody = null;
                try {
                    responseBody = new String(response, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                PSI_Debug.out(responseBody);

                resultData.put("Status", true);
                resultData.put("Data", responseBody);
                resultData.put("Name", requestName);
                resultData.put("Error", "");
                listener.onSuccess(resultData);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                String responseBody = null;
                try {
                    if (errorResponse != null) {
                        responseBody = new String(errorResponse, "UTF-8");
                    }
                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }
                resultData.put("Status", false);
                resultData.put("Data", responseBody);
                resultData.put("Name", requestName);
                resultData.put("Error", context.getString(R.string.Connection_Error));
                listener.onSuccess(resultData);
            }

            @Override
            public void onStart() {
                // called before request is started
            }

        });

    }

    /**
     * Plain GET with URL encoding and the two-minute timeout, but with no credential or function
     * headers. requestName is used only to fill Name in the result map.
     */
    public void getRequestJson(final Context context, String url, final String requestName, final RequestListener listener) {

        final HashMap<String, Object> resultData = new HashMap<>();

        PSI_Debug.out(url);
        httpClient = new AsyncHttpClient();
        httpClient.setURLEncodingEnabled(true);
        httpClient.setTimeout(2 * 60000);

        // Passing context registers the request so cancelAPI(context) can stop it.
        httpClient.get(context, url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // called when response HTTP status is "200 OK"
                String responseBody = null;
                try {
                    responseBody = new String(response, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                resultData.put("Status", true);
                resultData.put("Data", responseBody);
                resultData.put("Name", requestName);
                resultData.put("Error", "");
                listener.onSuccess(resultData);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                String responseBody = null;
                try {
                    if (errorResponse != null) {
                        responseBody = new String(errorResponse, "UTF-8");
                    }
                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }
                resultData.put("Status", false);
                resultData.put("Data", responseBody);
                resultData.put("Name", requestName);
                resultData.put("Error", context.getString(R.string.Connection_Error));
                listener.onSuccess(resultData);
            }

            @Override
            public void onStart() {
                // called before request is started
            }

        });
    }

    /**
     * Same steps as postRequest and the same credential resources. Only the method name differs.
     */
    public void postRequest_remortlink(final Context context, String url, HashMap<String, Object> arrRequest, final String requestName, final RequestListener listener) {

        final HashMap<String, Object> resultData = new HashMap<>();
        StringEntity entity = null;
        JSONObject json = new JSONObject(arrRequest);
        try {
            entity = new StringEntity(json.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        httpClient = new AsyncHttpClient();
        httpClient.setURLEncodingEnabled(true);
        httpClient.setTimeout(2 * 60000);
        httpClient.addHeader("username", context.getString(R.string.username_));
        httpClient.addHeader("password", context.getString(R.string.password_));
        httpClient.addHeader("secretkey", context.getString(R.string.secretkey_));
        httpClient.addHeader("function", requestName);

        httpClient.post(context, url, entity, "application/json", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // called when response HTTP status is "200 OK"
                String responseBody = null;
                try {
                    responseBody = new String(response, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                PSI_Debug.out(responseBody);

                resultData.put("Status", true);
                resultData.put("Data", responseBody);
                resultData.put("Name", requestName);
                resultData.put("Error", "");
                listener.onSuccess(resultData);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                String responseBody = null;
                try {
                    if (errorResponse != null) {
                        responseBody = new String(errorResponse, "UTF-8");
                    }
                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }
                resultData.put("Status", false);
                resultData.put("Data", responseBody);
                resultData.put("Name", requestName);
                resultData.put("Error", context.getString(R.string.Connection_Error));
                listener.onSuccess(resultData);
            }

            @Override
            public void onStart() {
                // called before request is started
            }

        });

    }

    /**
     * GET whose query string is built from arrRequest, sent with a fixed Cookie header and no
     * credential headers. The result map is filled as in the other methods.
     */
    public void getRequestTictok(final Context context, String url, final String requestName, RequestParams arrRequest, final RequestListener listener) {
        final HashMap<String, Object> resultData = new HashMap<>();

        // The constructor arguments turn off the NoHttpResponseException workaround and set 80 and
        // 443 as the HTTP and HTTPS ports.
        httpClient = new AsyncHttpClient(false,80,443);
        httpClient.setURLEncodingEnabled(true);
        httpClient.setTimeout(2 * 60000);
        // The whole cookie list goes out as a single header value on every request made through
        // this client.
        httpClient.addHeader("Cookie", "ttwid=TTWID_PLACEHOLDER; passport_csrf_token_default=CSRF_TOKEN_PLACEHOLDER; passport_csrf_token=CSRF_TOKEN_PLACEHOLDER; cmpl_token=IGNORE; sid_guard=SID_GUARD_PLACEHOLDER; uid_tt=UID_TT_PLACEHOLDER; uid_tt_ss=UID_TT_PLACEHOLDER; sid_tt=SESSION_ID_PLACEHOLDER; sessionid_ss=SESSION_ID_PLACEHOLDER; sid_ucp_v1=SID_UCP_PLACEHOLDER; ssid_ucp_v1=SID_UCP_PLACEHOLDER; odin_tt=ODIN_TT_PLACEHOLDER");


        // The library appends the RequestParams to the URL as query parameters, and URL encoding
        // is turned on above.
        httpClient.get(context, url, arrRequest, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // called when response HTTP status is "200 OK"
                String responseBody = null;
                try {
                    responseBody = new String(response, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                resultData.put("Status", true);
                resultData.put("Data", responseBody);
                resultData.put("Name", requestName);
                resultData.put("Error", "");
                listener.onSuccess(resultData);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                String responseBody = null;
                try {
                    if (errorResponse != null) {
                        responseBody = new String(errorResponse, "UTF-8");
                    }
                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }
                resultData.put("Status", false);
                resultData.put("Data", responseBody);
                resultData.put("Name", requestName);
                resultData.put("Error", context.getString(R.string.Connection_Error));
                listener.onSuccess(resultData);
            }

            @Override
            public void onStart() {
                // called before request is started
            }

        });
    }

    /**
     * Fetches the item list over OkHttp rather than AsyncHttpClient, with a fixed query and a
     * Cookie header. The outcome reaches the listener in the same four-key map.
     */
    public void API_TikTok(final Context context, final String requestName, final RequestListener listener) {
        final HashMap<String, Object> resultData = new HashMap<>();

        // HttpUrl.parse returns null for an unparsable string. This fixed URL parses, so
        // newBuilder is safe to call on it here.
        HttpUrl.Builder urlBuilder = HttpUrl.parse("https://m.tiktok.com/api/recommend/item_list").newBuilder();
        urlBuilder.addQueryParameter("aid", "1988");
        urlBuilder.addQueryParameter("app_name", "tiktok_web");
        urlBuilder.addQueryParameter("referer", "");
        urlBuilder.addQueryParameter("root_referer", "");
        // addQueryParameter percent-encodes whatever value it is given. Each % already in this
        // string is therefore sent as %25.
        urlBuilder.addQueryParameter("user_agent", "Mozilla%252F5.0%2B%28iPhone%253B%2BCPU%2BiPhone%2BOS%2B12_2%2Blike%2BMac%2BOS%2BX%29%2BAppleWebKit%252F605.1.15%2B%28KHTML%2C%2Blike%2BGecko%29%2BVersion%252F13.0%2BMobile%252F15E148%2BSafari%252F604.1");
        urlBuilder.addQueryParameter("cookie_enabled", "true");
        urlBuilder.addQueryParameter("screen_width", "1920");
        urlBuilder.addQueryParameter("screen_height", "1080");
        urlBuilder.addQueryParameter("browser_language", "");
        urlBuilder.addQueryParameter("browser_platform", "");
        urlBuilder.addQueryParameter("browser_name", "");
        urlBuilder.addQueryParameter("browser_version", "");
        urlBuilder.addQueryParameter("browser_online", "true");
        urlBuilder.addQueryParameter("ac", "4g");
        urlBuilder.addQueryParameter("timezone_name", "");
        urlBuilder.addQueryParameter("appId", "1233");
        urlBuilder.addQueryParameter("appType", "m");
        urlBuilder.addQueryParameter("isAndroid", "False");
        urlBuilder.addQueryParameter("isMobile", "False");
        urlBuilder.addQueryParameter("isIOS", "False");
        urlBuilder.addQueryParameter("OS", "windows");
        // count and the other values are fixed, so every call asks for the same parameters. The
        // timezone, browser and secUid fields go out as empty values.
        urlBuilder.addQueryParameter("count", "30");
        urlBuilder.addQueryParameter("id", "1");
        urlBuilder.addQueryParameter("secUid", "");
        urlBuilder.addQueryParameter("sourceType", "12");
        urlBuilder.addQueryParameter("itemID", "1");
        urlBuilder.addQueryParameter("insertedItemID", "");
        urlBuilder.addQueryParameter("region", "US");
        urlBuilder.addQueryParameter("priority_region", "US");
        urlBuilder.addQueryParameter("language", "en");
        // Builds the final URL with every parameter added above, in the order they were added.
        String url = urlBuilder.build().toString();



        // OkHttp calls onFailure only when no response arrives at all, for example on an I/O
        // error, a timeout or a cancel. Any HTTP status, 4xx and 5xx included, goes to onResponse
        // instead.
        final Callback onFinish = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                resultData.put("Status", false);
                // Unlike the AsyncHttpClient methods, Data holds the literal "onFailure" here
                // instead of null.
                resultData.put("Data", "onFailure");
                resultData.put("Name", requestName);
                resultData.put("Error", context.getString(R.string.Connection_Error));
                listener.onSuccess(resultData);
                // Cancels the call after the listener has run, which makes sure nothing else
                // happens on this Call.
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory and closes it. An IOException thrown
                // here goes to OkHttp and the listener is not called.
                String responseStr = response.body().string();
                PSI_Debug.out("" + responseStr);


                // Status is true for any status code, because OkHttp routes every received
                // response here.
                resultData.put("Status", true);
                resultData.put("Data", responseStr);
                resultData.put("Error", "");
                resultData.put("Name", requestName);
                listener.onSuccess(resultData);


            }
        };

        Request request = new Request.Builder()
                .url(url)
                .addHeader("Cookie", "ttwid=TTWID_PLACEHOLDER; passport_csrf_token_default=CSRF_TOKEN_PLACEHOLDER; passport_csrf_token=CSRF_TOKEN_PLACEHOLDER; cmpl_token=IGNORE; sid_guard=SID_GUARD_PLACEHOLDER; uid_tt=UID_TT_PLACEHOLDER; uid_tt_ss=UID_TT_PLACEHOLDER; sid_tt=SESSION_ID_PLACEHOLDER; sessionid_ss=SESSION_ID_PLACEHOLDER; sid_ucp_v1=SID_UCP_PLACEHOLDER; ssid_ucp_v1=SID_UCP_PLACEHOLDER; odin_tt=ODIN_TT_PLACEHOLDER")
                .build();

        // A new client is built for each call, with 600 s, or ten minutes, each for connecting,
        // writing and reading.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(600, TimeUnit.SECONDS)
                .writeTimeout(600, TimeUnit.SECONDS)
                .readTimeout(600, TimeUnit.SECONDS)
                .build();

        // enqueue returns at once, and the result arrives later through onFinish.
        client.newCall(request).enqueue(onFinish);

    }
}
