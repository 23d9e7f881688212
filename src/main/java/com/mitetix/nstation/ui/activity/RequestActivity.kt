/*
 * Presents a customer inquiry form where the user picks an inquiry category and, for one category,
 * a campaign, fills in contact fields, attaches up to five screenshots, agrees to terms, and posts
 * everything to the partner server. On creation two GET requests go out through CampaignApi. One
 * fills the campaign map used by the campaign picker, and the other fills the agreement text.
 * Choices made in either the platform AlertDialog or RadioSelectDialog are written into on-screen
 * TextViews, and submission reads those TextViews back, mapping the visible labels to server codes
 * and campaign IDs. Picked images are copied into the app's files directory and their paths
 * collected for the upload list.
 */
package com.mitetix.nstation.ui.activity

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat

import com.bumptech.glide.Glide
import com.talrevia.mapsdk.R
import com.talrevia.mapsdk.CampaignApi
import com.talrevia.mapsdk.CampaignInfo
import com.talrevia.mapsdk.Constants
import com.talrevia.mapsdk.Logger3
import com.talrevia.mapsdk.RadioSelectDialog
import com.talrevia.mapsdk.RadioSelectListener
import com.talrevia.mapsdk.ResponseListener

import java.io.File
import java.io.FileOutputStream
import java.util.regex.Pattern

import org.json.JSONObject

class RequestActivity : AppCompatActivity() {
    /**
     * Opened in onCreate and handed to every CampaignApi call, so no request can be built before
     * onCreate runs.
     */
    lateinit var prefs: SharedPreferences
    /**
     * Holds the chosen category label, not the server code. It is null until the first choice,
     * which makes indexOf return -1 so the dialog opens with nothing checked.
     */
    private var requestType: String? = null
    private var selectedAd: String? = null
    private lateinit var requestTypeText: TextView
    private lateinit var adSelectLayout: LinearLayout
    private lateinit var adSelectText: TextView
    private lateinit var nameEdit: EditText
    private lateinit var phoneEdit: EditText
    private lateinit var emailEdit: EditText
    private lateinit var inquiryEdit: EditText
    private lateinit var orderNumberEdit: EditText
    /**
     * Created in submitInquiry and dismissed with !! in onInquirySubmitted, so that callback
     * expects submitInquiry to have run first.
     */
    private var progressDialog: Dialog? = null
    /**
     * Maps the localized category labels to the cstype codes sent to the server. Being a HashMap,
     * its key order, and so the order shown in the picker, is hash iteration order rather than the
     * insertion order below.
     */
    private val requestTypes: MutableMap<String, String> = hashMapOf()
    /**
     * Keyed by campaign display name with HTML removed. The linked map keeps the server's order
     * for the picker, and a repeated name replaces the earlier entry.
     */
    private val campaigns: MutableMap<String, CampaignInfo> = linkedMapOf()
    /**
     * Absolute paths of the copied screenshots, sent as uploadfiles[]. Kept in step with the
     * thumbnail rows in ll_screenshot.
     */
    private val screenshotPaths: MutableList<String> = arrayListOf()
    private val maxImages = 5
    /**
     * 1048576 is 1024 × 1024 bytes, the per-image ceiling checked after copying.
     */
    private val maxImageBytes = 1048576

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prefs = getSharedPreferences("NStationSDK", MODE_PRIVATE)
        // When true, both pickers use the platform AlertDialog; otherwise they use
        // RadioSelectDialog. It is read once here, so a change only applies on the next onCreate.
        val useSystemDialog = prefs.getBoolean("PREFER_SYSTEM_DIALOG", false)
        setContentView(R.layout.activity_quest)

