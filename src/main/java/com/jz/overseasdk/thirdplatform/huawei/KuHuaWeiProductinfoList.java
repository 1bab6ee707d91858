/*
 * Keeps one process-wide product list, reachable from anywhere through a lazily created single
 * instance.
 */
package com.jz.overseasdk.thirdplatform.huawei;

import java.util.List;

public class KuHuaWeiProductinfoList {

    private List<KuHuaWeiProductInfo> productInfoList;

    private static KuHuaWeiProductinfoList _instance;

    public static KuHuaWeiProductinfoList getInstance() {
        if(_instance == null) {
            _instance = new KuHuaWeiProductinfoList();
        }

        return _instance;
    }

    /**
     * Returns null until setProductInfoList is called; the setter keeps the caller's list
     * reference as given.
     */
    public List<KuHuaWeiProductInfo> getProductInfoList() {
        return productInfoList;
    }

    public void setProductInfoList(List<KuHuaWeiProductInfo> productInfoList) {
        this.productInfoList = productInfoList;
    }
}
