/*
 * Talks HTTP to the server URL read from the store.http.serverURL property. fetchSession sends a
 * GET carrying a sequence number and turns two response headers into Credentials, returning null
 * on any failure. send POSTs the signed request text, requires a sire.response.path header and
 * status 200, and returns the decoded body with code 0; other outcomes map to 9999 through
 * errorResult or -1 through unknownError. Both use a 7.5-second connect timeout and a read timeout
 * of half the reference-data timeout.
 */
package app.device.io;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import wit.sire.mSeller.utils.ViewUtils;
import wit.sire.mSeller.R;
import wit.sire.mSeller.common.model.CodeLabel;
import wit.sire.mSeller.common.model.Credentials;
import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.tasks.ProgressListener;
import wit.sire.mSeller.utils.AppProperties;
import wit.sire.mSeller.utils.NetworkUtils;

public class ServerClient
  extends Transport
{
  /**
   * The reference timeout is in seconds: 30 becomes 30000 ms, halved to 15000 ms, and is later
   * cast to int for setReadTimeout.
   */
  private long timeoutMillis = TimeUnit.SECONDS.toMillis(GenericMSellerApp.getInstance().getRefData().getTimeout()) / 2L;
  
  private ProgressListener listener;
  
  public ServerClient(ProgressListener listener)
  {
    this.listener = listener;
  }
  
  /**
   * Both helpers ignore the exception passed in; only the code reaches the caller, 9999 here and
   * -1 in unknownError.
   */
  private CodeLabel errorResult(Exception ex)
  {
    return new CodeLabel(9999, null);
  }
  
  private CodeLabel unknownError(Exception ex)
  {
    return new CodeLabel(-1, null);
  }
    
  public Credentials fetchSession(long sequence)
  {
    HttpURLConnection serverConnection = null;

    String serverURL = AppProperties.getInstance().getString("store.http.serverURL");
    if (TextUtils.isEmpty(serverURL)) {
      return null;
    }
    try
    {
      URL url = new URL(serverURL);
      serverConnection = (HttpURLConnection)url.openConnection();
    }
    catch (MalformedURLException ex)
    {
      serverConnection = null;
    }
    catch (IOException ex)
    {
      serverConnection = null;
    }
    catch (ClassCastException ex)
    {
      serverConnection = null;
    }
    if (serverConnection == null) {
      return null;
    }
    try
    {
      serverConnection.setRequestMethod("GET");
    }
    catch (ProtocolException ex)
    {
      return null;
    }
    serverConnection.setConnectTimeout(7500);
    serverConnection.setReadTimeout((int)timeoutMillis);
    serverConnection.setDoInput(true);
    serverConnection.setDoOutput(false);
    serverConnection.setUseCaches(false);
    serverConnection.setRequestProperty("Accept-Encoding", "identity");
    serverConnection.setRequestProperty("Content-Type", "text/plain");
    
    serverConnection.setRequestProperty("http_x_sequence", "" + sequence);
    // The IMSI header is added only when the mock.ggsn.send.imei property is true; it defaults to
    // false.
    if (AppProperties.getInstance().getBoolean("mock.ggsn.send.imei", false)) {
      serverConnection.setRequestProperty("GGSN_ID", GenericMSellerApp.getInstance().getImsi());
    }
    int serverResponseCode = 0;
    String responseText = null;
    
    try
    {
      // getResponseCode sends the request; an I/O failure or any non-200 status disconnects and
      // returns null.
      serverResponseCode = serverConnection.getResponseCode();
      if (serverResponseCode != 200)
      {
        responseText = ViewUtils.concat("An Error occurred while trying to connect to the server:  HTTP ", serverResponseCode);
        serverConnection.disconnect();
        return null;
      }
    }
    catch (IOException ioex)
    {
      serverConnection.disconnect();
      return null;
    }
    Credentials credentials = new Credentials();
    // The Authorization header becomes the username and the msisdn header the password; an absent
    // header leaves that field null.
    credentials.setUsername(serverConnection.getHeaderField("Authorization"));
    credentials.setPassword(serverConnection.getHeaderField("msisdn"));
    serverConnection.disconnect();

    return credentials;
  }
  
  @Override
  public CodeLabel send(String request)
  {
    listener.reportProgress(ViewUtils.getString(R.string.sending_request));
    
    HttpURLConnection serviceConnection = null;
    
    String serverURL = AppProperties.getInstance().getString("store.http.serverURL");
    if (TextUtils.isEmpty(serverURL)) {
      return errorResult(null);
    }
    try
    {
      URL url = new URL(serverURL);
      serviceConnection = (HttpURLConnection)url.openConnection();
    }
    catch (MalformedURLException ex)
    {
      return errorResult(ex);
    }
    catch (IOException ex)
    {
      return errorResult(ex);
    }
    if (serviceConnection == null)
    {
      listener.reportProgress(ViewUtils.getString(R.string.connection_failed));
      return errorResult(null);
    }
    try
    {
      serviceConnection.setRequestMethod("POST");
    }
    catch (ProtocolException ex)
    {
      return errorResult(ex);
    }
    serviceConnection.setConnectTimeout(7500);
    serviceConnection.setReadTimeout((int)timeoutMillis);
    serviceConnection.setDoInput(true);
    serviceConnection.setDoOutput(true);
    serviceConnection.setUseCaches(false);
    serviceConnection.setRequestProperty("Accept-Encoding", "identity");
    serviceConnection.setRequestProperty("Content-Type", "text/plain");
    
    DataOutputStream writeStream;
    try
    {
      // DataOutputStream.writeBytes writes only the low byte of each char, so the signed text must
      // consist of single-byte characters to arrive intact.
      writeStream = new DataOutputStream(serviceConnection.getOutputStream());
      String signedRequest = NetworkUtils.signParams(request);
      writeStream.writeBytes(signedRequest);
      writeStream.flush();
    }
    catch (IOException ex)
    {
      return errorResult(ex);
    }
    try
    {
      writeStream.close();
    }
    catch (IOException e) {}
    
    listener.reportProgress(ViewUtils.getString(R.string.sending_request));
    
    int serverResponseCode = 0;
    String serverResponseMessage = null;
    try
    {
      serverResponseCode = serviceConnection.getResponseCode();
      serverResponseMessage = serviceConnection.getResponseMessage();
    }
    catch (IOException ex)
    {
      serviceConnection.disconnect();
      return unknownError(ex);
    }
    // The path header is checked before the status code: a 500 lacking it yields 9999, while a 500
    // that has it yields -1.
    String txnPath = serviceConnection.getHeaderField("sire.response.path");
    if (TextUtils.isEmpty(txnPath))
    {
      serviceConnection.disconnect();
      return errorResult(null);
    }
    if (serverResponseCode != 200)
    {
      serviceConnection.disconnect();
      listener.reportProgress(ViewUtils.getString(R.string.request_rejected));
      // Only 500 and 504 count as unknown errors (-1); every other non-200 status, such as 404,
      // gives 9999.
      if ((serverResponseCode == 500) || (serverResponseCode == 504)) {
        return unknownError(null);
      }
      return errorResult(null);
    }
    listener.reportProgress(ViewUtils.getString(R.string.parsing_response));
    
    InputStream responseStream = null;
    try
    {
      responseStream = serviceConnection.getInputStream();
    }
    catch (IOException ioe)
    {
      serviceConnection.disconnect();
      return unknownError(ioe);
    }
    // The whole body is buffered in memory before decoding, so one response must fit in memory.
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    
    byte[] responseBuffer = new byte[1024];
    try
    {
      int bytesRead;
      while ((bytesRead = responseStream.read(responseBuffer)) != -1) {
        out.write(responseBuffer, 0, bytesRead);
      }
    }
    catch (IOException ioe)
    {
      serviceConnection.disconnect();
      return unknownError(ioe);
    }
    byte[] responseBytes = out.toByteArray();
    try
    {
      out.close();
      responseStream.close();
    }
    catch (IOException e) {}
    serviceConnection.disconnect();
    
    // The charset comes from the content_enconding property, default UTF-8; an unsupported name
    // falls back to the platform default charset.
    String encoding = AppProperties.getInstance().getStringOrDefault("content_enconding", "UTF-8");
    String txnStatus;
    try
    {
      txnStatus = new String(responseBytes, encoding);
    }
    catch (UnsupportedEncodingException usee)
    {
      txnStatus = new String(responseBytes);
    }
    
    return new CodeLabel(0, txnStatus);
  }
}
