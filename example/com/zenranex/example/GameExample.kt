/*
 * Starts GameActivity and idles the main looper until its callback chain has reached exit and
 * shown a dialog. It then presses the dialog's positive button and prints whether the activity is
 * finishing.
 */
package com.zenranex.example

import android.content.DialogInterface
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Runs GameActivity under Robolectric, the Android host here, until the game confirms exit. */
@RunWith(RobolectricTestRunner::class)
class GameExample {
    @Test
    fun run() {
        val game = Robolectric.buildActivity(GameActivity::class.java).setup()
        // Up to 500 rounds of 10 ms, about five seconds, because the server's answers come back on
        // other threads and run only when the main looper is idled.
        for (i in 1..500) {
            if (ShadowAlertDialog.getLatestAlertDialog() != null) break
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        println("exit() shows: ${shadowOf(dialog).message}")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        println("confirmed, game finishing: ${game.get().isFinishing}")
        game.destroy()
    }
}
