package com.drarorix.qpermissionui.callback;

import lib.permission.ui.model.PermissionItem;

/**
 * 真实使用时需要各个业务实现,用于获得权限流程的结果，所有权限申请完成之后的结果（完全通过，部分拒绝等）
 */
public interface IPermissionCallback {
    /**
     * 权限申请成功的回调（注意是申请成功，未全部允许）
     *
     * @param granted 通过的权限
     * @param rejects 拒绝的权限
     * @param isClose 是否关闭流程
     */
    void onRequestPermissionResult(PermissionItem[] granted, PermissionItem[] rejects, boolean isClose);
}
