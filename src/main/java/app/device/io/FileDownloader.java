/*
 * Downloads a URL with an HTTP GET into an app-private file named by ApkFileManager, reporting the
 * running byte count to the listener. The returned CodeLabel holds 0 and the file name on success,
 * 400 for any status other than 200, -1 for a socket timeout and 1 for other failures. Once the
 * connection exists, the finally block closes the streams and disconnects on every path, including
 * the early 400 return.
 */
package app.device.io;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import wit.sire.mSeller.common.model.CodeLabel;
import wit.sire.mSeller.core.GenericMSellerApp;
import wit.sire.mSeller.core.tasks.ProgressListener;
import wit.sire.mSeller.utils.ApkFileManager;

@SuppressLint("WorldReadableFiles")
public class FileDownloader
  extends Transport
{
  private ProgressListener listener;
  private Context context;
  
  public FileDownloader(ProgressListener dialog)
  {
    listener = dialog;
    context = GenericMSellerApp.getInstance();
  }
  
  @Override
  public CodeLabel send(String urlFile)
  {
    HttpURLConnection httpConnection = null;
    URL url = null;
    InputStream inputStream = null;
    FileOutputStream fileOutputStream = null;
    try
    {
      // openConnection does not contact the server, so failures here come mostly from parsing the
      // URL.
      url = new URL(urlFile);
      httpConnection = (HttpURLConnection)url.openConnection();
    }
    catch (SocketTimeoutException e)
    {
      return new CodeLabel(-1, null);        
    }
    catch (MalformedURLException e)
    {
      return new CodeLabel(1, null);
    }
    catch (IOException e)
    {
      return new CodeLabel(1, null);
    }
    catch (Exception e) 
    {
      return new CodeLabel(1, null);
    }

    if (httpConnection == null)
    {
      if (httpConnection != null) {
        httpConnection.disconnect();
      }
      return null;
    }
    try
    {
      httpConnection.setRequestMethod("GET");
      httpConnection.setDoInput(true);
      httpConnection.setDoOutput(false);
      // Connecting may take up to 10 seconds and each read up to 15; a stall beyond that surfaces
      // as SocketTimeoutException and code -1.
      httpConnection.setConnectTimeout(10000);
      httpConnection.setReadTimeout(15000);
      httpConnection.connect();
      
      int Response = httpConnection.getResponseCode();
      if (Response != 200) {
        return new CodeLabel(400, null);
      }
        
      inputStream = httpConnection.getInputStream();
      String fileName = ApkFileManager.generateApkName();
      fileOutputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);

      // Progress is the cumulative total as a decimal string: a 2500-byte body read in full
      // 1024-byte chunks reports 1024, 2048, 2500, then 2500 once more after the loop; an empty
      // body reports only 0.
      byte data[] = new byte[1024];
      int count;
      long total = 0L;
      while ((count = inputStream.read(data)) != -1)
      {
        total += count;
        listener.reportProgress("" + total);
        fileOutputStream.write(data, 0, count);
      }
      listener.reportProgress("" + total);

      return new CodeLabel(0, fileName);
    }
    catch (SocketTimeoutException e)
    {
      return new CodeLabel(-1, null);        
    }
    catch (MalformedURLException e)
    {
      return new CodeLabel(1, null);
    }
    catch (IOException e)
    {
      return new CodeLabel(1, null);
    }
    catch (Exception e)
    {
      return new CodeLabel(1, null);
    }
    finally
    {
      try
      {
        if (fileOutputStream != null) {
          fileOutputStream.close();
        }
        if (inputStream != null) {
          inputStream.close();
        }
        if (httpConnection != null) {
          httpConnection.disconnect();
        }
      }
      catch (IOException e) {}
    }
  }
}
