package cn.symetor.secapiclient.junit;

import cn.symetor.secapiclient.SecAPI;

import org.junit.Assert;
import org.junit.Test;

public class SetKeyInfoTest {

    @Test
    public void testSetKeyInfo_Client() {
        try {
            SecAPI.setKeyInfo_Client(TbCode.USERID,TbCode.SECNODEID,TbCode.WORKKEY.getBytes());
        } catch (Exception e) {
            Assert.assertFalse(e instanceof Exception);
        }
    }
}
