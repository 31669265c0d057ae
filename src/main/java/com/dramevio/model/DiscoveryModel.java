/*
 * Holds the content of a discovery screen as four lists: star banners, index banners and index
 * floors as public fields, plus go_floor entries in a private field. The nested GoFloorEntryBean
 * chain follows the samples in its comments. An entry carries module, theme, layout and merchant
 * ids and an adColumnMap, which splits into a left and a right column of the same LeftEntryBean
 * type. Each column has its own advList of AdvListEntryBean items. Every method only reads or
 * writes one field, so no call order is needed, and every list stays null until set.
 */
package com.dramevio.model;

import java.util.List;

/**
 * 发现页
 */
public class DiscoveryModel {
    /**
     * Public and also exposed through accessors, so writing the field directly and calling
     * setStar_banner change the same reference.
     */
    public List<StarBannerModel> star_banner;
    public List<IndexBannerModel> index_banner;
    public List<IndexFloorModel> index_floor;
    /**
     * Unlike the three lists above, this one is private, so code outside the class must use
     * getGo_floor and setGo_floor.
     */
    private List<GoFloorEntryBean> go_floor;

    /**
     * Returns the stored reference itself, so changes made through the returned list show up in
     * this model.
     */
    public List<StarBannerModel> getStar_banner() {
        return star_banner;
    }

    /**
     * Stores the given reference as is. Passing null leaves the field null.
     */
    public void setStar_banner(List<StarBannerModel> star_banner) {
        this.star_banner = star_banner;
    }

    public List<IndexBannerModel> getIndex_banner() {
        return index_banner;
    }

    public void setIndex_banner(List<IndexBannerModel> index_banner) {
        this.index_banner = index_banner;
    }

    public List<IndexFloorModel> getIndex_floor() {
        return index_floor;
    }

    public void setIndex_floor(List<IndexFloorModel> index_floor) {
        this.index_floor = index_floor;
    }

    /**
     * Returns null until setGo_floor has been called, since the field has no initializer.
     */
    public List<GoFloorEntryBean> getGo_floor() {
        return go_floor;
    }

    public void setGo_floor(List<GoFloorEntryBean> go_floor) {
        this.go_floor = go_floor;
    }

    /**
     * One go_floor module, shaped like the sample below. Its ids are plain ints, so an unset id
     * reads as 0 and cannot be told apart from a real 0.
     */
    public static class GoFloorEntryBean {
        /**
         * module_id : 2
         * module_name : go_floor
         * theme_id : 1
         * layout_id : 60
         * merchant_id : 1
         * adColumnMap : {"left":{"acid":121,"theme_id":1,"layout_id":60,"width":12,"height":10,"advList":[{"aid":257,"acid":121,"theme_id":1,"layout_id":60,"module_id":2,"merchant_id":1,"opdate":1474008866,"sort":0,"ac_widget_id":"0_60_0_2_121","widget_id":"0_60_0_2_121_257","atturl":"","url":"fw.png","width":0,"height":0,"module_name":"go_floor","ad_type":1,"aname":"","goods_id":53,"mktprice":18,"price":"15.00"}]},"right":{"acid":122,"theme_id":1,"layout_id":60,"advList":[]}}
         */
        private int module_id;
        /**
         * In the sample this is go_floor, the same value each ad inside the columns carries in its
         * own module_name.
         */
        private String module_name;
        private int theme_id;
        private int layout_id;
        /**
         * The same merchant_id key also appears on each ad in the sample.
         */
        private int merchant_id;
        /**
         * Holds the left and right columns. It stays null until setAdColumnMap is called.
         */
        private AdColumnMapEntryBean adColumnMap;

        public int getModule_id() {
            return module_id;
        }

        public void setModule_id(int module_id) {
            this.module_id = module_id;
        }

        public String getModule_name() {
            return module_name;
        }

        public void setModule_name(String module_name) {
            this.module_name = module_name;
        }

        public int getTheme_id() {
            return theme_id;
        }

        public void setTheme_id(int theme_id) {
            this.theme_id = theme_id;
        }

        public int getLayout_id() {
            return layout_id;
        }

        public void setLayout_id(int layout_id) {
            this.layout_id = layout_id;
        }

        public int getMerchant_id() {
            return merchant_id;
        }

        public void setMerchant_id(int merchant_id) {
            this.merchant_id = merchant_id;
        }

        public AdColumnMapEntryBean getAdColumnMap() {
            return adColumnMap;
        }

