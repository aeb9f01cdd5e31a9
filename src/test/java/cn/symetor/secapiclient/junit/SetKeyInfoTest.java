/*
 * JUnit 4 test that initializes the client once for a user id, then stores work key bytes for a
 * user and node, failing if that call throws.
 */
package cn.symetor.secapiclient.junit;

import cn.symetor.secapiclient.SecAPI;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class SetKeyInfoTest {

    @BeforeClass
    public static void init() throws Exception {
        SecAPI.clientInit(TbCode.USERID);
    }

    @Test
    public void testSetKeyInfo_Client() {
        try {
            SecAPI.setKeyInfo_Client(TbCode.USERID,TbCode.SECNODEID,TbCode.WORKKEY.getBytes());
        } catch (Exception e) {
            // Every caught value is an Exception, so this assertion always fails the test whenever
            // setKeyInfo_Client throws.
            Assert.assertFalse(e instanceof Exception);
        }
    }
}
