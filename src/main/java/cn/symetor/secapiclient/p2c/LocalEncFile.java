/*
 * Encrypts a local file chunk by chunk with a symmetric work key. It computes a MAC or HMAC over
 * the plain file with a second key and appends a tail holding the MAC and the lengths to the
 * cipher file. FileSymEncMac and SecApi_encAndMacNodeFile_Client fetch the two keys through
 * GetKey, cut a key and an IV out of each key buffer, then call FileSymEnc, FileSymMac and
 * WriteEncFileUserTail in that order. The tail must come last because FileSymEnc truncates the
 * output file. FileSymEnc and FileSymMac share one scheme: chunks of 8192 bytes, padding on the
 * last chunk only, and the last cipher block carried forward as the next chunk's IV.
 */
package cn.symetor.secapiclient.p2c;

import cn.symetor.secapiclient.SecException;
import cn.symetor.secapiclient.adv.KeyStruct;
import cn.symetor.secapiclient.adv.SYM_CONTEX;
import cn.symetor.secapiclient.globalFuc.AlgChoice;
import cn.symetor.secapiclient.globalFuc.GetKey;
import cn.symetor.secapiclient.globalFuc.GlobalFuc;

import java.io.RandomAccessFile;

public class LocalEncFile {

	// Appends the tail: MAC, cipher length, MAC length and two version bytes.
	public static void WriteEncFileUserTail(String cipher_file_name,
			byte[] mac, int cipher_len, int mac_len, byte sym_version,
			byte sym_id) throws Exception {

		RandomAccessFile cipher_file = null;

		try {

			try {
				cipher_file = new RandomAccessFile(cipher_file_name, "rw");
			} catch (java.io.FileNotFoundException fe) {
				throw fe;
			} catch (Exception e) {
				throw e;
			}

			// Seeking to the current length makes every write append, so the encrypted body
			// written earlier stays intact and the tail follows it directly.
			cipher_file.seek(cipher_file.length());

			cipher_file.write(mac);

			// Both lengths are stored in the form GlobalFuc.intToBytes gives them, so anything
			// reading the tail back must split it with the same encoding.
			byte[] cipher_len_buffer = GlobalFuc.intToBytes(cipher_len);
			byte[] mac_len_buffer = GlobalFuc.intToBytes(mac_len);

			cipher_file.write(cipher_len_buffer);
			cipher_file.write(mac_len_buffer);

			// RandomAccessFile.write(int) writes only the low eight bits, so each of these two
			// calls adds exactly one byte.
			cipher_file.write(sym_version);
			cipher_file.write(sym_id);

		} catch (Exception e) {
			throw e;
		} finally {
			try {
				if (cipher_file != null) {
					cipher_file.close();
				}
			} catch (java.io.IOException ee) {
				throw ee;
			}
		}

	}

