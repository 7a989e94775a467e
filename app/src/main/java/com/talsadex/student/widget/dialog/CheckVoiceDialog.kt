/*
 * Runs a microphone-then-speaker check as a five-step state machine held in current.
 * setLayoutStatus switches the state and restyles the title, tip, icon and which buttons show. The
 * click handlers advance the state according to its current value. Recording goes through the
 * RecordManager singleton, whose result listener loads the finished file into the one MediaPlayer
 * for playback. Dismissing clears that listener, stops a running recording and releases the
 * player.
 */
package com.talsadex.student.widget.dialog

import android.content.Context
import android.media.MediaPlayer
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.talsadex.student.R
import com.google.android.material.button.MaterialButton
import com.pxwx.librecorder.RecordManager
import java.io.File
import razerdp.basepopup.BasePopupWindow

class CheckVoiceDialog(context: Context) : BasePopupWindow(context) {
    private lateinit var tvCheckTip: TextView
    private lateinit var tvCheckTitle: TextView
    private lateinit var tvCheckSaid: TextView
    private lateinit var btnCancel: TextView
    private lateinit var btnConfirm: TextView
    private lateinit var ivTimeLine: ImageView
    private lateinit var ivVoiceStatus: ImageView
    private lateinit var btnRecord: MaterialButton
    private lateinit var llResultBtn: LinearLayout

    /**
     * Step of the check: 1 ready to record, 2 recording, 3 playing back and awaiting the user's
     * answer, 4 passed, 5 failed. Only setLayoutStatus assigns it.
     */
    private var current = 1
    private var mAudioFile: File? = null
    private lateinit var mMediaPlayer: MediaPlayer


