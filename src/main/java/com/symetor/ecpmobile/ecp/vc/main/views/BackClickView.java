/*
 * Callback contract with one no-argument method, doBack, for back handling.
 */
package com.symetor.ecpmobile.ecp.vc.main.views;

/**
 * desc 点击回退需要回调的接口
 */
public interface BackClickView {
    void doBack();
}