	/**
	 * Returns the total number of cipher bytes written, which callers store in the tail as the
	 * cipher length. An empty plain file writes nothing and returns 0. The iv array is overwritten
	 * with the last cipher block of each chunk, so afterwards the caller's array no longer holds
	 * the starting IV.
	 */
	public static int FileSymEnc(byte[] key, String plain_file_name,
			String cipher_file_name, byte sym_version, int nScise, int modeflag, int block_size,
			byte[] iv, int alg) throws Exception {
		RandomAccessFile plain_file = null;
		RandomAccessFile out_file = null;
		try {

			int cipher_data_len = 0;

			try {
				plain_file = new RandomAccessFile(plain_file_name, "r");
			} catch (java.io.FileNotFoundException fe) {
				throw fe;
			} catch (Exception e) {
				throw e;
			}

			try {
				out_file = new RandomAccessFile(cipher_file_name, "rw");
				// Truncating to zero drops any earlier content, so old cipher bytes are not left
				// behind the new ones.
				out_file.setLength(0);
			} catch (java.io.FileNotFoundException fe) {
				throw fe;
			} catch (Exception e) {
				throw e;
			}

			long plainfilelen = plain_file.length();
			if (plainfilelen <= 0) {
				plainfilelen = 0;
			}

			long position = 0;
			long clearBufferSize = plainfilelen;
			int clearpadlen = 0;
			// Example with block_size 16 and a 20000-byte file: the chunks are 8192, 8192 and then
			// 3616. Since 3616 % 16 is 0, clearpadlen is 16 and a whole padding block is added,
			// giving a 3632-byte last buffer. A 3620-byte remainder would get 12 pad bytes
			// instead, so padding always adds between 1 and block_size bytes.
			while (clearBufferSize > 0) {
				long buffersiz = 8192;
				if (clearBufferSize > 8192) {
					buffersiz = 8192;

					clearBufferSize = clearBufferSize - buffersiz;
				} else {
					buffersiz = clearBufferSize;
					clearpadlen = (int) (block_size - clearBufferSize
							% block_size);
					clearBufferSize = 0;
				}

				byte[] clear_buffer;
				// clearBufferSize reaches 0 only in the final-chunk branch above, so this test
				// picks out the last chunk.
				if (clearBufferSize == 0) {
					// last chunk: pad with bytes equal to the pad length
					clear_buffer = new byte[(int) buffersiz + clearpadlen];

					for (int padi = (int) buffersiz; padi < buffersiz
							+ clearpadlen; padi++) {
						clear_buffer[padi] = (byte) clearpadlen;
					}
				} else {
					clear_buffer = new byte[(int) buffersiz];
				}

				// The position advances by the unpadded chunk size, so the pad bytes never shift
				// the offsets into the plain file.
				plain_file.seek(position);

				// On the last chunk only buffersiz bytes of the file remain, so the data lands in
				// front of the pad bytes already set in the buffer.
				plain_file.read(clear_buffer);

				byte[] cipher_buffer = GlobalFuc.blockenc(key, modeflag, clear_buffer, alg, iv);
				// chain: last cipher block becomes the IV of the next chunk
				System.arraycopy(cipher_buffer, cipher_buffer.length
						- block_size, iv, 0, block_size);

				cipher_data_len = cipher_data_len + cipher_buffer.length;

				out_file.write(cipher_buffer);

				position = position + buffersiz;
			}

			return cipher_data_len;
		} catch (Exception e) {
			throw e;
		} finally {
			try {
				if (plain_file != null) {
					plain_file.close();
				}
				if (out_file != null) {
					out_file.close();
				}
			} catch (java.io.IOException ee) {
				throw ee;
			}
		}

	}

