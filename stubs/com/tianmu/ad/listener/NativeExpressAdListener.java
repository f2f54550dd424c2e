// Stand-in for the Tianmu SDK's express native listener (not served).
package com.tianmu.ad.listener;

import com.tianmu.ad.bean.NativeExpressAdInfo;
import com.tianmu.ad.error.TianmuError;

import java.util.List;

public interface NativeExpressAdListener {
    void onAdReceive(List<NativeExpressAdInfo> infos);

    void onAdExpose(NativeExpressAdInfo info);

    void onAdClick(NativeExpressAdInfo info);

    void onAdClose(NativeExpressAdInfo info);

    void onAdFailed(TianmuError error);
}
