/*
 * Holds a user's profile, settings and subscriptions: contact and company details, admin and
 * referee names, an about-us site address, four integer preference settings, a type code, and two
 * product lists with their counts. The admin fields, company and aboutWeb are read through
 * StringUtils.nullStrToEmpty, the four settings through Tools.intToEmpty, and the remaining fields
 * are returned unchanged.
 */
package com.taldelia.duanxuntong.model;

import com.taldelia.baselib.utils.StringUtils;
import com.taldelia.duanxuntong.utils.Tools;

import java.util.ArrayList;

public class UserInfoModel {

    private String mobile;
    private String name;//姓名
    private String company;//公司名称
    private String adminName;//管理员姓名
    private String adminPhone;//管理员电话
    private String refereeName;//推荐人姓名
    private String aboutWeb;//关于我们网站

    /**
     * Stored as given; getFontSize and the other three settings getters pass the value through
     * Tools.intToEmpty on every read.
     */
    private int fontSize;//字体设置
    private int voiceNotice;//语音推送
    private int needPush;//消息推送
    private int smsDisplayStyle;//短信显示样式

    /**
     * The counts are separate fields set on their own; nothing here keeps infoUnitNum or
     * productNum equal to the sizes of unitList or productList.
     */
    private int infoUnitNum;//订阅单元小产品个数
    /**
     * A primitive int with a raw getter, so it reads 0 until set.
     */
    private int type;
    /**
     * Both lists use ProductListBean, and each getter returns the same ArrayList object that was
     * set, so changes made through a getter's result show up here.
     */
    private ArrayList<ProductListBean> productList;//订阅信息页面的产品
    private ArrayList<ProductListBean> unitList;//订阅单元小产品的产品
    private int productNum;//订阅产品个数

    /**
     * mobile, name and refereeName have no null handling, so they return null until set.
     */
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRefereeName() {
        return refereeName;
    }

    public void setRefereeName(String refereeName) {
        this.refereeName = refereeName;
    }

    public int getInfoUnitNum() {
        return infoUnitNum;
    }

    public void setInfoUnitNum(int infoUnitNum) {
        this.infoUnitNum = infoUnitNum;
    }

    public ArrayList<ProductListBean> getProductList() {
        return productList;
    }

    public void setProductList(ArrayList<ProductListBean> productList) {
        this.productList = productList;
    }

    public ArrayList<ProductListBean> getUnitList() {
        return unitList;
    }

    public void setUnitList(ArrayList<ProductListBean> unitList) {
        this.unitList = unitList;
    }

    public int getProductNum() {
        return productNum;
    }

    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompany() {
        return StringUtils.nullStrToEmpty(company);
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getAdminName() {
        return StringUtils.nullStrToEmpty(adminName);
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public String getAdminPhone() {
        return StringUtils.nullStrToEmpty(adminPhone);
    }

    public void setAdminPhone(String adminPhone) {
        this.adminPhone = adminPhone;
    }

    /**
     * Returns Tools.intToEmpty applied to the stored style rather than the field itself.
     */
    public int getSmsDisplayStyle() {
        return Tools.intToEmpty(smsDisplayStyle);
    }

    public void setSmsDisplayStyle(int smsDisplayStyle) {
        this.smsDisplayStyle = smsDisplayStyle;
    }

    public int getNeedPush() {
        return Tools.intToEmpty(needPush);
    }

    public void setNeedPush(int needPush) {
        this.needPush = needPush;
    }

    public int getVoiceNotice() {
        return Tools.intToEmpty(voiceNotice);
    }

    public void setVoiceNotice(int voiceNotice) {
        this.voiceNotice = voiceNotice;
    }

    public int getFontSize() {
        return Tools.intToEmpty(fontSize);
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public String getAboutWeb() {
        return StringUtils.nullStrToEmpty(aboutWeb);
    }

    public void setAboutWeb(String aboutWeb) {
        this.aboutWeb = aboutWeb;
    }
}