	/**
	 * Returns an HMAC over the whole file when flag_mac is true. Otherwise it returns the last
	 * cipher block from encrypting the file with the same chunking and padding as FileSymEnc, and
	 * no cipher is written anywhere. Callers pass the plain file's name despite the parameter
	 * name. In the block-cipher case the iv array is overwritten, as in FileSymEnc.
	 */
	public static byte[] FileSymMac(byte[] key, String cipher_file_name,
			byte sym_version, int nScise, int modeflag, int block_size, byte iv[],
			int alg, boolean flag_mac) throws Exception {

		RandomAccessFile cipher_file = null;
		try {

			try {
				cipher_file = new RandomAccessFile(cipher_file_name, "r");
			} catch (java.io.FileNotFoundException fe) {
				throw fe;
			} catch (Exception e) {
				throw e;
			}

			byte[] mac;
			byte[] init_key = key;
			byte[] user_iv = iv;

			long cipherfilelen = 0;
			long cipherfilebuflen = 0;
			int cipherpadlen;
			long position;

			cipherfilelen = cipher_file.length();
			if (cipherfilelen <= 0) {
				cipherfilelen = 0;
			}
			cipherfilebuflen = cipherfilelen;
			position = 0;
			cipherpadlen = 0;

			byte[] cipher_buffer = null;

			Object hMac = null;

			// The HMAC context is created only in HMAC mode; in block-cipher mode hMac stays null
			// and no HMAC call touches it.
			if (flag_mac == true) {
				hMac = GlobalFuc.GII_BLOCK_HMACInit(alg, init_key);
			}

			while (cipherfilebuflen > 0) {
				long buffersiz = 8192;
				if (cipherfilebuflen > 8192) {
					buffersiz = 8192;

					cipherfilebuflen = cipherfilebuflen - buffersiz;

				} else {
					buffersiz = cipherfilebuflen;

					// Only block-cipher mode pads, so in HMAC mode the last chunk is exactly the
					// remaining file length. cipherpadlen stays 0 for every earlier chunk, so the
					// padding loop below adds nothing to them.
					if (flag_mac == false) {
						cipherpadlen = (int) (block_size - cipherfilebuflen
								% block_size);
					}

					cipherfilebuflen = 0;
				}
				byte[] plain_buffer = null;

				if (buffersiz <= 8192) {
					if (flag_mac == false) {
						plain_buffer = new byte[(int) buffersiz + cipherpadlen];

						for (int padi = (int) buffersiz; padi < buffersiz
								+ cipherpadlen; padi++) {
							plain_buffer[padi] = (byte) cipherpadlen;
						}
					} else {
						plain_buffer = new byte[(int) buffersiz];
					}
				} else {
					plain_buffer = new byte[(int) buffersiz];
				}

				cipher_file.seek(position);
				cipher_file.read(plain_buffer);

				if (flag_mac == true) {
					if (buffersiz <= 8192) {
						GlobalFuc.GII_BLOCK_HMACUpdate(hMac, plain_buffer);
					} else {
						GlobalFuc.GII_BLOCK_HMACUpdate(hMac, plain_buffer);
					}
				} else {
					cipher_buffer = GlobalFuc.blockenc(init_key, modeflag, plain_buffer, alg,
							user_iv);
					// Copying the last block into user_iv chains the chunks, so the final block
					// taken as the MAC depends on every chunk of the file.
					System.arraycopy(cipher_buffer, cipher_buffer.length
							- block_size, user_iv, 0, block_size);
				}
				position = position + buffersiz;
			}

			if (flag_mac == true) {
				mac = GlobalFuc.GII_BLOCK_HMACFinal(hMac);
			} else {
				// CBC-MAC: the last cipher block
				mac = new byte[block_size];

				// For an empty file the loop never runs and cipher_buffer stays null, so the
				// result is a new block_size array that nothing fills.
				if (cipher_buffer != null) {
					System.arraycopy(cipher_buffer,
							cipher_buffer.length - block_size, mac, 0,
							block_size);
				}
			}

			return mac;
		} catch (Exception e) {
			throw e;
		} finally {
			try {
				if (cipher_file != null) {
					cipher_file.close();
				}
			} catch (java.io.IOException ee) {
				throw ee; 
			}
		}
	}

