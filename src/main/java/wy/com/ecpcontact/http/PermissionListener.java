package wy.com.ecpcontact.http;

import java.util.List;

/**
 * denied receives only the refused permissions; granted takes no arguments.
 */
public interface PermissionListener {
    /** 同意授权 */
    void granted();

    /**
     * 拒绝授权
     * @param PermissionList 拒绝授权的权限列表
     */
    void denied(List<String> PermissionList);
}
