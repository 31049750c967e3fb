/*
 * isSuccess reads "success"; a missing key gives false.
 */
package com.selbevia.baobei.model;

import com.alibaba.fastjson.JSONObject;

/**
 * 服务端返回的JSON结果
 */
public class Json extends JSONObject {

    public boolean isSuccess() {
        return getBooleanValue("success");
    }
}
