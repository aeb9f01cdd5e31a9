/*
 * Static helpers that convert between Java values and the byte layouts of a cryptographic service.
 * They cover integers and hex text, numeric algorithm codes mapped to single-bit flags, key and IV
 * slicing, 8- or 16-byte block padding, and RSA and SM2 keys packed into fixed-width arrays. The
 * only shared state is the two RSA slot-size fields. RSAPublicKey2Byte and RSAPrivateKey2Byte
 * write their layouts from these fields, and makePublicKey and makePrivateKey read them back using
 * literal offsets built on the same sizes. The sign, hash, symmetric and MAC mappers and getKey
 * throw BaseCryptoException with code "1" for codes they don't list. getPadTag sorts the symmetric
 * flags into the block sizes 8 and 16 that dataPadAdd and dataPadDel accept.
 */
package cn.symetor.basecrypto;

import com.symetor.crypto.RSAPrivateKey;
import com.symetor.crypto.RSAPublicKey;
import com.symetor.crypto.SM2PrivateKey;
import com.symetor.crypto.SM2PublicKey;

import java.util.Arrays;

public class Convert {

	//基础密码服务中RSA公钥私钥的最大值
	private static int MAX_RSA_MODULUS_LEN = 256;
	/**
	 * Width of each of the five prime-sized slots in the private-key layout, half of
	 * MAX_RSA_MODULUS_LEN; makePrivateKey reads those slots with literal offsets such as 4+896
	 * that assume 256 and 128.
	 */
	private static int MAX_RSA_PRIME_LEN = 128;
	
	//将字节型转换为字符串
	public static String cByteToStr(byte[] str) throws Exception {
		// Decodes the whole array as UTF-8; the catch rethrows the same exception unchanged, so a
		// null array surfaces as NullPointerException.
		String srt;
		try {
			srt = new String(str,0, str.length, "UTF-8");
			return srt;
		} catch (Exception e) {
			throw e;
		}
	}

	// cByteToByte 
	public static byte[] cByteToByte( byte[] asc) {
		// The first four bytes are a little-endian length; each (b + 256) % 256 turns a signed
		// byte into 0..255 before weighting by powers of 256. Example: prefix 05 00 00 00 gives 5,
		// so bytes 4..8 are copied out; a prefix larger than the remaining bytes makes arraycopy
		// throw.
		int s1 = (asc[0] + 256)%256 + (asc[1] + 256)%256 * 256 + (asc[2] + 256)%256 * 256 * 256  +  (asc[3] + 256)%256 * 256 * 256 * 256 ;
		byte[] asc2 = new byte[s1];
		System.arraycopy(asc, 4, asc2, 0, s1);
		return (asc2);
	}
	
	// ByteToint 
 	public static int ByteToint( byte[] asc) {
		// Same little-endian read of bytes 0..3 as cByteToByte, returning the length itself
		// instead of the payload that follows it.
		int s1 = (asc[0] + 256)%256 + (asc[1] + 256)%256 * 256 + (asc[2] + 256)%256 * 256 * 256  +  (asc[3] + 256)%256 * 256 * 256 * 256 ;
		return (s1);
	}
	
	
	// byteToHexString 
	public static String byteToHexString( byte[] b) {
		String s = "";
		String stmp = "";
		try {
			for (int i = 0; i < b.length; i++) {
				// Masking with 0xFF keeps negative bytes from sign-extending, and the leading zero
				// below keeps every byte at two digits, so {0x0A, (byte)0xFF} becomes "0AFF"; an
				// empty array yields the empty string.
				stmp = Integer.toHexString(b[i] & 0XFF);
				if (stmp.length() == 1) {
					stmp = '0' + stmp;
				}

				s = s + stmp.toUpperCase();
			}

			return s;
		} catch (Exception localException) {
		}
		return s;
	}
	
