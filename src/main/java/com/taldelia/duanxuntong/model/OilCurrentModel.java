/*
 * Holds a list of current entries, each with title, price, raise and raisePercent as strings plus
 * a numeric dataTime; every getter returns its field unchanged, so unset strings and the list come
 * back null.
 */
package com.taldelia.duanxuntong.model;

import java.util.List;

public class OilCurrentModel {

    /**
     * Returned as stored, with no copy or empty default.
     */
    private List<CurrentBean> current;

    public List<CurrentBean> getCurrent() {
        return current;
    }

    public void setCurrent(List<CurrentBean> current) {
        this.current = current;
    }

    public static class CurrentBean {

        private String title;
        private String price;
        private String raise;
        private String raisePercent;
        /**
         * A primitive long, so it reads 0 until set; the prices and changes stay text and need
         * parsing for arithmetic.
         */
        private long dataTime;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getRaise() {
            return raise;
        }

        public void setRaise(String raise) {
            this.raise = raise;
        }

        public String getRaisePercent() {
            return raisePercent;
        }

        public void setRaisePercent(String raisePercent) {
            this.raisePercent = raisePercent;
        }

        public long getDataTime() {
            return dataTime;
        }

        public void setDataTime(long dataTime) {
            this.dataTime = dataTime;
        }
    }
}
