/*
 * Plain holder for a user's numeric id and mobile number.
 */
package com.lorrivan.qcw.siji.store.entity;

/**
 * 上次登录的用户
 */
public class UserInfo {

    public long id;
    public String mobile;
}