	// 解析签名算法信息
	public static int getCSSPSignAlg(int Algorithm, int padmode, int hashorhmac) throws BaseCryptoException {
		int isignalg = 0;

		// Only the codes 196609 to 196613 can give a non-zero flag (1, 2, 4, 8 or 16 in that
		// order), and only for padmode 0 with hashorhmac 4 or padmode 1 with hashorhmac 3; every
		// other pair gives 0. Example: 196611 with padmode 1 and hashorhmac 3 returns 4, but with
		// hashorhmac 4 returns 0.
		switch (Algorithm) {
		case 196609:
			isignalg = 0;

			if ((padmode == 0) && (hashorhmac == 4)) {
				isignalg = 1;
			}

			if ((padmode == 1) && (hashorhmac == 3)) {
				isignalg = 1;
			}

			break;
		case 196610:
			isignalg = 0;

			if ((padmode == 0) && (hashorhmac == 4)) {
				isignalg = 2;
			}

			if ((padmode == 1) && (hashorhmac == 3)) {
				isignalg = 2;
			}

			break;
		case 196611:
			isignalg = 0;

			if ((padmode == 0) && (hashorhmac == 4)) {
				isignalg = 4;
			}

			if ((padmode == 1) && (hashorhmac == 3)) {
				isignalg = 4;
			}

			break;
		case 196612:
			isignalg = 0;
			if ((padmode == 0) && (hashorhmac == 4)) {
				isignalg = 8;
			}

			if ((padmode == 1) && (hashorhmac == 3)) {
				isignalg = 8;
			}

			break;
		case 196613:
			isignalg = 0;

			if ((padmode == 0) && (hashorhmac == 4)) {
				isignalg = 16;
			}

			if ((padmode == 1) && (hashorhmac == 3)) {
				isignalg = 16;
			}

			break;
		// 196614 always yields 0 whatever padmode and hashorhmac are.
		case 196614:
			isignalg = 0;

			break;
		default:
			throw new BaseCryptoException(
					"1",
					"转换签名算法时：输入的算法不是签名算法类型   算法值为："
							+ Algorithm);
		}

		return isignalg;
	}

	// 解析摘要算法信息
	public static int getCSSPHashAlg(int Algorithm) throws BaseCryptoException {
		int ihashalg = 1;

		// Maps 327681 through 327686 to the single-bit flags 1 to 32, each code one bit higher
		// than the last; the starting value 1 is always overwritten or abandoned by the throw.
		switch (Algorithm) {
		case 327681:
			ihashalg = 1;

			break;
		case 327682:
			ihashalg = 2;

			break;
		case 327683:
			ihashalg = 4;

			break;
		case 327684:
			ihashalg = 8;

			break;
		case 327685:
			ihashalg = 16;

			break;
		case 327686:
			ihashalg = 32;

			break;
		default:
			throw new BaseCryptoException(
					"1",
					"转换摘要算法时：输入的算法不是摘要算法类型   算法值为："
							+ Algorithm);
		}

		return ihashalg;
	}

	public static int getCSSPSymmAlg(int Algorithm) throws BaseCryptoException
	{
		// The starting value 16 matters: 69634 and 69635 fall through to break without assigning,
		// so both return 16.
		int isymalg = 16;

		// Codes sharing a case share a flag: 69636, 69637, 69638 and 69640 all give 256, and 69890
		// and 69891 both give 32.
		switch (Algorithm) {
		case 69633:
			isymalg = 1;

			break;
		case 69634:
		case 69635:
			break;
		case 69636:
		case 69637:
		case 69638:
		case 69640:
			isymalg = 256;

			break;
		case 69639:
			isymalg = 65536;

			break;
		case 69641:
			isymalg = 1048576;

			break;
		case 69889:
			isymalg = 2;

			break;
		case 69890:
		case 69891:
			isymalg = 32;

			break;
		case 69892:
		case 69893:
		case 69894:
		case 69896:
			isymalg = 512;

			break;
		case 69895:
			isymalg = 131072;

			break;
		case 69897:
			isymalg = 2097152;

			break;
		default:
			throw new BaseCryptoException(
					"1",
					"对称运算时：输入的算法不是对称算法类型  算法值为："
							+ Algorithm);
		}

		return isymalg;
	}

	public static int getMacAlg(int Algorithm) throws BaseCryptoException {
		int imacalg = 512;

		// Every case assigns, so the initial 512 is never returned as is. Each 2665xx code gives
		// the same flag getCSSPSymmAlg gives the 6989x code with the same last digit; for example,
		// 266505 and 69897 both give 2097152. There is no case for 266503.
		switch (Algorithm) {
		case 262145:
			imacalg = 1;

			break;
		case 262146:
			imacalg = 2;

			break;
		case 266497:
			imacalg = 2;
			break;
		case 266498:
		case 266499:
			imacalg = 32;
			break;
		case 266500:
		case 266501:
		case 266502:
		case 266504:
			imacalg = 512;
			break;
		case 266505:
			imacalg = 2097152;
			break;
		default:
			throw new BaseCryptoException(
					"1",
					"转换消息鉴别算法时：输入的算法不是消息鉴别算法类型   算法值为："
							+ Algorithm);
		}

		return imacalg;
	}
	// 获得IV：按算法取 iv 的后8个或后16个字节，
	// 长度不符或算法未列出时返回16字节全0
	public static byte[] getiv(int Algorithm, byte[] triIv) throws BaseCryptoException {
		if (triIv == null) {
			throw new BaseCryptoException(
					"1",
					"获取iv时：输入的待截取iv为空 ！");
		}

		// Codes in the first group take an 8-byte IV, those in the second a 16-byte one; all other
		// codes, such as 69633 to 69641, get 16 zero bytes at once.
		switch (Algorithm) {
		case 69889:
		case 69890:
		case 69891:
		case 69895:
		case 266497:
		case 266498:
		case 266499:
			// iv 中，取后8个字节，长度不符时按16字节处理
			byte[] cbciv = new byte[8];
			// Example: for 69889 a 32-byte input yields bytes 24..31 and a 16-byte input yields
			// bytes 8..15; any other length breaks out into the 16-byte branch below, which then
			// also ends in 16 zero bytes.
			if (triIv.length == 32) {
				System.arraycopy(triIv, 24, cbciv, 0, 8);
				return cbciv;
			}
			if (triIv.length == 16) {
				System.arraycopy(triIv, 8, cbciv, 0, 8);
				return cbciv;
			}
			break;
		case 69892:
		case 69893:
		case 69894:
		case 69897:
		case 262145:
		case 262146:
		case 266500:
		case 266501:
		case 266502:
		case 266504:
		case 266505:
			break;
		default:
			return new byte[16];
		}

		// iv 中，取后16个字节
		byte[] iv = new byte[16];
		// A 32-byte input yields bytes 16..31 and a 16-byte input is copied whole, so the IV is
		// the tail of what was given.
		if (triIv.length == 32) {
			System.arraycopy(triIv, 16, iv, 0, 16);
			return iv;
		}
		if (triIv.length == 16) {
			System.arraycopy(triIv, 0, iv, 0, 16);
			return iv;
		}
		return new byte[16];
	}

