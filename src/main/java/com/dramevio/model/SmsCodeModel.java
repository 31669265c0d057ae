/*
 * Holds a token string and a MemberModel as public fields, with no accessors.
 */
package com.dramevio.model;

public class SmsCodeModel {
    public String token;
    public MemberModel member;
}
