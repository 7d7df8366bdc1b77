// Stand-in for the billing service that opening VIP pays through: it takes no payment and answers unpaid.
// Only a test's own call sets paid.
package billing

import android.os.Handler
import android.os.Looper

object Billing {

    internal var paid = false

    fun pay(callback: (Boolean) -> Unit) {
        Handler(Looper.getMainLooper()).post { callback(paid) }
    }
}