	// 根据密钥算法 获得 密钥
	public static byte[] getKey(int Algorithm, byte[] key) throws BaseCryptoException {

		if (key == null) {
			throw new BaseCryptoException(
					"1",
					"根据算法截取对称密钥时：输入的待截取对称密钥为空 ");
		}

		// Each case copies the first 8, 16, 24 or 32 bytes and ignores the rest; a key shorter
		// than its case needs makes System.arraycopy throw IndexOutOfBoundsException rather than
		// BaseCryptoException. Example: a 32-byte key with 69635 returns bytes 0..23.
		switch (Algorithm) {
		// 截取前8字节
		case 69633:
		case 69889:
		case 266497:
			byte[] desKeyData = new byte[8];
			System.arraycopy(key, 0, desKeyData, 0, 8);
			return desKeyData;

		// 截取前16字节
		case 69634:
		case 69636:
		case 69639:
		case 69640:
		case 69641:
		case 69890:
		case 69892:
		case 69895:
		case 69896:
		case 69897:
		case 262145:
		case 262146:
		case 266498:
		case 266500:
		case 266504:
		case 266505:
			byte[] key_16 = new byte[16];
			System.arraycopy(key, 0, key_16, 0, 16);
			return key_16;

		// 截取前24字节
		case 69635:
		case 69637:
		case 69891:
		case 69893:
		case 266499:
		case 266501:
			byte[] key_24 = new byte[24];
			System.arraycopy(key, 0, key_24, 0, 24);
			return key_24;

		// 截取前32字节
		case 69638:
		case 69894:
		case 266502:
			byte[] key_32 = new byte[32];
			System.arraycopy(key, 0, key_32, 0, 32);
			return key_32;
		default:
			throw new BaseCryptoException(
					"1",
					"根据算法类型 截取密钥错误, 算法值为=["
							+ Algorithm + "]不合法  ");
		}
	}

	/*****************************************************************************
	 *功能:对源数据进行pad处理
	 *pad_mode:填充标志，8---8字节填充，16---16字节填充
	 *srcData:源数据
	 *****************************************************************************/
	public static byte[] dataPadAdd( int pad_mode, byte[] srcData) throws BaseCryptoException {
		byte[] padData = null;
		int dataLen = 0;
		int i;
				
		if (srcData == null) {
			throw new BaseCryptoException(
					"1",
					"加Pad时：待加Pad的数据为空 ！");
		}
		
		if ((pad_mode != 8) && (pad_mode != 16)) {
			throw new BaseCryptoException(
					"1",
					"加Pad时：加Pad的标志错误！");
		}
		
		dataLen = srcData.length;
		
		if( pad_mode == 8 ){
			// padLen is always between 1 and 8, so input already a multiple of 8 gains a whole
			// block: 13 bytes become 16 ending in three 0x03 bytes, 16 bytes become 24 ending in
			// eight 0x08 bytes, and an empty array becomes eight 0x08 bytes.
			int padLen = 8 - (dataLen % 8) ;
			
			padData = new byte[dataLen + padLen ];
			
			System.arraycopy(srcData, 0, padData, 0, srcData.length);
			
			for( i=0; i< padLen; i++)
				padData[dataLen + i] = (byte)padLen;
		}
		else if (pad_mode == 16)
		{
			// Same scheme with 16-byte blocks: 20 bytes get twelve 0x0C bytes, and 32 bytes get a
			// further sixteen 0x10 bytes.
			int padLen = 16 - dataLen % 16;
			padData = new byte[dataLen + padLen ];
			System.arraycopy( srcData, 0, padData, 0, srcData.length );
			 for( i=0; i< padLen; i++)
				padData[dataLen + i] = (byte)padLen;
		}
		
		if(padData == null)
		{
			throw new BaseCryptoException("1", "加Pad后：padData 内容为空");
		}
		
		return padData;
	}
	
