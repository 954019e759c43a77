/*
 * Gives activities shared helpers for swapping fragments through the support fragment manager,
 * undoing the last back-stack step or finishing when there is none, and tinting the status bar.
 * Subclasses call these helpers directly. What removeFragment does depends on whether earlier
 * transactions were put on the back stack.
 */
package com.info.schudio.activity

import android.graphics.Color
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.info.schudio.R

open class BaseActivity : AppCompatActivity() {
    private var manager: FragmentManager? = null

    /**
     * Adds the fragment on top of whatever the container already holds and records the step under
     * one shared back-stack name, so removeFragment can pop it.
     */
    fun addFragment(container: Int, fragment: Fragment) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.add(container, fragment)
        transaction.addToBackStack("fragment").commit()
    }

    /**
     * Container 0 means the home container. The step is not put on the back stack, so
     * removeFragment finishes the activity rather than undoing it. A commit that throws
     * IllegalStateException is dropped silently.
     */
    fun changeFragment(container: Int, fragment: Fragment?) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        if (container == 0) {
            transaction.replace(R.id.homeContainerLL, fragment!!)
        } else {
            transaction.replace(container, fragment!!)
        }
        try {
            transaction.commit()
        } catch (e: IllegalStateException) {
        }

    }

    /**
     * use transaction with backstack
     */
    fun changeFragmentWithStack(container: Int, fragment: Fragment) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.slideright1, R.anim.slideleft1)
        // Container 0 falls back to main_content, unlike changeFragment, which uses the home
        // container. The back-stack entry is named after the fragment's class.
        if (container == 0) {
            transaction.replace(R.id.main_content, fragment)
        } else {
            transaction.replace(container, fragment)
        }
        transaction.addToBackStack(fragment.javaClass.name).commit()
    }

    fun removeFragment() {
        if (manager == null) {
            manager = supportFragmentManager
        }
        if (manager!!.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    /**
     * Expects a string that Color.parseColor accepts, such as "#FF0000". Below Lollipop nothing
     * happens.
     */
    fun applyStatusBarColor(colorHexString: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val newColor = Color.parseColor(colorHexString)
            window.statusBarColor = newColor
        }
    }
}
