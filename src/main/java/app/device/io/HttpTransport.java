/*
 * Sends one request as an HTTPS POST and maps each outcome to a CodeLabel code. Success gives 0
 * with the decoded body, I/O failures and HTTP 500 or 504 give -1, and setup, configuration and
 * other rejections give 9999; early checks return 1015 or 500. TransportManager moves to the next
 * transport only on 9999, so that code marks a failure SMS may still cover. Credentials come from
 * a ServerClient session lookup, and progress text goes to the listener given at construction.
 */
package app.device.io;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import wit.sire.mSeller.utils.ViewUtils;
import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.CodeLabel;
import wit.sire.mSeller.common.model.Credentials;
import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.tasks.ProgressListener;
import wit.sire.mSeller.utils.AppProperties;
import wit.sire.mSeller.utils.NetworkUtils;

public class HttpTransport extends Transport {

    private long readTimeout;
    private ProgressListener callback;

    public HttpTransport(ProgressListener callback) {
        this.callback = callback;
        GenericMSellerApp app = GenericMSellerApp.getInstance();
        long p = app.getRefData().getTimeout();
        readTimeout = TimeUnit.SECONDS.toMillis(p);
        // Halved: a reference timeout of 30 seconds becomes 30000 ms and then a 15000 ms read
        // timeout.
        readTimeout = readTimeout / 2;
    }

    @Override
    public CodeLabel send(String params) {
        CodeLabel result = null;
        // params must hold at least two ';'-separated fields, and the second must parse as a long;
        // "x;42;y" gives session 42, while fewer fields or a non-number throw.
        String[] values = params.split(";");
        long appSession = Long.parseLong(values[1]);
        // Code 1015 is returned unless NetworkUtils.isOnMobileDataOnly reports true.
        boolean hasINTERNET = NetworkUtils.isOnMobileDataOnly();
        if (!hasINTERNET) {
            return new CodeLabel(1015, null);
        }
        callback.reportProgress(ViewUtils.getString(R.string.sending_request));
        ServerClient client = new ServerClient(callback);
        Credentials credentials = client.fetchSession(appSession);
        // A session without a username or password yields 500 before any connection is opened.
        if (credentials == null || credentials.getUsername() == null || credentials.getPassword() == null) {
            return new CodeLabel(500, null);
        }
        String serverURL = AppProperties.getInstance().getString("store.https.serverURL");
        if (TextUtils.isEmpty(serverURL)) {
            return new CodeLabel(9999, null);
        }
        HttpsURLConnection conn = null;
        try {
            URL url = new URL(serverURL);
            // A URL whose scheme opens a non-HTTPS connection fails the cast and yields 9999, as
            // do malformed URLs and open failures.
            conn = (HttpsURLConnection)url.openConnection();
        } catch (MalformedURLException e) {
            return new CodeLabel(9999, null);
        } catch (IOException e) {
            return new CodeLabel(9999, null);
        } catch (ClassCastException e) {
            return new CodeLabel(9999, null);
        }
        if (conn == null) {
            callback.reportProgress(ViewUtils.getString(R.string.connection_failed));
            // Connection could not be established
            return new CodeLabel(9999, null);
        }
        try {
            conn.setRequestMethod("POST");
        } catch (ProtocolException e) {
            return new CodeLabel(9999, null);
        }
        // The connect timeout is fixed at 7.5 seconds; the read timeout comes from the
        // constructor.
        conn.setConnectTimeout(7500);
        conn.setReadTimeout((int) readTimeout);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestProperty("Accept-Encoding", "identity");
        conn.setRequestProperty("Content-Type", "text/plain");
        // The session username travels in Authorization and the password in http_x_msisdn.
        conn.setRequestProperty("Authorization", credentials.getUsername());
        conn.setRequestProperty("http_x_msisdn", credentials.getPassword());
        // With mock.ggsn.send.imei set, the IMSI is added as GGSN_ID.
        if (AppProperties.getInstance().getBoolean("mock.ggsn.send.imei", false)) {
            conn.setRequestProperty("GGSN_ID", GenericMSellerApp.getInstance().getImsi());
        }
        DataOutputStream dos = null;
        try {
            dos = new DataOutputStream(conn.getOutputStream());
            // The signed form of params is what goes on the wire.
            String sparams = NetworkUtils.signParams(params);
            Object[] logArgs = { serverURL, sparams };
            dos.writeBytes(sparams);
            dos.flush();
        } catch (IOException e) {
            return new CodeLabel(9999, null);
        }
        // dos is non-null here because a failed open or write has already returned; close errors
        // are ignored.
        try {
            dos.close();
        } catch (IOException e) {}
        callback.reportProgress(ViewUtils.getString(R.string.sending_request));
        int responseCode;
        String responseMessage;
        try {
            // getResponseCode completes the exchange; a failure here gives -1 rather than 9999, so
            // no fallback transport is tried.
            responseCode = conn.getResponseCode();
            responseMessage = conn.getResponseMessage();
        } catch (IOException e) {
            conn.disconnect();
            return new CodeLabel(-1, null);
        }
        // The sire.response.path header is checked before the status, so even an HTTP 200 without
        // it yields 9999.
        String path = conn.getHeaderField("sire.response.path");
        if (TextUtils.isEmpty(path)) {
            Object[] logArgs = { "sire.response.path" };
            conn.disconnect();
            return new CodeLabel(9999, null);
        }
        if (responseCode == HttpsURLConnection.HTTP_OK) {
            callback.reportProgress(ViewUtils.getString(R.string.parsing_response));
            InputStream is = null;
            try {
                is = conn.getInputStream();
            } catch (IOException e) {
                conn.disconnect();
                return new CodeLabel(-1, null);
            }
            // The body is copied in 1024-byte chunks until read returns -1; a read error yields
            // -1.
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len = 0;
            try {
                while ((len = is.read(buf)) != -1) {
                    bout.write(buf, 0, len);
                }
            } catch (IOException e) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
                conn.disconnect();
                return new CodeLabel(-1, null);
            }
            byte[] readBytes = bout.toByteArray();
            try {
                bout.close();
                is.close();
            } catch (IOException e) {
            }
            conn.disconnect();
            // Decoded with the content_enconding property, which defaults to UTF-8; an unsupported
            // name falls back to the platform default charset.
            String encoding = AppProperties.getInstance().getStringOrDefault("content_enconding", "UTF-8");
            String data = null;
            try {
                data = new String(readBytes, encoding);
            } catch (UnsupportedEncodingException e) {
                data = new String(readBytes);
            }
            Object[] logArgs = { responseCode, responseMessage, data };
            result = new CodeLabel(0, data);
        } else {
            Object[] logArgs = { responseCode, responseMessage };
            callback.reportProgress(ViewUtils.getString(R.string.request_rejected));
            conn.disconnect();
            // 500 and 504 yield -1, which ends the chain; every other status yields 9999, so a
            // next transport may retry.
            if (responseCode == HttpsURLConnection.HTTP_INTERNAL_ERROR
                || responseCode == HttpsURLConnection.HTTP_GATEWAY_TIMEOUT) {
                result = new CodeLabel(-1, null);
            } else {
                return new CodeLabel(9999, null);
            }
        }
        return result;
    }

}
