package com.lorvera.rhsdk;

import static com.lorvera.rhsdk.recreate.util.AppErrorUtil.AppError.*;
import static org.junit.Assert.*;

import com.lorvera.rhsdk.bean.*;
import com.lorvera.rhsdk.plugin.MNWUser;
import com.lorvera.rhsdk.verify.URealNameInfo;
import com.lorvera.rhsdk.verify.UToken;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OwnAccountTest {
    private final MNWSDK sdk = MNWSDK.getInstance();
    @Before
    public void setUp() {
        SdkHost.start();
    }

    @Test
    public void registerThenLogInAndRefusals() throws Exception {
        UToken registered = register("own_alice", "pw1").value;
        assertEquals(registered, sdk.getUToken());
        assertEquals(6, UConfigs.state);
        sdk.updateUToken(null);
        UToken in = login("own_alice", "pw1").value;
        assertEquals(registered.getUserId(), in.getUserId());
        assertNotEquals(registered.getUnifiedToken(), in.getUnifiedToken());
        SdkHost.Answer<UToken> wrong = login("own_alice", "wrong");
        assertEquals(PASSWORD_WRONG.getCode(), wrong.code);
        assertNull(wrong.value);
        assertEquals(ACCOUNT_NOT_FOUND.getCode(), login("own_nobody", "x").code);
        assertEquals(ACCOUNT_EXISTS.getCode(), register("own_alice", "other").code);
    }

    @Test
    public void phoneCodeLogin() throws Exception {
        String phone = "13800000001";
        VerCodeParams params = new VerCodeParams();
        params.setAccountNum(phone);
        params.setPhoneAreaCode("86");
        params.setVerCodeType(VerCodeParams.verCodeType.phone_getVerCode);
        assertNotNull(SdkHost.<String>call(r -> sdk.getVerificationCode(params, r)).value);
        String code = SdkHost.server.accounts.code(phone);
        assertEquals(VERIFY_CODE_WRONG.getCode(), phoneLogin(phone, code.equals("000000") ? "111111" : "000000").code);
        UToken token = phoneLogin(phone, code).value;
        assertEquals(sdk.getUToken(), token);
        assertEquals("a code is good once", VERIFY_CODE_WRONG.getCode(), phoneLogin(phone, code).code);
    }

    @Test
    public void bindThenUnbindPhone() {
        String token = register("own_carol", "pw").value.getUnifiedToken();
        bindPhone(token, "13800000002");
        assertTrue(accountInfo(token).contains("13800000002"));
        assertEquals(0, bindCode(token, null, BindOrNotVCodeBean.operateType.get_unbind_phone_vcode));
        assertEquals(0, bindOperate(2, token, SdkHost.server.accounts.code("13800000002")));
        assertFalse(accountInfo(token).contains("13800000002"));
    }

    @Test
    public void resetPasswordThenLogIn() throws Exception {
        bindPhone(register("own_dave", "old").value.getUnifiedToken(), "13800000003");
        VerCodeParams codeRequest = new VerCodeParams();
        codeRequest.setAccountNum("own_dave");
        codeRequest.setVerCodeType(VerCodeParams.verCodeType.resetPassword_getVerCode);
        assertEquals(0, SdkHost.<String>call(r -> sdk.getVerificationCode(codeRequest, r)).code);
        ResetPWParams reset = new ResetPWParams();
        reset.setAccountNum("own_dave");
        reset.setNewPassword("new");
        reset.setVerifyCode(SdkHost.server.accounts.code("13800000003"));
        assertEquals(0, SdkHost.<String>call(r -> sdk.resetPassword(reset, r)).code);
        assertEquals(PASSWORD_WRONG.getCode(), login("own_dave", "old").code);
        assertNotNull(login("own_dave", "new").value);
    }

    @Test
    public void authenticateIdGivesAdultOrMinorAndRefusesABadId() {
        String userId = register("own_erin", "pw").value.getUserId();
        URealNameInfo adult = realName(userId, "110101199003070011").value;
        assertEquals(2, adult.getRealNameAuthStatus());
        assertTrue(adult.getAge() >= 35);
        assertEquals(3, realName(userId, "110101201506010029").value.getRealNameAuthStatus());
        assertEquals(ID_CARD_INVALID.getCode(), realName(userId, "110101199003070012").code);
    }

    @Test
    public void tokenQueryValidAndInvalid() throws Exception {
        String token = register("own_frank", "pw").value.getUnifiedToken();
        assertEquals("own_frank", new JSONObject(accountInfo(token)).getString("accountNum"));
        assertEquals(TOKEN_INVALID.getCode(), SdkHost.<String>call(r -> sdk.queryAccountInfoByToken("nope", r)).code);
    }

    private SdkHost.Answer<UToken> register(String account, String pwd) {
        return SdkHost.call(r -> sdk.registerAccount(account, pwd, r));
    }

    private SdkHost.Answer<UToken> login(String account, String pwd) throws Exception {
        return ownLogin(new JSONObject().put("loginType", "OWN_ACCOUNT").put("accountNum", account).put("passWord", pwd));
    }

    private SdkHost.Answer<UToken> phoneLogin(String phone, String code) throws Exception {
        return ownLogin(new JSONObject().put("loginType", "OWN_PHONE").put("phone", phone).put("verifyCode", code).put("phoneAreaCode", "86"));
    }

    private SdkHost.Answer<UToken> ownLogin(JSONObject json) {
        return SdkHost.call(r -> MNWUser.getInstance().ownLogin(json.toString(), r));
    }

    private SdkHost.Answer<URealNameInfo> realName(String userId, String idCard) {
        IdentityInfo info = new IdentityInfo();
        info.setUserId(userId);
        info.setIdName("张三");
        info.setIdCard(idCard);
        return SdkHost.call(r -> sdk.authenticateID(info, r));
    }

    private String accountInfo(String token) {
        return SdkHost.<String>call(r -> sdk.queryAccountInfoByToken(token, r)).value;
    }

    private int bindCode(String token, String phone, BindOrNotVCodeBean.operateType type) {
        BindOrNotVCodeBean bean = new BindOrNotVCodeBean();
        bean.setUnifiedToken(token);
        bean.setPhoneAreaCode("86");
        bean.setPhone(phone);
        bean.setBindOrNotVCodeType(type);
        return SdkHost.<String>call(r -> sdk.getBindAccountVercode(bean, r)).code;
    }

    private int bindOperate(int type, String token, String code) {
        BindOrUnbindBean bean = new BindOrUnbindBean();
        bean.setBindOrUnbindType(type);
        bean.setUnifiedToken(token);
        bean.setvCode(code);
        return SdkHost.<String>call(r -> sdk.BindOrUnbindAccount(bean, r)).code;
    }

    private void bindPhone(String token, String phone) {
        assertEquals(0, bindCode(token, phone, BindOrNotVCodeBean.operateType.get_bind_phone_vcode));
        assertEquals(VERIFY_CODE_WRONG.getCode(), bindOperate(1, token, "bad"));
        assertEquals(0, bindOperate(1, token, SdkHost.server.accounts.code(phone)));
    }
}
