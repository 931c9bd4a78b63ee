package jeez.pms.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import jeez.pms.bean.ResponseResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The envelope of the service answers, as XmlHelper reads what the server sends. */
@RunWith(RobolectricTestRunner.class)
public class ResponseResultXmlTest {

    @Test
    public void successFailureAndEmptyPayload() throws Exception {
        ResponseResult ok = XmlHelper.deResponseResultSerialize(
                "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<ResponseResult xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
                + "<IsSuccess>true</IsSuccess><ErrorMessage /><Tag>&lt;Emails&gt;&lt;Email&gt;&lt;ID&gt;7&lt;/ID&gt;"
                + "&lt;/Email&gt;&lt;/Emails&gt;</Tag></ResponseResult>");
        assertTrue(ok.isSuccess());
        assertEquals("<Emails><Email><ID>7</ID></Email></Emails>", ok.toString());

        ResponseResult failed = XmlHelper.deResponseResultSerialize(
                "<ResponseResult><IsSuccess>false</IsSuccess><ErrorMessage>密码错误</ErrorMessage></ResponseResult>");
        assertFalse(failed.isSuccess());
        assertEquals("密码错误", failed.getErrorMessage());
        assertNull(failed.toString());

        ResponseResult empty = XmlHelper.deResponseResultSerialize(
                "<ResponseResult><IsSuccess>true</IsSuccess><Tag></Tag></ResponseResult>");
        assertTrue(empty.isSuccess());
        assertNull(empty.toString());
    }
}
