/*
 * True only when the primary locale's language code is "zh", whatever the region.
 */
package com.lgUtil;

import android.content.Context;

/**
 * 语言
 */
public class lgLocal {
    public static boolean isZh(Context context) {
        return "zh".equals(context.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
