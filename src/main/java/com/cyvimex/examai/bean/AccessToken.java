package com.cyvimex.examai.bean;

/**
 * Reply of oauth2/access_token; none of its fields is read.
 */
public class AccessToken {
}