    init {
        initDialog()
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.view_dialog_check_voice)
    }

    private fun initDialog() {
        tvCheckTip = contentView.findViewById(R.id.tv_check_tip)
        tvCheckTitle = contentView.findViewById(R.id.tv_check_title)
        tvCheckSaid = contentView.findViewById(R.id.tv_check_said)
        btnCancel = contentView.findViewById(R.id.btn_cancel)
        btnConfirm = contentView.findViewById(R.id.btn_confirm)
        ivTimeLine = contentView.findViewById(R.id.iv_time_line)
        ivVoiceStatus = contentView.findViewById(R.id.iv_voice_status)
        btnRecord = contentView.findViewById(R.id.btn_record)
        llResultBtn = contentView.findViewById(R.id.ll_result_btn)

        // Starts at step 1 so the texts and visibility match the first step before any click.
        setLayoutStatus(1)

        // Acts only in steps 1, 2 and 4; in steps 3 and 5 this button is hidden.
        btnRecord.setOnClickListener {
            //检测步骤：点击'开始录音'并念出下方文字->点击'停止录音'->播放录音->根据是否听到声音选择结果
            when (current) {
                //开始录音
                1 -> {
                    // Entering step 2 is what tells the dismiss listener a recording must be
                    // stopped if the popup closes now.
                    setLayoutStatus(2)
                    startRecorder()
                }
                //停止录音
                2 -> {
                    // Playback is not started here; it begins when the result listener set in
                    // startRecorder receives the file.
                    stopRecorder()
                    setLayoutStatus(3)
                }
                //检测成功/关闭
                4 -> {
                    // 此时有声音 关闭
                    dismiss()
                }
                else -> {
                }
            }
        }

        // The cancel and confirm row is visible only in steps 3 and 5, where each button's text is
        // set. Cancel goes from 3 (no sound) to 5 or closes from 5. Confirm goes from 3 to 4 or
        // restarts from 5 at step 1.
        btnCancel.setOnClickListener {
            when (current) {
                //播放录音
                3 -> {
                    // 此时没有声音 检测失败
                    setLayoutStatus(5)
                }
                //检测失败/关闭
                5 -> {
                    dismiss()
                }
                else -> {
                }
            }
        }

        btnConfirm.setOnClickListener {
            when (current) {
                //播放录音
                3 -> {
                    // 此时有声音 检测成功
                    setLayoutStatus(4)
                }
                //检测失败/重新检测
                5 -> {
                    // 重新检测
                    setLayoutStatus(1)
                }
                else -> {
                }
            }
        }

        // Once prepared, the player starts itself, and it is stopped on completion.
        mMediaPlayer = MediaPlayer().apply {
            setOnPreparedListener { mp ->
                mp.start()
            }

            setOnCompletionListener { mp ->
                mp.stop()
            }
        }

        // Closing the dialog, in any state, stops a recording still running, lets go of the
        // recorder's listener and releases the player.
        setOnDismissListener(object : OnDismissListener() {
            override fun onDismiss() {
                RecordManager.getInstance().setRecordResultListener(null)
                // Stopping only in step 2 avoids calling stop when no recording is running.
                if (current == 2) stopRecorder()
                mMediaPlayer.release()
            }
        })
    }

    /**
     * Texts default to empty, so any text a step does not set is cleared. For example, step 3
     * blanks the record button and the said line. Steps 3 and 5 swap the record button for the
     * two-button row. The said line shows only in steps 1, 2 and 4.
     */
    private fun setLayoutStatus(status: Int) {
        var btnRecordText = ""
        var title = ""
        var tip = ""
        var said = ""
        current = status
        llResultBtn.visibility = if (status == 3 || status == 5) View.VISIBLE else View.GONE
        btnRecord.visibility = if (status == 3 || status == 5) View.GONE else View.VISIBLE
        tvCheckSaid.visibility = if (status >= 3 && status != 4) View.GONE else View.VISIBLE
        when (status) {
            1 -> {//开始录音
                btnRecordText = "开始录音"
                title = "话筒检测"
                tip = "请点击「开始录音」并念出下方文字"
                said = "“我正在测试话筒与扬声器”"
                ivVoiceStatus.setImageResource(R.drawable.bg_check_voice_normal)

            }
            2 -> {//录音中
                btnRecordText = "停止录音"
                title = "话筒检测"
                tip = "请点击「开始录音」并念出下方文字"
                said = "“我正在测试话筒与扬声器”"
                ivVoiceStatus.setImageResource(R.drawable.bg_check_voice_value)

            }
            3 -> {//播放录音
                title = "扬声器检测"
                tip = "录音内容播放中请听听是否有声音？"
                btnCancel.text = "没有声音"
                btnConfirm.text = "有声音"
                ivVoiceStatus.setImageResource(R.drawable.bg_check_sound)
            }
            4 -> {//成功
                btnRecordText = "关闭"
                title = "检测成功"
                tip = "恭喜你\n视频和音频测试已通过！"
                ivVoiceStatus.setImageResource(R.drawable.bg_check_result_normal)

            }
            5 -> {//失败
                title = "检测失败"
                tip = "请尝试在设备上播放音乐或者\n录音测试话筒和扬声器是否正常"
                btnCancel.text = "关闭"
                btnConfirm.text = "重新检测"
                ivVoiceStatus.setImageResource(R.drawable.bg_check_result_gray)

            }
        }
        tvCheckSaid.text = said
        tvCheckTitle.text = title
        tvCheckTip.text = tip
        btnRecord.text = btnRecordText
    }

    /**
     * 开始录音
     */
    private fun startRecorder() {
        // Registered before start so the finished file comes back here. A file that exists becomes
        // mAudioFile and is prepared for playback.
        RecordManager.getInstance().setRecordResultListener { recordFile ->
            Toast.makeText(context, "此次录音文件在${recordFile.absolutePath}", Toast.LENGTH_SHORT).show()
            if (recordFile.exists()) {
                mAudioFile = recordFile
                mAudioFile?.run {
                    // Reset is needed because the player may still hold an earlier recording after
                    // a retry from step 5.
                    mMediaPlayer.reset()
                    mMediaPlayer.setDataSource(absolutePath)
                    mMediaPlayer.prepare()
                }
            }
        }
        RecordManager.getInstance()
            .start()
    }

    private fun stopRecorder() {
        RecordManager.getInstance().stop()
    }



    /**
     * Only passes through to the base class.
     */
    override fun setOnDismissListener(onDismissListener: OnDismissListener?): BasePopupWindow {
        return super.setOnDismissListener(onDismissListener)
    }

}
