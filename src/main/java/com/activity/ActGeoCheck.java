package com.activity;

/**
 * 地磁校准界面
 */
public class ActGeoCheck extends ActBasic {
}
