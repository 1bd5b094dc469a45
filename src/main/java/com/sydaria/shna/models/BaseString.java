package com.sydaria.shna.models;

/**
 * data 为字符串的响应外壳（提示文字、订单id、状态码等）。
 */
public class BaseString extends BaseEntity<String> {
}
