/*
 * Plain holder for one car's plate number string.
 */
package com.lorrivan.qcw.siji.store.entity;

/**
 * 用户的车
 */
public class CarInfo {

    public String carNo;
}