	/*****************************************************************************
	 *功能:对源数据进行去pad处理
	 *pad_mode:填充标志，8---8字节填充，16---16字节填充
	 *padData:加过pad的数据
	 *****************************************************************************/
	public static byte[] dataPadDel(int pad_mode, byte[] padData) throws BaseCryptoException {
		byte[] srcData = null;

		if (padData == null) {
			throw new BaseCryptoException(
					"1",
					"去Pad时：待去Pad的数据为空 ！");
		}
		
		if ((pad_mode != 8) && (pad_mode != 16)) {
			throw new BaseCryptoException(
					"1",
					"去Pad时：去Pad的标志错误！");
		}
		
		int srcLen = padData.length;
		// The pad length comes only from the last byte, read as a signed value, so bytes
		// 0x80..0xFF come out negative and fail the range check; an empty array throws
		// ArrayIndexOutOfBoundsException here.
		int padLen = padData[srcLen - 1];
		
		if (pad_mode == 8) {
			if ((padLen <= 0) || (padLen > 8)) {
				throw new BaseCryptoException(
						"1",
						"在 dataPadDel pad的标志为8，但是最后pad的数据却不是0到8之间的数据  ！");
			}
		} else if (pad_mode == 16) {
			if ((padLen <= 0) || (padLen > 16)) {
				throw new BaseCryptoException(
						"1",
						"在 dataPadDel pad的标志为16，但是最后pad的数据却不是0到16之间的数据 ！");
			}
		}

		// Drops padLen bytes from the end without looking at the other pad bytes; a last byte
		// greater than the array length makes the new size negative and throws
		// NegativeArraySizeException. Example: 16 bytes ending in 0x03 give back the first 13.
		srcLen -= padLen;
		srcData = new byte[srcLen];

		System.arraycopy(padData, 0, srcData, 0, srcLen);
		return srcData;
	}

	// 比较A与B的大小
	public static boolean amax2b(byte[] A, byte[] B) {
		// Arrays of different lengths, or equal ones, give false; otherwise the first differing
		// position decides. Bytes compare as signed Java values, so (byte)0x80 counts as smaller
		// than 0x7F.
		if (A.length == B.length) {
			for (int i = 0; i < A.length; i++) {
				if (A[i] < B[i]) {
					return false;
				} else if (A[i] > B[i]) {
					return true;
				}
			}
			// 相等 不能算大
			return false;
		} else {
			return false;
			// 不等 ，目前没有处理
		}
	}

	/**
	 * Writes n most significant byte first, so 0x01020304 becomes {01, 02, 03, 04}; bytesToInt
	 * reads that order back, masking each byte with 0xFF so it is not sign-extended.
	 */
	public static byte[] intToBytes(int n) {
		byte[] b = new byte[4];
		b[3] = (byte) (n & 0xff); // 最低位
		b[2] = (byte) (n >> 8 & 0xff);
		b[1] = (byte) (n >> 16 & 0xff);
		b[0] = (byte) (n >> 24 & 0xff); // 最高位
		return b;
	}

	public static int bytesToInt(byte[] bArr) {
		int iRst = ((bArr[3] & 0xFF) | (bArr[2] & 0xFF) << 8 | (bArr[1] & 0xFF) << 16
				| (bArr[0] & 0xFF) << 24);
		return iRst;
	}

	/**
	 * Produces exactly the same most-significant-first layout as intToBytes.
	 */
	public static byte[] BigEnd_intToBytes(int n) {
		byte[] b = new byte[4];
		b[3] = (byte) (n & 0xff); // 最低位
		b[2] = (byte) (n >> 8 & 0xff);
		b[1] = (byte) (n >> 16 & 0xff);
		b[0] = (byte) (n >> 24 & 0xff); // 最高位
		return b;
	}

	/**
	 * Reads four bytes starting at offset, most significant first; offset + 3 must lie inside the
	 * array.
	 */
	public static int BigEnd_bytesToInt(byte[] in, int offset) {
		int iRst = (((in[offset + 3] & 0xFF)) | ((in[offset + 2] & 0xFF)) << 8
				| ((in[offset + 1] & 0xFF)) << 16 | ((in[offset + 0] & 0xFF)) << 24);
		return iRst;
	}

