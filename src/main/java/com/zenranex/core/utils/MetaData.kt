package com.zenranex.core.utils

import android.content.Context
import android.content.pm.PackageManager

/**
 * The application's meta-data value as text, empty when absent. A numeric value comes back from
 * Android as a number, so its text is taken instead of getString.
 */
@Suppress("DEPRECATION")
fun getMetaData(context: Context, key: String): String =
    context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        .metaData?.get(key)?.toString() ?: ""
