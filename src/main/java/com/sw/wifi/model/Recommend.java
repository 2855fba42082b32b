package com.sw.wifi.model;

import java.io.Serializable;

/**
 * 推荐信息类
 */

public class Recommend implements Serializable {
}
