/*
 * Persists, through DataStoreHelper, the last login platform and a per-user list of unconsumed
 * YYbConsumeReq orders stored as one Gson JSON array string. Saving and removing each read the
 * whole list, change it in memory, then write it back.
 */
package com.zenranex.connector

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenranex.core.DataStoreHelper

class YYbStoreHelper(context: Context) {
    private val recentLogin = "recentLoginPlatform"
    /**
     * Suffix added after the user id, so user "42" is stored under "42_unConsumeOrderList".
     */
    private val unConsumeOrderList = "_unConsumeOrderList"
    private val dataStoreHelper: DataStoreHelper = DataStoreHelper(context)
    private val gson: Gson = Gson()

    fun saveRecentPlatform(platform: String) {
        dataStoreHelper.saveString(recentLogin, platform)
    }

    fun getRecentPlatform(): String? = dataStoreHelper.getString(recentLogin)

    /**
     * Appends without looking for an existing entry, so saving one order twice keeps both copies.
     */
    fun saveUnConsumeOrder(userId: String, order: YYbConsumeReq) {
        val unConsumedOrderList = getUnConsumeList(userId)
        unConsumedOrderList.add(order)
        dataStoreHelper.saveString(
            userId + unConsumeOrderList,
            gson.toJson(unConsumedOrderList)
        )
    }

    fun getUnConsumeList(userId: String): MutableList<YYbConsumeReq> {
        val str: String? = dataStoreHelper.getString(userId + unConsumeOrderList)
        return try {
            gson.fromJson(str, object : TypeToken<ArrayList<YYbConsumeReq>>() {}.type)
        } catch (e: Exception) {
            // Malformed JSON lands here and yields an empty list.
            ArrayList()
        }
    }

    fun removeConsumedOrder(userId: String, order: String) {
        val unConsumedOrderList = getUnConsumeList(userId)
        removeOrderFromList(unConsumedOrderList, order)
        dataStoreHelper.saveString(
            userId + unConsumeOrderList,
            gson.toJson(unConsumedOrderList)
        )
    }

    private fun removeOrderFromList(orderList: MutableList<YYbConsumeReq>, consumedOrder: String) {
        var removeReq: YYbConsumeReq? = null
        // Does not stop at the first hit, so the last matching entry is picked.
        for (req in orderList) {
            if (req.order == consumedOrder) {
                removeReq = req
            }
        }
        if (removeReq != null) {
            // Compares by identity, so only the picked entry is removed and other entries with the
            // same order string stay.
            orderList.removeAll { it === removeReq }
        }
    }
}
