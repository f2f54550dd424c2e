/*
 * Tests the OAID lookup. Through OaidSDK.fetchOaid, the fake server refuses the certificate, so
 * the callback gets an empty id with a failure message, and MiitHelper logs the empty certificate.
 * The second test feeds a service answer directly into MiitHelper, whose listener hands it to
 * OaidManager and then to MNWSDK. It checks that the id is cached across OaidManager.init calls
 * and is not overwritten by a later limited answer.
 */
package com.selrolix.oaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.provider.MediaStore;

import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.lorvera.rhsdk.MNWSDK;
import com.lorvera.rhsdk.MediaStoreFake;
import com.lorvera.rhsdk.SdkHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OaidSDKTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private OaidParam param;
    /**
     * Set by the fetchOaid callback; param being non-null is the signal the lookup finished.
     */
    private String msg;

    @Before
    public void setUp() {
        MediaStoreFake.install();
        SdkHost.start();
    }

    @Test
    public void serverRefusesTheCertificateSoTheLookupFails() {
        OaidSDK.getInstance().fetchOaid(app, (p, m) -> {
            param = p;
            msg = m;
        });
        SdkHost.await(() -> param != null);
        assertEquals("", param.getOaid());
        assertTrue(msg, msg.startsWith("获取OAID失败，e:"));
        // Checks the log tag's messages, not the callback, for the certificate failure.
        assertTrue(ShadowLog.getLogsForTag(MiitHelper.TAG).stream().anyMatch(log -> log.msg.equals("获取证书返回空")));
    }

    /** Begins behind the certificate check: the service's answer as it comes after a valid certificate; Download holds an entry without a name. */
    @Test
    public void serviceAnswerIsCachedAndReachesMNWSDKUnlessLimited() {
        // The listener parses each supplier answer with OaidManager and copies the resulting id
        // into MNWSDK.
        MiitHelper helper = new MiitHelper(ids -> OaidManager.getInstance().parseOaidResult(ids,
                (p, m) -> MNWSDK.getInstance().setMsaOaid(p.getOaid())));
        // A Download row with a relative path but no file name, present before init reads the
        // cache.
        ContentValues unnamed = new ContentValues();
        unnamed.put("relative_path", "Download/");
        app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), unnamed);
        OaidManager.getInstance().init(app, "1.1.0", "libmiitmdid.so");
        helper.onSupport(new IdSupplierImpl(true, false, "0c7a1e52-9b3d-4f61-a8e2-5d4c3b2a1f09"));
        assertEquals("0c7a1e52-9b3d-4f61-a8e2-5d4c3b2a1f09", MNWSDK.getInstance().getMsaOaid());
        // A second init must still find the id stored by the first answer.
        OaidManager.getInstance().init(app, "1.1.0", "libmiitmdid.so");
        assertEquals("0c7a1e52-9b3d-4f61-a8e2-5d4c3b2a1f09", OaidManager.getInstance().getOaidCache());

        // A supplier with its second flag true and an empty id clears the SDK's value, while the
        // cache keeps the earlier id.
        helper.onSupport(new IdSupplierImpl(true, true, ""));
        assertEquals("", MNWSDK.getInstance().getMsaOaid());
        OaidManager.getInstance().init(app, "1.1.0", "libmiitmdid.so");
        assertEquals("0c7a1e52-9b3d-4f61-a8e2-5d4c3b2a1f09", OaidManager.getInstance().getOaidCache());
    }
}
