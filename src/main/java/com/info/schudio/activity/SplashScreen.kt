/*
 * Shows the splash layout for three seconds, then opens HomeActivity as the root of a fresh task.
 * The school model is loaded from IWAUtil in onCreate. The delayed launch is posted in onResume
 * and cancelled in onPause.
 */
package com.info.schudio.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import com.info.schudio.R
import com.info.schudio.model_classes.SelectedSchModel
import com.info.schudio.util.IWAUtil

class SplashScreen : Activity() {
    private lateinit var util: IWAUtil
    private lateinit var model: SelectedSchModel
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON)
        setContentView(R.layout.splash_screen)
        util = IWAUtil(this)
        model = util.school
    }

    override fun onResume() {
        super.onResume()
        // Whether or not a school name is stored, HomeActivity opens with CLEAR_TASK and NEW_TASK,
        // which removes this splash from the task.
        handler.postDelayed({
            if (model.name == "") {
                val goHome = Intent(this, HomeActivity::class.java)
                goHome.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(goHome)
            } else {
                // goto home screen
                val goHome = Intent(this, HomeActivity::class.java)
                goHome.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(goHome)
            }
        }, 3000)
    }

    override fun onPause() {
        super.onPause()
        // Leaving before the 3000 ms pass cancels the launch. Returning reposts it in onResume, so
        // the wait starts over.
        handler.removeCallbacksAndMessages(null)
    }
}
