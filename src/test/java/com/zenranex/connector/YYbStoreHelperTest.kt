/*
 * Checks the per-user list of unconsumed orders that YYbStoreHelper keeps: removing one order
 * leaves the others in place, and a stored list that does not parse reads as empty.
 */
package com.zenranex.connector

import com.zenranex.core.DataStoreHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class YYbStoreHelperTest {
    private val context = RuntimeEnvironment.getApplication()
    private val helper = YYbStoreHelper(context)

    /**
     * Each request differs only in its order, so the first test tells the stored entries apart by
     * that field.
     */
    private fun req(order: String) = YYbConsumeReq("42", "qq", "key", "pf", "pfkey", "7").also { it.order = order }

    @Test
    fun removeConsumedOrderRemovesThatOrderOnly() {
        helper.saveUnConsumeOrder("42", req("A"))
        helper.saveUnConsumeOrder("42", req("B"))
        helper.removeConsumedOrder("42", "B")
        assertEquals(listOf("A"), helper.getUnConsumeList("42").map { it.order })
    }

    @Test
    fun unparsableListIsEmpty() {
        // The helper is expected to read the list from this key, userId followed by
        // _unConsumeOrderList, so it sees the broken text.
        DataStoreHelper(context).saveString("42_unConsumeOrderList", "{broken")
        assertEquals(0, helper.getUnConsumeList("42").size)
    }
}
