// Stand-in for the ShanYan one-key login SDK's ShanYanUIConfig (vendor SDK, not served): the look of the authorisation page.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.HashMap;
import java.util.Map;

public class ShanYanUIConfig {
    /** Setting name to value, as the Builder was given them. */
    final Map<String, Object> settings;

    ShanYanUIConfig(Map<String, Object> settings) {
        this.settings = settings;
    }

    public static class Builder {
        private final Map<String, Object> settings = new HashMap<String, Object>();

        private Builder set(String name, Object value) {
            settings.put(name, value);
            return this;
        }

        public Builder setLogoImgPath(Drawable logo) {
            return set("logoImg", logo);
        }

        public Builder setLogoWidth(int width) {
            return set("logoWidth", width);
        }

        public Builder setLogoHeight(int height) {
            return set("logoHeight", height);
        }

        public Builder setLogoOffsetY(int offsetY) {
            return set("logoOffsetY", offsetY);
        }

        public Builder setLogoHidden(boolean hidden) {
            return set("logoHidden", hidden);
        }

        public Builder setNumberColor(int color) {
            return set("numberColor", color);
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            return set("numFieldOffsetY", offsetY);
        }

        public Builder setNumberSize(int size) {
            return set("numberSize", size);
        }

        public Builder setLogBtnText(String text) {
            return set("logBtnText", text);
        }

        public Builder setLogBtnTextColor(int color) {
            return set("logBtnTextColor", color);
        }

        public Builder setLogBtnImgPath(Drawable image) {
            return set("logBtnImg", image);
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            return set("logBtnOffsetY", offsetY);
        }

        public Builder setLogBtnTextSize(int size) {
            return set("logBtnTextSize", size);
        }

        public Builder setLogBtnWidth(int width) {
            return set("logBtnWidth", width);
        }

        public Builder setLogBtnHeight(int height) {
            return set("logBtnHeight", height);
        }

        public Builder addCustomView(View view, boolean finishOnClick, boolean onTitleBar,
                                     ShanYanCustomInterface onClick) {
            return set("customView", new Object[]{view, finishOnClick, onTitleBar, onClick});
        }

        public Builder setSloganTextColor(int color) {
            return set("sloganTextColor", color);
        }

        public Builder setSloganOffsetY(int offsetY) {
            return set("sloganOffsetY", offsetY);
        }

        public Builder setSloganTextSize(int size) {
            return set("sloganTextSize", size);
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(new HashMap<String, Object>(settings));
        }
    }
}
