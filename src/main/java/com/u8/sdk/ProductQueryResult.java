package com.u8.sdk;

/**
 * 商品查询结果
 */
public class ProductQueryResult {
}
