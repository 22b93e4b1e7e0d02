/*
 * Serves a configured web resource encrypted with a key derived from the request's server name.
 * execute reads the resource bytes, then folds the host name into a 16-byte block and XORs it with
 * the base key from getByteKey(). It encrypts the contents with SeedCipher and writes a 16-byte
 * header followed by the ciphertext. The header carries a signature, a version tag and the plain
 * length. HEADER, BODY and HEADER_SIZE are instance fields that are overwritten on every call.
 */
package com.selnenix.framework.common;

import com.selnenix.framework.common.crypto.SeedCipher;
import com.selnenix.framework.conf.BeaverConfigManager;
import com.selnenix.framework.model.ModelCMD;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.servlet.ServletConfig;
import javax.servlet.ServletOutputStream;

public class ActiveUpdateCmd extends ModelCMD {

  /**
   * Caps how many domain bytes are folded into the key, so bytes past the first 128 are ignored.
   */
  private final int KEY_MAX_SIZE = 128;
  private final int KEY_BLOCK_SIZE = 16;

  public byte[] HEADER = new byte[16];

  private byte[] BODY = "".getBytes();

  private final byte[] HEADER_SIFT = "sift.sec".getBytes();
  public byte[] HEADER_VERSION = "JS01".getBytes();
  protected byte[] HEADER_SIZE = new byte[4];

  // Base key that is XORed with the domain-derived key
  public byte[] getByteKey() {
    byte[] keyChar = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    return keyChar;
  }

  /**
   * Resolves the path from the activeupdate property against the servlet context and reads the
   * whole resource. Caching is turned off, so the connection does not use cached data.
   */
  private byte[] getActiveUpdateFile() throws IOException
  {
    InputStream is = null;
    try
    {
      String path = BeaverConfigManager.getProperty("activeupdate");
      ServletConfig conf = BeaverConfigManager.getServletConfig();

      URL url = conf.getServletContext().getResource(path);

      URLConnection conn = url.openConnection();
      conn.setUseCaches(false);

      is = conn.getInputStream();
      byte[] b = new byte[0];
      byte[] buffer = new byte[1024];

      int read;
      byte[] tmp;

      // Each chunk reallocates b one read larger and copies in the old bytes plus the new ones, so
      // an empty resource yields a zero-length array.
      while ((read = is.read(buffer)) != -1) {
        tmp = new byte[b.length + read];

        if (b.length != 0) {
          System.arraycopy(b, 0, tmp, 0, b.length);
        }

        System.arraycopy(buffer, 0, tmp, b.length, read);
        b = tmp;
      }

      return b;
    } catch (IOException ioe) {

      throw ioe;
    } finally {
      if (is != null) {
        is.close();
      }
    }
  }

  // Short domains are repeated to fill the block; long ones are folded into it by XOR
  public byte[] getByteKey(String domain) {
    byte[] codeChar = new byte[KEY_BLOCK_SIZE];
    int codeSize = domain.getBytes().length;
    byte[] codes = domain.getBytes();
    int codesSize = codes.length;

    // Example: "ab.com" (6 bytes) fills the block as "ab.comab.comab.c", with j wrapping to 0
    // after the last byte.
    if (codeSize <= KEY_BLOCK_SIZE) {
      int j = 0;
      for (int i = 0; i < KEY_BLOCK_SIZE; i++) {
        codeChar[i] = codes[j];
        j++;
        j = j < codes.length ? j : 0;
      }
    } else if (codeSize > KEY_BLOCK_SIZE) {
      if (codesSize > KEY_MAX_SIZE)
        codesSize = KEY_MAX_SIZE;

      for (int i = 0; i < codesSize; i++) {
        codeChar[i % KEY_BLOCK_SIZE] ^= codes[i];
      }
    }
    return getXORValue(codeChar);
  }

  /**
   * Expects code to hold at least 16 bytes, and XORs each one with the matching byte of the base
   * key.
   */
  public byte[] getXORValue(byte[] code) {
    byte[] keyChar = getByteKey();
    byte[] codeChar = new byte[KEY_BLOCK_SIZE];

    for (int i = 0; i < KEY_BLOCK_SIZE; i++) {
      codeChar[i] = (byte) (code[i] ^ keyChar[i]);
    }

    return codeChar;
  }

  private byte[] getEncryptInstall(byte[] code, byte[] key) {
    SeedCipher seed = new SeedCipher();

    byte[] result = seed.encrypt(code, key);

    return result;
  }

  // Header layout: signature (8 bytes), version (4 bytes), big-endian plain size (4 bytes)
  public byte[] makeHeader(int size) {
    byte[] header = new byte[16];

    for (int i = 0; i < HEADER_SIFT.length; i++) {
      header[i] = HEADER_SIFT[i];
    }

    for (int i = 0; i < HEADER_VERSION.length; i++) {
      header[HEADER_SIFT.length + i] = HEADER_VERSION[i];
    }

    // Example: size 1000 (0x000003E8) is stored as 00 00 03 E8, most significant byte first.
    HEADER_SIZE[3] = (byte) (size & 0xff);
    HEADER_SIZE[2] = (byte) ((size & 0xff00) >> 8);
    HEADER_SIZE[1] = (byte) ((size & 0xff0000) >> 16);
    HEADER_SIZE[0] = (byte) ((size & 0xff000000) >> 24);

    // The size starts at offset 8 + 4 = 12, which meets the end of the version field only while
    // HEADER_VERSION stays 4 bytes long.
    for (int i = 0; i < HEADER_SIZE.length; i++) {
      header[HEADER_SIFT.length + HEADER_SIZE.length + i] = HEADER_SIZE[i];
    }

    return header;
  }

  public void execute() throws Exception {
    String serverName = httpServletRequest.getServerName();

    // An empty host name is rejected here because getByteKey(String) reads codes[0], which an
    // empty name would not have.
    if ((serverName == null) || (serverName.equals("")))
      throw new Exception("Can not InstallUpdateManager initialized. ServiceName does not exist.");

    byte[] key = getByteKey(serverName);

    byte[] contents = getActiveUpdateFile();

    BODY = getEncryptInstall(contents, key);

    // The header records the length of the unencrypted contents, while Content-Length counts the
    // header plus the ciphertext.
    HEADER = makeHeader(contents.length);

    httpServletResponse.setContentLength(HEADER.length + BODY.length);

    ServletOutputStream sos = httpServletResponse.getOutputStream();

    sos.write(HEADER);
    sos.write(BODY);
    sos.close();
  }
}
