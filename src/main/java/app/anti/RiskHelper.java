/*
 * Helpers for getting a decoded identifier from the native DwItna library and for running
 * background work. getPcid passes an embedded Base64 payload to DwItna.exec. It turns the native
 * result into text, Base64-decodes it, then AES-decrypts it with a key built by padLeft, using
 * bytesToString to view bytes as text along the way. getExecutor lazily creates the one shared
 * executor that the request classes use for their network work.
 */
package app.anti;

import android.content.Context;
import android.util.Base64;

import com.dw.android.itna.DwItna;
import com.dw.android.itna.YYDTCProtect;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import base.log.Logger;

public class RiskHelper
{
  public static String TAG = "RiskImpl";


  // Appends the fill string until the text reaches at least the given length.
  public static String padLeft(String src, int len, String ch) {
    // Fill is added a whole string at a time. With len 5 and fill "0", "ab" becomes "ab000", but
    // fill "xy" gives "abxyxy", one char past len. Text already at or over len comes back
    // unchanged.
    int newLen = src.length();
    if (newLen < len) {
      for (; newLen < len; newLen = src.length()) {
        src = new StringBuffer().append(src).append(ch).toString();
      }
    }

    return src;
  }


  public static byte[] aesDecrypt(byte[] key, byte[] data) throws Exception {
    SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");

    // The IV is a new block-size array, which Java fills with zero bytes, so the data must have
    // been encrypted with that same IV. The key must be 16, 24 or 32 bytes long, or init throws.
    Cipher cipher         = Cipher.getInstance("AES/CBC/PKCS5Padding");
    int    blockSize      = cipher.getBlockSize();
    byte[] dataBytes      = new byte[blockSize];

    IvParameterSpec ivParameterSpec = new IvParameterSpec(dataBytes);

    cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);

    // doFinal removes the PKCS5 padding and throws on a wrong key or corrupt input; the exception
    // goes to the caller.
    byte[] plaintext = cipher.doFinal(data);

    return plaintext;
  }


  public static String bytesToString(byte[] data) {
    if (data == null) {
      return "";
    }

    final StringBuffer result = new StringBuffer(2*data.length);
    int mi = data.length;
    for (int i = 0; i < mi; ++i) {
      result.append((char) data[i]);
    }

    return result.toString();
  }

  // Runs the protected native task, then Base64-decodes and AES-decrypts its result.
  @YYDTCProtect
  public static String getPcid(Context context, boolean isTest)
  {
    try {
      byte[] rs = DwItna.exec(context, Base64.decode(
              isTest ? "id/Oq+3PqxIgAAAAQmJpM2VaWXF0Um5La2xGcjh0bGNpZWdUUFR0U0MydjA=" :
              "JAAAAJdlCAAAABAREhMUFRYXEgAQAAAALjxNi9XVW1TgEG/Bd1q7Rg==",
      0
      ));

      Logger.info(TAG, String.format("dev===== runLocalCode rs len: %d", rs == null ? 0 : rs.length));
      byte[] data = rs;
      Logger.info(TAG, String.format("dev===== runLocalCode rs data: %s", bytesToString(data)));
      // The exact native answer "UNKNOW" yields null without any decoding or decryption.
      if(data != null && data.length>0 && new String(data).equals("UNKNOW")){
        return null;
      }
      byte[] dataBase = null;
      // The byte-to-char cast is enough here because Base64 text is plain ASCII; flag 0 is
      // Base64.DEFAULT.
      dataBase = Base64.decode(bytesToString(data),0);
      // The key bytes come from getBytes in the platform default charset, after padding to at
      // least 16 chars.
      byte[] dataAES = aesDecrypt(
              padLeft("UmpreU5rTTVSRU5GUVVJelJFTTVNdz09",16,"0").getBytes(),
              dataBase
      );
      Logger.info(TAG, String.format("dev===== runLocalCode rs data decode: %s", bytesToString(dataAES)));
      // An empty decryption result is treated the same as a failure.
      if (dataAES != null && dataAES.length != 0) {
        return bytesToString(dataAES);
      }
      return null;
    } catch (Exception e) {
      Logger.info(TAG,"<Anti> getPcidDecode() error!!");
      e.printStackTrace();
      return null;
    }
  }
  public static Executor executor;

  /**
   * The null check is repeated under the class lock so that concurrent first callers end up
   * sharing one executor.
   */
  public static Executor getExecutor() {
    if (executor == null)
    {
      synchronized (RiskHelper.class)
      {
        if (executor == null)
        {
          // The unbounded queue never rejects a task, so the pool never grows past its one core
          // thread, and tasks run one at a time in the order submitted. The 5-second idle limit
          // applies only to threads above the core count.
          executor = new ThreadPoolExecutor(1, 2, 5L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        }
      }
    }
    return executor;
  }
}