        // Keys are the same string resources the UI shows, so setRequestType and submitInquiry can
        // compare against or look up by the displayed text.
        requestTypes[getString(R.string.ns_request_type_participate)] = "join"
        requestTypes[getString(R.string.ns_request_type_savings)] = "reward"
        requestTypes[getString(R.string.ns_request_type_service_obstacle)] = "error"
        requestTypes[getString(R.string.ns_request_type_etc)] = "etc"
        findViewById<View>(R.id.iv_back).setOnClickListener { onBackClick(it) }
        findViewById<TextView>(R.id.tv_ns_title).text = getString(R.string.ns_use_request)
        adSelectLayout = findViewById(R.id.ll_ad_select)
        // Stays hidden until the savings category is chosen.
        adSelectLayout.visibility = View.GONE
        requestTypeText = findViewById(R.id.tv_request_type)
        val requestTypeLayout = findViewById<LinearLayout>(R.id.ll_request_type)
        nameEdit = findViewById(R.id.et_name)
        phoneEdit = findViewById(R.id.et_phone_number)
        emailEdit = findViewById(R.id.et_email)
        inquiryEdit = findViewById(R.id.et_input_inquiry)
        orderNumberEdit = findViewById(R.id.et_order_number_account)
        val agreeCheckbox = findViewById<CheckBox>(R.id.cb_agree)
        val negative = findViewById<TextView>(R.id.tv_negative)
        val positive = findViewById<TextView>(R.id.tv_positive)
        requestTypeLayout.setOnClickListener { onRequestTypeClick(useSystemDialog, it) }
        adSelectText = findViewById(R.id.tv_ad_select)
        adSelectLayout.setOnClickListener { onAdSelectClick(useSystemDialog, it) }
        findViewById<ImageView>(R.id.iv_attach).setOnClickListener { onAttachClick() }
        // Submitting is only possible once the agreement is checked
        agreeCheckbox.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            positive.isEnabled = isChecked
        }
        negative.setOnClickListener { onCancelClick(it) }
        positive.setOnClickListener { onSubmitClick(it) }
        // Both requests are fired without waiting for each other. Until onCampaignsLoaded fills
        // the map, the campaign picker only shows the no-campaign toast.
        loadCampaigns()
        loadAgreeContents()
    }
    private fun onBackClick(v: View) {
        finish()
    }

    private fun loadCampaigns() {
        CampaignApi(prefs).apply {
            url = "$partnerUrl${Constants.CAMP_LIST_PATH}"
            method = "GET"
            callback = ResponseListener(::onCampaignsLoaded)
            // With the pref absent, the default -1 causes mckey to be sent. Any stored value of 0
            // or more leaves mckey out of this request.
            val pck = prefs.getInt("PREFER_MCKEY_CAROUSEL", -1)
            params["userid"] = userId
            params["mkey"] = mkey
            if (pck < 0) params["mckey"] = mckey
        }.send()
    }

    /**
     * Parses the body as JSON and reads the camp array. Each entry's campid and joinmckey fall
     * back to -1 when missing. A parse error is printed, and entries added before it remain.
     */
    private fun onCampaignsLoaded(success: Boolean, obj: Any) {
        if (!success) {
            Logger3.error("RequestActivity", "getCampList error")
            return
        }
        try {
            Logger3.debug("RequestActivity", "obj length:${obj.toString().length}")
            val campaignsArray = JSONObject(obj.toString()).optJSONArray("camp")
            if (campaignsArray != null && campaignsArray.length() > 0) {
                for (i in 0 until campaignsArray.length()) {
                    val item: JSONObject = campaignsArray.getJSONObject(i)
                    val campaignId = item.optInt("campid", -1)
                    val joinCsKey = item.optInt("joinmckey", -1)
                    val campaign = CampaignInfo(campaignId, joinCsKey)
                    // fromHtml turns markup and entities into plain text, so the key matches what
                    // the picker shows and what adSelectText holds at submit time.
                    campaigns[HtmlCompat.fromHtml(item.optString("name", ""), HtmlCompat.FROM_HTML_MODE_LEGACY).toString()] = campaign
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun loadAgreeContents() {
        CampaignApi(prefs).apply {
            url = "$partnerUrl${Constants.AGREE_CONTENTS_PATH}"
            method = "GET"
            callback = ResponseListener(::onAgreeContentsLoaded)
            params["userid"] = userId
            params["mkey"] = mkey
            params["mckey"] = mckey
        }.send()
    }

    /**
     * Renders cs_agree_contents from HTML into the agreement view. A missing key gives an empty
     * string from optString and so an empty view.
     */
    private fun onAgreeContentsLoaded(success: Boolean, obj: Any) {
        if (!success) {
            Logger3.error("RequestActivity", "getAgreeContents error")
            return
        }
        try {
            Logger3.debug("RequestActivity", "obj length:${obj.toString().length}")
            val agreeContentsText = JSONObject(obj.toString()).optString("cs_agree_contents")
            val contentView = findViewById<TextView>(R.id.tv_agree_contents)
            contentView.text = HtmlCompat.fromHtml(agreeContentsText, HtmlCompat.FROM_HTML_MODE_LEGACY)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onRequestTypeClick(withSystemDialog: Boolean, view: View) {
        val requestTypes: Array<String> = requestTypes.keys.toTypedArray()
        // Index of the current label, used to preselect it in the system dialog; -1 when nothing
        // has been chosen yet.
        val checkItem: Int = requestTypes.indexOf(requestType)
        if (withSystemDialog) {
            AlertDialog.Builder(this@RequestActivity)
                .setTitle(getString(R.string.ns_request_type_select))
                .setSingleChoiceItems(requestTypes, checkItem) { dialog, which ->
                    onRequestTypeItemSelected(requestTypes, dialog, which)
                }
                .show()
        } else {
            RadioSelectDialog(
                this,
                getString(R.string.ns_request_type_select),
                requestTypes,
                requestType,
                RadioSelectListener { select: String -> onRequestTypeChosen(select) }
            ).show()
        }
    }
    /**
     * System-dialog path: the index from setSingleChoiceItems is turned back into a label, and the
     * dialog is closed here because choosing an item does not dismiss it by itself.
     */
    private fun onRequestTypeItemSelected(requestTypes: Array<String>, dialog: DialogInterface, which: Int) {
        setRequestType(requestTypes[which])
        dialog.dismiss()
    }
    private fun onRequestTypeChosen(requestType: String) {
        setRequestType(requestType)
    }

    /**
     * Every category change resets the campaign label to its placeholder, so a savings inquiry
     * needs a fresh campaign choice. The campaign row is shown only for the savings label.
     */
    private fun setRequestType(requestType: String) {
        this.requestType = requestType
        requestTypeText.text = this.requestType
        adSelectText.text = getString(R.string.ns_ad_select)
        adSelectLayout.visibility = if (requestType == getString(R.string.ns_request_type_savings)) View.VISIBLE else View.GONE
    }

    private fun onAdSelectClick(withSystemDialog: Boolean, v: View) {
        if (campaigns.size < 1) {
            Toast.makeText(this, R.string.ns_not_campaign, Toast.LENGTH_LONG).show()
            return
        }
        val campaignNames: Array<String> = campaigns.keys.toTypedArray()
        // Same preselection as for the category; -1 when no campaign has been chosen.
        val checkItem: Int = campaignNames.indexOf(selectedAd)
        if (withSystemDialog) {
            AlertDialog.Builder(this)
                .setTitle(getString(R.string.ns_participation_campaign))
                .setSingleChoiceItems(campaignNames, checkItem) { dialog, which ->
                    onAdItemSelected(campaignNames, dialog, which)
                }
                .show()
        } else {
            RadioSelectDialog(
                this,
                getString(R.string.ns_participation_campaign),
                campaigns.keys.toTypedArray(),
                selectedAd,
                RadioSelectListener { adName: String -> onAdSelectChosen(adName) }
            ).show()
        }
    }

    private fun onAdItemSelected(campaignNames: Array<String>, dialog: DialogInterface, which: Int) {
        selectedAd = campaignNames[which]
        adSelectText.text = selectedAd
        dialog.dismiss()
    }

    private fun onAdSelectChosen(adName: String) {
        selectedAd = adName
        adSelectText.text = selectedAd
    }
    private fun onCancelClick(v: View) {
        finish()
    }

    /**
     * Checks run in order: required fields, category still at its placeholder, campaign still at
     * placeholder while its row is visible, then phone format, then email format. submitInquiry is
     * reached only when all of them pass. The category check relies on the unselected label text
     * equalling ns_request_type_select.
     */
    private fun onSubmitClick(v: View) {
        if (nameEdit.text.toString().isEmpty() || phoneEdit.text.toString().isEmpty() || emailEdit.text.toString()
                .isEmpty() || inquiryEdit.text.toString().isEmpty() || requestTypeText.text == getString(R.string.ns_request_type_select)
        ) {
            Toast.makeText(this, R.string.ns_enter_all, Toast.LENGTH_LONG).show()
            return
        }
        if (adSelectLayout.visibility == View.VISIBLE && adSelectText.text == getString(R.string.ns_ad_select)) {
            Toast.makeText(this, R.string.ns_enter_all, Toast.LENGTH_LONG).show()
            return
        }
        // Mobile phone number: 010/011/016-019 prefix followed by 7 or 8 digits
        if (!Pattern.matches("^01(?:0|1|[6-9])(?:\\d{3}|\\d{4})\\d{4}$", phoneEdit.text.toString())) {
            // Example: 01012345678 splits as 010, 1234 and 5678 and passes; 0161234567 passes with
            // a three-digit middle group; 0201234567 or 010-1234-5678 lands here.
            Toast.makeText(this, R.string.ns_not_phone_form, Toast.LENGTH_SHORT).show()
        } else if (!Patterns.EMAIL_ADDRESS.matcher(emailEdit.text.toString().trim { it <= ' ' }).matches()) {
            Toast.makeText(this, R.string.ns_not_email_form, Toast.LENGTH_SHORT).show()
        } else {
            submitInquiry()
        }
    }

    /**
     * Shows a blocking spinner, then builds the POST from the displayed labels: the category label
     * is mapped to its code and the campaign label is looked up in campaigns. When the campaign
     * row was hidden, its text is the placeholder, the lookup misses, and campid and joinmckey are
     * sent as 0.
     */
    private fun submitInquiry() {
        progressDialog = Dialog(this).apply {
            // ColorDrawable(0) is fully transparent, so only the spinner shows.
            window!!.setBackgroundDrawable(ColorDrawable(0))
            setContentView(ProgressBar(this@RequestActivity))
            setCanceledOnTouchOutside(false)
            // Cancelling the spinner with back closes the whole screen; this listener does nothing
            // to the request already sent.
            setOnCancelListener { onProgressCancelled(it) }
            show()
        }
        val requestType = requestTypes[requestTypeText.text.toString()]
        val campaign = campaigns[adSelectText.text.toString()]
        val campaignId = campaign?.campId ?: 0
        val joinCsKey = campaign?.joinMckey ?: 0
        val name = nameEdit.text.toString()
        val email = emailEdit.text.toString()
        val phone = phoneEdit.text.toString()
        val content = inquiryEdit.text.toString()
        val joinInfo = orderNumberEdit.text.toString()
        CampaignApi(prefs).apply {
            url = "$partnerUrl/cs"
            method = "POST"
            callback = ResponseListener(::onInquirySubmitted)
            params["mkey"] = mkey
            params["mckey"] = mckey
            params["userid"] = userId
            params["email"] = email.trim { it <= ' ' }
            params["tel"] = phone
            params["cstype"] = requestType
            params["campid"] = campaignId
            params["joinmckey"] = joinCsKey
            params["name"] = name
            params["content"] = content
            // The order number or account field is optional and is omitted entirely when blank.
            if (joinInfo.isNotEmpty()) {
                params["joininfo"] = joinInfo
            }
            // Passes the whole collected path list under the array-style key.
            params["uploadfiles[]"] = screenshotPaths
        }.send()
    }

    private fun onProgressCancelled(dialog: DialogInterface) {
        finish()
    }

    /**
     * On failure the user sees a message only when the error text contains Timeout. Other failures
     * are just logged, and the form stays filled for another try. Success shows a non-cancelable
     * notice whose confirm button closes the screen.
     */
    private fun onInquirySubmitted(success: Boolean, obj: Any) {
        progressDialog!!.dismiss()

        if (!success) {
            Logger3.error("RequestActivity", "getCS error")
            val errorMessage = obj.toString()
            if (errorMessage.contains("Timeout")) {
                Toast.makeText(this, R.string.ns_work_time_exceeded, Toast.LENGTH_LONG).show()
            }
            return
        }
        try {
            Logger3.debug("RequestActivity", "obj length:${obj.toString().length}")

            AlertDialog.Builder(this)
                .setTitle(R.string.ns_notice)
                .setMessage(R.string.ns_inquiry_done)
                .setPositiveButton(R.string.ns_confirm) { dialog, which -> onConfirmDone(dialog, which) }
                .setCancelable(false)
                .show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onConfirmDone(dialog: DialogInterface, which: Int) {
        finish()
    }

    /**
     * Registered as a property initializer so registration happens during construction, before the
     * activity is started, as the Activity Result API requires.
     */
    private val pickImageLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                val data = result.data
                val clipData = data!!.clipData
                // A multiple pick arrives as clipData. A single pick has no clipData, uses
                // data.data, and counts as one.
                val imagesToAdd = if (clipData != null) clipData.itemCount else 1

                val listBanners = findViewById<LinearLayout>(R.id.ll_screenshot)

                // The whole batch is rejected when it would pass the limit: with 3 attached,
                // picking 3 more gives 6 > 5 and nothing is added.
                if (screenshotPaths.size + imagesToAdd > maxImages) {
                    Toast.makeText(this, R.string.ns_max_image_5, Toast.LENGTH_LONG).show()
                    return@registerForActivityResult
                }

                for (i in 0 until imagesToAdd) {
                    val uri = if (clipData == null) result.data!!.data!! else clipData.getItemAt(i).uri

                    // The path is only used for its file name. It comes from the provider's _data
                    // column if present, otherwise the URI path, otherwise /image.
                    val imagePath = contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                        val column = cursor.getColumnIndex("_data")
                        if (column >= 0 && cursor.moveToNext()) cursor.getString(column) else null
                    } ?: uri.path ?: "/image"

                    // Copy the picked image into the app's files directory
                    var imageFile: File? = null
                    try {
                        val inputStream = contentResolver.openInputStream(uri)
                        val index = imagePath.lastIndexOf("/")
                        // The name keeps its leading slash, and File(parent, child) still places
                        // it inside filesDir, so /sdcard/DCIM/a.jpg becomes filesDir/a.jpg.
                        val fileName = imagePath.substring(index)
                        val storagePath = applicationContext.filesDir
                        val targetFile = File(storagePath, fileName)
                        imageFile = targetFile
                        inputStream?.use { input ->
                            FileOutputStream(targetFile).use { output ->
                                val buffer = ByteArray(1024)
                                var length: Int
                                // Copies in 1 KB chunks until read returns -1 at end of stream.
                                while (input.read(buffer).also { length = it } > 0) {
                                    output.write(buffer, 0, length)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // A failed copy deletes any partial file and moves to the next URI, so one
                        // unreadable image does not stop the rest.
                        imageFile?.delete()
                        continue
                    }

                    val imgPath = imageFile!!.path

                    // Size is measured on the copied file. An image over 1 MiB is skipped with a
                    // toast and never added to the list.
                    if (File(imgPath).length() > maxImageBytes) {
                        Toast.makeText(this, R.string.ns_max_image_size_1mb, Toast.LENGTH_LONG).show()
                        continue
                    }

                    val layoutImageItem =
                        View.inflate(this@RequestActivity, R.layout.item_screenshot, null) as ConstraintLayout
                    // The row and its path are added together so the delete handler can remove
                    // both.
                    listBanners.addView(layoutImageItem)
                    screenshotPaths.add(imgPath)

                    val imageView = layoutImageItem.findViewById<ImageView>(R.id.iv_screenshot)
                    // The thumbnail loads from the picked URI, while the path kept for upload
                    // points at the copy.
                    Glide.with(this).load(uri).into(imageView)
                    layoutImageItem.findViewById<ImageView>(R.id.iv_screenshot_delete).setOnClickListener {
                        removeScreenshot(listBanners, layoutImageItem, imgPath, it)
                    }
                }
            }
        }

    private fun onAttachClick() {
        // Early stop when the list is already full. Picks that would overflow are also caught in
        // the result callback.
        if (screenshotPaths.size >= maxImages) {
            Toast.makeText(this@RequestActivity, R.string.ns_max_image_5, Toast.LENGTH_LONG).show()
            return
        }
        val intentImages = Intent(Intent.ACTION_PICK)
        intentImages.type = "image/*"
        intentImages.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        intentImages.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/png"))
        pickImageLauncher.launch(intentImages)
    }

    /**
     * Removes the row and the first matching path from the upload list; the copied file stays in
     * filesDir.
     */
    private fun removeScreenshot(listBanners: LinearLayout, layoutImageItem: ConstraintLayout, imgPath: String, view: View) {
        listBanners.removeView(layoutImageItem)
        screenshotPaths.remove(imgPath)
    }
}