        public void setAdColumnMap(AdColumnMapEntryBean adColumnMap) {
            this.adColumnMap = adColumnMap;
        }

        /**
         * Two fixed slots, left and right, rather than a map keyed by side, so only these two
         * columns can be held.
         */
        public static class AdColumnMapEntryBean {
            /**
             * left : {"acid":121,"theme_id":1,"layout_id":60,"width":12,"height":10,"advList":[{"aid":257,"acid":121,"theme_id":1,"layout_id":60,"module_id":2,"merchant_id":1,"opdate":1474008866,"sort":0,"ac_widget_id":"0_60_0_2_121","widget_id":"0_60_0_2_121_257","atturl":"","url":"fw.png","width":0,"height":0,"module_name":"go_floor","ad_type":1,"aname":"","goods_id":53,"mktprice":18,"price":"15.00"}]}
             * right : {"acid":122,"theme_id":1,"layout_id":60,"advList":[]}
             */

            private LeftEntryBean left;
            /**
             * Also typed as LeftEntryBean, so both columns share one shape. In the sample the
             * right column has no width or height keys and an empty advList.
             */
            private LeftEntryBean right;

            /**
             * Returns the right column, which may hold no ads. Check its advList for null and for
             * emptiness before reading an item.
             */
            public LeftEntryBean getRight() {
                return right;
            }

            public void setRight(LeftEntryBean right) {
                this.right = right;
            }

            /**
             * Returns the left column. In the sample this is the one that carries the single ad.
             */
            public LeftEntryBean getLeft() {
                return left;
            }

            public void setLeft(LeftEntryBean left) {
                this.left = left;
            }

            /**
             * One ad column: its acid, theme and layout ids, its size, and the ads placed in it.
             */
            public static class LeftEntryBean {
                /**
                 * acid : 121
                 * theme_id : 1
                 * layout_id : 60
                 * width : 12
                 * height : 10
                 * advList : [{"aid":257,"acid":121,"theme_id":1,"layout_id":60,"module_id":2,"merchant_id":1,"opdate":1474008866,"sort":0,"ac_widget_id":"0_60_0_2_121","widget_id":"0_60_0_2_121_257","atturl":"","url":"fw.png","width":0,"height":0,"module_name":"go_floor","ad_type":1,"aname":"","goods_id":53,"mktprice":18,"price":"15.00"}]
                 */

                private int acid;
                private int theme_id;
                private int layout_id;
                /**
                 * Column size kept as text, separate from each ad's own width and height. In the
                 * sample the column gives 12 by 10 while the ad gives 0 by 0.
                 */
                private String width;
                private String height;
                /**
                 * In the sample, each ad here repeats this column's acid, theme_id and layout_id:
                 * 121, 1 and 60.
                 */
                private List<AdvListEntryBean> advList;

                public int getAcid() {
                    return acid;
                }

                public void setAcid(int acid) {
                    this.acid = acid;
                }

                public int getTheme_id() {
                    return theme_id;
                }

                public void setTheme_id(int theme_id) {
                    this.theme_id = theme_id;
                }

                public int getLayout_id() {
                    return layout_id;
                }

                public void setLayout_id(int layout_id) {
                    this.layout_id = layout_id;
                }

                /**
                 * Returns the width string unparsed, so turning it into a number is left to the
                 * caller. It is null until setWidth is called.
                 */
                public String getWidth() {
                    return width;
                }

                public void setWidth(String width) {
                    this.width = width;
                }

                public String getHeight() {
                    return height;
                }

                public void setHeight(String height) {
                    this.height = height;
                }

                /**
                 * Returns the stored list or null. An empty list, as in the sample's right column,
                 * means the column has no ads.
                 */
                public List<AdvListEntryBean> getAdvList() {
                    return advList;
                }

                public void setAdvList(List<AdvListEntryBean> advList) {
                    this.advList = advList;
                }

                /**
                 * One ad in a column, carrying its own ids, url, sort value, goods_id and prices.
                 * Every field starts at null or 0 until its setter runs.
                 */
                public static class AdvListEntryBean {
                    /**
                     * aid : 257
                     * acid : 121
                     * theme_id : 1
                     * layout_id : 60
                     * module_id : 2
                     * merchant_id : 1
                     * opdate : 1474008866
                     * sort : 0
                     * ac_widget_id : 0_60_0_2_121
                     * widget_id : 0_60_0_2_121_257
                     * atturl :
                     * url : fw.png
                     * width : 0
                     * height : 0
                     * module_name : go_floor
                     * ad_type : 1
                     * aname :
                     * goods_id : 53
                     * mktprice : 18
                     * price : 15.00
                     */

