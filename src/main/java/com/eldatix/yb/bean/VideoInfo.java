/*
 * Response type of the adConfig call: ApiResponse holds code and msg, and DataBean carries the
 * scene's config. YBScreenAd reads maxShow and timeInterval for its daily and rate checks, then
 * walks configs for the toutiao entry of rank 1 and uses its ad_id as the slot code.
 */
package com.eldatix.yb.bean;

import com.eldatix.yb.network.ApiResponse;

import java.util.List;

/**
 * The config of one ad scene: the daily cap, the interval between loads in seconds and the
 * platforms to load from, ranked by sort.
 */
public class VideoInfo extends ApiResponse<VideoInfo.DataBean> {

    public static class DataBean {
        /**
         * Compared with the stored daily count, which must stay below it; 0 on a new day means no
         * ad is served.
         */
        private int maxShow;
        /**
         * Compared in YBScreenAd with the seconds since the last rendered ad, rounded up.
         */
        private int timeInterval;
        private List<ConfigsBean> configs;

        public int getMaxShow() {
            return maxShow;
        }

        public int getTimeInterval() {
            return timeInterval;
        }

        public List<ConfigsBean> getConfigs() {
            return configs;
        }

        public static class ConfigsBean {
            private String platform;//toutiao, gdt, ybad
            /**
             * YBScreenAd only loads a config whose sort is 1.
             */
            private int sort;
            /**
             * Passed to toutiao as the AdSlot code id.
             */
            private String ad_id;
            private String appid;
            private List<AdmaterialBean> admaterial;//自家广告素材

            public String getPlatform() {
                return platform;
            }

            public int getSort() {
                return sort;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }

            public String getAd_id() {
                return ad_id;
            }

            public String getAppid() {
                return appid;
            }

            public List<AdmaterialBean> getAdmaterial() {
                return admaterial;
            }

            public static class AdmaterialBean {
                private String imgurl;
                private int materialId;
                private String packagename;
                private String url;
                private String detail;

                public String getImgurl() {
                    return imgurl;
                }

                public int getMaterialId() {
                    return materialId;
                }

                public String getPackagename() {
                    return packagename;
                }

                public String getUrl() {
                    return url;
                }

                public String getDetail() {
                    return detail;
                }
            }
        }
    }
}
