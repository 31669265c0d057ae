package com.dramevio.model;

/**
 * Login reply: the token sent back as "Bearer token" and the member's profile.
 */
public class AuthModel {
    private String token;
    private MemberModel member;

    public String getToken() {
        return token;
    }

    public MemberModel getMember() {
        return member;
    }
}
