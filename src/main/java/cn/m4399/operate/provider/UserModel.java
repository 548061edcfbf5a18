/*
 * The logged-in user.
 */
package cn.m4399.operate.provider;

/**
 * A plain holder with public fields, all null until a caller sets them.
 */
public class UserModel {
    public String uid;
    public String server;
    public String vipInfo;
}
