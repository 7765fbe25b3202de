package com.rendador.sharecar.bean;

/**
 * @Description:包含所有的司机个人信息
 */

public class DriverInformationBean {
    //司机姓名
    public String name;
    //城市
    public String city;
    //司机公司
    public String company;
    //车牌
    public String licenceNo;
    //车型
    public String carVersion;
    //从业资格证编号
    public String department;
    //有效期
    public String usefulDate;
    //推荐码
    public String referrer;
    //服务证
    public String led;
    //发证机关
    public String getDate;

    /**
     * Every field is a String and stays null until set; unlike the response beans, this class
     * holds no code or msg.
     */
    public String carCity;

    public String carBrand;

}
