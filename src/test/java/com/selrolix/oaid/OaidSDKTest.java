package com.selrolix.oaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.lorvera.rhsdk.MediaStoreFake;
import com.lorvera.rhsdk.SdkHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class OaidSDKTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private OaidParam param;
    private String msg;

    @Before
    public void setUp() {
        MediaStoreFake.install();
        SdkHost.start();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c9a01d4e3b678");
    }

    private void fetch() {
        OaidSDK.getInstance().fetchOaid(app, (p, m) -> {
            param = p;
            msg = m;
        });
        SdkHost.await(() -> param != null);
    }

    @Test
    public void supportedDeviceGivesOaidThatInitReadsBackFromTheCache() {
        ShadowBuild.setManufacturer("HUAWEI");
        fetch();
        assertTrue(param.getOaid(), param.getOaid().matches("[0-9a-f-]{36}"));
        assertEquals(app.getPackageName() + ".cert.pem", param.getAssetsFileName());
        OaidManager.getInstance().init(app, "1.1.0", "libmiitmdid.so");
        assertEquals(param.getOaid(), OaidManager.getInstance().getOaidCache());
    }

    @Test
    public void limitedDeviceGivesNoOaid() {
        ShadowBuild.setManufacturer("Xiaomi");
        Settings.Global.putInt(app.getContentResolver(), "oaid_limit_tracking", 1);
        fetch();
        assertEquals("", param.getOaid());
        assertEquals("获取OAID失败，该设备被限制", msg);
    }

    @Test
    public void unsupportedMakerGivesNoOaid() {
        fetch();
        assertEquals("", param.getOaid());
        assertEquals("获取OAID失败，该设备不支持", msg);
    }
}