	/**
	 * Least significant byte first, the order of the bits header in the RSA key layouts: 1024
	 * (0x400) becomes {00, 04, 00, 00}.
	 */
	public static byte[] LitEnd_intToBytes(int n) {
		byte[] b = new byte[4];
		b[0] = (byte) (n & 0xff); // 最低位
		b[1] = (byte) (n >> 8 & 0xff);
		b[2] = (byte) (n >> 16 & 0xff);
		b[3] = (byte) (n >> 24 & 0xff); // 最高位
		return b;
	}

	/**
	 * Inverse of LitEnd_intToBytes reading from offset; makePublicKey and makePrivateKey use it at
	 * offset 0 to recover the bits header.
	 */
	public static int LitEnd_bytesToInt(byte[] in, int offset) {
		int iRst = (((in[offset + 0] & 0xFF)) | ((in[offset + 1] & 0xFF)) << 8
				| ((in[offset + 2] & 0xFF)) << 16 | ((in[offset + 3] & 0xFF)) << 24);
		return iRst;
	}

	// 将RSA公钥转换成字节型：
	// 4字节小端的模长位数 + 右对齐的 modulus + 右对齐的 publicExponent
	// 参数
	// publicKey：将要转换为字节型的公钥
	public static byte[] RSAPublicKey2Byte(RSAPublicKey publicKey) throws BaseCryptoException {
		// Fixed 516-byte layout: bits header at 0..3, a 256-byte modulus slot at 4..259 and a
		// 256-byte exponent slot at 260..515. Each value ends at its slot's end, so a 128-byte
		// modulus lands at 132..259 with zeros in front; a value longer than 256 bytes gives a
		// negative offset and arraycopy throws.
		int keyTotalLen = (MAX_RSA_MODULUS_LEN * 2 + 4);
		byte data[] = new byte[keyTotalLen];
		// A null key returns an empty array rather than throwing.
		if (publicKey == null) {
			return new byte[0];
		}
		Arrays.fill(data, (byte) 0);
		byte[] bArr = Convert.LitEnd_intToBytes(publicKey.getbits());
		System.arraycopy(bArr, 0, data, 0, bArr.length);

		// modulus 并右对齐
		bArr = publicKey.getmodulus();
		System.arraycopy(bArr, 0, data, MAX_RSA_MODULUS_LEN + 4
				- bArr.length, bArr.length);

		// publicExponent 并右对齐
		bArr = publicKey.getE();
		System.arraycopy(bArr, 0,
				data, MAX_RSA_MODULUS_LEN * 2 + 4
						- bArr.length, bArr.length);
		return data;
	}
	
	// 将RSA私钥转换成字节型：4字节小端的模长位数，
	// 之后依次为右对齐的 modulus、publicExponent、privateExponent、
	// prime1、prime2、exponent1、exponent2、coefficient
	public static byte[] RSAPrivateKey2Byte(RSAPrivateKey privateKey) throws BaseCryptoException
	{
		// Total length 256*3 + 4 + 128*5 = 1412 bytes. After the header come three 256-byte slots
		// for the modulus and both exponents, ending at 772, then five 128-byte slots ending at
		// 900, 1028, 1156, 1284 and 1412. These are the same end offsets makePrivateKey reads as
		// literals.
		byte data[] = new byte[MAX_RSA_MODULUS_LEN*3+4+MAX_RSA_PRIME_LEN*5];
		
		// A null key yields an empty array, as in RSAPublicKey2Byte.
		if( privateKey == null ) return new byte[0];
		
		Arrays.fill(data, (byte)0);
		byte[] bArr = Convert.LitEnd_intToBytes(privateKey.getBits());
		System.arraycopy(bArr, 0, data, 0, bArr.length);
		
		//modulus  右对齐
		bArr = privateKey.getModulus();
		 System.arraycopy(bArr,0, data,MAX_RSA_MODULUS_LEN+4-bArr.length, bArr.length);
		
		//publicExponent  右对齐
		bArr = privateKey.getE();
		 System.arraycopy(bArr,0, data,MAX_RSA_MODULUS_LEN*2+4-bArr.length, bArr.length);
			
		//privateExponent  右对齐
		bArr = privateKey.getprivateExponentEncrypted();
		 System.arraycopy(bArr,0, data,MAX_RSA_MODULUS_LEN*3+4-bArr.length, bArr.length);
		
		//prime1 (modulus prime factor 1)  右对齐
		bArr = privateKey.getprime1Encrypted();
		 System.arraycopy(bArr,0, data,MAX_RSA_MODULUS_LEN*3+4+MAX_RSA_PRIME_LEN -bArr.length, bArr.length);
		
		//prime2 (modulus prime factor 2)  右对齐
		bArr = privateKey.getprime2Encrypted();
		 System.arraycopy(bArr,0, data,MAX_RSA_MODULUS_LEN*3+4+MAX_RSA_PRIME_LEN*2-bArr.length, bArr.length);
		
		//exponent1  右对齐
		bArr = privateKey.getexponent1Encrypted();
		 System.arraycopy(bArr,0, data,MAX_RSA_MODULUS_LEN*3+4+MAX_RSA_PRIME_LEN*3-bArr.length, bArr.length);
		
		//exponent2   右对齐
		bArr = privateKey.getexponent2Encrypted();
		 System.arraycopy(bArr,0, data,MAX_RSA_MODULUS_LEN*3+4+MAX_RSA_PRIME_LEN*4-bArr.length, bArr.length);
		
		//coefficient  右对齐
		bArr = privateKey.getcoefficientEncrypted();
		 System.arraycopy(bArr,0, data,MAX_RSA_MODULUS_LEN*3+4+MAX_RSA_PRIME_LEN*5-bArr.length, bArr.length);
		
		
		return data;		
	}
	
