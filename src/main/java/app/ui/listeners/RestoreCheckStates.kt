/*
 * Copies ten saved setting strings onto EditProfile's controls when run: six hide switches and
 * four purpose check boxes. Each control is checked only when StringUtils.isEqual reports its
 * setting equal to "true", and unchecked otherwise. Because it changes views, it must run on the
 * main thread, as Android requires for view updates.
 */
package app.ui.listeners

import app.util.StringUtils
import com.evvirio.vikiroom.profile.EditProfile

class RestoreCheckStates(
    private val editProfile: EditProfile,
    private val hideAgeSetting: String?,
    private val hideProfileSetting: String?,
    private val hideExactLocationSetting: String?,
    private val hideDialogSetting: String?,
    private val hideTypingSetting: String?,
    private val hideSelectPhotosSetting: String?,
    private val purposeOneSetting: String?,
    private val purposeTwoSetting: String?,
    private val purposeThreeSetting: String?,
    private val purposeFourSetting: String?) :
    Runnable {
    /**
     * Each assignment to isChecked can fire the control's change listener, if one is attached, so
     * restoring state may trigger those listeners in this order.
     */
    override fun run() {
        editProfile.hideAge.isChecked = StringUtils.isEqual(hideAgeSetting, "true")
        editProfile.hideProfile.isChecked = StringUtils.isEqual(hideProfileSetting, "true")
        editProfile.hideExactLocation.isChecked = StringUtils.isEqual(hideExactLocationSetting, "true")
        editProfile.switchHideDialog.isChecked = StringUtils.isEqual(hideDialogSetting, "true")
        editProfile.switchHideTyping.isChecked = StringUtils.isEqual(hideTypingSetting, "true")
        editProfile.switchHideSelectPhotos.isChecked = StringUtils.isEqual(hideSelectPhotosSetting, "true")
        editProfile.checkBoxOne.isChecked = StringUtils.isEqual(purposeOneSetting, "true")
        editProfile.checkBoxTwo.isChecked = StringUtils.isEqual(purposeTwoSetting, "true")
        editProfile.checkBoxThree.isChecked = StringUtils.isEqual(purposeThreeSetting, "true")
        editProfile.checkBoxFour.isChecked = StringUtils.isEqual(purposeFourSetting, "true")
    }
}
