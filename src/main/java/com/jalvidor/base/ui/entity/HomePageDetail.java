package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.EmptyPlaceholder;

import java.io.Serializable;

/**
 * 个人主页详情: a user's profile as the profile page shows it. sex is "0"/"1" as text,
 * birthday is "yyyy-MM-dd".
 */
public class HomePageDetail extends EmptyPlaceholder implements Serializable {
    /**
     * A fixed id lets a saved or passed instance still read back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    public String account_code;
    public String staff_code;
    public String person_name;
    public String header_url;
    public String sex;
    public String birthday;
    public String marital_status;
    public String dept_name;
    public String post_name;
    public String position_name;
    public String binded_mobile_phone;
    public String binded_email;
    public String personal_signature;
    public String level_name;
    /**
     * Text, unlike the double credit below.
     */
    public String gold;
    public double credit;
}