	public static RSAPublicKey makePublicKey(byte[] input) throws BaseCryptoException {
		int bits;
		int modulus_len;
		byte modulus[];
		byte publicExponent[];
		// verify data 
		if (input == null) {
			throw new BaseCryptoException(
					"1",
					"将byte型公钥转换成RSA类型时：传入的byte型公钥为空！");
		} else {
			// Only bits 1024 and 2048 are accepted, giving a modulus length of 128 or 256 bytes;
			// the header must be in the little-endian form RSAPublicKey2Byte writes.
			bits = Convert.LitEnd_bytesToInt(input, 0);
			if (bits == 1024 || bits == 2048) {
				modulus_len = bits / 8;
			} else {
				throw new BaseCryptoException(
						"1",
						"将byte型公钥转换成RSA类型时：传入的byte型公钥类型错误(bits不是1024或2048)！");
			}
			modulus = new byte[modulus_len];
			publicExponent = new byte[modulus_len];
		}
         
		// Reads back the right-aligned slots of the 516-byte layout: for 1024 bits the modulus
		// comes from 132..259 and the exponent from 388..515. The exponent is read at the modulus
		// length, so a short exponent comes back with leading zero bytes.
		System.arraycopy(input,0+4+256-modulus_len, modulus, 0, modulus_len);
        System.arraycopy(input,4+512-modulus_len, publicExponent, 0, modulus_len);
        RSAPublicKey key = new RSAPublicKey(bits,modulus,publicExponent);
		return key;
	}
	
	/**
	 * Builds the header plus the two arrays as given, without padding to 256-byte slots, so
	 * makePublicKey(byte[]) reads it back correctly only when both arrays are 256 bytes. The loop
	 * counts leading zero bytes into modulus_len, and bits then holds the remaining byte count: a
	 * 129-byte modulus with one leading zero gives 128, stored as 1024.
	 */
	public static byte[] makePublicKey(byte[] modulus, byte[] publicExponent) {
		int modulus_len = 0;
		for (int i = 0; i < modulus.length; i++) {
			if (modulus[i] == 0)
				modulus_len++;
			else
				break;
		}
		int bits = modulus.length - modulus_len;
		byte[] pubKey = new byte[modulus.length + publicExponent.length + 4];
		System.arraycopy(LitEnd_intToBytes(bits * 8), 0, pubKey, 0, 4);
		System.arraycopy(modulus, 0, pubKey, 4, modulus.length);
		System.arraycopy(publicExponent, 0, pubKey, modulus.length + 4,
				publicExponent.length);
		return pubKey;
	}

