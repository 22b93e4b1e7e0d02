/*
 * Contract for adding and removing padding on byte arrays for a given block size.
 */
package com.selnenix.framework.common.crypto;

public interface CryptoPadding
{
    public byte[] addPadding(byte[] data, int blockSize);

    public byte[] removePadding(byte[] data, int blockSize);
}
