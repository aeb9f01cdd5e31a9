package cn.symetor.e2e;

import java.security.SecureRandom;

import cn.symetor.secapiclient.globalFuc.GlobalFuc;

/**
 * E2E 数据块格式化：PIN 块、密码块和补位。算法 4（SM4）的块长为 16 字节，算法 1~3（DES/3DES）为 8 字节。
 * 参数不合法时返回 null。
 */
public class pin2block {

	private static final SecureRandom random = new SecureRandom();

	private static int blockLen(byte alg) {
		return alg == 4 ? 16 : 8;
	}

	/**
	 * PIN 块（块长 n 字节，按半字节填写）：
	 * 1：ISO 9564 格式0，0 || PIN长度 || PIN || F 填充，与账号字段异或
	 * 2：ISO 9564 格式1，1 || PIN长度 || PIN || 随机填充
	 * 3：ISO 9564 格式2，2 || PIN长度 || PIN || F 填充
	 * 4：ISO 9564 格式3，3 || PIN长度 || PIN || 随机 A~F 填充，与账号字段异或
	 * 5：IBM 3624，PIN || F 填充
	 * 账号字段：账号去掉校验位后最右 12 位，右对齐，其余为 0。
	 */
	public static byte[] E2E_pin2block(byte alg, byte blockType, String PAN, byte[] pin) {
		if (pin == null || pin.length < 4 || pin.length > 12 || !checkNumFormat(pin)
				|| blockType < 1 || blockType > 5)
			return null;
		int n = blockLen(alg);
		int[] nibbles = new int[n * 2];
		int pos = 0;
		if (blockType != 5) {
			nibbles[pos++] = blockType - 1;
			nibbles[pos++] = pin.length;
		}
		for (int i = 0; i < pin.length; i++)
			nibbles[pos++] = pin[i] - '0';
		for (; pos < nibbles.length; pos++) {
			if (blockType == 2)
				nibbles[pos] = random.nextInt(16);
			else if (blockType == 4)
				nibbles[pos] = 10 + random.nextInt(6);
			else
				nibbles[pos] = 0xF;
		}
		if (blockType == 1 || blockType == 4) {
			if (PAN == null || PAN.length() < 2)
				return null;
			String acct = PAN.substring(Math.max(0, PAN.length() - 13), PAN.length() - 1);
			for (int i = 0; i < acct.length(); i++) {
				char c = acct.charAt(i);
				if (c < '0' || c > '9')
					return null;
				nibbles[nibbles.length - acct.length() + i] ^= c - '0';
			}
		}
		byte[] block = new byte[n];
		for (int i = 0; i < n; i++)
			block[i] = (byte) (nibbles[2 * i] << 4 | nibbles[2 * i + 1]);
		return block;
	}

	/**
	 * 密码块：密码长度(1字节) || 密码 || 0xFF 填充到块长的整数倍，再与 PID 字段（PID 的字节，
	 * 右对齐，其余为 0，取最右的同样长度）异或。
	 */
	public static byte[] E2E_pwd2block(byte alg, String PID, byte[] pwd) {
		if (pwd == null || pwd.length == 0 || pwd.length > 255 || PID == null || PID.length() == 0)
			return null;
		int n = blockLen(alg);
		int len = (pwd.length + 1 + n - 1) / n * n;
		byte[] block = new byte[len];
		block[0] = (byte) pwd.length;
		System.arraycopy(pwd, 0, block, 1, pwd.length);
		for (int i = pwd.length + 1; i < len; i++)
			block[i] = (byte) 0xFF;
		byte[] pid = PID.getBytes();
		int m = Math.min(pid.length, len);
		for (int i = 0; i < m; i++)
			block[len - m + i] ^= pid[pid.length - m + i];
		return block;
	}

	/**
	 * 按算法的块长补位（每个补位字节为补位长度，已对齐时补一整块）
	 */
	public static byte[] E2E_addPad(byte alg, byte[] data) {
		if (data == null || data.length == 0)
			return null;
		try {
			return GlobalFuc.GeneratePad(data, blockLen(alg));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * PIN 只能由数字 '0'~'9' 组成
	 */
	public static boolean checkNumFormat(byte[] pin) {
		if (pin == null || pin.length == 0)
			return false;
		for (int i = 0; i < pin.length; i++) {
			if (pin[i] < '0' || pin[i] > '9')
				return false;
		}
		return true;
	}
}
