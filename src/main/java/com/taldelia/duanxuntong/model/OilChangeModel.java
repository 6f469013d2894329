/*
 * Holds a list of rows, each with a name, a value, a needRed marker and a colorType, all strings;
 * getRows returns the list as stored, so it may be null.
 */
package com.taldelia.duanxuntong.model;

import com.taldelia.baselib.utils.StringUtils;

import java.util.List;

public class OilChangeModel {

    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean {

        private String name;
        private String value;
        /**
         * 是否需要红色显示
         */
        private String needRed;
        private String colorType;

        /**
         * name, value and needRed are read through StringUtils.nullStrToEmpty; colorType is not.
         */
        public String getName() {
            return StringUtils.nullStrToEmpty(name);
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return StringUtils.nullStrToEmpty(value);
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getNeedRed() {
            return StringUtils.nullStrToEmpty(needRed);
        }

        public void setNeedRed(String needRed) {
            this.needRed = needRed;
        }

        /**
         * Returns the raw field, so unlike the other row getters it can yield null.
         */
        public String getColorType() {
            return colorType;
        }

        public void setColorType(String colorType) {
            this.colorType = colorType;
        }
    }
}