	public static RSAPrivateKey makePrivateKey(byte[] input) throws BaseCryptoException {
		int      		bits;
		int      		modulus_len;
		int      		prime_len;
		byte       		modulus[];
	    byte       		publicExponent[];
	    byte      		privateExponent[]; 
	    byte        	prime1[] ;	
	    byte        	prime2[] ;	
	    byte       		exponent1[]; 
	    byte        	exponent2[]; 
	    byte        	coefficient[];
		if (input == null) {
			throw new BaseCryptoException(
					"1",
					"将byte型私钥转换成RSA类型时：传入的byte型私钥为空！");
		} else {
			// Same 1024/2048 check as makePublicKey; the error text also carries the rejected
			// value.
			bits = Convert.LitEnd_bytesToInt(input, 0);
			if (bits == 1024 || bits == 2048) {
				modulus_len = bits / 8;
			} else {
				throw new BaseCryptoException(
						"1",
						"将byte型私钥转换成RSA类型时：传入的byte型私钥类型错误(bits不是1024或2048)！"+bits);
			}
	
			modulus = new byte[modulus_len];
	    	publicExponent = new byte[modulus_len];
	    	privateExponent = new byte[modulus_len];
	    	// Prime-sized parts are half the modulus: 64 bytes for 1024 bits, 128 for 2048.
	    	prime_len = modulus_len/2;
	        prime1 = new byte[prime_len];
	        prime2 = new byte[prime_len];
	    	exponent1 = new byte[prime_len]; 
	    	exponent2 = new byte[prime_len]; 
	    	coefficient = new byte[prime_len];
		}
		
		// Each read ends at its slot's end, as RSAPrivateKey2Byte wrote it. For 1024 bits, prime1
		// comes from 836..899 and coefficient from 1348..1411. Input shorter than 1412 bytes makes
		// arraycopy throw.
		System.arraycopy(input,0+4+256-modulus_len, modulus, 0, modulus_len);
		System.arraycopy(input,4+512-modulus_len, publicExponent, 0, modulus_len);
		System.arraycopy(input,4+768-modulus_len, privateExponent, 0, modulus_len);
		System.arraycopy(input,4+896-prime_len, prime1, 0, prime_len);
		System.arraycopy(input,4+1024-prime_len, prime2, 0, prime_len);
		System.arraycopy(input,4+1152-prime_len, exponent1, 0, prime_len);
		System.arraycopy(input,4+1280-prime_len, exponent2, 0, prime_len);
		System.arraycopy(input,4+1408-prime_len, coefficient, 0, prime_len);
		
		RSAPrivateKey privateKey = new RSAPrivateKey(bits,modulus,publicExponent,privateExponent,prime1,prime2,exponent1,exponent2,coefficient);
		return  privateKey;
	}
	
	/**
	 * Returns 128 bytes. A 65-byte input loses its first byte and fills 64..127, and a 129-byte
	 * input loses its first byte and fills 0..127, whatever that byte holds.
	 */
	public static byte[] certTerm65To64Or129To128Conversion(byte[] certTerm)
	throws BaseCryptoException {
		// 65－64或129－128
		// Input
		// certTerm ： 公钥模长或模素数
		// Output
		// certTerm ： 去掉证书中公钥前导符。
		int certLen = 0;
		byte[] b = null;

		// 1.判断输入参数
		if (certTerm == null) {
			throw new BaseCryptoException(
					"1",
					"certTerm65To64Or129To128Conversion  传入参数值为空！");
		}

		// 2.分配128字节空间
		certLen = certTerm.length;
		b = new byte[128];

		// 3.去掉前导符00h
		if (certLen == 65) {
			System.arraycopy(certTerm, 1, b, 64, certLen - 1);
		} else if (certLen == 129) {
			System.arraycopy(certTerm, 1, b, 0, certLen - 1);
		}

		// A value with leading zero bytes is shorter than its slot: it is right-aligned too.
		if (certLen <= 64 || (certLen > 65 && certLen <= 128)) {
			// Example: a 60-byte value fills 68..127. Lengths over 129 match no branch and come
			// back as 128 zero bytes.
			System.arraycopy(certTerm, 0, b, 128 - certLen, certLen);
		}
		
		return b;
	}
	
	/**
	 * Same scheme at twice the size: 129 bytes fill 128..255 after dropping the first byte, 257
	 * bytes fill all 256, shorter values are right-aligned, and lengths over 257 return 256 zero
	 * bytes.
	 */
	public static byte[] certTerm129To128Or257To256Conversion(byte[] certTerm)
	throws BaseCryptoException {
		// 129－128或257－256
		// Input
		// certTerm ： 公钥指数（公钥素数）
		// Output
		// certTerm ： 去掉证书中公钥指数的前导符。
		int certLen = 0;
		byte[] b = null;

		// 1.判断输入参数
		if (certTerm == null) {
			throw new BaseCryptoException(
					"1",
					"certTerm129To128Or257To256Conversion  传入参数值为空！");
		}

		// 2.分配256字节空间
		certLen = certTerm.length;
		b = new byte[256];
		// 3.去掉前导符00h
		if (certLen == 129) {
			System.arraycopy(certTerm, 1, b, 128, certLen - 1);
		} else if (certLen == 257) {
			System.arraycopy(certTerm, 1, b, 0, certLen - 1);
		}

		// A value with leading zero bytes is shorter than its slot: it is right-aligned too.
		if (certLen <= 128 || (certLen > 129 && certLen <= 256)) {
			System.arraycopy(certTerm, 0, b, 256 - certLen, certLen);
		}
		
		return b;
	}
	
