/*
 * Shows a titled dialog with one runtime-inflated radio button per item, pre-checking the item
 * equal to selectedItem. On confirm it finds the checked button by id, passes that button's text
 * to the listener and dismisses. Each button's id is its item index.
 */
package com.talrevia.mapsdk

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

/**
 * 선택 다이얼로그
 */
internal class RadioSelectDialog(
    private val context: Context,
    private val title: String,
    private val items: Array<String>,
    private val selectedItem: String?,
    private val itemClickListener: RadioSelectListener,
) : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The transparent window background leaves only the layout's own drawing visible.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_radio_group)
        findViewById<TextView>(R.id.tv_ns_title).text = title

        // 라디오 그룹 찾기
        val radioGroup = findViewById<RadioGroup>(R.id.rg_benefits)

        for (i in items.indices) {
            // 동적으로 생성하여 라디오 버튼을 라디오 그룹에 넣음
            val radioButton = View.inflate(context, R.layout.item_radio, null) as RadioButton
            // Ids start at 0, so the confirm check uses > -1. For example, checking the first item
            // yields id 0, which still reaches the listener.
            radioButton.id = i // view id 설정
            radioButton.text = items[i]
            radioGroup.addView(radioButton)

            if (items[i] == selectedItem) radioButton.isChecked = true
        }

        // 셀렉트 확인 버튼 클릭
        findViewById<View>(R.id.tv_confirm).setOnClickListener {
            val checkedRadioButtonId = radioGroup.checkedRadioButtonId

            // 생성된 라디오 버튼 중 체크된 버튼의 텍스트를 리스너에 전달
            // 아무것도 체크 안되면 기본값 -1
            if (checkedRadioButtonId > -1) {
                val itemString = findViewById<RadioButton>(checkedRadioButtonId).text.toString()
                itemClickListener.onItemSelected(itemString)
            }
            // The dialog also dismisses when nothing is checked, and in that case the listener is
            // never called.
            this.dismiss()
        }
    }
}
