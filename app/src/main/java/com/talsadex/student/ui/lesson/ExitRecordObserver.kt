/*
 * StringObserver subclass for a request whose success and failure results are not acted on.
 */
package com.talsadex.student.ui.lesson

import com.talsadex.student.net.StringObserver

class ExitRecordObserver:StringObserver(){
    override fun onFail(e: Throwable?) {

    }

    override fun onSuccess(resultJson: String?) {
    }
}
