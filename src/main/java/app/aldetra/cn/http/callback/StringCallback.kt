package app.aldetra.cn.http.callback

import app.aldetra.cn.base.BaseActivity

/** The answer as text; [dialogMsg] for the wait dialog, [successMsg] or [successTip] shown on success. */
abstract class StringCallback(activity: BaseActivity, dialogMsg: String? = null, successMsg: String? = null,
                              successTip: String? = null, isFinish: Boolean = false)
    : JsonCallback<String>(activity, null, String::class.java, dialogMsg != null, dialogMsg ?: "",
        successMsg ?: successTip, isFinish)
