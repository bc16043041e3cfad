/*
 * A menu screen that sets its own title and opens either the survey list or the form list. Each of
 * its two buttons starts its target screen with a "title" extra taken from string resources and
 * the same fixed "categoryCode" extra. FormListActivity reads both of these extras in its init.
 */
package com.elnodex.cgd.ui.content.surveyform

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.widget.RelativeLayout
import com.elnodex.cgd.R
import com.elnodex.cgd.common.widget.MyNoHLTextView
import com.elnodex.cgd.ui.BaseActivity
import com.elnodex.cgd.ui.content.surveyform.form.FormListActivity
import com.elnodex.cgd.ui.content.surveyform.survey.SurveyListActivity

class SurveyFormActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_survey)
        initActivity()
    }

    override fun init() {
        // The title comes from a resource, not from an extra, because this screen is opened
        // without one.
        findViewById<MyNoHLTextView>(R.id.txt_title).text = resources.getString(R.string.survey)
    }

    override fun setObserver() {
    }

    override fun setViewListener() {
        val activity = this
        findViewById<RelativeLayout>(R.id.btn_survey).setOnClickListener {
            val i = Intent(activity,SurveyListActivity::class.java)
            i.putExtra("title", activity.resources.getString(R.string.survey_title))
            // Both buttons send this same literal code. FormListActivity passes any non-empty code
            // to its view model's init.
            i.putExtra("categoryCode","ทั้งหมด")
            activity.startActivity(i)
        }

        findViewById<RelativeLayout>(R.id.btn_form).setOnClickListener {
            val i = Intent(activity,FormListActivity::class.java)
            i.putExtra("title", activity.resources.getString(R.string.survey_form))
            i.putExtra("categoryCode","ทั้งหมด")
            activity.startActivity(i)
        }
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

}