	/**
	 * Encrypts with the key fetched for usage 2 and computes the MAC with the key fetched for
	 * usage 3, both for the same node pair and pkg_tag. A missing key, a cipher length of zero or
	 * a null MAC raises SecException.
	 */
	public static void FileSymEncMac(String secNode, String destNode,
			String plain_file_name, String cipher_file_name, byte pkg_tag)
			throws SecException, Exception {

		try {
			String cipher_file = cipher_file_name;

			SYM_CONTEX symCtx = GetKey.GetCurUserWk(secNode, destNode,
					2, pkg_tag);
			if (symCtx == null) {
				throw new SecException(
						"func FileSymEncMac() 读取相应的工作密钥错误");
			}

			byte[] keybuffer = symCtx.SymKey.pbKeyBuffer;
			int result = symCtx.symKeyAlg;
			byte sym_version = symCtx.symVersion;

			// The KeyStruct supplies the key length, IV length, block size, mode flag and
			// algorithm number for this key's algorithm code.
			KeyStruct key_struct = AlgChoice.AlgChoiceH2D(2, result);

			byte[] msg_key = new byte[key_struct.keyLen];
			System.arraycopy(keybuffer, 0, msg_key, 0, key_struct.keyLen);

			byte[] iv4msg = new byte[key_struct.IvLen];
			// The IV is the last IvLen bytes of the buffer's first 32. With IvLen 16 that is bytes
			// 16 to 31, so the buffer must hold at least 32 bytes.
			System.arraycopy(keybuffer, 32
					- key_struct.IvLen, iv4msg, 0, key_struct.IvLen);

			int ac_len = LocalEncFile.FileSymEnc(msg_key, plain_file_name,
					cipher_file, sym_version, 0, key_struct.modeflag,
					key_struct.blockSize, iv4msg, key_struct.nAlg);
			// An empty plain file yields a length of zero, so empty input stops here with an
			// exception and no tail is written.
			if (ac_len == 0) {

				throw new SecException("func FileSymEnc() 调用失败！");

			}

			SYM_CONTEX symCtxMac = GetKey.GetCurUserWk(secNode, destNode,
					3, pkg_tag);
			if (symCtxMac == null) {
				throw new SecException(
						" func FileSymEnc() 读取相应的工作密钥错误！");
			}

			byte[] keybuffer4mac = symCtxMac.SymKey.pbKeyBuffer;
			int symKeyAlg4mac = symCtxMac.symKeyAlg;

			// JudgeHMacFlag decides whether FileSymMac takes the HMAC path or the block-cipher
			// path for this key's algorithm.
			boolean flag_mac_mac = AlgChoice.JudgeHMacFlag(symKeyAlg4mac);
			key_struct = AlgChoice.AlgChoiceH2D(3,
					symKeyAlg4mac);

			int result4mac = key_struct.nAlg;
			byte[] msg_key_mac = new byte[key_struct.keyLen];
			System.arraycopy(keybuffer4mac, 0, msg_key_mac, 0,
					key_struct.keyLen);

			byte[] iv4msg_mac = new byte[key_struct.IvLen];
			System.arraycopy(keybuffer4mac, 32
					- key_struct.IvLen, iv4msg_mac, 0, key_struct.IvLen);
			// the MAC is computed over the plain file
			byte[] cipherMac = LocalEncFile.FileSymMac(msg_key_mac, plain_file_name,
					sym_version, 0, key_struct.modeflag,
					key_struct.blockSize, iv4msg_mac, result4mac,
					flag_mac_mac);
			if (cipherMac == null) {
				throw new SecException("func FileSymEnc() call FileSymMac() err");
			}

			// The version byte is passed for both arguments, so both trailing bytes of the tail
			// hold sym_version.
			WriteEncFileUserTail(cipher_file, cipherMac, ac_len,
					cipherMac.length, sym_version, sym_version);

		} catch (Exception e) {
			throw e;
		} 
	}

