/*
 * Hosts the offerwall: a title bar whose back arrow closes the activity, and a container that
 * receives an OfferwallFragment.
 */
package com.mitetix.nstation.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.talrevia.mapsdk.OfferwallFragment
import com.talrevia.mapsdk.R

class NStationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_n_station)

        findViewById<TextView>(R.id.tv_ns_title).setText(R.string.nstation_title)

        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }

        val fragment = OfferwallFragment()
        val supportFragmentManager = supportFragmentManager
        val t = supportFragmentManager.beginTransaction()
        // replace removes any fragment already in the container, including one restored after
        // recreation; the transaction is not added to the back stack.
        t.replace(R.id.cl_fragment, fragment)
        t.commit()

    }
}
