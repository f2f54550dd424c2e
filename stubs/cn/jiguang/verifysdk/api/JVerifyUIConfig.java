// Stands in for JVerification's one-tap sign-in SDK (cn.jiguang): the look of the sign-in page. The stand-in's page
// shows the logo, the masked number, the button, the agreements and the app's own views; sizes, offsets and colours
// are taken and left to the page's defaults.
package cn.jiguang.verifysdk.api;

import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class JVerifyUIConfig {
    static class CustomView {
        final View view;
        final boolean finishPage;
        final JVerifyUIClickCallback callback;

        CustomView(View view, boolean finishPage, JVerifyUIClickCallback callback) {
            this.view = view;
            this.finishPage = finishPage;
            this.callback = callback;
        }
    }

    List<PrivacyBean> privacy = new ArrayList<>();
    String privacyBefore = "";
    String privacyAfter = "";
    String logBtnText = "一键登录";
    String logoImgPath;
    boolean logoHidden;
    Toast hintToast;
    final List<CustomView> customViews = new ArrayList<>();

    public static class Builder {
        private final JVerifyUIConfig config = new JVerifyUIConfig();

        public JVerifyUIConfig build() {
            return config;
        }

        public Builder setPrivacyNameAndUrlBeanList(List<PrivacyBean> list) {
            config.privacy = list;
            return this;
        }

        public Builder setPrivacyText(String before, String after) {
            config.privacyBefore = before;
            config.privacyAfter = after;
            return this;
        }

        public Builder setLogBtnText(String text) {
            config.logBtnText = text;
            return this;
        }

        public Builder setLogoImgPath(String drawableName) {
            config.logoImgPath = drawableName;
            return this;
        }

        public Builder setLogoHidden(boolean hidden) {
            config.logoHidden = hidden;
            return this;
        }

        /** The toast shown when the button is pressed before the agreements are accepted. */
        public Builder enableHintToast(boolean enable, Toast toast) {
            config.hintToast = enable ? toast : null;
            return this;
        }

        public Builder addCustomView(View view, boolean finishPage, JVerifyUIClickCallback callback) {
            config.customViews.add(new CustomView(view, finishPage, callback));
            return this;
        }

        /**
         * This stub ignores every argument and keeps the full-screen page, whereas the
         * JVerification SDK shows the sign-in page as a dialog window of the given size and
         * offset, placed at the bottom when bottom is true.
         */
        public Builder setDialogTheme(int width, int height, int offsetX, int offsetY, boolean bottom) {
            return this;
        }

        public Builder setLogoWidth(int width) {
            return this;
        }

        public Builder setLogoHeight(int height) {
            return this;
        }

        public Builder setNumberColor(int color) {
            return this;
        }

        public Builder setNumberFieldOffsetBottomY(int y) {
            return this;
        }

        public Builder setNumberSize(int size) {
            return this;
        }

        public Builder setNumberTextBold(boolean bold) {
            return this;
        }

        public Builder setSloganTextSize(int size) {
            return this;
        }

        public Builder setSloganBottomOffsetY(int y) {
            return this;
        }

        public Builder setSloganTextColor(int color) {
            return this;
        }

        public Builder setSloganOffsetY(int y) {
            return this;
        }

        public Builder setLogBtnOffsetY(int y) {
            return this;
        }

        public Builder setLogBtnWidth(int width) {
            return this;
        }

        public Builder setLogBtnHeight(int height) {
            return this;
        }

        public Builder setLogBtnTextColor(int color) {
            return this;
        }

        public Builder setLogBtnTextSize(int size) {
            return this;
        }

        public Builder setLogBtnTextBold(boolean bold) {
            return this;
        }

        public Builder setLogBtnBottomOffsetY(int y) {
            return this;
        }

        /**
         * Ignored in this stub, so the button keeps the page's default background, whereas the SDK
         * uses the named drawable as the button's background.
         */
        public Builder setLogBtnImgPath(String drawableName) {
            return this;
        }

        public Builder setAppPrivacyColor(int textColor, int linkColor) {
            return this;
        }

        public Builder setPrivacyTopOffsetY(int y) {
            return this;
        }

        public Builder setPrivacyMarginL(int margin) {
            return this;
        }

        public Builder setPrivacyMarginR(int margin) {
            return this;
        }

        public Builder setPrivacyTextSize(int size) {
            return this;
        }

        public Builder setPrivacyTextCenterGravity(boolean center) {
            return this;
        }

        /**
         * Ignored in this stub, as is setCheckedImgPath, whereas the SDK draws the agreement
         * checkbox with these named drawables for its unchecked and checked states.
         */
        public Builder setUncheckedImgPath(String drawableName) {
            return this;
        }

        public Builder setCheckedImgPath(String drawableName) {
            return this;
        }

        public Builder setPrivacyCheckboxSize(int size) {
            return this;
        }

        public Builder enablePrivacyCheckDialog(boolean enable) {
            return this;
        }
    }
}
