package com.selnenix.framework.common.crypto;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * SEED-128 (KISA, RFC 4269) ECB 암호화. 블록 엔진은 BouncyCastle 의 SEEDEngine.
 * 데이터는 ANSI X.923 방식으로 16 byte 블록 단위에 맞춰 채운다 (0x00 으로 채우고 마지막 byte 는 채운 수,
 * 이미 블록 단위이면 채우지 않는다). 원래 길이는 받는 쪽이 따로 안다 (ActiveUpdateCmd 의 header).
 */
public class SeedCipher {

	public static final int SEED_BLOCK_SIZE = 16;

	private CryptoPadding padding = new AnsiX923Padding();

	/**
	 * @param data 평문
	 * @param key 16 byte 키
	 * @return 암호문 (길이는 16 의 배수)
	 */
	public byte[] encrypt(byte[] data, byte[] key)
	{
		// A new engine is created on each call, so no key state survives between calls and one
		// SeedCipher can be used with different keys.
		SEEDEngine engine = new SEEDEngine();
		engine.init(true, new KeyParameter(key));

		byte[] in = padding.addPadding(data, SEED_BLOCK_SIZE);
		byte[] out = new byte[in.length];

		for (int i = 0; i < in.length; i += SEED_BLOCK_SIZE)
			engine.processBlock(in, i, out, i);

		return out;
	}

	static class AnsiX923Padding implements CryptoPadding
	{
		public byte[] addPadding(byte[] data, int blockSize)
		{
			// Example: 100 bytes gives count 12, that is eleven zero bytes then 0x0C. Input that
			// is already aligned, including empty input, comes back as the same array.
			int count = blockSize - data.length % blockSize;
			if (count == blockSize)
				return data;

			byte[] result = new byte[data.length + count];
			System.arraycopy(data, 0, result, 0, data.length);
			result[result.length - 1] = (byte) count;
			return result;
		}

		public byte[] removePadding(byte[] data, int blockSize)
		{
			int count = data.length == 0 ? 0 : data[data.length - 1] & 0xff;
			// addPadding never writes 0 or a count of 16 or more, so such data is treated as
			// unpadded and returned unchanged.
			if (count == 0 || count >= blockSize || count > data.length)
				return data;

			for (int i = data.length - count; i < data.length - 1; i++)
				if (data[i] != 0)
					return data;

			byte[] result = new byte[data.length - count];
			System.arraycopy(data, 0, result, 0, result.length);
			return result;
		}
	}
}
