package com.selnenix.framework.common.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

public class SeedCipherTest {

	// RFC 4269, appendix B: key 0, plaintext 00..0F
	@Test
	public void encryptsRfc4269Vector() {
		// A 16-byte input must come back as exactly one block, so a whole block gets no padding
		// block.
		byte[] out = new SeedCipher().encrypt(Hex.decode("000102030405060708090A0B0C0D0E0F"), new byte[16]);
		assertArrayEquals(Hex.decode("5EBAC6E0054E166819AFF1CC6D346CDB"), out);
	}

	// 17 bytes -> two blocks; the second is 0x01 followed by 14 zeros and the pad count 15 (ANSI X.923)
	@Test
	public void padsToWholeBlocks() {
		byte[] key = Hex.decode("000102030405060708090A0B0C0D0E0F");
		// The tail check assumes each block is encrypted on its own, so the padded second block
		// matches encrypting that block alone.
		byte[] out = new SeedCipher().encrypt(Hex.decode("0000000000000000000000000000000001"), key);
		assertEquals(32, out.length);
		byte[] tail = new byte[16];
		System.arraycopy(out, 16, tail, 0, 16);
		assertArrayEquals(new SeedCipher().encrypt(Hex.decode("0100000000000000000000000000000F"), key), tail);
	}
}
