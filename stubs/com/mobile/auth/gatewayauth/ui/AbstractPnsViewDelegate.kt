// Stand-in for the Aliyun number authentication SDK's delegate of a custom login page.
package com.mobile.auth.gatewayauth.ui

import android.view.View

abstract class AbstractPnsViewDelegate {
    abstract fun onViewCreated(view: View)
}