	public static SM2PrivateKey makeSM2PrivateKey(byte[] sm2PriKey) throws BaseCryptoException
	{
		// Accepts exactly 96 bytes, split into three 32-byte parts in the order qx, qy, d;
		// makeSM2PrivateKey2byte writes the same order back.
		if( sm2PriKey == null || sm2PriKey.length != 96 )
		{
			throw new BaseCryptoException(
					"1",
					"makeSM2PrivateKey  传入参数sm2PriKey为空 或长度不合法！");
		}
		 
		//分配存储空间
		byte qx[] 		= new byte[32];
		byte qy[]		= new byte[32];
		byte d[] 		= new byte[32];

		System.arraycopy(sm2PriKey,0,qx, 0, 32);
		System.arraycopy(sm2PriKey,32,qy, 0, 32);
		System.arraycopy(sm2PriKey,64,d, 0, 32);
		
		SM2PrivateKey priKey = new SM2PrivateKey(qx , qy , d);
		return priKey;
	}
	
	public static SM2PublicKey makeSM2PublicKey(byte[] sm2PriKey) throws BaseCryptoException
	{
		// Accepts exactly 64 bytes, qx then qy, the layout makeSM2PublicKey2byte produces.
		if( sm2PriKey == null || sm2PriKey.length != 64 )
		{
			throw new BaseCryptoException(
					"1",
					"makeSM2PublicKey  传入参数sm2PriKey为空 或长度不合法！");
		}
		 
		//分配存储空间
		byte qx[] 		= new byte[32];
		byte qy[]		= new byte[32];	

		System.arraycopy(sm2PriKey,0,qx, 0, 32);
		System.arraycopy(sm2PriKey,32,qy, 0, 32);
		
		SM2PublicKey pubKey = new SM2PublicKey(qx , qy);
		return pubKey;
	}
	
	public static byte[] makeSM2PrivateKey2byte(SM2PrivateKey priKey) throws BaseCryptoException// SM2私钥转换	
	{
		//参数判断
		if( priKey == null )
		{
			throw new BaseCryptoException(
					"1",
					"makeSM2PrivateKey2byte  传入参数sm2PriKey为空 ！");
		}
		
		// Copies the first 32 bytes of each getter's array; an array shorter than 32 makes
		// arraycopy throw IndexOutOfBoundsException.
		byte[] priKeyArr2byte = new byte[96];
		System.arraycopy(priKey.getqx(),0,priKeyArr2byte,0,32);
		System.arraycopy(priKey.getqy(),0,priKeyArr2byte,32,32);
		System.arraycopy(priKey.getD(),0,priKeyArr2byte,64,32);
		return priKeyArr2byte;	
	}
	
	public static byte[] makeSM2PublicKey2byte(SM2PublicKey pubKey) throws BaseCryptoException// SM2公钥转换	
	{
		//参数判断
		if( pubKey == null )
		{
			throw new BaseCryptoException(
					"1",
					"makeSM2PublicKey2byte  传入参数sm2PriKey为空 ！");
		}
		
		// Same 32-byte copies as makeSM2PrivateKey2byte, without d.
		byte[] pubKeyArr2byte = new byte[64];
		System.arraycopy(pubKey.getqx(),0,pubKeyArr2byte,0,32);
		System.arraycopy(pubKey.getqy(),0,pubKeyArr2byte,32,32);
		return pubKeyArr2byte;	
	}
	
	public static int certSignAlg2BaseCryptoSignAlg(String str) throws BaseCryptoException
	{
		int baseCryptoAlg = 0;
		
		// Each of the six dotted identifiers maps to one of the codes 196609 to 196614 that
		// getCSSPSignAlg accepts; any other string throws, and a null str raises
		// NullPointerException from equals.
		if (str.equals (new String("1.2.840.113549.1.1.4"))) {
			baseCryptoAlg = 196609;
		} else if (str.equals (new String("1.2.840.113549.1.1.5"))) {
			baseCryptoAlg = 196610;
		} else if (str.equals (new String("1.2.840.113549.1.1.11"))) {
			baseCryptoAlg = 196611;
		} else if (str.equals (new String("1.2.840.113549.1.1.12"))) {
			baseCryptoAlg = 196612;
		} else if (str.equals (new String("1.2.840.113549.1.1.13"))) {
			baseCryptoAlg = 196613;
		} else if (str.equals (new String("1.2.156.10197.1.501"))) {
			baseCryptoAlg = 196614;
		} else {
			throw new BaseCryptoException(
					"1",
					"certSignAlg2BaseCryptoSignAlg  传入参数alg = " + str + "不合法");
		}
		
		return baseCryptoAlg;
	}
	// 根据算法标志决定填充位数为8还是16
	public static int getPadTag(int padTag) throws BaseCryptoException
	{
		// Each value getCSSPSymmAlg returns falls into one group. 1, 2, 16, 32, 65536 and 131072
		// give 8. 256, 512, 1048576 and 2097152 give 16, as does any other input.
		if(padTag == 0x01 || padTag == 0x10 || padTag == 0x10000 
				|| padTag == 0x02 || padTag == 0x20 || padTag == 0x20000 )
		{
			return 8;
		}else{
			return 16;
		}
	}
}
