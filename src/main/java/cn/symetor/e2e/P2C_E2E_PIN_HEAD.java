package cn.symetor.e2e;

/**
 * E2E 密文头：版本、设备类型、客户端ID(32)、节点号(6)、算法、种子组、种子索引、随机数(8)、
 * 数据类型、属性和保留字段(4)，共 57 字节
 */
public class P2C_E2E_PIN_HEAD {

	private byte version;
	private byte deviceType;
	private byte[] clientID;
	private byte[] nodeID;
	private byte alg;
	private byte seedGroup;
	private byte seedIndex;
	private byte[] randBuf;
	private byte dataType;
	private byte attribute;
	private byte[] reserved = new byte[4];

	public byte getVersion() {
		return version;
	}

	public void setVersion(byte version) {
		this.version = version;
	}

	public byte getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(byte deviceType) {
		this.deviceType = deviceType;
	}

	public byte[] getClientID() {
		return clientID;
	}

	public void setClientID(byte[] clientID) {
		this.clientID = clientID;
	}

	public byte[] getNodeID() {
		return nodeID;
	}

	public void setNodeID(byte[] nodeID) {
		this.nodeID = nodeID;
	}

	public byte getAlg() {
		return alg;
	}

	public void setAlg(byte alg) {
		this.alg = alg;
	}

	public byte getSeedGroup() {
		return seedGroup;
	}

	public void setSeedGroup(byte seedGroup) {
		this.seedGroup = seedGroup;
	}

	public byte getSeedIndex() {
		return seedIndex;
	}

	public void setSeedIndex(byte seedIndex) {
		this.seedIndex = seedIndex;
	}

	public byte[] getRandBuf() {
		return randBuf;
	}

	public void setRandBuf(byte[] randBuf) {
		this.randBuf = randBuf;
	}

	public byte getDataType() {
		return dataType;
	}

	public void setDataType(byte dataType) {
		this.dataType = dataType;
	}

	public byte getAttribute() {
		return attribute;
	}

	public void setAttribute(byte attribute) {
		this.attribute = attribute;
	}

	public byte[] getReserved() {
		return reserved;
	}
}