                    private int aid;
                    private int acid;
                    private int theme_id;
                    private int layout_id;
                    private int module_id;
                    private int merchant_id;
                    /**
                     * Held as a String even where the sample gives a number, so compare it only
                     * after parsing.
                     */
                    private String opdate;
                    /**
                     * Nothing here orders advList by this value, so the list keeps whatever order
                     * it was set with.
                     */
                    private int sort;
                    /**
                     * Both widget ids are kept as opaque strings; nothing in this class builds or
                     * splits them.
                     */
                    private String ac_widget_id;
                    private String widget_id;
                    /**
                     * atturl and aname may be empty strings, as in the sample, as well as null.
                     */
                    private String atturl;
                    /**
                     * In the sample this is a bare file name, fw.png, with no scheme or host.
                     */
                    private String url;
                    private String width;
                    private String height;
                    private String module_name;
                    /**
                     * A raw int code, 1 in the sample; no constants here name its values.
                     */
                    private int ad_type;
                    private String aname;
                    /**
                     * 53 in the sample, and 0 when never set.
                     */
                    private int goods_id;
                    /**
                     * An int, while price is a String. In the sample mktprice is 18 and price is
                     * 15.00, so comparing them needs price parsed first, and a fractional market
                     * price would not fit this field.
                     */
                    private int mktprice;
                    private String price;

                    public int getAid() {
                        return aid;
                    }

                    public void setAid(int aid) {
                        this.aid = aid;
                    }

                    public int getAcid() {
                        return acid;
                    }

                    public void setAcid(int acid) {
                        this.acid = acid;
                    }

                    public int getTheme_id() {
                        return theme_id;
                    }

                    public void setTheme_id(int theme_id) {
                        this.theme_id = theme_id;
                    }

                    public int getLayout_id() {
                        return layout_id;
                    }

                    public void setLayout_id(int layout_id) {
                        this.layout_id = layout_id;
                    }

                    public int getModule_id() {
                        return module_id;
                    }

                    public void setModule_id(int module_id) {
                        this.module_id = module_id;
                    }

                    public int getMerchant_id() {
                        return merchant_id;
                    }

                    public void setMerchant_id(int merchant_id) {
                        this.merchant_id = merchant_id;
                    }

                    public String getOpdate() {
                        return opdate;
                    }

                    public void setOpdate(String opdate) {
                        this.opdate = opdate;
                    }

                    public int getSort() {
                        return sort;
                    }

                    public void setSort(int sort) {
                        this.sort = sort;
                    }

                    public String getWidget_id() {
                        return widget_id;
                    }

                    public void setWidget_id(String widget_id) {
                        this.widget_id = widget_id;
                    }

                    public String getAc_widget_id() {
                        return ac_widget_id;
                    }

                    public void setAc_widget_id(String ac_widget_id) {
                        this.ac_widget_id = ac_widget_id;
                    }

                    public String getAtturl() {
                        return atturl;
                    }

                    public void setAtturl(String atturl) {
                        this.atturl = atturl;
                    }

                    public String getUrl() {
                        return url;
                    }

                    public void setUrl(String url) {
                        this.url = url;
                    }

                    public String getWidth() {
                        return width;
                    }

                    public void setWidth(String width) {
                        this.width = width;
                    }

                    public String getHeight() {
                        return height;
                    }

                    public void setHeight(String height) {
                        this.height = height;
                    }

                    public String getModule_name() {
                        return module_name;
                    }

                    public void setModule_name(String module_name) {
                        this.module_name = module_name;
                    }

                    public int getAd_type() {
                        return ad_type;
                    }

                    public void setAd_type(int ad_type) {
                        this.ad_type = ad_type;
                    }

                    public String getAname() {
                        return aname;
                    }

                    public void setAname(String aname) {
                        this.aname = aname;
                    }

                    public int getGoods_id() {
                        return goods_id;
                    }

                    public void setGoods_id(int goods_id) {
                        this.goods_id = goods_id;
                    }

                    public int getMktprice() {
                        return mktprice;
                    }

                    public void setMktprice(int mktprice) {
                        this.mktprice = mktprice;
                    }

                    /**
                     * Returns price as text, such as 15.00 in the sample, which keeps both decimal
                     * places as given.
                     */
                    public String getPrice() {
                        return price;
                    }

                    public void setPrice(String price) {
                        this.price = price;
                    }
                }
            }
        }
    }
}
