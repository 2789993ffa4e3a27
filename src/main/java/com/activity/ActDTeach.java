package com.activity;

/**
 * 教学界面
 */
public class ActDTeach extends ActBasic {
}
