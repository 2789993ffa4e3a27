package com.activity;

/**
 * 相册界面
 */
public class ActAlbumSel extends ActBasic {
}
