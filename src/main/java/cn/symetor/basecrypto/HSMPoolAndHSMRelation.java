/*
 * Mutable pair of one HSM pool identifier and one HSM identifier. Both start null, and nothing
 * checks that they belong together.
 */
package cn.symetor.basecrypto;

public class HSMPoolAndHSMRelation {
	private String hsmPoolID;
	private String hsmID;

	public String getHsmPoolID() {
		return hsmPoolID;
	}

	public void setHsmPoolID(String hsmPoolID) {
		this.hsmPoolID = hsmPoolID;
	}

	public String getHsmID() {
		return hsmID;
	}

	public void setHsmID(String hsmID) {
		this.hsmID = hsmID;
	}

}
