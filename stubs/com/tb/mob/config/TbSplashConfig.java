// Stand-in for the ad SDK (com.tb.mob), which no registry serves: plain and synchronous, no network.
package com.tb.mob.config;

import android.view.ViewGroup;

public class TbSplashConfig {

    private String codeId;
    private ViewGroup container;

    public String getCodeId() {
        return codeId;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public static class Builder {
        private final TbSplashConfig config = new TbSplashConfig();

        public Builder codeId(String codeId) {
            config.codeId = codeId;
            return this;
        }

        public Builder container(ViewGroup container) {
            config.container = container;
            return this;
        }

        public TbSplashConfig build() {
            return config;
        }
    }
}
