/*
 * Read-only reply of the stroll page, nested in three levels: the page holds two activities and a
 * category list, and each activity holds its time span and its goods list. Both activities share
 * GoingActivityEntryBean, and the nested classes are static, so each can be built without an outer
 * instance.
 */
package com.dramevio.model;

import java.util.List;

/**
 * 逛 page: the going and the future activity (same shape) and the category tree. Times are
 * "yyyy-MM-dd HH:mm:ss".
 */
public class StrollModel {
    private GoingActivityEntryBean goingActivity;
    /**
     * It uses the going activity's class, so both activities parse from the same field names.
     */
    private GoingActivityEntryBean futureActivity;
    private List<StrollCfModel> cat_tree;

    public GoingActivityEntryBean getGoingActivity() {
        return goingActivity;
    }

    public GoingActivityEntryBean getFutureActivity() {
        return futureActivity;
    }

    public List<StrollCfModel> getCat_tree() {
        return cat_tree;
    }

    /**
     * One activity: its time span and its goods.
     */
    public static class GoingActivityEntryBean {
        /**
         * Kept as text; nothing here parses or checks the time.
         */
        private String beginTime;
        private String endTime;
        private List<PmtGoodsEntryBean> pmtGoods;

        public String getBeginTime() {
            return beginTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public List<PmtGoodsEntryBean> getPmtGoods() {
            return pmtGoods;
        }

        /**
         * One goods of an activity; prices are numbers (yuan).
         */
        public static class PmtGoodsEntryBean {
            private String goodsId;
            private String productId;
            private String name;
            private String sn;
            private String thumbnailShow;
            /**
             * Unlike the text prices elsewhere, these are doubles, so a value that is never set
             * reads as 0.0 rather than null.
             */
            private double price;
            private double coupPrice;

            public String getGoodsId() {
                return goodsId;
            }

            public String getProductId() {
                return productId;
            }

            public String getName() {
                return name;
            }

            public String getSn() {
                return sn;
            }

            public String getThumbnailShow() {
                return thumbnailShow;
            }

            public double getPrice() {
                return price;
            }

            public double getCoupPrice() {
                return coupPrice;
            }
        }
    }
}