	/**
	 * Fixes pkg_tag at 6 and hands the whole job to FileSymEncMac.
	 */
	public static void SecApi_encFile_Client(String secNode, String destNode,
			String plain_file_name, String cipher_file_name) throws Exception {
		try {
			byte pkg_tag = 6;
			LocalEncFile.FileSymEncMac(secNode, destNode, plain_file_name,
					cipher_file_name, pkg_tag);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Renders each byte as two uppercase hex digits; for example, bytes 0x0A and 0xFF give "0AFF".
	 * With a null array the exception is caught and the string built so far is returned.
	 */
	public static String bytesToHexString(byte[] src) {

		String stmp = "";
		String icultui_str = stmp;
		try {
			for (int n = 0; n < src.length; n++) {
				stmp = Integer.toHexString(src[n] & 0xFF);
				icultui_str += (stmp.length() == 1) ? "0" + stmp : stmp;
				icultui_str = icultui_str.toUpperCase();
			}
			icultui_str = icultui_str.toUpperCase();
		} catch (Exception e) {
			return icultui_str;
		}
		return (icultui_str);

	}

	/**
	 * Runs the same encrypt, MAC and tail sequence as FileSymEncMac. The difference is that keys
	 * come from GetCurUserWkSeed, which also takes userId, and both lookups use pkg tag 7.
	 */
	public static void SecApi_encAndMacNodeFile_Client(String secNode,
			String destNode, String userId, String plain_file_name,
			String cipher_file_name) throws Exception {

		try {

			byte pkg_tag4enc = 7;
			byte pkg_tag4mac = 7;

			SYM_CONTEX symCtx4enc = GetKey.GetCurUserWkSeed(secNode, destNode,
					userId, 2, pkg_tag4enc);
			if (symCtx4enc == null) {
				throw new SecException(
						"func SecApi_encAndMacNodeFile_Client() call GetKey.GetCurUserWk() GlobalVar.PKG_TAG secNode = "
								+ secNode + ", destNode = " + destNode
								+ ", userId = " + userId + " err");
			}
			// This version is reused for the MAC call and for both tail bytes, even though the MAC
			// key has its own context.
			byte sym_version4enc = symCtx4enc.symVersion;
			KeyStruct ks = AlgChoice.AlgChoiceH2D(2,
					symCtx4enc.symKeyAlg);

			byte[] key = new byte[ks.keyLen];
			System.arraycopy(symCtx4enc.SymKey.pbKeyBuffer, 0, key, 0,
					ks.keyLen);

			byte[] iv = new byte[ks.IvLen];
			System.arraycopy(symCtx4enc.SymKey.pbKeyBuffer,
					32 - ks.IvLen, iv, 0, ks.IvLen);

			int alg = ks.nAlg;

			int cipherDataLen = FileSymEnc(key, plain_file_name,
					cipher_file_name, sym_version4enc, 0, ks.modeflag,
					ks.blockSize, iv, alg);
			if (cipherDataLen == 0) {
				throw new SecException("func SecApi_encAndMacNodeFile_Client "
						+ "Call FileSymEnc() get cipherDataLen = "
						+ cipherDataLen + " Error");
			}

			SYM_CONTEX symCtx4Mac = GetKey.GetCurUserWkSeed(secNode, destNode,
					userId, 3, pkg_tag4mac);
			if (symCtx4Mac == null) {
				throw new SecException(
						"func SecApi_encAndMacNodeFile_Client() call GetKey.GetCurUserWk() GlobalVar.MAC_TAG "
								+ "secNode = " + secNode + ", destNode = "
								+ destNode + ", userId = " + userId + " err");
			}

			boolean flag_hmac = AlgChoice.JudgeHMacFlag(symCtx4Mac.symKeyAlg);

			KeyStruct ks4mac = AlgChoice.AlgChoiceH2D(3,
					symCtx4Mac.symKeyAlg);

			int alg4mac = ks4mac.nAlg;
			byte[] key4mac = new byte[ks4mac.keyLen];
			System.arraycopy(symCtx4Mac.SymKey.pbKeyBuffer, 0, key4mac, 0,
					ks4mac.keyLen);
			byte[] iv4mac = new byte[ks4mac.IvLen];
			System.arraycopy(symCtx4Mac.SymKey.pbKeyBuffer,
					32 - ks4mac.IvLen, iv4mac, 0,
					ks4mac.IvLen);

			// the MAC is computed over the plain file
			byte[] cipherMac =FileSymMac(key4mac, plain_file_name,
					sym_version4enc, 0, ks4mac.modeflag,
					ks4mac.blockSize, iv4mac, alg4mac, flag_hmac);
			if (cipherMac == null) {
				throw new SecException(
						"func SecApi_encAndMacNodeFile_Client() Call FileSymEnc() err");
			}

			WriteEncFileUserTail(cipher_file_name,
					cipherMac, cipherDataLen, cipherMac.length, sym_version4enc,
					sym_version4enc);

		} catch (Exception e) {
			String detail = "secNode = " + secNode + ", destNode = "
					+ destNode + ", userId = " + userId + ", plainFile = "
					+ plain_file_name + ", String cipherFile = "
					+ cipher_file_name;
			throw e;
		}

	}

}
