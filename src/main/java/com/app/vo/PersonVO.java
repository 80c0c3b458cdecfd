/*
 * The only field added is remark, with a plain getter and setter. It is null until setRemark is
 * called, and nothing limits its length.
 */
package com.app.vo;

import com.jaldatia.entity.PersonalInfoEntity;

/**
 * A person as the friend screens show it: the profile fields plus the remark given to a friend.
 */
public class PersonVO extends PersonalInfoEntity {
    private String remark;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
